// Stand-in for the PLM server's class, not its real API: runs another server program's method,
// answered by the Context's database.
package matrix.db;

import matrix.util.MatrixException;

public class JPO
{
	public static Object invokeLocal(Context context, String program, String[] initArgs, String method, String[] args, Class<?> returnType) throws MatrixException
	{
		return context.execute("execute program " + program + " -method " + method + " " + String.join(" ", args));
	}
}
