/*
 * Covers the checks that decide without traversal (cancel, unconditional reject, change-action
 * maturity, standard data, attribute value) and external checks named by a page, plus
 * getStateOrder. Most cases promote through MainEntryPromotionChecks; attribute and state-order
 * cases call the JPO directly. External checks are resolved from the check name, and
 * RecordingTransitionControl records the arguments it receives in a static field for the
 * assertions.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/** The checks that decide alone, and the external checks that a page names. */
class SimpleChecksTest extends PromotionTestSupport
{
	@Test
	void cancelInheritedControlsAllows()
	{
		// CancelInheritedControls allows, and the page has no other check.
		assertEquals(0, promote(withChecks("cancelJob", "CancelPart", "NbrOfChecks=1\nCheck1=CancelInheritedControls\n"), "IN_WORK", "FROZEN", "CancelPart"));
	}

	@Test
	void inconditionalRejectDeniesWithTheObjectDescription()
	{
		// The notice describes the object by its V_Name, falling back to Title (Bracket) and
		// revision A.
		Context context = withChecks("rejectJob", "RejectPart", "NbrOfChecks=1\nCheck1=InconditionalReject\n");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "RejectPart"));
		assertEquals(List.of("Bracket A cannot make this transition." + GENERIC), context.getNotices());
	}

	@Test
	void changeMaturityUnderCADeniesWithoutAChangeAndIsSkippedWithOne()
	{
		// Without a Change Id the first check denies, and its notice shows the second check never
		// ran.
		Context context = withChecks("changeJob", "ChangePart", "NbrOfChecks=2\nCheck1=ChangeMaturityUnderCA\nCheck2=InconditionalReject\n");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "ChangePart"));
		assertEquals(List.of("Bracket A can change its maturity only under a change action." + GENERIC), context.getNotices());

		// Notices are cleared so that the next assertion sees only the second run's message.
		context.getNotices().clear();
		// With a change set the maturity check is skipped, and InconditionalReject decides.
		context.setCustomData("Change Id", "CA-7");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "ChangePart"));
		assertEquals(List.of("Bracket A cannot make this transition." + GENERIC), context.getNotices());
	}

	@Test
	void externalCheckRunsTheClassThatItsNameResolvesTo()
	{
		// CustomerSignOff is not a built-in check, so its name leads to
		// RecordingTransitionControl, which denies because AttName1 is "deny".
		Context context = withChecks("externalJob", "ExternalPart", "NbrOfChecks=1\nCheck1=CustomerSignOff\nAttName1=deny\n");
		context.answer("print type ExternalDerived select kindof[ExternalPart] dump", "TRUE");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "ExternalDerived"));
		// The holder argument names the page's type (ExternalPart), not the promoted
		// ExternalDerived type.
		assertArrayEquals(new String[] {"obj", "FROZEN", "type|ExternalPart", "deny"}, RecordingTransitionControl.lastArgs);
		// An external denial produces a notice key built from the check name.
		assertEquals(List.of("OOTBParameterization.LifecycleTransitionCheck.Notice.CustomerSignOff" + GENERIC), context.getNotices());

		Context allowed = withChecks("externalAllows", "ExternalAllowPart", "NbrOfChecks=1\nCheck1=CustomerSignOff\nAttName1=allow\n");
		assertEquals(0, promote(allowed, "IN_WORK", "FROZEN", "ExternalAllowPart"));

		// A name that leads to no class denies.
		Context unknown = withChecks("externalUnknown", "ExternalUnknownPart", "NbrOfChecks=1\nCheck1=UnknownSignOff\n");
		assertEquals(1, promote(unknown, "IN_WORK", "FROZEN", "ExternalUnknownPart"));
	}

	@Test
	void rejectOnStandardDataDeniesOnlyStandardTeamProjects()
	{
		Context context = withChecks("standardJob", "StandardPart", "NbrOfChecks=1\nCheck1=RejectOnStandardData\n");
		// The FAMILY property lists every project family; any one of them equal to StandardTeam
		// makes the object standard data.
		context.answer("print bus obj select project.property[FAMILY].value dump |", "Engineering,StandardTeam");
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "StandardPart"));
		assertEquals(List.of("Bracket A is standard data and cannot make this transition." + GENERIC), context.getNotices());

		context.answer("print bus obj select project.property[FAMILY].value dump |", "Engineering");
		assertEquals(0, promote(context, "IN_WORK", "FROZEN", "StandardPart"));
	}

	@Test
	void rejectIfAttributeNotValuatedDeniesEmptyStringsAndZeroReals()
	{
		// The attribute's type decides how its value is judged, so each attribute gets a type
		// answer.
		Context context = withChecks("attributeJob", "AttributePart", "NbrOfChecks=1\nCheck1=RejectIfAttributeNotValuated\nAttName1=Part.Description\n");
		context.answer("print attribute Part.Description select type dump |", "string");
		context.answer("print bus obj select attribute[Part.Description].value dump |", "");
		// An empty string value denies with the attribute's name in the notice.
		assertEquals(1, promote(context, "IN_WORK", "FROZEN", "AttributePart"));
		assertEquals(List.of("Attribute Part.Description of Bracket A has no value." + GENERIC), context.getNotices());

		context.answer("print bus obj select attribute[Part.Description].value dump |", "Bracket for the axle");
		assertEquals(0, attributeCheck(context, "Part.Description"));

		context.answer("print attribute Part.Weight select type dump |", "real");
		context.answer("print bus obj select attribute[Part.Weight].value dump |", "0.0");
		// A real of 0.0 counts as not valuated, while 2.5 passes.
		assertEquals(1, attributeCheck(context, "Part.Weight"));
		context.answer("print bus obj select attribute[Part.Weight].value dump |", "2.5");
		assertEquals(0, attributeCheck(context, "Part.Weight"));

		context.answer("print attribute Part.Count select type dump |", "integer");
		// An integer attribute passes even without a value answer.
		assertEquals(0, attributeCheck(context, "Part.Count"));
	}

	private static int attributeCheck(Context context, String attribute)
	{
		// Direct call with the attribute name in the fourth slot, as the entry passes AttName
		// values.
		return checks().RejectIfAttributeNotValuated(context, new String[] {OBJECT, "FROZEN", "type|AttributePart", attribute});
	}

	@Test
	void getStateOrderListsTheStatesThatAreNotYetTheTarget()
	{
		// OrderMapped maps all five states; OrderLogical maps none.
		Context context = context("stateOrder");
		states(context, "OrderMapped", "Private", "InWork", "Frozen", "Released", "Obsolete");
		states(context, "OrderLogical", "", "", "", "", "");

		// The EC Part policy lists its own states, and the target Release is left out.
		assertEquals("Preliminary,Review,Approved,Obsolete", checks().getStateOrder(context, new String[] {"EC Part", "Release"}));
		// For a mapped policy, the states before the target and the obsolete state are listed by
		// their mapped names.
		assertEquals("Private,InWork,Obsolete", checks().getStateOrder(context, new String[] {"OrderMapped", "Frozen"}));
		// Without mappings, the logical names are used and also include REMOVED.
		assertEquals("REMOVED,PRIVATE,IN_WORK,FROZEN,OBSOLETE", checks().getStateOrder(context, new String[] {"OrderLogical", "RELEASED"}));
		// A missing target, or a target that is the first state, gives an empty list.
		assertEquals("", checks().getStateOrder(context, new String[] {"OrderLogical"}));
		assertEquals("", checks().getStateOrder(context, new String[] {"OrderMapped", "Private"}));
	}
}
