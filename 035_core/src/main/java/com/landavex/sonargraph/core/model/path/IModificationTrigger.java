package com.landavex.sonargraph.core.model.path;

/**
 * Marker for objects which can trigger the modification of a modifiable element.
 */
public interface IModificationTrigger
{
    //Only a marker
}
