// Stand-in for the PLM server's class, not its real API: reads <bundle>.properties from the
// classpath.
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle
{
	/** A missing bundle or key gives the key itself. */
	public static String getProperty(Context context, String bundle, Locale locale, String key)
	{
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
