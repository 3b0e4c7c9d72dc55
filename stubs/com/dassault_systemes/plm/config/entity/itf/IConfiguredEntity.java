// Stand-in for the PLM server's interface, not its real API: an object under configuration.
package com.dassault_systemes.plm.config.entity.itf;

import com.dassault_systemes.vplm.config.nav.constants.ConfigurationConstants;

import matrix.db.Context;

public interface IConfiguredEntity
{
	boolean isCriteriaEnabled(Context context, ConfigurationConstants.Criteria criterion);
}
