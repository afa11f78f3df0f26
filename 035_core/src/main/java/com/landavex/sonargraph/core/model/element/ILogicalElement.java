package com.landavex.sonargraph.core.model.element;

/**
 * Logical counterpart to IPhysicalElement; both extend IElement and add no methods.
 */
public interface ILogicalElement extends IElement
{
    /**
     * Tag interface for logical elements.
     */
}
