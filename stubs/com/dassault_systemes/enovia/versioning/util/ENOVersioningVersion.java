// Stand-in for the PLM server's class, not its real API: one version of an object's version graph.
package com.dassault_systemes.enovia.versioning.util;

import java.util.List;

public class ENOVersioningVersion
{
	private final String physicalId;
	private final String familyId;
	private final String maturity;
	private final boolean bestSoFar;
	private final List<ENOVersioningAncestor> primaryVersionGraph;

	public ENOVersioningVersion(String physicalId, String familyId, String maturity, boolean bestSoFar, List<ENOVersioningAncestor> primaryVersionGraph)
	{
		this.physicalId = physicalId;
		this.familyId = familyId;
		this.maturity = maturity;
		this.bestSoFar = bestSoFar;
		this.primaryVersionGraph = primaryVersionGraph;
	}

	public String getPhysicalId() { return physicalId; }
	public String getFamilyId() { return familyId; }
	public String getMaturity() { return maturity; }
	public boolean isBestSoFar() { return bestSoFar; }
	public List<ENOVersioningAncestor> getPrimaryVersionGraph() { return primaryVersionGraph; }
}
