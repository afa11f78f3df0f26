/*
 * Element exposing getFqName, getOriginalFqName and an image resource name.
 */
package com.landavex.sonargraph.integration.access.model;

public interface INamedElement extends IElement
{
    public String getFqName();

    public String getOriginalFqName();

    public String getImageResourceName();
}
