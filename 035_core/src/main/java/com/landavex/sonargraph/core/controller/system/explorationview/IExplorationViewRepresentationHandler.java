package com.landavex.sonargraph.core.controller.system.explorationview;

/**
 * Declares no methods; handler classes such as ModificationHandler implement it.
 */
public interface IExplorationViewRepresentationHandler
{
    //A handler for exploration view representation. 
}
