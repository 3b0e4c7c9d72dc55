import matrix.db.Context;

import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringTransitionControls;

/** A customer's external check: it keeps its arguments and denies when its attribute name is "deny". */
public class RecordingTransitionControl implements ITeamEngineeringTransitionControls
{
	static String[] lastArgs;

	public int runTransitionControl(Context context, String[] args)
	{
		lastArgs = args.clone();
		return "deny".equals(args[3]) ? 1 : 0;
	}
}
