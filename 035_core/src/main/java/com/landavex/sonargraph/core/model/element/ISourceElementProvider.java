package com.landavex.sonargraph.core.model.element;

/**
 * Provides information about the source element an issue belongs to.
 */
public interface ISourceElementProvider
{
    /**
     * Typed as Element, so the source does not need to be a named element.
     */
    Element getSourceElement();
}
