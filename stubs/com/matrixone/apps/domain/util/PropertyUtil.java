// Stand-in for the PLM server's class, not its real API: schema names and global environment
// values.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PropertyUtil
{
	/** "role_VPLMCreator" names the role "VPLMCreator". */
	public static String getSchemaProperty(Context context, String symbolicName)
	{
		return symbolicName.substring(symbolicName.indexOf('_') + 1);
	}

	public static String getGlobalRPEValue(Context context, String name) throws MatrixException
	{
		return MqlUtil.mqlCommand(context, "get env global $1", name);
	}
}
