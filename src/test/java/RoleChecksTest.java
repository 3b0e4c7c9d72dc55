/*
 * Checks role-based denial through RejectOnExperimenter, RejectOnCreator and RejectOnLeader, in
 * single-context and multi-context authoring. In single context the current role alone decides.
 * With MultiContextualAuthoringAbility true, the check reads the object's creation role, project,
 * organization and policy. It then weighs the user's delegated and internal assignments against
 * them, with the policy's strict organization ownership deciding whether the organization must
 * match. roleContext sets up an object that is not a PLMEntity and that the user may promote, and
 * the two multiContext overloads add the multi-context answers on top.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** RejectOnExperimenter, RejectOnCreator and RejectOnLeader, and the rules of RejectOnRole. */
class RoleChecksTest extends PromotionTestSupport
{
	/**
	 * Each row gives the check, the context role it rejects, and the wording its notice uses for
	 * that role.
	 */
	@ParameterizedTest
	@CsvSource({
		"RejectOnExperimenter, ctx::VPLMExperimenter.Acme.Alpha, a contributor role",
		"RejectOnCreator, ctx::VPLMCreator.Acme.Alpha, an author role",
		"RejectOnLeader, ctx::VPLMProjectLeader.Acme.Alpha, a leader role"})
	void roleCheckDeniesTheRejectedRoleWithItsNotice(String check, String role, String roleText)
	{
		// The page runs just the one role check on a single-context user.
		Context context = withChecks(singleContext(check + "Job", role), check + "Part", "NbrOfChecks=1\nCheck1=" + check + "\n");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", check + "Part"));
		assertEquals(List.of("Bracket A cannot make this transition with " + roleText + "." + GENERIC), context.getNotices());
	}

	@Test
	void singleContextDeniesTheRejectedRoleOrItsRestrictedCounterpartOnly()
	{
		// The restricted contributor role counts as the experimenter role; an author role passes
		// both the experimenter and leader checks.
		assertEquals(1, checks().RejectOnExperimenter(singleContext("singleRestricted", "ctx::3DSRestrictedContributor.Acme.Alpha"), CHECK_ARGS));
		Context author = singleContext("singleOther", "ctx::VPLMCreator.Acme.Alpha");
		assertEquals(0, checks().RejectOnExperimenter(author, CHECK_ARGS));
		assertEquals(0, checks().RejectOnLeader(author, CHECK_ARGS));
	}

	@Test
	void creationRoleAndCheckDecideWhichAssignmentsMayGrant()
	{
		// An admin context passes RejectOnCreator even with no assignments listed.
		assertEquals(0, checks().RejectOnCreator(multiContext(roleContext("multiAdmin", "bob", "ctx::VPLMAdmin.Acme.Alpha"), "VPLMCreator", "true", "", ""), CHECK_ARGS));

		// Assignments are flattened as roles, then projects, then orgs: here an author and a
		// leader, both on Alpha and Acme.
		String leaderAmongTwo = "VPLMCreator,VPLMProjectLeader,Alpha,Alpha,Acme,Acme";
		// Holding a leader assignment lets an author pass RejectOnCreator; with only the author
		// assignment it denies.
		assertEquals(0, checks().RejectOnCreator(multiContext("multiLeaderGrants", "ctx::VPLMCreator.Acme.Alpha", "VPLMCreator", "true", leaderAmongTwo, ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnCreator(multiContext("multiCreatorOnly", "ctx::VPLMCreator.Acme.Alpha", "VPLMCreator", "true", "VPLMCreator,Alpha,Acme", ""), CHECK_ARGS));
		// The same pair of assignments still denies for the experimenter check, and an object
		// whose creation role is the leader role denies RejectOnLeader.
		assertEquals(1, checks().RejectOnExperimenter(multiContext("multiNoRoleKept", "ctx::VPLMCreator.Acme.Alpha", "VPLMCreator", "true", leaderAmongTwo, ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnLeader(multiContext("multiLeaderCreated", "ctx::VPLMCreator.Acme.Alpha", "VPLMProjectLeader", "true", "VPLMCreator,Alpha,Acme", ""), CHECK_ARGS));
	}

	@Test
	void ownerAndRestrictedAssignmentsGrantOnlyOnTheObjectsProjectAndOrg()
	{
		String owner = "ctx::VPLMProjectAdministrator.Acme.Alpha";
		// An owner assignment on the object's project grants even with another org, but not on
		// another project or when the context role is on another project.
		assertEquals(0, checks().RejectOnCreator(multiContext("ownerGrants", owner, "VPLMCreator", "true", "VPLMProjectAdministrator,Alpha,Other", ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnCreator(multiContext("ownerOtherProject", owner, "VPLMCreator", "true", "VPLMProjectAdministrator,Beta,Acme", ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnCreator(multiContext("ownerRoleElsewhere", "ctx::VPLMProjectAdministrator.Acme.Beta", "VPLMCreator", "true", "VPLMProjectAdministrator,Alpha,Acme", ""), CHECK_ARGS));

		String restrictedOwner = "ctx::3DSRestrictedOwner.Acme.Alpha";
		// The restricted owner needs both the project and the org to match, even though strict org
		// ownership is off.
		assertEquals(0, checks().RejectOnLeader(multiContext("restOwnerGrants", restrictedOwner, "VPLMCreator", "false", "3DSRestrictedOwner,Alpha,Acme", ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnLeader(multiContext("restOwnerOtherOrg", restrictedOwner, "VPLMCreator", "false", "3DSRestrictedOwner,Alpha,Other", ""), CHECK_ARGS));

		String author = "ctx::VPLMCreator.Acme.Alpha";
		// A restricted leader assignment follows the same project and org rule for an author
		// context.
		assertEquals(0, checks().RejectOnCreator(multiContext("restLeaderGrants", author, "VPLMCreator", "false", "3DSRestrictedLeader,Alpha,Acme", ""), CHECK_ARGS));
		assertEquals(1, checks().RejectOnCreator(multiContext("restLeaderOtherOrg", author, "VPLMCreator", "false", "3DSRestrictedLeader,Alpha,Other", ""), CHECK_ARGS));
	}

	@Test
	void standardRolesNeedTheOrgOnlyUnderStrictOrgOwnership()
	{
		String author = "ctx::VPLMCreator.Acme.Alpha";
		// A leader assignment on another org denies only when the policy reports strict org
		// ownership.
		assertEquals(1, checks().RejectOnCreator(multiContext("strictOrg", author, "VPLMCreator", "true", "VPLMProjectLeader,Alpha,Other", ""), CHECK_ARGS));
		assertEquals(0, checks().RejectOnCreator(multiContext("looseOrg", author, "VPLMCreator", "false", "VPLMProjectLeader,Alpha,Other", ""), CHECK_ARGS));
		// An internal role assignment grants just like a delegated one.
		assertEquals(0, checks().RejectOnCreator(multiContext("internalAssignment", author, "VPLMCreator", "true", "", "VPLMProjectLeader,Alpha,Acme"), CHECK_ARGS));
	}

	@Test
	void incompleteDescriptionDeniesAndUserAgentActsForTheLoggedInUser()
	{
		Context incomplete = multiContext("incomplete", "ctx::VPLMCreator.Acme.Alpha", "VPLMCreator", "true", "VPLMProjectLeader,Alpha,Acme", "");
		// Organization comes back empty, so the object description is incomplete and the check
		// denies.
		incomplete.answer("print bus obj select policy.property[BaselineContentCreationRole].value project organization policy dump |", "VPLMCreator|Alpha||Pol-incomplete");
		assertEquals(1, checks().RejectOnCreator(incomplete, CHECK_ARGS));

		// For the User Agent, the assignments of the logged-in user bob decide.
		Context agent = multiContext(roleContext("userAgent", "User Agent", "ctx::VPLMCreator.Acme.Alpha"), "VPLMCreator", "true", "VPLMProjectLeader,Alpha,Acme", "");
		agent.answer("get env global MX_LOGGED_IN_USER_NAME", "bob");
		assertEquals(0, checks().RejectOnCreator(agent, CHECK_ARGS));
	}

	@Test
	void plmEntityIsDecidedByTheChangeMaturityChecker()
	{
		// For a PLMEntity the promote access on its current state decides: TRUE passes and FALSE
		// denies.
		Context context = roleContext("plmEntity", "bob", "ctx::VPLMExperimenter.Acme.Alpha");
		context.answer("print bus obj select type.kindof[PLMEntity] dump", "TRUE");
		assertEquals(0, checks().RejectOnExperimenter(context, CHECK_ARGS));
		context.answer("print bus obj select current.access[promote] dump", "FALSE");
		assertEquals(1, checks().RejectOnExperimenter(context, CHECK_ARGS));
	}

	/** An object that is no PLMEntity, which the user may promote. */
	private static Context roleContext(String tenant, String user, String role)
	{
		// Object in IN_WORK, not a PLMEntity, with promote access granted.
		Context context = context(tenant, user, role);
		context.answer("print bus obj select current dump", "IN_WORK");
		context.answer("print bus obj select type.kindof[PLMEntity] dump", "FALSE");
		context.answer("print bus obj select current.access[promote] dump", "TRUE");
		return context;
	}

	private static Context singleContext(String tenant, String role)
	{
		// Multi-context authoring off, so only the current context role is weighed.
		Context context = roleContext(tenant, "bob", role);
		context.answer("print expression MultiContextualAuthoringAbility select value dump", "false");
		return context;
	}

	private static Context multiContext(String tenant, String role, String creationRole, String strictOrgOwnership, String delegated, String internal)
	{
		return multiContext(roleContext(tenant, "bob", role), creationRole, strictOrgOwnership, delegated, internal);
	}

	/** Bob's assignments list every role, then every project, then every org. */
	private static Context multiContext(Context context, String creationRole, String strictOrgOwnership, String delegated, String internal)
	{
		// The policy name is unique per tenant, so the strict ownership answer of one test never
		// serves another.
		String policy = "Pol-" + context.getTenant();
		context.answer("print expression MultiContextualAuthoringAbility select value dump", "true");
		// Dump order is creation role|project|org|policy, matching the incomplete case's answer.
		context.answer("print bus obj select policy.property[BaselineContentCreationRole].value project organization policy dump |", creationRole + "|Alpha|Acme|" + policy);
		context.answer("execute program TeamSecurityServices_mxJPO -method getStrictOrgOwnershipValueFromPolicy " + policy, strictOrgOwnership);
		// Delegated ctx:: assignments and internal role assignments are read separately, each
		// joined with commas.
		context.answer("print person bob select assignment[ctx::*].role assignment[ctx::*].project assignment[ctx::*].org dump ,", delegated);
		context.answer("print person bob select assignment.roleassignment.role assignment.roleassignment.project assignment.roleassignment.org dump ,", internal);
		return context;
	}
}
