// Stand-in for the PLM server's class, not its real API: the objects a query returned.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class QueryIterator implements Iterable<BusinessObjectWithSelect>
{
	private final List<BusinessObjectWithSelect> objects;

	QueryIterator(List<BusinessObjectWithSelect> objects)
	{
		this.objects = objects;
	}

	public Iterator<BusinessObjectWithSelect> iterator() { return objects.iterator(); }

	public void close() {}
}
