// Stand-in for the PLM server's interface, not its real API: finds the configured entity of an
// object.
package com.dassault_systemes.plm.config.entity.itf;

import matrix.db.Context;

public interface IConfiguredEntitiesFactory
{
	/** null when the object is not a configured entity. */
	IConfiguredEntity CreateConfiguredEntity(Context context, String physicalId);
}
