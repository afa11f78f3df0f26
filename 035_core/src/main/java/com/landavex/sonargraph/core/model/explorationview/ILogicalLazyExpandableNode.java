/*
 * Marker narrowing ILazyExpandableNode; it declares no members of its own.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface ILogicalLazyExpandableNode extends ILazyExpandableNode
{
}
