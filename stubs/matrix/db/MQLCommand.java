// Stand-in for the PLM server's class, not its real API: runs a bound command once per select.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.util.MatrixException;

public class MQLCommand
{
	/** Maps each select to the output of the bound command followed by " select <select> dump". */
	public static Map<String, String> execWithBind(Context context, String command, String[] args, String[] selects) throws MatrixException
	{
		Map<String, String> result = new HashMap<String, String>();
		for(String select : selects)
			result.put(select, MqlUtil.mqlCommand(context, command + " select " + select + " dump", args));
		return result;
	}
}
