/*
 * An object with a name and the elements it connects to.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

public interface IRepresentedNode<T>
{
    String getName();

    Collection<T> getConnectedElements();
}
