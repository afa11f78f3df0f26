/*
 * Filters named elements for a programming element collector, accepting every element except those
 * whose runtime class is the collector's excluded class or a subclass of it, as isAssignableFrom
 * tests.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.element.NamedElement;

class ProgrammingElementCollectorFilter implements NamedElement.IFilter
{
    ProgrammingElementCollectorFilter(ElementAccess.ProgrammingElementCollector collector)
    {
        this.collector = collector;
    }

    @Override
    public boolean accept(final NamedElement namedElement)
    {
        final boolean matchesToExcludeClass = collector.m_classToExclude.isAssignableFrom(namedElement.getClass());
        return !matchesToExcludeClass;
    }

    final ElementAccess.ProgrammingElementCollector collector;
}
