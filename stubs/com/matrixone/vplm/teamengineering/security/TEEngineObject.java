// Stand-in for the PLM server's class, not its real API: an object and its [current, target]
// states, as handed to the change maturity checker.
package com.matrixone.vplm.teamengineering.security;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;

public class TEEngineObject
{
	private final BusinessObjectWithSelect object;
	private final List<String> states;

	public TEEngineObject(BusinessObjectWithSelect object, List<String> states)
	{
		this.object = object;
		this.states = states;
	}

	public BusinessObjectWithSelect getObject() { return object; }

	public List<String> getStates() { return states; }
}
