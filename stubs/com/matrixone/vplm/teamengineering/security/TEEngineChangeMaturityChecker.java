// Stand-in for the PLM server's class, not its real API: checks that the active user may promote
// each object, from the object's "current.access[promote]" select.
package com.matrixone.vplm.teamengineering.security;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TEEngineChangeMaturityChecker
{
	private static final String PROMOTE_ACCESS = "current.access[promote]";

	private Map<String, TEEngineObject> objects = new HashMap<String, TEEngineObject>();
	private String activeUser = "";

	/** Adds the selects that the checker and its callers read. */
	public void enrichSelectablesForObjects(Context context, StringList selects)
	{
		selects.add("type.kindof[PLMEntity]");
		selects.add(PROMOTE_ACCESS);
	}

	public void setObjects(Context context, Map<String, TEEngineObject> objects)
	{
		this.objects = objects;
	}

	public void setActiveUser(Context context)
	{
		activeUser = context.getUser();
	}

	/** Throws when the active user may not promote one of the objects. */
	public void executeChecker(Context context, String mode) throws MatrixException
	{
		for(TEEngineObject object : objects.values()) {
			if(!"TRUE".equalsIgnoreCase(object.getObject().getSelectData(PROMOTE_ACCESS)))
				throw new MatrixException(activeUser + " may not promote " + object.getObject().getObjectId() + " " + object.getStates() + " (" + mode + ")");
		}
	}
}
