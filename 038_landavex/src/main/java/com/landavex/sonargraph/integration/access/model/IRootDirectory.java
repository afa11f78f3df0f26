/*
 * Named element for a root directory, with a presentation kind string.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IRootDirectory extends INamedElement
{
    public String getPresentationKind();
}
