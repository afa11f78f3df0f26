/*
 * Read access to an element's name and to its name for presentation.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IElement
{
    public String getName();

    public String getPresentationName();
}
