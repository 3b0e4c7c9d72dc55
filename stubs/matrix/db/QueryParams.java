// Stand-in for the PLM server's class, not its real API: a query of objects by id, answered by
// the Context's database with "print bus <id> select <select> dump" for each select.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.matrixone.apps.domain.util.MqlUtil;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams
{
	private String[] ids = new String[0];
	private List<String> selects = new ArrayList<String>();

	public static QueryParams getParams() { return new QueryParams(); }

	public QueryParams setIds(String[] ids) { this.ids = ids; return this; }

	public QueryParams setSelectStatements(StringList selects) { this.selects = selects; return this; }

	public QueryIterator exec(Context context) throws MatrixException
	{
		List<BusinessObjectWithSelect> objects = new ArrayList<BusinessObjectWithSelect>();
		for(String id : ids) {
			Map<String, String> selectData = new HashMap<String, String>();
			for(String select : selects)
				selectData.put(select, MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", id, select));
			objects.add(new BusinessObjectWithSelect(id, selectData));
		}
		return new QueryIterator(objects);
	}
}
