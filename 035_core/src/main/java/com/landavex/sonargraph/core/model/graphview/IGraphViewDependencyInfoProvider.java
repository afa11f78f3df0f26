/*
 * Marker type for graph-view dependency info providers; it adds no methods.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.dependenciesview.IDependencyInfoProvider;

public interface IGraphViewDependencyInfoProvider extends IDependencyInfoProvider
{
}
