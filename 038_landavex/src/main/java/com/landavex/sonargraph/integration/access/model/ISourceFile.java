/*
 * Named element for a source file, with an identifying path.
 */
package com.landavex.sonargraph.integration.access.model;

public interface ISourceFile extends INamedElement
{
    public String getIdentifyingPath();
}
