// Stand-in for the PLM server's class, not its real API: the checked error of the server's calls.
package matrix.util;

public class MatrixException extends Exception
{
	public MatrixException(String message)
	{
		super(message);
	}
}
