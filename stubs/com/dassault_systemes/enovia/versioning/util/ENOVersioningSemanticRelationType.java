// Stand-in for the PLM server's enum, not its real API: how a version relates to an ancestor.
package com.dassault_systemes.enovia.versioning.util;

public enum ENOVersioningSemanticRelationType
{
	EVOLUTION
}
