/*
 * Supplies descriptive text for a node's size, printed first by TreeMapNodeData.toString.
 */
package com.landavex.sonargraph.core.model.treemap;

public interface ISizeInfoProvider
{
    public String getInformation();
}
