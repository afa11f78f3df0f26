package com.landavex.sonargraph.core.controllerinterface.common;

/**
 * Marker for the processors that finish modifications of the software system model.
 */
public interface ModelProcessor
{
    // Marker interface
}
