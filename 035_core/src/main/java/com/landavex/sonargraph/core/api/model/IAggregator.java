package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Callers must check for null. A null result drops the element from the aggregated result instead
 * of mapping it.
 */
public interface IAggregator
{
    /**
     * Returns the element the parameter is aggregated to or <code>null</code> if the
     * parameter is to be ignored.
     *
     * @param element the element to be aggregated.
     * @return the aggregated element or <code>null</code> if the parameter shall be ignored in result.
     */
    NamedElement aggregateTo(NamedElement element);
}
