/*
 * Contract for a leaf's integer colour value together with a readable description.
 */
package com.landavex.sonargraph.core.model.treemap;

public interface ILeafColorInfoProvider
{
    public int getColorValue();

    public String getInformation();
}
