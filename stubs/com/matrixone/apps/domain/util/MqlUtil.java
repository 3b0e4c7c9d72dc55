// Stand-in for the PLM server's class, not its real API: runs an MQL command on the Context's
// in-memory database.
package com.matrixone.apps.domain.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil
{
	private static final Pattern PARAMETER = Pattern.compile("\\$(\\d+)");

	/** Binds $1..$n in one pass, so that $10 is not read as $1 and bound text is not scanned again. */
	public static String mqlCommand(Context context, String command, String... args) throws MatrixException
	{
		Matcher matcher = PARAMETER.matcher(command);
		StringBuilder bound = new StringBuilder();
		while(matcher.find()) {
			int index = Integer.parseInt(matcher.group(1));
			String value = (index >= 1 && index <= args.length) ? args[index - 1] : matcher.group();
			matcher.appendReplacement(bound, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(bound);
		return context.execute(bound.toString());
	}
}
