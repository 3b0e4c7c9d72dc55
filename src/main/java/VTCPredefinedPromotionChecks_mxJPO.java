/*
 * Decides whether a business object may move from its current lifecycle state to a target state by
 * running a list of checks that is read from database pages whose names start with
 * "PromotionChecks_". MainEntryPromotionChecks first refreshes the per-tenant page cache
 * (initTransCtrlCache). It then finds the most derived typing extension or type that holds such a
 * page (getTypeInheritance) and reads the numbered Check/Transition/ChildType/AttName/Demote keys.
 * Each check that applies is run either as a public method of this class, found by reflection, or
 * as an external class named in a resource bundle. A check returns 1 to deny and 0 to allow, and
 * the first denial or error stops the loop and denies. Rejecting checks tell the user why through
 * SendNotice, and lookups of policies, users, interfaces and pages are kept in static maps shared
 * across calls.
 */
import com.dassault_systemes.enovia.versioning.factory.VersioningFactory;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningAncestor;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.dassault_systemes.enovia.versioning.util.ENOVersioningVersion;
import com.dassault_systemes.plm.config.entity.itf.ConfiguredEntitiesFactory;
import com.dassault_systemes.plm.config.entity.itf.IConfiguredEntitiesFactory;
import com.dassault_systemes.plm.config.entity.itf.IConfiguredEntity;
import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.teamengineering.security.TEEngineChangeMaturityChecker;
import com.matrixone.vplm.teamengineering.security.TEEngineObject;
import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringTransitionControls;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Predefined lifecycle transition checks. Per-tenant page caches are static and shared by every
 * instance in the process. They are refreshed and read only under the class lock.
 */
public class VTCPredefinedPromotionChecks_mxJPO  
{
    private static final XLogger  _log             = XLoggerFactory.getXLogger(VTCPredefinedPromotionChecks_mxJPO.class);
	/**
	 * Suffix that the structured child check appends to args[2]. The child check strips it, and
	 * only then splits the argument into an admin type and a child kind filter.
	 */
	private static final String _FlagSuffix = "FilterOnChildType";
	/**
	 * Prefix of the page objects that hold transition controls. initTransCtrlCache lists pages
	 * matching this prefix plus "*" and strips the prefix and ".properties" to get the holding
	 * type or interface name, so "PromotionChecks_X.properties" is cached under "X".
	 */
	private static final String _FileNamePrefix = "PromotionChecks_";
	private static final String _empty_str = "";
	/**
	 * Separator used to join document physical ids into one matchlist value for the document
	 * query.
	 */
	private static final String _coma_str  = ",";

	//Role 3DEXP :
	private static final String STR_ROLE_ADMIN				= "role_VPLMAdmin";
	/**
	 * Role constants are symbolic schema names. RejectOnRole resolves them with
	 * PropertyUtil.getSchemaProperty and then searches the session role string for the resolved
	 * names with indexOf.
	 */
	private static final String STR_ROLE_OWNER				= "role_VPLMProjectAdministrator";
	private static final String STR_ROLE_LEADER				= "role_VPLMProjectLeader";
	private static final String STR_ROLE_AUTHOR				= "role_VPLMCreator";
	private static final String STR_ROLE_CONTRIBUTOR	    = "role_VPLMExperimenter";
	private static final String STR_ROLE_RESTOWNER			= "role_3DSRestrictedOwner";
	private static final String STR_ROLE_RESTLEADER 		= "role_3DSRestrictedLeader";
	private static final String STR_ROLE_RESTAUTHOR 		= "role_3DSRestrictedAuthor";
	private static final String STR_ROLE_RESTCONTRIBUTOR 	= "role_3DSRestrictedContributor";

	private static final String PROP_NAME = "policy.property[BaselineMappedReleasedState].value";
	private static final String ATTR_PHYSID = "physicalid";
	
	private static final String PRINTBUS_NOSELECT = "print bus $1";
	/**
	 * Policy print command whose selectables are passed separately to MQLCommand.execWithBind,
	 * which returns one map entry per selectable.
	 */
	private static final String PRINTPOL_NOSELECT = "print policy $1";	
	private static final String PRINTEXP_SELECT = "print expr $1 select $2 dump";
	
    /**
     * Policy properties naming the physical state mapped to each of the five baseline states.
     * getConceptualPhysicalStatesMap reads them per policy, and getStateOrder uses these same
     * strings as map keys.
     */
    private static final String PRIVATE = "property[BaselineMappedPrivateState].value";
    private static final String INWORK = "property[BaselineMappedInWorkState].value";
    private static final String FROZEN = "property[BaselineMappedFrozenState].value";
    private static final String RELEASED = "property[BaselineMappedReleasedState].value";
    private static final String OBSOLETE = "property[BaselineMappedObsoleteState].value";
    
	/**
	 * Global RPE variable read for the real user name whenever the context user is "User Agent".
	 */
	static private final String MX_LOGGED_IN_USER_NAME = "MX_LOGGED_IN_USER_NAME";

	/**
	 * "" means the environment variable has not been read yet, and null means it was read and is
	 * unset. The variable only keeps a value inside the synchronized block of the external-check
	 * branch.
	 */
	static private String ODTFLAG = "";
	
	/**
	 * Tenant to (policy name to strict organization ownership flag). RejectOnRole fills it from
	 * TeamSecurityServices_mxJPO and later compares the value with "true" or "false", ignoring
	 * case.
	 */
	static private ConcurrentHashMap<String, ConcurrentHashMap<String,String>> _StrOrgOwnTenantMap = null;
	/**
	 * Policy name to the baseline state map from getConceptualPhysicalStatesMap; keyed by policy
	 * only, not by tenant.
	 */
	static private ConcurrentHashMap<String,HashMap<String,String>> _PolicyStatesMap = null;
	/**
	 * Interface name to the value of its Discipline property, shared by all tenants;
	 * getBOTypingExtension treats "TRUE" as a typing extension.
	 */
	static private ConcurrentHashMap<String,String> _DiscMap = null;
	/**
	 * Tenant to (user name to the trimmed "system" flag of that person), read once per user by
	 * isUserAgentOrSystem.
	 */
	static private ConcurrentHashMap<String, HashMap<String,String>> _UsersFlagMap = null;
	/**
	 * Tenant to (holder name to page "modified" value), so a page is re-read only when its
	 * modified value changes.
	 */
	static private ConcurrentHashMap<String, HashMap<String,String>> _ModifiedDates = null;
	/**
	 * Tenant to (holder name to the Properties parsed from that page); getCtrlFromPage reads from
	 * it.
	 */
	static private ConcurrentHashMap<String, HashMap<String,Properties>> _PropertiesMap = null;
	/**
	 * Tenant to (holder name to the set of other holder names it derives from). getTypeInheritance
	 * uses it to keep the most derived holder when an object is a kind of several holders.
	 */
	static private ConcurrentHashMap<String, HashMap<String, Set<String>>> _KindOfMap = null;
	/**
	 * Tenant to (user to the CE stamp last seen). An unchanged stamp makes initTransCtrlCache
	 * return without refreshing anything.
	 */
	static private ConcurrentHashMap<String, HashMap<String,String>> _ceStampMap = null;
	/**
	 * Tenant to (type or interface name to its holder, or "" when none), the memo of
	 * getTypeInheritance; cleared whenever the page name list changes.
	 */
	static private ConcurrentHashMap<String, HashMap<String,String>> _alreadyProcessedMap = null;
	/**
	 * Tenant to holder names in page-list order; getTypeInheritance relies on this order to line
	 * up its comma-separated kindof results.
	 */
	static private ConcurrentHashMap<String, List<String>> _CachedCtrlMap = null;
    /**
     * Policy name to the comma-separated policies whose children count as commonly governed;
     * filled once under the class lock.
     */
    static private ConcurrentHashMap<String,String> _PLMEntityPolMap = null;
    
   /**
    * Constructor.
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param args    An array of String arguments for this method.
    */
    public VTCPredefinedPromotionChecks_mxJPO (Context context, String[] args)
    {
	}

   /**
    * Main entry point.
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param args    An array of String arguments for this method.
    *
    * @return 1 if the promotion is denied, 0 otherwise.
    */	
	public int MainEntryPromotionChecks(Context context, String[] args) 
	{
		// A null or empty tenant becomes "ON_PREMISE_TENANT" so every per-tenant cache key is
		// non-null; the other methods use the same fallback.
		String tenant = context.getTenant();
		if((null == tenant) || ("".equals(tenant)))
			tenant = "ON_PREMISE_TENANT";
		
		_log.debug("MainEntryPromotionChecks - Tenant = {}", tenant);
			
		// user agent and system users are not checked unless a change is set
		boolean isUAorSys = isUserAgentOrSystem(context, tenant);
		_log.debug("MainEntryPromotionChecks {} - isUAorSys = {}", tenant, isUAorSys);

		// When a "Change Id" is present, even User Agent and system users go through the checks.
		// Without one they are allowed at once, before any cache work.
		String strCustData = context.getCustomData("Change Id");
		if(isUAorSys && ((null == strCustData) || ("".equalsIgnoreCase(strCustData))))
			return 0;

		_log.debug("MainEntryPromotionChecks {} - CustData = {}", tenant, strCustData);

		String strCString = ""; 
		String strRString = ""; 
		String strType = ""; 

		int iChecks = 0;
		int iTmpCheck=0;
		String strObjTypExt="";
		
		Properties ControlsProperties = null;		
		String strAdminType="";
		String strTypOrExtHoldingTC="";

		boolean bPromoteDenied	= false;
		boolean bIsTrans = false;
		// Expected arguments: [0] object id, [1] current state, [2] target state, [3] type or
		// extension name. This part sits outside any try, so fewer than four arguments throws
		// ArrayIndexOutOfBoundsException to the caller.
		String strObjID=args[0].trim();
		strCString=args[1].trim();
		strRString=args[2].trim();
		strType=args[3].trim(); //type or extension

		_log.debug("MainEntryPromotionChecks {} - ObjID = {}\nCState = {}\nNState = {}\nType = {}", tenant, strObjID, strCString, strRString, strType);

		// Must run before getTypeInheritance and getCtrlFromPage, which return null when the
		// static maps were never allocated; a null from getTypeInheritance denies below.
		initTransCtrlCache(context, tenant);

		// Scenario 1 : controls held by the typing extension interface or one of its parents
		strObjTypExt = getBOTypingExtension(context, strObjID);
		
		_log.debug("MainEntryPromotionChecks {} - TypExt = {}", tenant, strObjTypExt);

		// The typing extension is looked up among interfaces first. Only when it yields no
		// Properties does the type path run, so controls on an extension take precedence over
		// controls on the type.
		if(!"".equals(strObjTypExt)) {
			strAdminType = "interface";
			strTypOrExtHoldingTC = getTypeInheritance(context, strObjTypExt, tenant, strAdminType);

			// null signals a cache error inside getTypeInheritance and denies. An empty string
			// means no holder was found, which only leads to a null Properties lookup.
			if(null == strTypOrExtHoldingTC) {
				_log.debug("MainEntryPromotionChecks {} - Error while getting getTypeInheritance from extension", tenant);
				return 1;
			}

			_log.debug("MainEntryPromotionChecks {} - TypOrExtHoldingTC from interface = {}", tenant, strTypOrExtHoldingTC);

			ControlsProperties = getCtrlFromPage(context, strTypOrExtHoldingTC, tenant);
		}

		// Scenario 2 : controls held by the type or one of its parents
		if(ControlsProperties == null) {
			_log.debug("MainEntryPromotionChecks {} - Properties from interface is null", tenant);
		
			strAdminType = "type";
			strTypOrExtHoldingTC = getTypeInheritance(context, strType, tenant, strAdminType);

			if(null == strTypOrExtHoldingTC) {
				_log.debug("MainEntryPromotionChecks {} - Error while getting getTypeInheritance from type", tenant);
				return 1;
			}

			_log.debug("MainEntryPromotionChecks {} - TypOrExtHoldingTC from type = {}", tenant, strTypOrExtHoldingTC);

			ControlsProperties = getCtrlFromPage(context, strTypOrExtHoldingTC, tenant);

			if(ControlsProperties == null)
				_log.debug("MainEntryPromotionChecks {} - Properties from type is null", tenant);
		}

	 	// When neither path found a page, no control applies and the method returns 0.
	 	if (ControlsProperties != null) {
			_log.debug("MainEntryPromotionChecks {} - Analyzing the properties...", tenant);

			StringBuffer sbTmp = new StringBuffer("");
			String key = "NbrOfChecks";
							
			// NbrOfChecks must be present and non-empty, otherwise the promotion is denied. A
			// non-numeric value makes parseInt throw NumberFormatException, which nothing here
			// catches.
			if(getKeyValueFromFile (ControlsProperties, key, sbTmp)==0 && sbTmp.length() != 0) {
				iChecks = Integer.parseInt(sbTmp.toString());

				_log.debug("MainEntryPromotionChecks {} - {} = {}\niChecks = {}", tenant, key, sbTmp, iChecks);

				int i=1;
				// Checks run in index order from 1 to NbrOfChecks. Any denial or read error breaks
				// out with bPromoteDenied set, so later checks never run.
				while(i<=iChecks ) {
					StringBuffer sbCheck = new StringBuffer();
					StringBuffer sbTransition = new StringBuffer();
					StringBuffer sbChildType = new StringBuffer();
					StringBuffer sbAttName = new StringBuffer();
					StringBuffer sbDemote = new StringBuffer();
						
					// getPromotionCheck fails only for keys present with an empty value or with
					// their own name as value; absent keys come back as empty buffers.
					if (getPromotionCheck(ControlsProperties, Integer.toString(i), sbCheck, sbTransition, sbChildType, sbAttName, sbDemote) == 0) { //ok
						// An absent or unreadable CheckN leaves sbCheck empty, and that is treated
						// as an error that denies.
						if(sbCheck.toString().equals("")) {
								_log.debug("MainEntryPromotionChecks {} - Error while retrieving check tags", tenant);

								bPromoteDenied = true;//Error but Promotion stopped :-)
								break;
						}

						_log.debug("MainEntryPromotionChecks {} - Control name = {}", tenant, sbCheck.toString());

						// An empty TransitionN applies the check to every transition. Otherwise it
						// is "from+to": Transition1=IN_WORK+FROZEN matches current IN_WORK to
						// target FROZEN when Demote1 is not TRUE. With Demote1=TRUE it matches the
						// reverse move, FROZEN to IN_WORK.
						bIsTrans = false;
						if(sbTransition.toString().equals(""))
							bIsTrans = true;
						else {
							// A Transition value without "+" cannot be split and denies the
							// promotion.
							int sepPos = sbTransition.toString().indexOf("+");
							if (sepPos == -1) {
								bPromoteDenied = true;
								break;
							}

							if(sbTransition.substring(0, sepPos).equals(strCString) && sbTransition.substring(sepPos+1).equals(strRString) && !"TRUE".equalsIgnoreCase(sbDemote.toString()))
								bIsTrans = true;
	
							if(sbTransition.substring(0, sepPos).equals(strRString) && sbTransition.substring(sepPos+1).equals(strCString) && "TRUE".equalsIgnoreCase(sbDemote.toString()))
								bIsTrans = true;
						}

						_log.debug("MainEntryPromotionChecks {} - TransGO (1) = {}", tenant, bIsTrans);

						// ChangeMaturityUnderCA is not invoked. With a change id the check is
						// simply skipped; without one the user gets a notice and the promotion is
						// denied. The two conditions are exclusive on strCustData.
						if(bIsTrans == true) {
							if("ChangeMaturityUnderCA".equals(sbCheck.toString())){
								if (strCustData != null && !"".equalsIgnoreCase(strCustData))
								{
									bIsTrans = false;
								}
							}

							if("ChangeMaturityUnderCA".equals(sbCheck.toString())){
								if ( strCustData == null || "".equalsIgnoreCase(strCustData) )
								{
									// Send a notice message, that customdata is not OK
									SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.ChangeMaturityUnderCA", null);
									bPromoteDenied = true;
									break;
								}
							}
						}

						_log.debug("MainEntryPromotionChecks {} - TransGO (2) = {}", tenant, bIsTrans);
							
						if(bIsTrans == true) {
							try {
								Object[] oInputs = null;
								// Every check gets [0] object id, [1] target state, [2]
								// "admintype|name" and [3] AttNameN. For [2], the name is
								// ChildTypeN when set and the holder otherwise: admin type "type",
								// holder "X" and no child type give "type|X".
								String sCheckArgs[] = new String[4];

								sCheckArgs[0] = strObjID;
								sCheckArgs[1] = strRString;

								if("".equals(sbChildType.toString()))
									sCheckArgs[2] = strAdminType+"|"+strTypOrExtHoldingTC;
								else
									sCheckArgs[2] = strAdminType+"|"+sbChildType.toString();

								sCheckArgs[3] = sbAttName.toString();

								oInputs = new Object[2];
								oInputs[0] = context;
								oInputs[1] = sCheckArgs;

								Method method = null;	
								Class<?>[] paramTypes = { Context.class, String[].class };
																	
								try {
									// getMethod finds public methods with a (Context, String[])
									// signature, inherited ones included. NoSuchMethodException
									// sends the check to the external lookup, and any other lookup
									// error denies.
									method = getClass ().getMethod (sbCheck.toString (), paramTypes);
								} catch (NoSuchMethodException e) {
									method = null;
								} catch (Exception e) {
									_log.catching (e);

									bPromoteDenied = true;
									break;										// Error raised is not a NoSuchMethodException => Promotion stopped
								}

								if(null == method) {
									// External implementation
									_log.debug("MainEntryPromotionChecks {} - External implementation...", tenant);

									String strCheckClassName = "";
									
									// ODTFLAG caches the ADL_ODT_IN environment variable only
									// until the reset below. The variable is therefore read
									// again on every external check. When it is set, the _ODT
									// resource bundle supplies the implementing class name.
									synchronized(VTCPredefinedPromotionChecks_mxJPO.class) {
										if("".equals(ODTFLAG)) 
											ODTFLAG = System.getenv("ADL_ODT_IN");
									
										if(ODTFLAG == null ) {
											strCheckClassName = EnoviaResourceBundle.getProperty(context, "emxTeamEngineeringTransitionControls", context.getSession().getLocale(), sbCheck.toString());
										} else {
											strCheckClassName = EnoviaResourceBundle.getProperty(context, "emxTeamEngineeringTransitionControls_ODT", context.getSession().getLocale(), sbCheck.toString());
										}
									
										ODTFLAG = "";		
									}
									// The external class is instantiated through its no-argument
									// constructor and cast to ITeamEngineeringTransitionControls.
									// A missing bundle entry, load, cast or run failure reaches
									// the catch below and denies. Here the notice is sent for the
									// external check; internal checks send their own.
									ITeamEngineeringTransitionControls prc = (ITeamEngineeringTransitionControls) Class.forName(strCheckClassName).newInstance();
									iTmpCheck = prc.runTransitionControl(context, sCheckArgs);
										
									if(iTmpCheck == 1) 
										SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice."+sbCheck.toString(), null);
								} else {
									// Internal implementation
									_log.debug("MainEntryPromotionChecks {} - Internal implementation...", tenant);
									// For int methods, invoke returns a boxed Integer whose
									// hashCode is the int value itself, so a return of 1 becomes
									// iTmpCheck 1.
									iTmpCheck = method.invoke(this, oInputs).hashCode();
								}

								_log.debug("MainEntryPromotionChecks {} - PromoteDenied (1) = {}", tenant, iTmpCheck);

								// Only exactly 1 denies; any other value returned by a check lets
								// the loop go on to the next index.
								if(iTmpCheck == 1) {
									bPromoteDenied	= true;
									break;
								}
							}  catch (Exception e) {
								_log.catching (e);
								
								bPromoteDenied = true;
								break;
							}
						}
					} else {	//error
						_log.debug("MainEntryPromotionChecks {} - Error while retrieving check tags", tenant);
						bPromoteDenied = true;
						break;
	            	}
			
					i++;
				}
			} else {
				_log.debug("MainEntryPromotionChecks {} - No \"NbrOfChecks\" tag found.", tenant);
				bPromoteDenied = true;
			}
		}

		_log.debug("MainEntryPromotionChecks {} - PromoteDenied (2) = {}", tenant, bPromoteDenied);
		
		if (bPromoteDenied == true)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Appends the value for key to sbTemp and returns 0, or returns 1 when the value is empty or
	 * equals the key name. An absent key makes getProperty return null, so equals throws
	 * NullPointerException. The catch leaves the buffer empty and returns 0. So "Transition2"
	 * missing means "any transition", while "Transition2=" present but empty fails.
	 */
	private int getKeyValueFromFile (Properties ControlsProperties, String key, StringBuffer sbTemp)
	{
		try 
		{
			String strTemp = ControlsProperties.getProperty(key);
			if((strTemp.equals(key)) || (strTemp.equals(""))) 
				return 1;
			else
				sbTemp.append(strTemp);
		} 
		catch (NullPointerException e) 
		{
			sbTemp.append("");
		} 
		catch (Exception e) 
		{
			_log.catching (e);

			return 1;
		}
		return 0;
	}

	/**
	 * strIndex is the index suffix: "3" reads Check3, Transition3, ChildType3, AttName3 and
	 * Demote3. The first failing key returns 1 and leaves the remaining buffers empty.
	 */
	private int getPromotionCheck(Properties ControlsProperties,String strIndex, StringBuffer sbCheck, StringBuffer sbTransition, StringBuffer sbChildType, StringBuffer sbAttName, StringBuffer sbDemote)
	{
		String key = "Check";
		String Transition = "Transition";
		String ChildType = "ChildType";
		String AttName = "AttName";			
		String Demote = "Demote";

		// Keys are read in the order Check, Transition, ChildType, AttName, Demote, each with the
		// index appended. An absent key does not stop this chain because getKeyValueFromFile
		// reports it as an empty value with 0.
		if(getKeyValueFromFile (ControlsProperties, key.concat(strIndex), sbCheck)!=0)
			return 1;
		else if(getKeyValueFromFile (ControlsProperties, Transition.concat(strIndex), sbTransition)!=0)
			return 1;
		else if(getKeyValueFromFile (ControlsProperties, ChildType.concat(strIndex), sbChildType)!=0)
			return 1;
		else if(getKeyValueFromFile (ControlsProperties, AttName.concat(strIndex), sbAttName)!=0)
			return 1;
		else if(getKeyValueFromFile (ControlsProperties, Demote.concat(strIndex), sbDemote)!=0)
			return 1;

		return 0;
	}	

	/**
	 * Returns 0 without reading its arguments, so listing it as a check never changes the outcome.
	 */
	public int CancelInheritedControls(Context context, String[] args) 
	{
		_log.debug("CancelInheritedControls");
		return 0;
	}
	
	/**
	 * Denies every transition it is configured for, after sending its notice for the object in
	 * args[0].
	 */
	public int InconditionalReject(Context context, String[] args)
	{	
		SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice.InconditionalReject", null);

		_log.debug("InconditionalReject");
		return 1;
	}	

	/**
	 * Delegates to RejectOnRole with its own check name, which selects the roles tested there; a
	 * nonzero result sends the notice keyed by the same name.
	 */
	public int RejectOnExperimenter(Context context, String[] args) 
	{
		int	iRes		= 0;
		String	objID	= args[0];
		String	nState  = args[1];
		String	kReject = "RejectOnExperimenter";

		_log.debug(kReject);
		
		iRes = RejectOnRole(context, objID, kReject, nState);

		if(iRes != 0)			
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice."+kReject, null);

		return iRes;
	}
	
	/**
	 * Same pattern as RejectOnExperimenter, with the check name selecting the author roles inside
	 * RejectOnRole.
	 */
	public int RejectOnCreator(Context context, String[] args) 
	{
		int	iRes		= 0;
		String	objID	= args[0];
		String	nState	= args[1];
		String	kReject = "RejectOnCreator";

		_log.debug(kReject);
		
		iRes = RejectOnRole(context, objID, kReject, nState);

		if(iRes != 0)			
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice."+kReject, null);

		return iRes;
	}
	
	/**
	 * Same pattern as RejectOnExperimenter, with the check name selecting the leader roles inside
	 * RejectOnRole.
	 */
	public int RejectOnLeader(Context context, String[] args)
	{
		int	iRes		= 0;
		String	objID	= args[0];
		String	nState	= args[1];
		String	kReject = "RejectOnLeader";

		_log.debug(kReject);
		
		iRes = RejectOnRole(context, objID, kReject, nState);

		if(iRes != 0)			
			SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice."+kReject, null);

		return iRes;
	}

	/**
	 * Returns 0 to allow and 1 to deny. Every internal MatrixException thrown for missing data or
	 * roles, and any other Throwable, lands in the final catch and denies. PLMEntity objects are
	 * handed to the change maturity checker; the others are decided from the session role or from
	 * the user's assignments, depending on the MultiContextualAuthoringAbility expression.
	 */
	public int RejectOnRole(Context context, String objID, String kReject, String nState)
	{	
		try
		{
			String tenant = context.getTenant();
			if((null == tenant) || ("".equals(tenant)))
				tenant = "ON_PREMISE_TENANT";
			
			_log.debug("RejectOnRole {} - ObjId        = {}", tenant, objID);
			_log.debug("RejectOnRole {} - KindOfReject = {}", tenant, kReject);
			_log.debug("RejectOnRole {} - NState       = {}", tenant, nState);
			
			String	dbKindOf	= "";
			String dbCState = "";

			// Prepare checker object
			TEEngineChangeMaturityChecker checker = new TEEngineChangeMaturityChecker();

			//Check user profile
			StringList busType_selectStmtL = new StringList("current");
			// The checker adds its own selectables to the list before the query, so the one fetch
			// below serves both the checker and the reads of kindof and current.
			checker.enrichSelectablesForObjects(context, busType_selectStmtL);

			QueryParams objectQP = QueryParams.getParams().setIds(new String[] {objID}).setSelectStatements(busType_selectStmtL);
			QueryIterator objectQI = objectQP.exec(context);
			Map<String, TEEngineObject> objectL = new HashMap<String, TEEngineObject>();
			
			// Only one id is queried, so at most one row is read. Each TEEngineObject gets the
			// state pair [current, target].
			for (Iterator<?> iterator = objectQI.iterator(); iterator.hasNext();) 
			{
				BusinessObjectWithSelect selObject = (BusinessObjectWithSelect) iterator.next();
                dbKindOf	= selObject.getSelectData("type.kindof[PLMEntity]");
                dbCState = selObject.getSelectData("current");
				objectL.put(objID, new TEEngineObject(selObject, Stream.of(dbCState, nState).collect(Collectors.toList())));
			}
			objectQI.close();			
			
			// When the query returned no row, both strings stay empty and these throws turn the
			// call into a denial.
			if((null == dbKindOf) || ("".equals(dbKindOf)))
				throw new matrix.util.MatrixException ("Internal ERROR: KindOf not found");
			if((null == dbCState) || ("".equals(dbCState)))
				throw new matrix.util.MatrixException ("Internal ERROR: Current state not found");
			
			_log.debug("RejectOnRole {} - CState       = {}", tenant, dbCState);
			_log.debug("RejectOnRole {} - KindOf       = {}", tenant, dbKindOf);
			
			// PLMEntity objects are checked by the change maturity checker
			if("TRUE".equals(dbKindOf)) {
				checker.setObjects(context, objectL);
				checker.setActiveUser(context);
				checker.executeChecker(context, "Released");
				return 0;
			}

			String sRet = "";
		    String strExpRet= "";

			String strPRIExpr = "print expression $1 select $2 dump";
			String strSelUserExp ="value";
			String strAtt_Multi_Ctx_Auth_Abilities = PropertyUtil.getSchemaProperty(context, "expression_MultiContextualAuthoringAbility");

			// Only the value "false", compared ignoring case, takes the single-context branch. Any
			// other value, including an empty one, takes the multi-context branch.
			strExpRet = MqlUtil.mqlCommand(context,strPRIExpr,strAtt_Multi_Ctx_Auth_Abilities,strSelUserExp);
		    strExpRet = strExpRet.trim();

			_log.debug("RejectOnRole {} - MultiCtxAuthAbility = {}", tenant, strExpRet);

			boolean bGranted	= false;         
  
		    if("false".equalsIgnoreCase(strExpRet))
			{
				// Multi Context Authoring Ability is set to FALSE. 
				String strCRole = context.getSession().getRole();
				String dbRoleContributor = PropertyUtil.getSchemaProperty(context,STR_ROLE_CONTRIBUTOR);
				String dbRoleRestContributor = PropertyUtil.getSchemaProperty(context,STR_ROLE_RESTCONTRIBUTOR);
				String dbRoleAuthor = PropertyUtil.getSchemaProperty(context,STR_ROLE_AUTHOR);
				String dbRoleRestAuthor = PropertyUtil.getSchemaProperty(context,STR_ROLE_RESTAUTHOR);
				String dbRoleLeader = PropertyUtil.getSchemaProperty(context,STR_ROLE_LEADER);
				String dbRoleRestLeader = PropertyUtil.getSchemaProperty(context,STR_ROLE_RESTLEADER);

				if((null == strCRole) || ("".equals(strCRole)))
					throw new matrix.util.MatrixException ("Internal ERROR: No security context found");
				if((null == dbRoleContributor) || ("".equals(dbRoleContributor)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Contributor role defined");
				if((null == dbRoleRestContributor) || ("".equals(dbRoleRestContributor)))
					throw new matrix.util.MatrixException ("No restricted Contributor role defined");
				if((null == dbRoleAuthor) || ("".equals(dbRoleAuthor)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Author role defined");
				if((null == dbRoleRestAuthor) || ("".equals(dbRoleRestAuthor)))
					throw new matrix.util.MatrixException ("Internal ERROR: No restricted Author role defined");
				if((null == dbRoleLeader) || ("".equals(dbRoleLeader)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Leader role defined");
				if((null == dbRoleRestLeader) || ("".equals(dbRoleRestLeader)))
					throw new matrix.util.MatrixException ("Internal ERROR: No restricted Leader role defined");
					
				_log.debug("RejectOnRole {} - CRole                 = {}", tenant, strCRole);
				_log.debug("RejectOnRole {} - dbRoleContributor     = {}", tenant, dbRoleContributor);
				_log.debug("RejectOnRole {} - dbRoleRestContributor = {}", tenant, dbRoleRestContributor);
				_log.debug("RejectOnRole {} - dbRoleAuthor          = {}", tenant, dbRoleAuthor);
				_log.debug("RejectOnRole {} - dbRoleRestAuthor      = {}", tenant, dbRoleRestAuthor);
				_log.debug("RejectOnRole {} - dbRoleLeader          = {}", tenant, dbRoleLeader);
				_log.debug("RejectOnRole {} - dbRoleRestLeader      = {}", tenant, dbRoleRestLeader);

				// The check name picks which role pair refuses. With kReject RejectOnLeader and a
				// session role containing the leader or restricted leader name, bGranted is false
				// and 1 is returned; every other combination grants. indexOf matches anywhere in
				// the role string.
				if(("RejectOnExperimenter".equals(kReject) && (strCRole.indexOf(dbRoleContributor) != -1 || strCRole.indexOf(dbRoleRestContributor) != -1)) || 
				   ("RejectOnCreator".equals(kReject) && (strCRole.indexOf(dbRoleAuthor) != -1 || strCRole.indexOf(dbRoleRestAuthor) != -1)) 				|| 
				   ("RejectOnLeader".equals(kReject) && (strCRole.indexOf(dbRoleLeader) != -1 || strCRole.indexOf(dbRoleRestLeader) != -1)))
					bGranted = false;
				else 
					bGranted = true;

				_log.debug("RejectOnRole {} - granted = {}", tenant, bGranted);
			}
			else
			{	
				// Multi Context Authoring Ability is set to TRUE. Getting the Delegated Contexts of the user.
				String dbRoleAdmin = PropertyUtil.getSchemaProperty(context, STR_ROLE_ADMIN);
				String dbRolePrjAdmin = PropertyUtil.getSchemaProperty(context, STR_ROLE_OWNER);
				String dbRoleRestPrjAdmin = PropertyUtil.getSchemaProperty(context, STR_ROLE_RESTOWNER);
									
				String strCRole    = context.getRole();
				String strCUser    = context.getUser();

				// For User Agent the logged-in user from the RPE is used, so the assignments read
				// below are those of the real person.
				if("User Agent".equalsIgnoreCase(strCUser))
						strCUser = PropertyUtil.getGlobalRPEValue(context, MX_LOGGED_IN_USER_NAME);

				if((null == strCUser) || ("".equals(strCUser)))
					throw new matrix.util.MatrixException ("Internal ERROR: No user found");
				if((null == strCRole) || ("".equals(strCRole)))
					throw new matrix.util.MatrixException ("Internal ERROR: No security context found");

				if((null == dbRoleAdmin) || ("".equals(dbRoleAdmin)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Administrator role defined");
				if((null == dbRolePrjAdmin) || ("".equals(dbRolePrjAdmin)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Owner role defined");
				if((null == dbRoleRestPrjAdmin) || ("".equals(dbRoleRestPrjAdmin)))
					throw new matrix.util.MatrixException ("Internal ERROR: No Restricted Owner role defined");
				
				_log.debug("RejectOnRole {} - user               = {}", tenant, strCUser);
				_log.debug("RejectOnRole {} - role               = {}", tenant, strCRole);
				_log.debug("RejectOnRole {} - dbRoleAdmin        = {}", tenant, dbRoleAdmin);
				_log.debug("RejectOnRole {} - dbRolePrjAdmin     = {}", tenant, dbRolePrjAdmin);
				_log.debug("RejectOnRole {} - dbRoleRestPrjAdmin = {}", tenant, dbRoleRestPrjAdmin);

				if(strCRole.indexOf(dbRoleAdmin) != -1)
					return 0;

				boolean bUserIsPrjAdmin = false;
				boolean bUserIsRestPrjAdmin = false;

				if(strCRole.indexOf(dbRolePrjAdmin) != -1)
					bUserIsPrjAdmin = true;
				if(strCRole.indexOf(dbRoleRestPrjAdmin) != -1)
					bUserIsRestPrjAdmin = true;

				_log.debug("RejectOnRole {} - userIsPrjAdmin     = {}", tenant, bUserIsPrjAdmin);
				_log.debug("RejectOnRole {} - userIsRestPrjAdmin = {}", tenant, bUserIsRestPrjAdmin);

				String strBusInfos = "print bus $1 select $2 $3 $4 $5 dump $6";
				String strSelAtt =  "policy.property[BaselineContentCreationRole].value";
				String strSelPrj = "project";
				String strSelOrg = "organization";
				String strSelPol = "policy";
				String strSepPip = "|";

				// The dump returns the policy's content creation role, the project, the
				// organization and the policy, separated by "|". All four must be present and
				// non-empty, otherwise an exception denies.
				sRet = MqlUtil.mqlCommand(context,strBusInfos,objID,strSelAtt,strSelPrj,strSelOrg,strSelPol,strSepPip);
				String[] arrRet = sRet.split("\\|");

				String strAuthRole  = "";
				String strPrj = "";
				String strOrg = "";
				String strPol = "";

				if(arrRet.length >= 4)
				{
					if(!"".equals(arrRet[0]) && !"".equals(arrRet[1]) && !"".equals(arrRet[2]) && !"".equals(arrRet[3])){
							strAuthRole  = arrRet[0];
							strPrj  = arrRet[1];
							strOrg  = arrRet[2];
							strPol  = arrRet[3];
					}
					else
						throw new matrix.util.MatrixException ("Internal ERROR: Incomplete business object description");
				}
				else
					throw new matrix.util.MatrixException ("Internal ERROR: Incomplete business object description");

				String strRols = "";
				_log.debug("RejectOnRole {} - AuthRole = {}", tenant, strAuthRole);
				_log.debug("RejectOnRole {} - Prj      = {}", tenant, strPrj);
				_log.debug("RejectOnRole {} - Org      = {}", tenant, strOrg);
				_log.debug("RejectOnRole {} - Pol      = {}", tenant, strPol);
								
				//Retrieve OrgOwnership	
				//Tenant Cache
				if(_StrOrgOwnTenantMap == null) {
					_log.debug("RejectOnRole {} - _StrOrgOwnTenantMap is null ", tenant);
					_StrOrgOwnTenantMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, String>>();
				}

				ConcurrentHashMap <String,String> StrOrgOwnMap = _StrOrgOwnTenantMap.get(tenant);
				if(StrOrgOwnMap == null) {
					_log.debug("RejectOnRole {} - StrOrgOwnMap is null ", tenant);
					StrOrgOwnMap = new ConcurrentHashMap <String,String>();
				}

				String strStrictOrgOwnership = StrOrgOwnMap.get(strPol);	

				if(null == strStrictOrgOwnership) {
					_log.debug("RejectOnRole {} - StrictOrgOwnership is null ", tenant);
					strStrictOrgOwnership = JPO.invokeLocal(context, "TeamSecurityServices_mxJPO", null, "getStrictOrgOwnershipValueFromPolicy", new String[]{strPol}, String.class).toString();
					StrOrgOwnMap.put(strPol, strStrictOrgOwnership);
					_StrOrgOwnTenantMap.put(tenant, StrOrgOwnMap);
				}

				_log.debug("RejectOnRole {} - StrictOrgOwnership = {}", tenant, strStrictOrgOwnership);

				// strRols lists the roles whose assignments can grant. It is chosen by the
				// policy's creation role (tested in the order Experimenter, Creator,
				// ProjectLeader) and by the check name, with owner roles added for project owners.
				// With creation role VPLMCreator, RejectOnCreator and no owner role it is
				// "VPLMProjectLeader,3DSRestrictedLeader". Unlisted combinations leave it empty,
				// so nothing grants and the result is 1.
				if( strAuthRole.indexOf("VPLMExperimenter") != -1)
				{
					if(!bUserIsPrjAdmin && !bUserIsRestPrjAdmin)
					{
						if("RejectOnExperimenter".equals(kReject))
							strRols = "VPLMCreator,3DSRestrictedAuthor,VPLMProjectLeader,3DSRestrictedLeader";
						else if("RejectOnCreator".equals(kReject))
							strRols = "VPLMExperimenter,3DSRestrictedContributor,VPLMProjectLeader,3DSRestrictedLeader";
						else if("RejectOnLeader".equals(kReject))
							strRols = "VPLMExperimenter,3DSRestrictedContributor,VPLMCreator,3DSRestrictedAuthor";
					}
					else
					{
						if("RejectOnExperimenter".equals(kReject))
							strRols = "VPLMCreator,3DSRestrictedAuthor,VPLMProjectLeader,3DSRestrictedLeader,VPLMProjectAdministrator,3DSRestrictedOwner";
						else if("RejectOnCreator".equals(kReject))
							strRols = "VPLMExperimenter,3DSRestrictedContributor,VPLMProjectLeader,3DSRestrictedLeader,VPLMProjectAdministrator,3DSRestrictedOwner";
						else if("RejectOnLeader".equals(kReject))
							strRols = "VPLMExperimenter,3DSRestrictedContributor,VPLMCreator,3DSRestrictedAuthor,VPLMProjectAdministrator,3DSRestrictedOwner";
					}
				}
				else if(strAuthRole.indexOf("VPLMCreator") != -1)
				{
					if(!bUserIsPrjAdmin && !bUserIsRestPrjAdmin)
					{
						if("RejectOnCreator".equals(kReject))
							strRols = "VPLMProjectLeader,3DSRestrictedLeader";
						else if("RejectOnLeader".equals(kReject))
							strRols = "VPLMCreator,3DSRestrictedAuthor";
					}
					else
					{
						if("RejectOnCreator".equals(kReject))
							strRols = "VPLMProjectLeader,3DSRestrictedLeader,VPLMProjectAdministrator,3DSRestrictedOwner";
						else if("RejectOnLeader".equals(kReject))
							strRols = "VPLMCreator,3DSRestrictedAuthor,VPLMProjectAdministrator,3DSRestrictedOwner";
					}
				}
				else if(strAuthRole.indexOf("VPLMProjectLeader") != -1)
				{
					// With a ProjectLeader creation role, only RejectOnLeader by a project or
					// restricted owner is handled; any other case throws and denies.
					if("RejectOnLeader".equals(kReject) && (bUserIsPrjAdmin || bUserIsRestPrjAdmin))
						strRols = "VPLMProjectAdministrator,3DSRestrictedOwner";
					else
						throw new matrix.util.MatrixException ("Internal ERROR: Use case not expected");
				}

				_log.debug("RejectOnRole {} - KeptRoles = {}", tenant, strRols);
				
				//Delegated context 
				String strPrsInfos = "print person $1 select $2 $3 $4 dump $5";
				String strSelDRole = "assignment[ctx::*].role";
				String strSelDPrj = "assignment[ctx::*].project";
				String strSelDOrg = "assignment[ctx::*].org";
				String strSepDToken = ",";

				String strDeleReq = MqlUtil.mqlCommand(context,strPrsInfos,strCUser,strSelDRole,strSelDPrj,strSelDOrg,strSepDToken);

				strDeleReq = strDeleReq.trim();
				String[] dCrArrLst = strDeleReq.split(","); // ALL Contexts in list.

				// Integer division: the list is assumed to split into three equal thirds, and any
				// remainder is ignored.
				int iDCrLstSize = dCrArrLst.length/3;

				if (_log.isDebugEnabled()){
					_log.debug("RejectOnRole {} - DCrLstSize = {}", tenant, iDCrLstSize);

					for (String dCr : dCrArrLst) {
						_log.debug("RejectOnRole {}    --> dCr = {}", tenant, dCr);
					}
				}

				String[] strDCrCtxRols = new String[iDCrLstSize];
		        String[] strDCrCtxPrjs = new String[iDCrLstSize];
		        String[] strDCrCtxOrgs = new String[iDCrLstSize];

		        // Processing each delegated context data fetched above and assigning to arrays
		        for(int i = 0; i < iDCrLstSize; i++)
		        {
		        	// A role is kept when its name occurs anywhere in strRols. Slots for roles not
		        	// kept stay null and are skipped in the grant loop.
		        	if(strRols.indexOf(dCrArrLst[i].trim()) != -1)
		        	{
		        		strDCrCtxRols[i] = dCrArrLst[i].trim();
		        		strDCrCtxPrjs[i] = dCrArrLst[i+iDCrLstSize].trim();
		        		strDCrCtxOrgs[i] = dCrArrLst[i+iDCrLstSize*2].trim();
		        	}      	
		        }

				//Internal context 
				strSelDRole = "assignment.roleassignment.role";
				strSelDPrj = "assignment.roleassignment.project";
				strSelDOrg = "assignment.roleassignment.org";
				strSepDToken = ",";

				strDeleReq = MqlUtil.mqlCommand(context,strPrsInfos,strCUser,strSelDRole,strSelDPrj,strSelDOrg,strSepDToken);

				strDeleReq = strDeleReq.trim();
				String[] iCrArrLst = strDeleReq.split(","); // ALL Contexts in list.

				int iICrLstSize = iCrArrLst.length/3;

		        if (_log.isDebugEnabled()){
		        	_log.debug("RejectOnRole {} - ICrLstSize = {}", tenant, iICrLstSize);

		        	for (String dCr : iCrArrLst) {
						_log.debug("RejectOnRole {}    --> dCr = {}", tenant, dCr);
					}
		        }

				String[] strICrCtxRols = new String[iICrLstSize];
		        String[] strICrCtxPrjs = new String[iICrLstSize];
		        String[] strICrCtxOrgs = new String[iICrLstSize];

		        // Processing each internal context data fetched above and assigning to arrays
		        for(int i = 0; i < iICrLstSize; i++)
		        {
		        	if(strRols.indexOf(iCrArrLst[i].trim()) != -1)
		        	{
		        		strICrCtxRols[i] = iCrArrLst[i].trim();
		        		strICrCtxPrjs[i] = iCrArrLst[i+iICrLstSize].trim();
		        		strICrCtxOrgs[i] = iCrArrLst[i+iICrLstSize*2].trim();
		        	}
		        }

		        //Merge the two arrays 
				String[] strALLCrCtxRols = new String[iDCrLstSize + iICrLstSize];
				System.arraycopy(strDCrCtxRols, 0, strALLCrCtxRols, 0, iDCrLstSize);
				System.arraycopy(strICrCtxRols, 0, strALLCrCtxRols, iDCrLstSize, iICrLstSize);

				String[] strALLCrCtxPrj = new String[iDCrLstSize + iICrLstSize];
				System.arraycopy(strDCrCtxPrjs, 0, strALLCrCtxPrj, 0, iDCrLstSize);
				System.arraycopy(strICrCtxPrjs, 0, strALLCrCtxPrj, iDCrLstSize, iICrLstSize);

				String[] strALLCrCtxOrg = new String[iDCrLstSize + iICrLstSize];
				System.arraycopy(strDCrCtxOrgs, 0, strALLCrCtxOrg, 0, iDCrLstSize);
				System.arraycopy(strICrCtxOrgs, 0, strALLCrCtxOrg, iDCrLstSize, iICrLstSize);

				_log.debug("RejectOnRole {} - ALLCrCtxRol.length = {}", tenant, strALLCrCtxRols.length);
				_log.debug("RejectOnRole {} - ALLCrCtxPrj.length = {}", tenant, strALLCrCtxPrj.length);
				_log.debug("RejectOnRole {} - ALLCrCtxOrg.length = {}", tenant, strALLCrCtxOrg.length);
		        
				// Internal and delegated context concerns
				for(int k = 0; k < strALLCrCtxRols.length && bGranted == false; k++)
				{	
					_log.debug("RejectOnRole {} - {} - {} /  {} / {}", tenant, k, strALLCrCtxRols[k], strALLCrCtxPrj[k], strALLCrCtxOrg[k]);
					if(strALLCrCtxRols[k]!= null && !"".equals(strALLCrCtxRols[k]))
					{
						if("VPLMProjectAdministrator".equals(strALLCrCtxRols[k]) && strPrj.equals(strALLCrCtxPrj[k]) && strCRole.indexOf(strPrj) != -1)
						{
							bGranted = true;
						}
						else if("3DSRestrictedOwner".equals(strALLCrCtxRols[k]) && strPrj.equals(strALLCrCtxPrj[k]) && strOrg.equals(strALLCrCtxOrg[k]) && strCRole.indexOf(strPrj) !=-1 && strCRole.indexOf(strOrg) != -1)
						{
							bGranted = true;
						}
						else if(!"3DSRestrictedOwner".equals(strALLCrCtxRols[k]) && strALLCrCtxRols[k].indexOf("3DSRestricted")!= -1 && strPrj.equals(strALLCrCtxPrj[k]) && strOrg.equals(strALLCrCtxOrg[k]))
						{
							bGranted = true;
						}
						else if(("VPLMExperimenter,VPLMCreator,VPLMProjectLeader".indexOf(strALLCrCtxRols[k]) != -1) && (("true".equalsIgnoreCase(strStrictOrgOwnership)) && strPrj.equals(strALLCrCtxPrj[k]) && strOrg.equals(strALLCrCtxOrg[k]) || ("false".equalsIgnoreCase(strStrictOrgOwnership)) && strPrj.equals(strALLCrCtxPrj[k]))) 
						{
							bGranted = true;
						}
					}
				}
			}

			_log.debug("RejectOnRole {} - granted = {}", tenant, bGranted);

			// Only a grant from one of the branches above allows the transition; otherwise 1 is
			// returned.
			if(!bGranted)
				return 1;
			else
				return 0;
		}
		catch(Throwable e)
		{
			_log.catching (e);

			return 1;
		}	
	}	

	/**
	 * Denies when the FAMILY property of the object's project contains "StandardTeam" as a
	 * substring; errors also deny.
	 */
	public int RejectOnStandardData(Context context, String[] args)
	{
		try
		{
			_log.debug("RejectOnStandardData");
			
	    	String strElt = "";
			String objID=args[0];
			String strInfos = "print bus $1 select $2 dump $3";
			String strProjAtt =	"project.property[FAMILY].value";
			String strSep = "|";

			strElt = MqlUtil.mqlCommand(context,strInfos,objID,strProjAtt,strSep);
			strElt = strElt.trim();

			if(strElt.indexOf("StandardTeam")== -1)
				return 0;
			else {
				SendNotice(context, args[0], "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectOnStandardData", null);
		
				return 1;
			}
		}
		catch (Exception e)
		{
			_log.catching (e);

			return 1;
		}
	}

	/**
	 * Denies when a direct child that counts as commonly governed is still in a state listed
	 * before the target. Three sets are checked: the structure children, children through the
	 * specification/solution/made-from relationships, and, for PLMEntity objects, documents linked
	 * through PLMDocConnection. When the target is the released state and the
	 * AllowToReleaseIfUsedLatestRevision expression is true, it also denies if any such child has
	 * a newer released revision. Any exception returns 1.
	 */
	public int RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState(Context context, String[] args)
	{
		try
		{
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState");

			String tenant = context.getTenant();
			if((null == tenant) || ("".equals(tenant)))
				tenant = "ON_PREMISE_TENANT";

			String  strObjID    = args[0].trim();    
			String  strNState   = args[1].trim();
			String strChildType = args[2].trim();
					
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ObjID        = {}", tenant, strObjID);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - NState       = {}", tenant, strNState);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ChildType(1) = {}", tenant, strChildType);

			// strTmpTyp is the admin type ("type" or "interface"), strTmpKnd the child type filter
			String strTmpTyp = "";
			String strTmpKnd = "";

			int iTmp = 0;
			
			// Only the structured variant, which adds _FlagSuffix, gets the "admintype|kind" value
			// split. "type|X" plus the suffix yields strTmpTyp "type" and strTmpKnd "X". Without
			// the suffix the child filter is dropped even though MainEntryPromotionChecks always
			// passes "admintype|name".
			if(strChildType.indexOf(_FlagSuffix)!=-1)
			{
				strChildType = strChildType.replace(_FlagSuffix, _empty_str);
				iTmp = strChildType.indexOf("|");
				strTmpTyp = strChildType.substring(0,iTmp);
				strTmpKnd = strChildType.substring(iTmp+1);
			}
			else
				strTmpKnd = _empty_str;

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ChildType(2) = {}", tenant, strTmpKnd);

			String strTypInfos = "print bus $1 select $2 $3 $4 dump $5";
			String strSelPol = "policy";
			String strSelPrj = "project";
			String strType = "type.kindof";
			String strSep = "|";

			// The dump must return exactly policy|project|kind. Any other count throws and denies;
			// the third field is compared with "PLMEntity" below.
			String strTypResult = MqlUtil.mqlCommand(context,strTypInfos,strObjID,strSelPol,strSelPrj,strType,strSep);

			strTypResult = strTypResult.trim();

			String strPolicy = "";
			String strProject = "";
			String strTypeKind = "";
			String strPol = "";

			String[] arTypResult = strTypResult.split("\\|");
			if(arTypResult.length != 3)
				throw new Exception("Internal ERROR");

			strPolicy = arTypResult[0].trim();
			strProject = arTypResult[1].trim();
			strTypeKind= arTypResult[2].trim();

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Policy  = {}", tenant, strPolicy);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Project = {}", tenant, strProject);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - KindOf  = {}", tenant, strTypeKind);

			// Each listed policy maps to itself plus its _MajorRev counterpart, in both
			// directions, so children on either variant count as commonly governed. Other policies
			// fall back to their own name at the null check below.
			synchronized(VTCPredefinedPromotionChecks_mxJPO.class) {
				if(_PLMEntityPolMap == null)
				{
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Init IRPC policy mapping...", tenant);
			        _PLMEntityPolMap = new ConcurrentHashMap<String, String>();

			        _PLMEntityPolMap.put("VPLM_SMB_Definition", "VPLM_SMB_Definition,VPLM_SMB_Definition_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Definition_Document", "VPLM_SMB_Definition_Document,VPLM_SMB_Definition_Document_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Evaluation", "VPLM_SMB_Evaluation,VPLM_SMB_Evaluation_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Resource", "VPLM_SMB_Resource,VPLM_SMB_Resource_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Definition_MajorRev", "VPLM_SMB_Definition,VPLM_SMB_Definition_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Definition_Document_MajorRev", "VPLM_SMB_Definition_Document,VPLM_SMB_Definition_Document_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Evaluation_MajorRev", "VPLM_SMB_Evaluation,VPLM_SMB_Evaluation_MajorRev");
			        _PLMEntityPolMap.put("VPLM_SMB_Resource_MajorRev", "VPLM_SMB_Resource,VPLM_SMB_Resource_MajorRev");
				}

				strPol = _PLMEntityPolMap.get(strPolicy);
			}
		
			if(null == strPol)
				strPol = strPolicy;
			
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Computed Policy  = {}", tenant, strPol);

			// The order is built from the object's own policy, not the widened list. It names the
			// states that block the target, and an empty result, such as a target at the start of
			// the lifecycle or an unknown state, denies with the unsupported-policy notice.
			String strStOrder = getStateOrder(context, strPolicy, strNState);

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - StOrder  = {}", tenant, strStOrder);
			
			// Unsupported Policy
			// Abort the promotion
			if("".equals(strStOrder))
			{
				SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState_UnsupportedPolicy", null);
				return 1;
			}

			// pReleased gets the policy's released state only when this expression is "true".
			// Otherwise it stays empty, and the newer-revision check at the end is skipped for
			// ordinary targets.
			String strExpRet = MqlUtil.mqlCommand(context,PRINTEXP_SELECT,"AllowToReleaseIfUsedLatestRevision","value");
			strExpRet = strExpRet.trim();

			String pReleased = "";
			if("true".equalsIgnoreCase(strExpRet))
			{
				HashMap<String, String> propsMap = getConceptualPhysicalStatesMap(context, strPolicy);

				if(null == propsMap)
					throw new Exception("Internal ERROR while getting ConceptualPhysicalStatesMap");

				pReleased = propsMap.get(RELEASED);
			}

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ExpVal     = {}", tenant, strExpRet);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - pReleased  = {}", tenant, pReleased);

			String strTmp = "";
			// One-level expansion from the object. Each row has six leading fields before the
			// selected physicalid (index 6), current (7), released-state property (8) and
			// mandatory attribute (9); IsOnTargetState and CheckIfOnlyConfiguredObj read these
			// positions.
			String strInfos = "expand bus $1 recurse to 1 from select bus $2 $3 $4 $5 where $6 select rel where $7 dump $8";
			
			String strPhysId = "physicalid";
			String strCurrent = "current";
			String strComp = "attribute[LPAbstractRepReference.V_isMandatory].value";

			String strPolProp = "policy.property[BaselineMappedReleasedState].value";
							
			String strWhere = "";
			String strSelRel = "";
			String strToken = "\\n";
			strSep = "|";
						
			// With a child filter the where clause also requires the kind: strPol "P,P_MajorRev"
			// and filter "type|X" give "type.kindof[X] == TRUE && policy matchlist 'P,P_MajorRev'
			// ',' && id != <id>". The object itself is always excluded.
			if(!"".equals(strTmpKnd) && !"".equals(strTmpTyp))
				strWhere = strTmpTyp+".kindof["+strTmpKnd+"] == TRUE && policy matchlist '"+strPol+"' ',' && id != "+strObjID;
			else
				strWhere = "policy matchlist '"+strPol+"' ',' && id != "+strObjID;

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereCl  = {}", tenant, strWhere);

			// PLMEntity objects follow only PLMInstance relationships; others follow every
			// relationship except Derived and EBOM History.
			if("PLMEntity".equals(strTypeKind))
				strSelRel = "type.kindof == 'PLMInstance'";
			else
				strSelRel = "type != Derived && type != 'EBOM History'";

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereClRel  = {}", tenant, strSelRel);

			strTmp = MqlUtil.mqlCommand(context,strInfos,strObjID,strPhysId,strCurrent,strPolProp,strComp,strWhere,strSelRel,strSep);

			strTmp = strTmp.trim();
			String[] arRes = strTmp.split(strToken);

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}", tenant, strTmp);

			// Blocking children are accepted only when CheckIfOnlyConfiguredObj reports that every
			// row is a configured PLMEntity object; otherwise a notice is sent and 1 returned.
			if(!IsOnTargetState(arRes, strStOrder, tenant))
			{
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are not at target state", tenant);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Check if configured children...", tenant);

				//Check if only configured children
				if(!CheckIfOnlyConfiguredObj(context, strTypeKind, arRes)) {
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Children are not on target state", tenant);
 
					SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState", null);
					return 1;
				}
			}

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children (basic rel) are on target state", tenant);
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check on SpecificationDocument, ProposedSolution or MustBeMadeFrom relationships", tenant);

			//SpecificationDocument,ProposedSolution and MustBeMadeFrom relationships
			strInfos = "expand bus $1 recurse to 1 from select bus $2 $3 $4 where $5 select rel where $6 dump $7";
			
			// This expansion has no policy filter and no mandatory select, so its rows hold nine
			// fields and IsOnTargetState never skips them as mandatory.
			if(!"".equals(strTmpKnd) && !"".equals(strTmpTyp))
				strWhere = strTmpTyp+".kindof["+strTmpKnd+"] == TRUE && id != "+strObjID;
			else
				strWhere = "id != "+strObjID;

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereCl  = {}", tenant, strWhere);

			strSelRel = "type.kindof == 'SpecificationDocument' || type.kindof == 'ProposedSolution' || type.kindof == 'MustBeMadeFrom'";

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - WhereClRel  = {}", tenant, strSelRel);

			strTmp = MqlUtil.mqlCommand(context,strInfos,strObjID,strPhysId,strCurrent,strPolProp,strWhere,strSelRel,strSep);

			strTmp = strTmp.trim();
			String[] arResRel = strTmp.split(strToken);

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}", tenant, strTmp);

			if(!IsOnTargetState(arResRel, strStOrder, tenant))
			{
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are not at target state", tenant);
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Check if configured children...", tenant);
				if(!CheckIfOnlyConfiguredObj(context, strTypeKind, arResRel)) {
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Children are not on target state", tenant);
					SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState", null);
					return 1;
				}
			}

			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children (additonal rel) are on target state", tenant);

			//Also check the documents attached through PLMDocConnection semantic relations
			String[] arResDocQuery = null;
			// Documents are checked only for PLMEntity objects with no child filter or with the
			// filter "Document".
			if("PLMEntity".equals(strTypeKind) && ("".equals(strTmpKnd) || "Document".equals(strTmpKnd)))
			{
				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check on PLMDocConnection SR", tenant);

				strInfos = "expand bus $1 recurse to 1 from select bus $2 where $3 dump $4";
			
				// Each row carries the physical id of path element 0 of the SemanticRelation path
				// on a PLMDocConnection child, which is taken here as the linked document.
				String strSelDocPhysId = "paths[SemanticRelation].path.element[0].physicalid";		
				strWhere = "type == PLMDocConnection";
							
				strTmp = MqlUtil.mqlCommand(context,strInfos,strObjID,strSelDocPhysId,strWhere,strSep);
				strTmp = strTmp.trim();

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Expand on  PLMDocConnection: \n{}", tenant, strTmp);

				if(strTmp.length() != 0){
					String[] arResDoc = strTmp.split(strToken);
					String[] arDocIds = new String[arResDoc.length];

					for(int j = 0; j < arResDoc.length; j++)
					{
						// A well-formed row has exactly seven fields with the document id at index
						// 6. Other rows get a fixed id that does not come from the row.
						String[] arDocFields = arResDoc[j].split("\\|");
						if(arDocFields.length != 7)	//Format error
							arDocIds[j] = "00000000000000000000000000000000";
						else
							arDocIds[j] = arDocFields[6].trim();

						_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Found doc id[{}] = {}", tenant, j, arDocIds[j]);
					}

					// Ids are joined with "," to form the matchlist value of the query below.
					strTmp = String.join(_coma_str, arDocIds);
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - RtChldrn = {}", tenant, strTmp);

					// The query selects type, name and revision again after the three fields a
					// temp query dumps first. That gives six leading fields, so physicalid lands
					// at index 6 and current at 7, the positions IsOnTargetState reads.
					String strQryChildren = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 $8 $9 $10 dump $11";
								
					String strRelType = "Document,PLMDMTDocument";
					String strRelName = "*";
					String strRelRev = "*";
					String strSelTyp = "type";
					String strRelSelName = "name";
					String strRelSelRev = "revision";
					strWhere = "physicalid matchlist '"+strTmp+"' ','";

					strTmp = MqlUtil.mqlCommand(context,strQryChildren,strRelType,strRelName,strRelRev,strWhere,strSelTyp,strRelSelName,strRelSelRev,strPhysId,strCurrent,strPolProp,strSep);
					strTmp = strTmp.trim();

					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Query on  Document and PLMDMTDocument: \n{}", tenant, strTmp);

					if(strTmp.length() != 0)
					{
						arResDocQuery = strTmp.split(strToken);
						_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - ResultCmd1  = {}", tenant, strTmp);

						if(!IsOnTargetState(arResDocQuery, strStOrder, tenant))
						{							
							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - PLMDocConnection not on target state", tenant);
							SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState", null);
							return 1;
						}
					}
				}

				_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - No PLMDocConnection found", tenant);
			}

				// The newer-revision check runs when the target equals pReleased, which is set
				// only when the expression above is "true".
				if(strNState.equals(pReleased))
				{
					_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Additional check because used last released option is enabled", tenant);
					int iArSize1 = 0;
					int iArSize2 = 0;
					int iArSize3 = 0;
					int iNArSize = 0;
					
					// A split of an empty output yields [""], so an array counts only when its
					// first entry is non-empty.
					if(null != arRes && arRes.length != 0 && !"".equals(arRes[0]))
						iArSize1 = arRes.length;
					
					if(null != arResRel && arResRel.length != 0 && !"".equals(arResRel[0]))
						iArSize2 = arResRel.length;

					if(null != arResDocQuery && arResDocQuery.length != 0 && !"".equals(arResDocQuery[0]))
						iArSize3 = arResDocQuery.length;

					iNArSize = iArSize1 + iArSize2 + iArSize3;

					if(iNArSize > 0)
					{
						String[] arResAll = new String[iNArSize];

						if(iArSize1 != 0)
							System.arraycopy(arRes, 0, arResAll, 0, iArSize1);
						
						if(iArSize2 != 0)
							System.arraycopy(arResRel, 0, arResAll, iArSize1, iArSize2);

						if(iArSize3 != 0)
							System.arraycopy(arResDocQuery, 0, arResAll, iArSize1 + iArSize2, iArSize3);

						strTmp = "";
						Set<String> newerRevs = null;
						String resTmp = "";
												
						for(int m = 0 ; m < arResAll.length; m++)
						{
							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - {} - AllChildren: {}", tenant, m, arResAll[m]);

							// Rows are normalized as in IsOnTargetState: a trailing "|" is added,
							// and a row splitting into exactly 8 fields gets "RELEASED|". Field 8,
							// the child policy's released-state name, is then what later revisions
							// are compared against.
							if(!arResAll[m].endsWith(strSep))
								arResAll[m] += strSep; //patch

							if(arResAll[m].split("\\|").length == 8)
								arResAll[m] += "RELEASED|";
						
							String[] arFields = arResAll[m].split("\\|");
							
							if(arFields.length >= 9)
							{
								strPhysId = arFields[6].trim();
								String strState = "RELEASED";

								if(!"".equals(arFields[8].trim()))
									strState = arFields[8].trim();

								_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - PhysId       = {}", tenant, strPhysId);
								_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - StateRelProp = {}", tenant, strState);

								// Returns the physical id of the last newer released revision, ""
								// when there is none, or null on error. A null stops the loop and
								// throws below, which denies.
								resTmp = RejectIfNewerReleasedRevisionExist(context, strPhysId, strState); 

								_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - NewerRev = {}", tenant, resTmp);

								if(null == resTmp)
								{
									strTmp = "(1) Getting latest released revision fails for "+strPhysId;
									break;
								}
								else if (!"".equals(resTmp))
								{
									if(null == newerRevs)
										newerRevs = new HashSet<String>();

									newerRevs.add(resTmp);
								}								
							}
							else
							{
								strTmp = "Format error for input " +arResAll[m];
								break;
							}
						}

						if(!"".equals(strTmp))
							throw new Exception("Internal ERROR: "+strTmp);

						// Each distinct newer revision is described once, one line each, and the
						// joined text fills {1} of the notice.
						if(null != newerRevs && newerRevs.size() != 0)
						{
							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - Newer released revision not used found", tenant);

							String[] sText = null;
							for(String newerRev : newerRevs)
							{
								if(null == sText)
								{	
									sText = new String[1];
									sText[0] = getObjDesc(context,newerRev);
								}
								else
									sText[0] += "\n"+ getObjDesc(context,newerRev);
							}

							_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - objects are ", sText[0]);
							SendNotice(context, strObjID, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfNewerUsedReleasedRevisionsExist", sText);
							return 1;
						}
					}
				}
			_log.debug("RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState {} - All children are on target state", tenant);

			return 0;
		}
		catch (Exception e)
		{
			_log.catching (e);
			
			return 1;
		}
	}
	
	/**
	 * Returns true when no row blocks. A null, empty or [""] array is true. Rows get a trailing
	 * "|", and "RELEASED|" when they split into 8 fields. A row with fewer than 9 fields is a
	 * format error and yields false through the catch.
	 */
	public boolean IsOnTargetState(String[] arRes, String strStOrder, String tenant)
	{
		try
		{
			boolean bRet = true;
			String strMandatory = "";
			String strTmp = "";

			if((null != arRes) && (arRes.length > 0) && !("".equals(arRes[0])))
			{
				String strRow = "";
				String strCurrent = "";
				String[] arFields = null;

				for(int i = 0 ; i < arRes.length; i++) 
				{	
					strRow = arRes[i];

					if(!strRow.endsWith("|"))
						strRow += "|"; //patch

					// split drops trailing empty strings, so a row whose released-state property
					// is empty splits into 8 fields and receives the default "RELEASED".
					if(strRow.split("\\|").length == 8)
						strRow += "RELEASED|";
				
					arFields = strRow.split("\\|");

					for(String strLoc : arFields)
						_log.debug("IsOnTargetState {} - Field = {}", tenant, strLoc);							

					if(arFields.length >= 9) 
					{
						strMandatory = "";

						// Only a 10-field row carries the mandatory flag. A child flagged "TRUE"
						// there never blocks, whatever its state.
						if(arFields.length == 10)
							strMandatory = arFields[9].trim();

						if(!"TRUE".equalsIgnoreCase(strMandatory))
						{
							strCurrent = arFields[7].trim();

							_log.debug("IsOnTargetState {} - Maturity of {} = {}", tenant, strRow, strCurrent);
	
							// Substring match against the order list. For target FROZEN the list
							// is "REMOVED,PRIVATE,IN_WORK,OBSOLETE", so a child in IN_WORK blocks
							// and one in FROZEN or RELEASED passes.
							if (strStOrder.indexOf(strCurrent) != -1)
							{
								_log.debug("IsOnTargetState {}   -> not on target state", tenant);
								bRet = false;
								break;
							}
						}
					}
					else
					{
						strTmp = "Format error for input " + strRow;
						break;
					}
				} //End for
			}

			if(!"".equals(strTmp))
				throw new Exception("Internal ERROR: " + strTmp);

			return bRet;
		}
		catch(Exception e)
		{
			_log.catching (e);
			return false;
		}
	}

	/**
	 * True only when the object kind is PLMEntity and every row's physical id (field 6) yields a
	 * configured entity with at least one criterion enabled. An empty array gives true.
	 * Non-PLMEntity objects, a null entity, a row with fewer than seven fields or any exception
	 * give false.
	 */
	public boolean CheckIfOnlyConfiguredObj(Context context, String strObjKndOf, String[] arResChildren)
	{
		try
		{
			String tenant = context.getTenant();
			if((null == tenant) || ("".equals(tenant)))
				tenant = "ON_PREMISE_TENANT";

			boolean bPrdCfgd = false;
			String strPrd = "";

			if("PLMEntity".equals(strObjKndOf))
			{
				_log.debug("CheckIfOnlyConfiguredObj {} - IRPC obj", tenant);
				IConfiguredEntitiesFactory productToCfgEntityFactory = ConfiguredEntitiesFactory.getConfiguredEntitiesFactory(context);
				
				// Starts true so the loop runs; each row then sets the flag, and the first
				// unconfigured row ends the loop.
				bPrdCfgd = true;

				for(int i = 0; (i < arResChildren.length) && bPrdCfgd; i++ )
				{
					_log.debug("CheckIfOnlyConfiguredObj {} - ResultChildren[{}] = {}", tenant, i, arResChildren[i].trim());

					String[] arFields = arResChildren[i].trim().split("\\|");
					strPrd = arFields[6].trim();

					_log.debug("CheckIfOnlyConfiguredObj {} - pid = {}", tenant, strPrd);

					IConfiguredEntity productToCfgEntity = productToCfgEntityFactory.CreateConfiguredEntity(context, strPrd);

					if(null == productToCfgEntity)
					{
						_log.debug("CheckIfOnlyConfiguredObj {} - productToCfgEntity is null", tenant);

						bPrdCfgd = false;
						break;
					}

					// Criteria are tried in order and testing stops at the first enabled one:
					// manufacturing plans, states, units, global date, contextual date, milestone.
					bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
					if(!bPrdCfgd)
						bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.STATES);
					if(!bPrdCfgd)
						bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.UNITS);
					if(!bPrdCfgd)
						bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.GLOBAL_DATE);
					if(!bPrdCfgd)
						bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
					if(!bPrdCfgd)
						bPrdCfgd = productToCfgEntity.isCriteriaEnabled (context, ConfigurationConstants.Criteria.MILESTONE);

					_log.debug("CheckIfOnlyConfiguredObj {} - pid ({}) / isConfigured ({})", tenant, strPrd, bPrdCfgd);
				}
							
				_log.debug("CheckIfOnlyConfiguredObj {} - only config obj found = {}", tenant, bPrdCfgd);
				return bPrdCfgd;	
			}
			else
			{
				_log.debug("CheckIfOnlyConfiguredObj {} - ER obj", tenant);

				//ER case
				return false;
			}
		}
		catch(Exception e)
		{
			_log.catching (e);

			return false;
		}
	}

	/**
	 * Requires a non-empty child type that does not start with "|". It appends _FlagSuffix to
	 * args[2], changing the caller's array, then delegates. "type|X" becomes
	 * "type|XFilterOnChildType". A value without "|" passes this test but makes the delegate's
	 * substring throw, which returns 1.
	 */
	public int RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState(Context context, String[] args)	
	{
		try
		{
			_log.debug("RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState");
			
			String strChildType = args[2].trim();
			int iPip = strChildType.indexOf("|");

			if(strChildType.length() == 0 || iPip == 0)
				throw new Exception("Internal ERROR: child type not specified");

			args[2] = args[2].trim()+_FlagSuffix;

			_log.debug("RejectIfAnyOfTheCommonlyGovernedStructuredChildNotOnTargetState - {}", args[2]);
			return RejectIfAnyOfTheCommonlyGovernedChildNotOnTargetState(context, args);
		}
		catch(Exception e)
		{
			_log.catching (e);

			return 1;
		}
	}

  	public int RejectIfAttributeNotValuated(Context context, String[] args)
  	{
  		try
  		{
			_log.debug("RejectIfAttributeNotValuated");
			
  			String objId = args[0];
		    // The attribute name comes from AttNameN through args[3] of MainEntryPromotionChecks.
		    String attrName = args[3];
		    
		    String strType = "";
		    String strReqValue = "";

			String strInfos = "print attribute $1 select $2 dump $3";
			String strSelAtt =	"type";
			String strSep = "|";

			strType = MqlUtil.mqlCommand(context,strInfos,attrName,strSelAtt,strSep);

			strType = strType.trim();
		    
			// Only string and real attributes are checked; any other attribute type allows the
			// transition at once.
			if(strType.equalsIgnoreCase("string"))	
				strReqValue = "";
		    else if(strType.equalsIgnoreCase("real"))	
		    	strReqValue = "0.0";
		    else
	  	        return 0;

			strInfos = "print bus $1 select $2 dump $3";
			 
			strType = "attribute["+attrName+"].value";
			strSep = "|";

			String strTyp = MqlUtil.mqlCommand(context,strInfos,objId,strType,strSep);
		    
			strTyp = strTyp.trim();
   
			// Textual comparison of the trimmed value: an empty string attribute or a real printed
			// exactly as "0.0" denies, with the attribute name filling {1} of the notice.
			if(strTyp.equals(strReqValue))
			{
				SendNotice(context, objId, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfAttributeNotValuated", new String[] {attrName});
		    	return 1;
			}
	    }
	    catch(Exception e)
	    {
	    	_log.catching (e);

	    	return 1;
	    }
   
	    return 0;
    }

   /**
    * Retrieves state order for a given policy and state.
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param args    a String array where:
    * 		args[0] = policy name or type name
    * 		args[1] = state name
    *
    * @return a String containing the states running from previous to next (left to right). 
    */
	public String getStateOrder(Context context, String[] args)
	{
		// Anything other than exactly two arguments returns "", which callers treat as an
		// unsupported order.
		if(args.length != 2)
			return "";
		
		return getStateOrder(context, args[0], args[1]);
	}

   /**
    * Retrieves state order for a given policy and state.
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param sType   type or policy name to check
    * @param sState  state to check
    *
    * @return a String containing the states running from previous to next (left to right). 
    */	
	private String getStateOrder(Context context, String sType, String sState)
	{
		// Returns the comma-separated states that block the target: earlier states plus obsolete,
		// or earlier states when the target is obsolete. The first state of a lifecycle gives "".
		String strOrder = "";

		// "EC Part" has a fixed order. An unknown state there returns "" because the logical
		// branch below is not reached.
		if(sType.equals("EC Part"))
		{
			if(sState.equals("Review"))
				strOrder = "Preliminary,Obsolete";
			else if (sState.equals("Approved"))
				strOrder = "Preliminary,Review,Obsolete";
			else if (sState.equals("Release"))
				strOrder = "Preliminary,Review,Approved,Obsolete";
			else if (sState.equals("Obsolete"))
				strOrder = "Preliminary,Review,Approved,Release";				
		}
		else
		{
			// For other names the physical states mapped by the policy are tried first. A target
			// matching none of them, or a failed map lookup, falls through to the logical state
			// names REMOVED, PRIVATE, IN_WORK, FROZEN, RELEASED and OBSOLETE.
			HashMap<String, String> propsMap = getConceptualPhysicalStatesMap(context, sType);

			// Physical policy
			if(null != propsMap)
			{
				String pPrivate = propsMap.get(PRIVATE);
				String pInWork = propsMap.get(INWORK);
				String pFrozen = propsMap.get(FROZEN);
				String pReleased = propsMap.get(RELEASED);
				String pObsolete = propsMap.get(OBSOLETE);

				// With mappings private P, in-work W, frozen F, released R and obsolete O, target
				// F gives "P,W,O". A mapping missing from the map appears as the text "null" in
				// the list.
				if(sState.equals(pInWork))
					return pPrivate +","+ pObsolete;
				else if(sState.equals(pFrozen))
					return pPrivate+","+pInWork+","+pObsolete;
				else if(sState.equals(pReleased))
					return pPrivate+","+pInWork+","+pFrozen+","+pObsolete;
				else if(sState.equals(pObsolete))
					return pPrivate+","+pInWork+","+pFrozen+","+pReleased;				
				else if(sState.equals(pPrivate))
					return ""; //Beginning of the life cycle
			}
			//Logical policy
			if(sState.equals("IN_WORK"))
				strOrder = "REMOVED,PRIVATE,OBSOLETE";
			else if(sState.equals("FROZEN"))
				strOrder = "REMOVED,PRIVATE,IN_WORK,OBSOLETE";
			else if(sState.equals("RELEASED"))
				strOrder = "REMOVED,PRIVATE,IN_WORK,FROZEN,OBSOLETE";
			else if(sState.equals("OBSOLETE"))
				strOrder = "REMOVED,PRIVATE,IN_WORK,FROZEN,RELEASED";
		}			
		return strOrder;
	}

   /**
    * Checks if current user is "User Agent" or has System privileges.
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param tenant  current tenant
    *
    * @return a boolean value  
    */
	private static synchronized boolean isUserAgentOrSystem(Context context, String tenant)
	{
		// Synchronized on the class. User Agent is true at once; other users are judged by their
		// cached "system" flag.
		String strCUser = "";

		try
		{
			strCUser = context.getUser();

			_log.debug("isUserAgentOrSystem {} - User   = {}", tenant, strCUser);
			_log.debug("isUserAgentOrSystem {} - Tenant = {}", tenant, tenant);

			if(strCUser.equalsIgnoreCase("User Agent"))
			{
				_log.debug("isUserAgentOrSystem {} - User Agent is the current user", tenant);

				return true;
			}

		    if (_UsersFlagMap == null)
		    	_UsersFlagMap = new ConcurrentHashMap<String, HashMap<String,String>>();
			
			// The per-tenant map is created when missing and stored only after a query, so a
			// tenant map is never stored empty.
			HashMap <String,String> UsersFlagMap = _UsersFlagMap.get(tenant);	
		
			if(null == UsersFlagMap)
				UsersFlagMap = new HashMap <String,String>();

			String UsrFlg = UsersFlagMap.get(strCUser);

			if(UsrFlg == null || "".equals(UsrFlg)) 
			{
				_log.debug("isUserAgentOrSystem {} - UserFlag was null / empty", tenant);
				// A cached flag is re-read only when missing or empty; once non-empty it is never
				// refreshed in this class.
				UsersFlagMap.put(strCUser, MqlUtil.mqlCommand(context,"print person $1 select $2 dump;",  strCUser, "system").trim());

		        UsrFlg = UsersFlagMap.get(strCUser);
				_UsersFlagMap.put(tenant, UsersFlagMap);
			}

			_log.debug("isUserAgentOrSystem {} - UserFlag = {}", tenant, UsrFlg);

			// Only "TRUE", ignoring case, counts as system; a MatrixException from the query is
			// treated as a normal user.
			if(!UsrFlg.equalsIgnoreCase("TRUE"))
			{
				return false;
			} else {
				_log.debug("isUserAgentOrSystem {} - WARNING : Current user has System privileges", tenant);

				return true;
			}
		}
		catch (MatrixException e)
		{
			_log.catching (e);

			return false;
		}
	}

   /**
    * Get the transition control from the cache.
    * 
    * @param context               The eMatrix <code>Context</code> object.
    * @param strTypOrExtHoldingTC  type or extension name
    * @param tenant                current tenant
    */	
	private static synchronized Properties getCtrlFromPage(Context context, String strTypOrExtHoldingTC, String tenant)
	{
		// Returns the Properties cached for the holder name, or null when the tenant or name has
		// none. A null _PropertiesMap also returns null after logging the exception.
		HashMap <String, Properties> PropertiesMap = null;

		try
		{
			_log.debug("getCtrlFromPage {} - TypOrExtHoldingTC = {}", tenant, strTypOrExtHoldingTC);
			
		    if(_PropertiesMap == null)
		    	throw new Exception ("ERROR: Cache wrongly initialized.");

			PropertiesMap = _PropertiesMap.get(tenant);

			if(PropertiesMap != null)
			{
				_log.debug("getCtrlFromPage {} - Properties found", tenant);
				return PropertiesMap.get(strTypOrExtHoldingTC);
			}

			return null;
		}
		catch (Exception e)
		{
			_log.catching (e);
			e.printStackTrace(System.out);

			return null;
		}	
	}

   /**
    * Get the type or extension holding the transition controls for a given type or extension.
    * 
    * @param context  The eMatrix <code>Context</code> object.
    * @param strType  type or extension name
    * @param tenant   current tenant
    * @param where    admin type ("type" or "interface")
    */	
	private static synchronized String getTypeInheritance(Context context, String strType, String tenant, String where)
	{
		// The result is memoized per tenant, and "" is stored for a name without a holder, so each
		// name is queried at most once until the page list changes. null is returned only on
		// error.
		String strTypOrExtHoldingTC = "";

		try
		{
			_log.debug("getTypeInheritance {} - ObjType   = {}", tenant, strType);
			_log.debug("getTypeInheritance {} - AdminType = {}", tenant, where);

	  		// Both maps are allocated by initTransCtrlCache; calling this before it yields null.
	  		if(_CachedCtrlMap == null)
	    		throw new Exception ("ERROR: Cache wrongly initialized.");

	  		if(_alreadyProcessedMap == null)
	    		throw new Exception ("ERROR: Cache wrongly initialized.");

			HashMap <String,String> alreadyProcessedMap = _alreadyProcessedMap.get(tenant);

			if (alreadyProcessedMap == null) {
				_log.debug("getTypeInheritance {} - alreadyProcessedMap is null", tenant);

				alreadyProcessedMap = new HashMap <String,String>();
			}

			strTypOrExtHoldingTC = alreadyProcessedMap.get(strType);

	  		if(strTypOrExtHoldingTC == null){
				_log.debug("getTypeInheritance {} - TypOrExtHoldingTC is null", tenant);

				List<String> strCtrl = _CachedCtrlMap.get(tenant);

				String[] strResult = null;

				if(strCtrl != null) {
					_log.debug("getTypeInheritance {} - Caches controls from map", tenant);
				
					HashMap <String,Set<String>> KindOfMap = _KindOfMap.get(tenant);

			  		if(KindOfMap == null)
			    		throw new Exception ("ERROR: Cache wrongly initialized.");

					// One query tests the name against every holder at once. With holders [A, B]
					// the command becomes "print type $1 select $2 $3 dump" with arguments [name,
					// kindof[A], kindof[B]].
					String[] strTab = strCtrl.toArray(new String[0]);
					// The admin type is concatenated into the command text, so where must be
					// "type" or "interface" exactly.
					String strInfos = "print " + where + " $1 select";
					String strYesNo = "TRUE";
					strTypOrExtHoldingTC = "";

					String[] mqlArgs = new String[strTab.length + 1];
					mqlArgs[0] = strType;

					int index = 1;
					for(String strTmp : strTab)
					{
						strInfos += " $" + (index+1);
						mqlArgs[index] = "kindof[" + strTmp + "]";

						index++;
					}

					strInfos += " dump";
					// The comma-separated answers are in strTab order, so strResult[i] belongs to
					// strTab[i].
					strResult = (MqlUtil.mqlCommand(context, strInfos, mqlArgs)).trim().split(",");

					// keep the most derived type holding controls
					for(int i = 0; i<strResult.length; i++)
					{
						// The first holder answered TRUE is taken, then replaced by any later TRUE
						// holder whose derives-from set contains the current choice. With A and B
						// both TRUE and B deriving from A, the result moves from A to B.
						if(strYesNo.equals(strResult[i]))
						{
							if(strTypOrExtHoldingTC.equals(""))
								strTypOrExtHoldingTC = strTab[i];

							Set <String> tmpSet = KindOfMap.get(strTab[i]);

							if((tmpSet != null) && (tmpSet.contains(strTypOrExtHoldingTC)))
								strTypOrExtHoldingTC = strTab[i];
						}
					}
				} else {
					strTypOrExtHoldingTC = "";
				}

				_log.debug("getTypeInheritance {} - Caching type mapping beetween {} and {}", tenant, strType, strTypOrExtHoldingTC);

  				// The memo is created lazily and stored back, so the next call for this name skips
  				// the query.
  				alreadyProcessedMap.put(strType, strTypOrExtHoldingTC);
				_alreadyProcessedMap.put(tenant, alreadyProcessedMap);
			} else {
				_log.debug("getTypeInheritance {} - TypOrExtHoldingTC from map", tenant);
			}
						
			_log.debug("getTypeInheritance {} - {} is controled by transition checks set on type {}", tenant, strType, strTypOrExtHoldingTC);

			return  strTypOrExtHoldingTC;
		}
		catch (Exception e)
		{
			_log.catching (e);
			e.printStackTrace(System.out);

			return null;
		}	
	}


   /**
    * Check if current BO is associated with a typing extension interface.
    * 
    * @param context  The eMatrix <code>Context</code> object.
    * @param sObjId   Business Object Id
    *
    * @return a string containing the name of the extension interface or
    *         an empty string
    */	
	private String getBOTypingExtension(Context context, String sObjId)
	{
		// Returns the first interface on the object whose Discipline property is TRUE, ignoring
		// case, or "" when none or on error.
		try {
			_log.debug("getBOTypingExtension - ObjID = {}", sObjId);

			if(_DiscMap == null)
				_DiscMap = new ConcurrentHashMap<String,String>();

			// Interface names come back comma-separated; an object without interfaces yields [""],
			// caught by the test below.
			String[] sResult = (MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",  sObjId, "interface.name")).trim().split(",");

			String sCurInt = "";

			_log.debug("getBOTypingExtension - Any extension ?");
			
			if((sResult.length != 0 ) && (!"".equals(sResult[0])))
			{
				_log.debug("getBOTypingExtension - --> yes");

				// Interfaces are examined in the returned order, and the loop stops once one
				// matches.
				for(int i=0;i<sResult.length && "".equals(sCurInt);i++) { 
					String sDisc = _DiscMap.get(sResult[i]);

					if(sDisc==null)
					{
						String sDiscTemp = (MqlUtil.mqlCommand(context,"print interface $1 select $2 dump",  sResult[i], "property[Discipline].value")).trim();

						_DiscMap.put(sResult[i], sDiscTemp);
						sDisc = _DiscMap.get(sResult[i]);
					}
					 
					if("TRUE".equalsIgnoreCase(sDisc))
						sCurInt = sResult[i];
				} 
			} else 
				_log.debug("getBOTypingExtension - --> no");

			_log.debug("getBOTypingExtension - BOTypExt = {}", sCurInt);

			return  sCurInt;
		}
		catch(Exception e) {
			_log.catching (e);
			
			return "";
		}
	}

   /**
    * Get a released revision newer than the given revision.
    * 
    * @param context           The eMatrix <code>Context</code> object.
    * @param strPhysId         Business Object Physical Id
    * @param strReleased       "Release" property name
    *
    * @return a String corresponding to a physical id, an empty string if none, or null on error.  
    */
	public String RejectIfNewerReleasedRevisionExist(Context context, String strPhysId, String strReleased)
	{
		// Walks the ordered revisions from getCurrentEvolutionsBranch and collects those after
		// strPhysId. It returns the last collected one whose maturity equals strReleased. Order
		// A(RELEASED), B(IN_WORK), C(RELEASED) with strPhysId A returns C. A strPhysId missing
		// from the map returns "".
		try
		{
			String tenant = context.getTenant();
			if((null == tenant) || ("".equals(tenant)))
				tenant = "ON_PREMISE_TENANT";

			_log.debug("RejectIfNewerReleasedRevisionExist {} - PhysId        = {}", tenant, strPhysId);
			_log.debug("RejectIfNewerReleasedRevisionExist {} - ReleasedState = {}", tenant, strReleased);

			String strLastReleased = "";

			LinkedHashMap <String, String> sOrderedRevs = getCurrentEvolutionsBranch(context, strPhysId); 

			if(null == sOrderedRevs)
				throw new Exception ("Internal ERROR while getting current branch");

			String[] arNewerRevs = new String[sOrderedRevs.size()];
			 
			boolean bSkip = false;
	
			Set<String> cCons = sOrderedRevs.keySet();
			int j = 0;

			for (String cCon : cCons)
			{
				_log.debug("RejectIfNewerReleasedRevisionExist {} - Pid = {}", tenant, cCon);

				if(strPhysId.equals(cCon))
				{
					bSkip = true;
					continue;
				}
				else
				{
					if(bSkip == true)
					{
						arNewerRevs[j] = cCon;
						j++;
 					}
				}
			}

			for(int k=0; k < j; k++)
			{
				String strMat = sOrderedRevs.get(arNewerRevs[k]);

				_log.debug("RejectIfNewerReleasedRevisionExist {} - PidMat = {}", tenant, strMat);

				// Later matches overwrite earlier ones, so the newest released revision in branch
				// order wins.
				if(strMat.equals(strReleased))
					strLastReleased = arNewerRevs[k];
			}

			return strLastReleased;
		}
		catch(Exception e) {
			_log.catching (e);
			return null;
		}		
	}

   /**
    * Reject if released revisions newer than the current one exist.
    * 
    * @param context           The eMatrix <code>Context</code> object.
    * @param args              args[0] = Business Object Id
    *
    * @return 1 if a newer released revision exists or on error, 0 otherwise.  
    */
	public int RejectIfNewerReleasedRevisionExist(Context context, String[] args) 
	{
	    // Denies when any revision after the object's own in getCurrentEvolutionsBranch order has
	    // the policy's released state as maturity. The notice is sent on the physical id and lists
	    // each such revision on its own line in {1}. Errors also deny.
	    try
	    {
			String strInfos ="print bus $1 select $2 $3 dump";

			String strSelPhysId = "physicalid";
			String strSelComp = "policy.property[BaselineMappedReleasedState].value";	

			String strPhysId = "";
			String strReleased = "";

			// Physical id and released-state property come back comma-separated. An empty property
			// collapses the split to one field and fails the length test.
			String[] arRes = (MqlUtil.mqlCommand(context, strInfos, args[0], strSelPhysId, strSelComp)).trim().split(",");
		  
			if(arRes.length==2) {
				strPhysId = arRes[0];
				strReleased = arRes[1];
			} else
		  		throw new Exception ("Internal ERROR while getting current policy property");
		  	  	   
			LinkedHashMap <String, String> sOrderedRevs = getCurrentEvolutionsBranch(context, strPhysId); 
	  
			if(null == sOrderedRevs)
				throw new Exception ("Internal ERROR while getting current branch");

			boolean bSkip = false;

			Set<String> cCons = sOrderedRevs.keySet();

			String[] sText = null;

			// Revisions before the object's own are ignored; the flag is raised once its id is
			// passed.
			for (String cCon : cCons)
			{
				if(strPhysId.equals(cCon))
				{
					bSkip = true;
					continue;
				}
								 
				if(bSkip == true)
				{
					String strMat = sOrderedRevs.get(cCon);

					if(strMat.equals(strReleased))
					{
						if(null == sText)
						{
							sText = new String[1];
							sText[0] = getObjDesc(context,cCon);
						}
						else
							sText[0] += "\n" + getObjDesc(context,cCon);
					}
				}
			}
	  
			if((null != sText) && (sText.length != 0))
			{
		  		SendNotice(context, strPhysId, "OOTBParameterization.LifecycleTransitionCheck.Notice.RejectIfNewerReleasedRevisionsExist", sText);
		  		return 1;
			}
		}
		catch(Exception e) {
			_log.catching (e);
			return 1;
	  	}
	   
		return 0;
	}    
    
   /**
    * Get all scoped revisions.
    * 
    * @param context           The eMatrix <code>Context</code> object.
    * @param strPhysId         Business Object Physical Id
    *
    * @return a LinkedHashMap containing pairs of (physical id, maturity), or null on error  
    *
    * @throws Exception if the operation fails.
    */
	public LinkedHashMap <String, String> getCurrentEvolutionsBranch (Context context, String strPhysId) throws Exception 
	{

		// Returns physical id to maturity along one evolution branch. Versions are grouped by
		// family and the evolution links are recorded, then the walk climbs from the object's
		// family to the root. It then moves down through child families in that order. From each
		// family it adds the best-so-far versions, or only the last version when none is best so
		// far. Errors return null.
		try
		{
			// getGraph supplies the versions; their order fixes the order inside each family and
			// so the order of the result.
			List<ENOVersioningVersion> versions = VersioningFactory.getVersioningServices().getGraph(context, strPhysId);

			LinkedHashMap <String, String> sOrderedRevs = new LinkedHashMap <String, String>(); 
			LinkedHashMap <String, String> parentFamToCurrentFam = new LinkedHashMap <String, String>();
			LinkedHashMap <String, String> currentFamToParentFam = new LinkedHashMap <String, String>();
			LinkedHashMap <String, String> maturityMap = new LinkedHashMap <String, String>();
			LinkedHashMap <String, ArrayList <String>> revisionsMap = new LinkedHashMap <String,ArrayList <String>>();
			LinkedHashMap <String, Boolean> bestsofarMap = new LinkedHashMap <String, Boolean>();
			ArrayList <String> familyRevs = null;
			List<ENOVersioningAncestor> parentList;

			String familyId = "";
			String currentFamId = "";
			boolean bestsofar = false;
			String maturity = "";
			String physicalId = "";

			for(ENOVersioningVersion version : versions )
			{
				bestsofar = version.isBestSoFar();
				maturity = version.getMaturity();
				physicalId = version.getPhysicalId();
				familyId = version.getFamilyId();

				bestsofarMap.put(physicalId,bestsofar);
				maturityMap.put(physicalId,maturity);

				// Families keep their versions in graph order; a family's list is created on its
				// first version.
				familyRevs = revisionsMap.get(familyId);

				if(familyRevs == null) {
					familyRevs = new ArrayList<String>();
					revisionsMap.put(familyId,familyRevs);
				}

				familyRevs.add(physicalId);

				if(strPhysId.equals(physicalId)) {
					currentFamId = familyId;
				}

				parentList = version.getPrimaryVersionGraph();

				if(parentList != null) {
					for(ENOVersioningAncestor ancestor : parentList ) {
						// Only EVOLUTION ancestors link families. Each map keeps one link per key,
						// so a parent with several child families keeps the last one seen.
						if(ancestor.getType() == ENOVersioningSemanticRelationType.EVOLUTION) {
							String parentFamId = ancestor.getAncestorFamilyId();
							parentFamToCurrentFam.put(parentFamId, familyId);
							currentFamToParentFam.put(familyId, parentFamId);
						}
					}
				}
			}

			// Climbing to the root lets the result start with the oldest family and list newer
			// families after it.
			String parentFamId = currentFamToParentFam.get(currentFamId);
			
			while(parentFamId != null) {
				currentFamId = parentFamId;
				parentFamId = currentFamToParentFam.get(currentFamId);
			}
			
			boolean bestSo = false;

			String sCur = "";
			String sCurId = "";

			// An object missing from the graph leaves currentFamId "", which normally has no
			// revisions, so an empty map is returned.
			familyRevs = revisionsMap.get(currentFamId);

			if(familyRevs == null)
				return sOrderedRevs;

			for(String strOl : familyRevs) {
				sCur = maturityMap.get(strOl);
				sCurId = strOl;
				bestsofar = bestsofarMap.get(strOl);

				if(bestsofar == true) {
					bestSo = true;
					sOrderedRevs.put(sCurId, sCur);
				}
			}

			// A family without best-so-far versions contributes its last listed version; sCurId
			// still holds it from the loop.
			if(bestSo == false) {
				sOrderedRevs.put(sCurId, sCur);
			}

			// Descends through recorded child families. With F1 to F2 to F3 linked by evolution
			// and the object in F3, families are added in the order F1, F2, F3.
			parentFamId = parentFamToCurrentFam.get(currentFamId);
			
			while(parentFamId != null) {
				familyRevs = revisionsMap.get(parentFamId);

				if(familyRevs == null)
					return sOrderedRevs;

				bestSo = false;
				for(String strNew : familyRevs) {
					bestsofar = bestsofarMap.get(strNew);
					sCurId = strNew;
					sCur = maturityMap.get(strNew);

					if(bestsofar == true) {
						bestSo = true;
						sOrderedRevs.put(sCurId, sCur);
					}
				}
			
				if(bestSo == false) {
					sOrderedRevs.put(sCurId, sCur);
				}

				parentFamId = parentFamToCurrentFam.get(parentFamId);
			}
			return sOrderedRevs;
	    }
		catch(Exception e) {
			_log.catching (e);
			return null;
	    }
	}
	
   /**
    * Get the business object title or name and revision.
    * 
    * @param context  The eMatrix <code>Context</code> object.
    * @param sObjId   Business Object Physical Id
    *
    * @return a string formatted as <title or name> <revision>  
    */		
	private String getObjDesc(Context context, String sObjId) 
	{
		// Builds "<label> <revision>" for notices. PLMEntity kinds use V_Name and others use
		// Title, each falling back to the name when empty: V_Name "Bracket", revision "A" gives
		// "Bracket A". A MatrixException, or no separator found, returns "".
		String strRetVal = "";

		try
		{
			String sSep = "|", sBusType = "type.kindOf", sBusName = "name", sBusRev = "revision", sTitle = "",
           sVName = "", sResults = "";

			// Attribute names are resolved from schema symbolic names before being wrapped as
			// selectables.
			sVName = "attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_PLMEntity.V_Name") +"]"; // From VPM 
	  
			sTitle = "attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_Title") +"]"; // From DSC

			sResults = MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 $4 $5 $6 dump $7", 
						sObjId, sBusType, sBusName, sBusRev, sVName, sTitle, sSep);

			// The five fields are located by successive separator positions rather than split, so
			// empty trailing fields still give an empty V_Name or Title.
			int p0=sResults.trim().indexOf('|');

			if (p0 == -1)
				return strRetVal;

			int p1 = sResults.indexOf(sSep, p0+1);
			int p2 = sResults.indexOf(sSep, p1+1);
			int p3 = sResults.indexOf(sSep, p2+1);

			String sBusTypeTemp = sResults.substring(0,p0);
			String sBusNameTemp = sResults.substring(p0+1,p1);
			String sBusRevTemp = sResults.substring(p1+1,p2);
			String sVNameTemp = sResults.substring(p2+1,p3);
			String sTitleTemp = sResults.substring(p3+1);
   
			if (sBusTypeTemp.indexOf("PLMEntity") != -1)
				if (sVNameTemp.equals("")) 
					strRetVal = sBusNameTemp +" " + sBusRevTemp ;
				else 
					strRetVal = sVNameTemp+" " + sBusRevTemp ;
			else 
				if (sTitleTemp.equals("")) 
					strRetVal = sBusNameTemp+" " + sBusRevTemp ;
				else 
					strRetVal = sTitleTemp+ " "+ sBusRevTemp;

			return strRetVal;

		} catch(MatrixException e) {
	    	return strRetVal;
		}
	}  	
   
   /**
    * Send a notice to the current user. The notice is built from a key and 
    * format as follow "notice <message>\n<generic message>". The tags {1}..{n} of the message
    * are replaced by the corresponding values provided in the arguments array, {0} by the object description.
    * 
    * @param context  The eMatrix <code>Context</code> object.
    * @param sObjId   Business Object Physical Id
    * @param key      The message key
    * @param args     The message arguments array
    */		
	private void SendNotice(Context context, String sObjId, String key, String[] args) 
	{
		try
		{
			String sText = "";
			String sGenericText = "";

			// Both texts come from the VPLM administration string resource in the session locale.
			sText = GetTranslatedMessage(context, key);
			sGenericText = GetTranslatedMessage(context, "OOTBParameterization.LifecycleTransitionCheck.Notice.GenericMessage");

			// replace {1}, ... {n} then {0}
			if (args != null)
				for (int w=1;w<=args.length;w++)
					sText=sText.replace("{"+w+"}", args[w-1]);

			// {0} is replaced after {1}..{n}, so an argument text containing "{0}" also receives
			// the object description.
			sText=sText.replace("{0}", getObjDesc(context,sObjId));		
			sText += "\n" + sGenericText;
			// The generic message is appended on a new line. A MatrixException while sending is
			// swallowed, so a failed notice never changes a check's result.
			MqlUtil.mqlCommand(context, "notice $1", sText);
		}
		catch (MatrixException e)
		{
		}	
	}
  
   /**
    * Retrieve the translated string parameterization for VTC.
	*
    * @param context  The eMatrix <code>Context</code> object.
    * @param key      The message key
	*
    * @return the translated message.
    */		
	private String GetTranslatedMessage(Context context, String key) 
	{
		// Returns the value for key from emxVPLMAdministrationStringResource in the current
		// session locale.
		return EnoviaResourceBundle.getProperty(context, "emxVPLMAdministrationStringResource", context.getSession().getLocale(), key);
	}
  
   /**
    * Retrieve the baseline mapped states of a policy.
	*
    * @param context  The eMatrix <code>Context</code> object.
    * @param strPolicy Policy name
	*
    * @return an instance of HashMap. The keys are the private, in work, frozen, released and obsolete
    *         mapping properties and values are corresponding state names, or null on error.
    */	
	private HashMap<String, String> getConceptualPhysicalStatesMap(Context context, String strPolicy) 
	{
		// Returns the physical state names that a policy maps to the five baseline states, cached
		// per policy for all tenants; on error it returns null and nothing is cached.
		HashMap <String,String> propsMap = null;
				
		try
		{
			if(_PolicyStatesMap == null)
				_PolicyStatesMap = new ConcurrentHashMap<String,HashMap<String,String>>();

			propsMap = _PolicyStatesMap.get(strPolicy);

			if(propsMap == null)
			{
				propsMap = new HashMap <String,String>();

				// One bound command returns a map keyed by the selectable strings, which is why
				// the same property constants are used for lookup.
				Map pProps = MQLCommand.execWithBind(context, PRINTPOL_NOSELECT, new String[] {strPolicy}, new String[] {PRIVATE, INWORK, FROZEN, RELEASED, OBSOLETE});

				String pPrivate = (String)pProps.get(PRIVATE);
				String pInWork = (String)pProps.get(INWORK);
				String pFrozen = (String)pProps.get(FROZEN);
				String pReleased = (String)pProps.get(RELEASED);
				String pObsolete = (String)pProps.get(OBSOLETE);

				_log.debug("getConceptualPhysicalStatesMap {} - PR  = {}", pPrivate);
				_log.debug("getConceptualPhysicalStatesMap {} - IW  = {}", pInWork);
				_log.debug("getConceptualPhysicalStatesMap {} - FR  = {}", pFrozen);
				_log.debug("getConceptualPhysicalStatesMap {} - RL  = {}", pReleased);
				_log.debug("getConceptualPhysicalStatesMap {} - OB  = {}", pObsolete);

				// Blank mappings are left out, so callers get null for states the policy does not
				// map; a null value from the command throws on trim and returns null.
				if(!"".equals(pPrivate.trim()))
					propsMap.put(PRIVATE,pPrivate);

				if(!"".equals(pInWork.trim()))
					propsMap.put(INWORK,pInWork);
				
				if(!"".equals(pFrozen.trim()))
					propsMap.put(FROZEN,pFrozen);

				if(!"".equals(pReleased.trim()))
					propsMap.put(RELEASED,pReleased);

				if(!"".equals(pObsolete.trim()))
					propsMap.put(OBSOLETE,pObsolete);
		
				// Stored even when all five mappings are blank, so such a policy is not queried
				// again.
				_PolicyStatesMap.put(strPolicy,propsMap);
			}
		}
		catch(Exception e) {
			_log.catching (e);
			e.printStackTrace(System.out);

			return null;
		}
							
		return propsMap;			
	}

  /**
    * Init cache for the transition controls pages
    * 
    * @param context The eMatrix <code>Context</code> object.
    * @param tenant  current tenant
    */
	private static synchronized void initTransCtrlCache(Context context, String tenant)
	{
		// Refreshes the per-tenant page cache at most once per user CE stamp. It re-reads only
		// pages whose modified value changed. When the page name list differs from the cached one,
		// it resets the holder list, rebuilds the derives-from sets and clears the inheritance
		// memo. Exceptions are logged, and the maps keep whatever was already stored.
		Properties pageProperties = null;
		HashMap <String,String> ModifiedDates = null;
		HashMap <String,Properties> PropertiesMap = null;
		int iSize = 0;
		
		try
		{
			_log.debug("initTransCtrlCache - Tenant = {}", tenant);

			byte[] bytes;
			ByteArrayInputStream stream;
			String strPgName, strPageContent, strCachedMod;
			List<String> cachedPgNames = null;

			HashMap <String,String> ceStampMap = null; 
			boolean bKeep = true; //false when the tenant maps must be stored again
			// The CE stamp identifies the caller's transaction. Calls carrying a stamp already
			// recorded for this user skip all work.
			String ceStamp = context.getCEStamp();
			String cUser = context.getUser();
			
			// User Agent is replaced by the logged-in user so stamps are tracked per real person.
			if("User Agent".equalsIgnoreCase(cUser))
						cUser = PropertyUtil.getGlobalRPEValue(context, MX_LOGGED_IN_USER_NAME);

			_log.debug("initTransCtrlCache {} - user        = {}", tenant, cUser);
			_log.debug("initTransCtrlCache {} - UserCestamp = {}", tenant, ceStamp);

			if(_ceStampMap == null) {
				_log.debug("initTransCtrlCache {} - _ceStampMap is null", tenant);

				_ceStampMap = new ConcurrentHashMap<String, HashMap<String,String>>();
			}

			// A first call for a tenant records the stamp and continues to the refresh; later
			// calls return when the stamp matches.
			ceStampMap = _ceStampMap.get(tenant);
			
			if(ceStampMap == null) {
				_log.debug("initTransCtrlCache {} - ceStampMap is null", tenant);

				ceStampMap = new HashMap <String,String>();
				ceStampMap.put(cUser, ceStamp);
				_ceStampMap.put(tenant, ceStampMap);
			} else {
				String strCacheStamp = ceStampMap.get(cUser); 

				if((strCacheStamp != null) && (strCacheStamp.equals(ceStamp))){
					_log.debug("initTransCtrlCache {} - CachedUser = {}", tenant, strCacheStamp);
					_log.debug("initTransCtrlCache {} - Identical ceStampMap - existing transaction", tenant);

					return;
				} else {
					_log.debug("initTransCtrlCache {} - Non identical ceStampMap - new transaction", tenant);

					ceStampMap.put(cUser,ceStamp);
				}
			}

			_log.debug("initTransCtrlCache {} - Need to init cache ?", tenant);

			// If any of the five maps is missing, all five are replaced for every tenant, and
			// bKeep forces the new per-tenant maps to be stored.
			if(_ModifiedDates == null || _PropertiesMap == null || _CachedCtrlMap == null || _KindOfMap == null || _alreadyProcessedMap == null) {
				_log.debug("initTransCtrlCache {} - --> yes", tenant);
				_log.debug("initTransCtrlCache {} - Allocate modified dates map...", tenant);

				_ModifiedDates = new ConcurrentHashMap<String, HashMap<String,String>>();

				_log.debug("initTransCtrlCache {} - Allocate properties map...", tenant);

				_PropertiesMap = new ConcurrentHashMap<String, HashMap<String,Properties>>();

				_log.debug("initTransCtrlCache {} - Allocate controls map...", tenant);

				_CachedCtrlMap = new ConcurrentHashMap<String, List<String>>();
			    _KindOfMap = new ConcurrentHashMap< String, HashMap<String,Set<String>>>();
				_alreadyProcessedMap = new ConcurrentHashMap<String, HashMap<String,String>>();

				bKeep = false;
			} else {
				_log.debug("initTransCtrlCache {} - --> no", tenant);
			}

			_log.debug("initTransCtrlCache {} - Exist stored controls ?", tenant);

			// One line per matching page in the form "name,modified". No pages yields [""], which
			// drops this tenant's holder list, derives-from sets and memo so no controls are
			// found.
			String strPgList = MqlUtil.mqlCommand(context, "list page $1 select $2 $3 dump", _FileNamePrefix+"*","name","modified");
			String[] strResult = strPgList.split("\\n");

			if((strResult.length == 1) && ("".equals(strResult[0]))) { 
				_log.debug("initTransCtrlCache {} - --> no", tenant);

				_CachedCtrlMap.remove(tenant);
				_KindOfMap.remove(tenant);
				_alreadyProcessedMap.remove(tenant);
			
				return;
			} else
				_log.debug("initTransCtrlCache {} - --> yes", tenant);

			_log.debug("initTransCtrlCache {} - Exist modified dates map ?", tenant);
			
			ModifiedDates = _ModifiedDates.get(tenant);
			
			if(ModifiedDates == null) {
				_log.debug("initTransCtrlCache {} - --> no", tenant);

				ModifiedDates = new HashMap <String,String>();
				bKeep = false;
			} else
				_log.debug("initTransCtrlCache {} - --> yes", tenant);

			_log.debug("initTransCtrlCache {} - Exist properties map ?", tenant);

			PropertiesMap = _PropertiesMap.get(tenant);

			if(PropertiesMap == null) {
				_log.debug("initTransCtrlCache {} - --> no", tenant);

				PropertiesMap = new HashMap <String,Properties>();
				bKeep = false;
			} else
				_log.debug("initTransCtrlCache {} - --> yes", tenant);

			_log.debug("initTransCtrlCache {} - Check verify each stored controls...", tenant);

			iSize = strResult.length;
			String[] strPgNames = new String[iSize];
			String[] strPgMods = new String[iSize];

			String[] strTmp = null;

			for(int j = 0; j < iSize; j++) {
				strTmp = strResult[j].split(",");

				// Strips the prefix and extension to get the holder name:
				// "PromotionChecks_X.properties" becomes "X".
				strPgNames[j] = (strTmp[0].replaceFirst(_FileNamePrefix, "")).replace(".properties","");
				strPgMods[j] = strTmp[1];

				_log.debug("initTransCtrlCache {} - Control on type ({}) / Last modified date ({})", tenant, strPgNames[j], strPgMods[j]);

				strCachedMod = ModifiedDates.get(strPgNames[j]);

				_log.debug("initTransCtrlCache {} - *** Need to read the stored control ?", tenant);

				// A page is read only when it is new or its modified value differs from the cached
				// one; unchanged pages keep their parsed Properties.
				if(strCachedMod == null || !strCachedMod.equals(strPgMods[j])) {
					_log.debug("initTransCtrlCache {} - *** --> yes", tenant);
					pageProperties = new Properties();

					strPgName = strTmp[0];

					// The trimmed page content is parsed as a properties file and stored under the
					// holder name with its modified value.
					strPageContent = MqlUtil.mqlCommand(context, "print page $1 select content dump", strPgName).trim();
				
					bytes = strPageContent.getBytes(); 
					stream = new ByteArrayInputStream(bytes); 

					pageProperties.load(stream);
					PropertiesMap.put(strPgNames[j], pageProperties);	
					ModifiedDates.put(strPgNames[j],strPgMods[j]);
				} else {
					_log.debug("initTransCtrlCache {} - *** --> no", tenant);
				}
			} 
			
			// Existing per-tenant maps were updated in place; only freshly created ones need
			// storing.
			if(!bKeep) {
				_log.debug("initTransCtrlCache {} - Init modified dates and properties maps cache", tenant);
				_ModifiedDates.put(tenant, ModifiedDates);
				_PropertiesMap.put(tenant, PropertiesMap);
			}

			// The list keeps page-list order, which getTypeInheritance uses as the index base for
			// its query results.
			List<String> cPgNames = Arrays.asList(strPgNames);

			_log.debug("initTransCtrlCache {} - Reset control map cache ?", tenant);

			bKeep = false;

			cachedPgNames = _CachedCtrlMap.get(tenant);
	
			if(cachedPgNames == null) { 
				_log.debug("initTransCtrlCache {} - --> yes", tenant);

				_CachedCtrlMap.put(tenant,cPgNames);
				_KindOfMap.remove(tenant);
				_alreadyProcessedMap.remove(tenant);

				bKeep = false;
			} else {
				// The holder list is kept only when both lists hold the same names and the same
				// count; otherwise the derived caches are dropped so they are rebuilt here and in
				// getTypeInheritance.
				bKeep = cachedPgNames.containsAll(cPgNames);
				bKeep = (bKeep && cachedPgNames.size() == cPgNames.size());

				if(!bKeep){
					_log.debug("initTransCtrlCache {} - --> yes", tenant);

					_CachedCtrlMap.remove(tenant);
					_CachedCtrlMap.put(tenant,cPgNames);
					_KindOfMap.remove(tenant);
					_alreadyProcessedMap.remove(tenant);
				} else
					_log.debug("initTransCtrlCache {} - --> no", tenant);
			}

			HashMap <String,Set<String>> KindOfMap = _KindOfMap.get(tenant);

			if(!bKeep) {
				_log.debug("initTransCtrlCache {} - Search for kindof and derivative for each type holding a transition control...", tenant);

				//populate derivatives/kindof list
				Set<String> tmpSet = null;
				HashMap <String,Set<String>> tmpKindOfMap = new HashMap <String,Set<String>>();

				// Every pair of holders (k, g) with g after k is tested once. Each query returns
				// "derivative,kindof" for g relative to k.
				for(int k = 0; k < strPgNames.length; k++)
				{
					strTmp = null;

					String strTypOrExtHoldingTC = strPgNames[k];

					// a name not found as a type is searched as an interface
					int iIsType = 1;

					_log.debug("initTransCtrlCache {} - Analyzing type {} ...", tenant, strTypOrExtHoldingTC);

					for(int g = k+1; g < strPgNames.length ; g++)
					{
						_log.debug("initTransCtrlCache {} - ...against {}", tenant, strPgNames[g]);

						strTmp = null;

						String strSelDerivative = "derivative["+strPgNames[g]+"]";
						String strSelKindOf = "kindof["+strPgNames[g]+"]";

						String strStore = "";

						// k is tried as a type first. Once a type query comes back empty, k is
						// queried as an interface for all remaining pairs.
						if(iIsType == 1) {
							strStore = MqlUtil.mqlCommand(context, "list type $1 select $2 $3 dump", strTypOrExtHoldingTC, strSelDerivative, strSelKindOf).trim();

							if("".equals(strStore))
								iIsType = 0;
						}

						if(iIsType != 1)
							strStore = MqlUtil.mqlCommand(context, "list interface $1 select $2 $3 dump", strTypOrExtHoldingTC, strSelDerivative, strSelKindOf).trim();

						_log.debug("initTransCtrlCache {} - --> temp qry {}", tenant, strStore);

						if(!"".equals(strStore)) { //interface or type
							strTmp = strStore.split(",");						

							// derivative TRUE means g derives from k, so k is added to g's
							// derives-from set.
							if("TRUE".equals(strTmp[0])) { //derivative
								tmpSet = tmpKindOfMap.get(strPgNames[g]);

								if(tmpSet == null)
									tmpSet = new HashSet <String>();

								tmpSet.add(strTypOrExtHoldingTC);

								tmpKindOfMap.put(strPgNames[g],tmpSet);
								_log.debug("initTransCtrlCache {} - --> is derivative of {}", tenant, strTypOrExtHoldingTC);
							}
			
							// kindof TRUE means k is a kind of g, so g is added to k's
							// derives-from set; the set of each holder thus lists the holders it
							// derives from.
							if("TRUE".equals(strTmp[1])) { //kindof
								tmpSet = tmpKindOfMap.get(strTypOrExtHoldingTC);

								if(tmpSet == null)
									tmpSet = new HashSet <String>();

								tmpSet.add(strPgNames[g]);

								tmpKindOfMap.put(strTypOrExtHoldingTC,tmpSet);
								_log.debug("initTransCtrlCache {} - --> is kindof {}", tenant, strTypOrExtHoldingTC);
							}
					}
				}
				}

				// The rebuilt map replaces the tenant's previous one, even when no relation was
				// found.
				_KindOfMap.put(tenant,tmpKindOfMap);
			}
		}
		catch (Exception e)
		{
			// The error is logged and the method returns normally, so MainEntryPromotionChecks
			// continues with whatever the caches hold.
			_log.catching (e);
			e.printStackTrace(System.out);
		}
	}
	
}
