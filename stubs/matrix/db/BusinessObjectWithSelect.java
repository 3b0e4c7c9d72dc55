// Stand-in for the PLM server's class, not its real API: an object with the selects it was
// queried with.
package matrix.db;

import java.util.Map;

public class BusinessObjectWithSelect
{
	private final String id;
	private final Map<String, String> selectData;

	public BusinessObjectWithSelect(String id, Map<String, String> selectData)
	{
		this.id = id;
		this.selectData = selectData;
	}

	public String getObjectId() { return id; }

	/** null for a select the query did not list. */
	public String getSelectData(String select) { return selectData.get(select); }
}
