// Stand-in for the PLM server's class, not its real API: a list of selectables.
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String>
{
	public StringList(String first)
	{
		add(first);
	}
}
