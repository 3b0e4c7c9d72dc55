// Stand-in for the PLM server's class, not its real API: the versioning services, answering from
// the version graphs registered per physical id.
package com.dassault_systemes.enovia.versioning.factory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dassault_systemes.enovia.versioning.util.ENOVersioningVersion;

import matrix.db.Context;

public class VersioningFactory
{
	private static final VersioningFactory SERVICES = new VersioningFactory();
	private static final Map<String, List<ENOVersioningVersion>> GRAPHS = new ConcurrentHashMap<String, List<ENOVersioningVersion>>();

	public static VersioningFactory getVersioningServices() { return SERVICES; }

	/** Registers the versions of the graph that the physical id belongs to. */
	public static void register(String physicalId, List<ENOVersioningVersion> versions)
	{
		GRAPHS.put(physicalId, versions);
	}

	public List<ENOVersioningVersion> getGraph(Context context, String physicalId)
	{
		return GRAPHS.getOrDefault(physicalId, new ArrayList<ENOVersioningVersion>());
	}
}
