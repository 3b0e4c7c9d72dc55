// Stand-in for the PLM server's class, not its real API: an ancestor of a version, in another
// family.
package com.dassault_systemes.enovia.versioning.util;

public class ENOVersioningAncestor
{
	private final ENOVersioningSemanticRelationType type;
	private final String ancestorFamilyId;

	public ENOVersioningAncestor(ENOVersioningSemanticRelationType type, String ancestorFamilyId)
	{
		this.type = type;
		this.ancestorFamilyId = ancestorFamilyId;
	}

	public ENOVersioningSemanticRelationType getType() { return type; }

	public String getAncestorFamilyId() { return ancestorFamilyId; }
}
