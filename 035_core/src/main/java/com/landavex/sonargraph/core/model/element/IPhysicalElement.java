package com.landavex.sonargraph.core.model.element;

/**
 * Marker only; it separates physical elements from logical ones, which use ILogicalElement.
 */
public interface IPhysicalElement extends IElement
{
    /**
     * Tag interface for physical elements.
     */
}
