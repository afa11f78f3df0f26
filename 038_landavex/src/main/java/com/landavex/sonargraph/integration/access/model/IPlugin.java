/*
 * Element describing a plugin and whether it is enabled.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IPlugin extends IElement
{
    public boolean isEnabled();
}
