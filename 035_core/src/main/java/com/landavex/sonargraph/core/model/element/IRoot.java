package com.landavex.sonargraph.core.model.element;

/**
 * Marker with no methods and no type relation to IModelRoot.
 */
public interface IRoot
{
    /**
     * No methods - explicitly marks all elements that can be a root
     */
}
