/*
 * Drives the child-state and newer-revision checks against scripted database answers and
 * registered version graphs, then asserts the 0 (allow) or 1 (deny) result and the notices left on
 * the context. Each test builds a context through childContext or withChecks and adds the answers
 * its case needs. It then either promotes through MainEntryPromotionChecks or calls a check
 * directly with the argument layout that the entry passes. Version graphs go into the static
 * VersioningFactory registry under each physical id, and the last test registers pid-r1 again to
 * let a second graph decide.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.dassault_systemes.enovia.versioning.factory.VersioningFactory;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningAncestor;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningVersion;
import com.dassault_systemes.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** The child-state checks and the newer-revision checks. */
class ChildChecksTest extends PromotionTestSupport
{
	/**
	 * Columns that every child query selects; answer rows give
	 * level|relationship|direction|type|name|revision, then physicalid, current state,
	 * released-state mapping and, for CHILDREN only, the mandatory flag.
	 */
	private static final String SELECTS = "physicalid current policy.property[BaselineMappedReleasedState].value";
	/**
	 * Answers are matched on the whole command text, so callers append the exact where clause and
	 * relationship filter the JPO builds; any change to that query string leaves these answers
	 * unused.
	 */
	private static final String CHILDREN = "expand bus obj recurse to 1 from select bus " + SELECTS + " attribute[LPAbstractRepReference.V_isMandatory].value where ";
	private static final String RELATED = "expand bus obj recurse to 1 from select bus " + SELECTS + " where ";
	/**
	 * Objects reached through specification, proposed-solution or made-from relationships are
	 * checked without the policy filter; childContext answers them empty so only the child rows
	 * decide.
	 */
	private static final String RELATED_RELATIONSHIPS = " select rel where type.kindof == 'SpecificationDocument' || type.kindof == 'ProposedSolution' || type.kindof == 'MustBeMadeFrom' dump |";
	/**
	 * Documents are found through PLMDocConnection paths and then queried by physical id, as in
	 * documentNotOnTargetStateDeniesAPlmEntity.
	 */
	private static final String DOCUMENTS = "expand bus obj recurse to 1 from select bus paths[SemanticRelation].path.element[0].physicalid where type == PLMDocConnection dump |";
	/**
	 * Child sits in IN_WORK with RELEASED as its released mapping and FALSE as its mandatory flag,
	 * so a promotion to FROZEN finds it behind the target.
	 */
	private static final String LAGGING = "1|EBOM|to|Part|C-1|A|pid-lagging|IN_WORK|RELEASED|FALSE";
	/**
	 * Notice for the default object, Bracket revision A, followed by the generic stop sentence
	 * that every denial ends with.
	 */
	private static final String NOT_ON_TARGET = "Some children of Bracket A are not yet in the target state." + GENERIC;

	@Test
	void childNotOnTargetStateDeniesThePromotion()
	{
		// The page runs the plain child check, and the lagging child is the only row of the first
		// expand.
		Context context = withChecks(childContext("childJob", "ChildPol", "Part", LAGGING), "ChildPart", "NbrOfChecks=1\nCheck1=RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState\n");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "ChildPart"));
		assertEquals(List.of(NOT_ON_TARGET), context.getNotices());
	}

	@Test
	void structuredVariantFiltersChildrenOnTheirType()
	{
		// ChildType1=Panel makes the structured variant add type.kindof[Panel] to both the child
		// query and the related-object query, which the two answers below match.
		Context context = withChecks(childContext("structuredJob", "StructPol", "Part", ""), "StructPart",
				"NbrOfChecks=1\nCheck1=RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState\nChildType1=Panel\n");
		context.answer(CHILDREN + "type.kindof[Panel] == TRUE && policy matchlist 'StructPol' ',' && id != obj select rel where type != Derived && type != 'EBOM History' dump |", LAGGING);
		context.answer(RELATED + "type.kindof[Panel] == TRUE && id != obj" + RELATED_RELATIONSHIPS, "");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "StructPart"));
		assertEquals(List.of(NOT_ON_TARGET), context.getNotices());

		// A direct call with empty holder and attribute arguments reaches the same result as the
		// full promotion.
		assertEquals(1, checks().RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState(context, new String[] {OBJECT, "FROZEN", "", ""}));
	}

	@Test
	void newerReleasedRevisionDeniesThePromotion()
	{
		// No childContext here: the newer-revision check reads only the physical id and the
		// released mapping below.
		Context context = withChecks("newerJob", "NewerPart", "NbrOfChecks=1\nCheck1=RejectIfNewerReleasedRevisionExist\n");
		context.answer("print bus obj select physicalid policy.property[BaselineMappedReleasedState].value dump", "pid-j1,Released");
		// Both versions are Released and best so far in family fam-j; the notice then names
		// pid-j2, revision B, as the newer one.
		register(version("pid-j1", "fam-j", "Released", true, null), version("pid-j2", "fam-j", "Released", true, null));
		describe(context, "pid-j1", "Part|J-1|A||Jack");
		describe(context, "pid-j2", "Part|J-1|B||Jack");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "NewerPart"));
		assertEquals(List.of("Newer released revisions of Jack A exist:\nJack B" + GENERIC), context.getNotices());
	}

	@Test
	void onlyCheckedChildrenInEarlierStatesDeny()
	{
		// A child already on FROZEN passes, and so does a lagging child whose last column marks it
		// mandatory.
		assertEquals(0, childCheck(childContext("childFrozen", "PastPol", "Part", "1|EBOM|to|Part|C-1|A|pid-c1|FROZEN|RELEASED|FALSE"), "FROZEN"));
		assertEquals(0, childCheck(childContext("childMandatory", "MandatoryPol", "Part", "1|EBOM|to|Part|C-1|A|pid-c1|IN_WORK|RELEASED|TRUE"), "FROZEN"));

		// With no child rows at all, one related specification still in IN_WORK is enough to deny.
		Context related = childContext("childRelated", "RelatedPol", "Part", "");
		related.answer(RELATED + "id != obj" + RELATED_RELATIONSHIPS, "1|SpecificationDocument|to|Spec|S-1|A|pid-s1|IN_WORK|RELEASED");
		assertEquals(1, childCheck(related, "FROZEN"));
	}

	@Test
	void unsupportedPolicyOrFirstStateTargetDenies()
	{
		Context unsupported = childContext("childUnsupported", "UnsupportedPol", "Part", "");
		// The policy maps no states and Review is not among the logical states, so the check
		// cannot order the target and denies with its own notice.
		assertEquals(1, childCheck(unsupported, "Review"));
		assertEquals(List.of("The children of Bracket A cannot be checked: its policy or target state is not supported." + GENERIC), unsupported.getNotices());

		Context firstState = childContext("childFirstState", "FirstStatePol", "Part", "");
		// Once Private is mapped, promoting to the policy's first state is expected to deny, even
		// though no child rows exist.
		states(firstState, "FirstStatePol", "Private", "InWork", "Frozen", "Released", "Obsolete");
		assertEquals(1, childCheck(firstState, "Private"));
	}

	@Test
	void majorRevisionPolicyGovernsTogetherWithItsBase()
	{
		// For a policy ending in _MajorRev the child query matches both the base policy and the
		// major-revision one, as the answer below shows.
		Context context = childContext("childMajorRev", "VPLM_SMB_Evaluation_MajorRev", "Part", "");
		context.answer(CHILDREN + "policy matchlist 'VPLM_SMB_Evaluation,VPLM_SMB_Evaluation_MajorRev' ',' && id != obj select rel where type != Derived && type != 'EBOM History' dump |", "");
		assertEquals(0, childCheck(context, "FROZEN"));
	}

	@Test
	void laggingConfiguredChildrenPassForPlmEntitiesOnly()
	{
		// pid-configured carries a milestone criterion and pid-unconfigured carries none.
		ConfiguredEntitiesFactory.register("pid-configured", ConfigurationConstants.Criteria.MILESTONE);
		ConfiguredEntitiesFactory.register("pid-unconfigured");
		String configured = "1|VPMInstance|to|VPMReference|C-1|A|pid-configured|IN_WORK|RELEASED|FALSE";

		// A lagging configured child passes only when the object is a PLMEntity; for a Part, or
		// for a child without criteria, the same row denies.
		assertEquals(0, childCheck(childContext("configuredEntity", "ConfiguredPol", "PLMEntity", configured), "FROZEN"));
		assertEquals(1, childCheck(childContext("configuredOther", "ConfiguredOtherPol", "Part", configured), "FROZEN"));
		assertEquals(1, childCheck(childContext("configuredNoCriteria", "NoCriteriaPol", "PLMEntity", configured.replace("pid-configured", "pid-unconfigured")), "FROZEN"));
	}

	@Test
	void documentNotOnTargetStateDeniesAPlmEntity()
	{
		// PLMEntity kind switches the child query to PLMInstance relationships and brings the
		// document query into play.
		Context context = childContext("childDocument", "DocumentPol", "PLMEntity", "");
		context.answer(DOCUMENTS, "1|PLMDocConnection|to|PLMDocConnection|DC-1|A|pid-doc");
		// The document row comes back still in IN_WORK, so it lags behind FROZEN just like a child
		// would.
		context.answer("temp query bus Document,PLMDMTDocument * * where physicalid matchlist 'pid-doc' ',' select type name revision " + SELECTS + " dump |", "Document|D-1|A|Document|D-1|A|pid-doc|IN_WORK|RELEASED");
		assertEquals(1, childCheck(context, "FROZEN"));
		assertEquals(List.of(NOT_ON_TARGET), context.getNotices());
	}

	@Test
	void childWithANewerReleasedRevisionDeniesWhenTheOptionIsOn()
	{
		// The child is already Released, so it meets the Released target by state alone.
		Context context = childContext("childNewer", "NewerChildPol", "Part", "1|EBOM|to|Part|C-1|A|pid-child|Released|Released|FALSE");
		states(context, "NewerChildPol", "Private", "InWork", "Frozen", "Released", "Obsolete");
		// With AllowToReleaseIfUsedLatestRevision true, a child that has a newer released revision
		// denies even though it is on the target.
		context.answer("print expr AllowToReleaseIfUsedLatestRevision select value dump", "true");
		register(version("pid-child", "fam-child", "Released", true, null), version("pid-child-b", "fam-child", "Released", true, null));
		describe(context, "pid-child-b", "Part|C-1|B||Bolt");
		assertEquals(1, childCheck(context, "Released"));
		assertEquals(List.of("Bracket A uses children that have newer released revisions:\nBolt B" + GENERIC), context.getNotices());
	}

	@Test
	void optionOnWithAnUnmappedPolicyLetsTheChildStatesDecide()
	{
		// FramePolicy has no mapped states and the child row ends with an empty mapping; with the
		// option on, the child's FROZEN state still decides and the promotion passes.
		Context context = withChecks(childContext("unmappedOption", "FramePolicy", "Part", "1|EBOM|from|Part|rail-1|A|pid-r1|FROZEN|"), "FramePart",
				"NbrOfChecks=1\nCheck1=RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState\n");
		context.answer("print expr AllowToReleaseIfUsedLatestRevision select value dump", "true");
		assertEquals(0, promote(context, "IN_WORK", "FROZEN", "FramePart"));
	}

	@Test
	void policyWithNoPrivateStateKeepsItsOtherMappedStates()
	{
		// Private is left unmapped while the other four states map, and the child on Frozen still
		// passes a Frozen target.
		Context context = childContext("noPrivateState", "NoPrivatePol", "Part", "1|EBOM|to|Part|C-1|A|pid-c1|Frozen|Released|FALSE");
		states(context, "NoPrivatePol", "", "InWork", "Frozen", "Released", "Obsolete");
		assertEquals(0, childCheck(context, "Frozen"));
	}

	@Test
	void newerRevisionsAreFollowedAlongTheEvolutionBranch()
	{
		// Plain context with no pages; the check is called directly below.
		Context context = context("branch");
		context.answer("print bus obj select physicalid policy.property[BaselineMappedReleasedState].value dump", "pid-r1,Released");
		describe(context, "pid-r1", "Part|R-1|A||Rod");
		describe(context, "pid-r2b", "Part|R-2|B||Rod");
		// fam-r1 evolved from fam-r0 and fam-r2 evolved from fam-r1, so the fam-r2 versions sit
		// after pid-r1 on the evolution branch; the expected notice names Rod B only.
		register(version("pid-r2a", "fam-r2", "Released", false, "fam-r1"), version("pid-r2b", "fam-r2", "Released", false, "fam-r1"),
				version("pid-r0", "fam-r0", "Released", true, null), version("pid-r1", "fam-r1", "Released", true, "fam-r0"));
		assertEquals(1, checks().RejectIfNewerReleasedRevisionExist(context, new String[] {OBJECT}));
		assertEquals(List.of("Newer released revisions of Rod A exist:\nRod B" + GENERIC), context.getNotices());

		// The newer version in fam-r1 is only FROZEN, so no newer released revision exists and the
		// check allows.
		register(version("pid-r1", "fam-r1", "Released", true, null), version("pid-r1b", "fam-r1", "FROZEN", true, null));
		assertEquals(0, checks().RejectIfNewerReleasedRevisionExist(context, new String[] {OBJECT}));
	}

	/** The object under the policy, of the kind, whose first expand gives the rows and nothing else is related. */
	private static Context childContext(String tenant, String policy, String kind, String rows)
	{
		Context context = context(tenant);
		// Dump order is policy|project|kind, so every object lives in project Alpha.
		context.answer("print bus obj select policy project type.kindof dump |", policy + "|Alpha|" + kind);
		// Option off by default so that the newer-revision part of the child check stays out of
		// the way unless a test turns it on.
		context.answer("print expr AllowToReleaseIfUsedLatestRevision select value dump", "false");
		// Empty mappings make the policy use the logical state names IN_WORK, FROZEN and so on.
		states(context, policy, "", "", "", "", "");
		// PLMEntity objects follow PLMInstance relationships; other kinds follow every
		// relationship except Derived and EBOM History.
		String relationships = "PLMEntity".equals(kind) ? "type.kindof == 'PLMInstance'" : "type != Derived && type != 'EBOM History'";
		context.answer(CHILDREN + "policy matchlist '" + policy + "' ',' && id != obj select rel where " + relationships + " dump |", rows);
		context.answer(RELATED + "id != obj" + RELATED_RELATIONSHIPS, "");
		context.answer(DOCUMENTS, "");
		return context;
	}

	private static int childCheck(Context context, String target)
	{
		// Same layout as CHECK_ARGS, with the target state put in second place.
		return checks().RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState(context, new String[] {OBJECT, target, "type|Part", ""});
	}

	private static ENOVersioningVersion version(String physicalId, String family, String maturity, boolean bestSoFar, String evolvedFromFamily)
	{
		// A null family gives a version with no ancestors; otherwise a single EVOLUTION ancestor
		// links it to that family.
		List<ENOVersioningAncestor> ancestors = evolvedFromFamily == null ? List.of() : List.of(new ENOVersioningAncestor(ENOVersioningSemanticRelationType.EVOLUTION, evolvedFromFamily));
		return new ENOVersioningVersion(physicalId, family, maturity, bestSoFar, ancestors);
	}

	/** Registers the graph under the physical id of each of its versions. */
	private static void register(ENOVersioningVersion... versions)
	{
		// Every version id maps to the complete list, so a lookup from any member sees the whole
		// graph.
		for(ENOVersioningVersion version : versions)
			VersioningFactory.register(version.getPhysicalId(), List.of(versions));
	}
}
