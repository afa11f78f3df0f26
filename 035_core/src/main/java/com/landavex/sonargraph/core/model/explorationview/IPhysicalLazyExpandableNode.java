/*
 * Marker counterpart of ILogicalLazyExpandableNode, also extending ILazyExpandableNode without
 * members.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IPhysicalLazyExpandableNode extends ILazyExpandableNode
{
}
