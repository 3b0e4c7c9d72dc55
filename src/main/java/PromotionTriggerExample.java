import matrix.db.Context;

/**
 * Plays the PLM server's promote trigger once: a logged-in user promotes a standard part from
 * IN_WORK to FROZEN, and the checks of its type's page decide.
 */
public class PromotionTriggerExample
{
	public static final String[] TRIGGER_ARGS = {"obj-1", "IN_WORK", "FROZEN", "VPMReference"};

	/** The server's database for the example: one page with two checks, and the object they read. */
	public static Context exampleContext()
	{
		Context context = new Context("Designer", "ctx::VPLMCreator.Company Name.Engineering", "ExampleTenant", "1");
		context.answer("print person Designer select system dump;", "FALSE");
		context.answer("list page PromotionChecks_* select name modified dump", "PromotionChecks_VPMReference.properties,2026/12/01 10:00:00");
		context.answer("print page PromotionChecks_VPMReference.properties select content dump",
				"NbrOfChecks=2\nCheck1=RejectIfAttributeNotValuated\nAttName1=PLMEntity.V_description\n"
				+ "Check2=RejectOnStandardData\nTransition2=IN_WORK+FROZEN\n");
		context.answer("print bus obj-1 select interface.name dump", "");
		context.answer("print type VPMReference select kindof[VPMReference] dump", "TRUE");
		context.answer("print attribute PLMEntity.V_description select type dump |", "string");
		context.answer("print bus obj-1 select attribute[PLMEntity.V_description].value dump |", "Bracket for the front axle");
		context.answer("print bus obj-1 select project.property[FAMILY].value dump |", "StandardTeam");
		context.answer("print bus obj-1 select type.kindOf name revision attribute[PLMEntity.V_Name] attribute[Title] dump |", "PLMEntity|prd-0001|A|Front bracket|");
		return context;
	}

	public static void main(String[] args)
	{
		Context context = exampleContext();
		int denied = new VTCPredefinedPromotionChecks_mxJPO(context, TRIGGER_ARGS).MainEntryPromotionChecks(context, TRIGGER_ARGS.clone());
		System.out.println("Promotion of " + TRIGGER_ARGS[0] + " from " + TRIGGER_ARGS[1] + " to " + TRIGGER_ARGS[2] + ": " + (denied == 1 ? "denied" : "allowed"));
		for(String notice : context.getNotices())
			System.out.println("Notice: " + notice);
	}
}
