// Stand-in for the PLM server's class, not its real API: the configuration criteria.
package com.dassault_systemes.vplm.config.nav.constants;

public class ConfigurationConstants
{
	public enum Criteria
	{
		MANUFACTURING_PLANS, STATES, UNITS, GLOBAL_DATE, CONTEXTUAL_DATE, MILESTONE
	}
}
