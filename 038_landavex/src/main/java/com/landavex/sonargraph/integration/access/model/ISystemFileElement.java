/*
 * Named element that also exposes a path string.
 */
package com.landavex.sonargraph.integration.access.model;

public interface ISystemFileElement extends INamedElement
{
    public String getPath();
}
