package com.landavex.sonargraph.core.model.element;

/**
 * Marker with no methods; only the type itself carries meaning.
 */
public interface IModelRoot
{
    /**
     * No methods - explicitly marks all elements that can be a root of the model
     */
}
