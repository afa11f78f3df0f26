package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IPhysicalElement;

/**
 * Extends IPhysicalElement, so only physical elements can carry this marker.
 */
public interface IClearable extends IPhysicalElement
{
    //Marks a model element that can be cleared
}
