import matrix.db.Context;

/**
 * Fills the stand-in database the way the server's data would read. Each test names its own
 * tenant, and with it its own user, so that the JPO's static caches keep tests apart.
 */
class PromotionTestSupport
{
	static final String OBJECT = "obj";
	static final String GENERIC = "\nThe lifecycle transition was stopped by a transition check.";
	/** The arguments that MainEntryPromotionChecks hands to a check of the object. */
	static final String[] CHECK_ARGS = {OBJECT, "FROZEN", "type|Part", ""};

	/** A logged-in user of the tenant, with no system flag. */
	static Context context(String tenant)
	{
		return context(tenant, "user-" + tenant, "ctx::VPLMCreator.Acme.Alpha");
	}

	static Context context(String tenant, String user, String role)
	{
		Context context = new Context(user, role, tenant, "1");
		context.answer("print person " + user + " select system dump;", "FALSE");
		describe(context, OBJECT, "Part|P-1|A||Bracket");
		return context;
	}

	/** The tenant's PromotionChecks_ pages, as name then content pairs, and no typing extension on the object. */
	static void pages(Context context, String... namesAndContents)
	{
		StringBuilder list = new StringBuilder();
		for(int i = 0; i < namesAndContents.length; i += 2) {
			String page = "PromotionChecks_" + namesAndContents[i] + ".properties";
			list.append(page).append(",2026/01/01 00:00:00\n");
			context.answer("print page " + page + " select content dump", namesAndContents[i + 1]);
		}
		context.answer("list page PromotionChecks_* select name modified dump", list.toString().trim());
		context.answer("print bus " + OBJECT + " select interface.name dump", "");
	}

	/** A tenant whose only page, on type, holds these checks. */
	static Context withChecks(String tenant, String type, String checks)
	{
		return withChecks(context(tenant), type, checks);
	}

	static Context withChecks(Context context, String type, String checks)
	{
		pages(context, type, checks);
		context.answer("print type " + type + " select kindof[" + type + "] dump", "TRUE");
		return context;
	}

	/** The kindof|name|revision|V_Name|Title dump that a notice describes the object with. */
	static void describe(Context context, String physicalId, String description)
	{
		context.answer("print bus " + physicalId + " select type.kindOf name revision attribute[PLMEntity.V_Name] attribute[Title] dump |", description);
	}

	/** The policy's mapped private, in work, frozen, released and obsolete states. */
	static void states(Context context, String policy, String... mapped)
	{
		String[] properties = {"Private", "InWork", "Frozen", "Released", "Obsolete"};
		for(int i = 0; i < properties.length; i++)
			context.answer("print policy " + policy + " select property[BaselineMapped" + properties[i] + "State].value dump", mapped[i]);
	}

	static int promote(Context context, String from, String to, String type)
	{
		String[] args = {OBJECT, from, to, type};
		return new VTCPredefinedPromotionChecks_mxJPO(context, args).MainEntryPromotionChecks(context, args);
	}

	static VTCPredefinedPromotionChecks_mxJPO checks()
	{
		return new VTCPredefinedPromotionChecks_mxJPO(null, new String[0]);
	}
}
