/*
 * Gives access to a structure mode and a string id.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IArchitecturalViewId
{
    ExplorationViewStructureMode getMode();

    String getId();
}
