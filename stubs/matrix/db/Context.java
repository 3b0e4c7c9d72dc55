// Stand-in for the PLM server's class, not its real API: the connection to a small in-memory
// database. It holds the logged-in user and session, the answers the database gives to MQL
// commands, and the notices sent to the user.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

public class Context
{
	private final Map<String, String> answers = new HashMap<String, String>();
	private final Map<String, String> customData = new HashMap<String, String>();
	private final List<String> notices = new ArrayList<String>();
	private final Session session = new Session();
	private final String user;
	private final String role;
	private final String tenant;
	private String ceStamp;

	public Context(String user, String role, String tenant, String ceStamp)
	{
		this.user = user;
		this.role = role;
		this.tenant = tenant;
		this.ceStamp = ceStamp;
	}

	public String getUser() { return user; }
	public String getRole() { return role; }
	public String getTenant() { return tenant; }
	public String getCEStamp() { return ceStamp; }
	public Session getSession() { return session; }
	public String getCustomData(String key) { return customData.get(key); }
	public List<String> getNotices() { return notices; }

	/** Starts a new transaction. */
	public void setCEStamp(String ceStamp) { this.ceStamp = ceStamp; }

	public void setCustomData(String key, String value) { customData.put(key, value); }

	/** Stores the database's output for a command, as it reads once its values are bound. */
	public void answer(String command, String output) { answers.put(command, output); }

	/** Runs a bound command: a notice is kept for the user, any other command is answered. */
	public String execute(String command) throws MatrixException
	{
		if(command.startsWith("notice ")) {
			notices.add(command.substring("notice ".length()));
			return "";
		}
		String output = answers.get(command);
		if(output == null)
			throw new MatrixException("No answer in the database for: " + command);
		return output;
	}

	public class Session
	{
		public Locale getLocale() { return Locale.ENGLISH; }
		public String getRole() { return role; }
	}
}
