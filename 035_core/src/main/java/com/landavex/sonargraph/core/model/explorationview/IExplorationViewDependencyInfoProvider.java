/*
 * Adds the ExplorationViewOperationMode to what an IDependencyInfoProvider provides.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.dependenciesview.IDependencyInfoProvider;

public interface IExplorationViewDependencyInfoProvider extends IDependencyInfoProvider
{
    ExplorationViewOperationMode getOperationMode();
}
