/*
 * Marker interface without members; implementing types are recognized by type alone.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface ILazyExpandableNode
{
}
