/*
 * Element describing a feature and whether it is licensed.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IFeature extends IElement
{
    public boolean isLicensed();
}
