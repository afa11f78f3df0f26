/*
 * Supplies an integer value and descriptive text; LeafNodeData uses it for both colour and height.
 */
package com.landavex.sonargraph.core.model.treemap;

public interface ILeafInfoProvider
{
    public int getValue();

    public String getInformation();
}
