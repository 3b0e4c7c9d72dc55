// Stand-in for the PLM server's interface, not its real API: an external transition check, named
// in emxTeamEngineeringTransitionControls.properties. It returns 1 to deny and 0 to allow.
package com.matrixone.vplm.teamengineeringparameter.itf;

import matrix.db.Context;

public interface ITeamEngineeringTransitionControls
{
	int runTransitionControl(Context context, String[] args);
}
