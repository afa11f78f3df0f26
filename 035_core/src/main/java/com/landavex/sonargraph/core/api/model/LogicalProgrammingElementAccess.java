/*
 * Common base for API access to logical programming elements, each of which holds a list of
 * programming elements. It fixes the metric level, counts source elements and turns the held
 * elements into access objects. Scope and the cohesion and coupling metrics are left to the module
 * and system subclasses. Visitors reach visitLogicalProgrammingElementAccess when they support it.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.ILogicalProgrammingElementAccess;
import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.List;

/**
 * External API object for a logical programming element.
 */
public abstract class LogicalProgrammingElementAccess extends ElementAccess<LogicalProgrammingElement> implements ILogicalProgrammingElementAccess
{
    protected LogicalProgrammingElementAccess(final LogicalProgrammingElement element, final IAccessFactory factory)
    {
        super(element, factory);
    }

    protected LogicalProgrammingElementAccess(final LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    public final Object getMetricLevel()
    {
        // Final, so both subclasses share one level; their metric lookups pass this same level
        // explicitly.
        return CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT;
    }

    @Override
    public abstract boolean isSystemScope();

    @Override
    public abstract Integer getLogicalCohesionMetric();

    @Override
    public abstract Integer getLogicalCouplingMetric();

    @Override
    public final int getSourceElementCountMetric()
    {
        // The count is read straight from the wrapped element rather than fetched through the
        // metric factory.
        return m_element.getSourceElementCount();
    }

    @Override
    public final List<IProgrammingElementAccess> getProgrammingElements()
    {
        final List<IProgrammingElementAccess> elements = new ArrayList<IProgrammingElementAccess>();

        // Walks getProgrammingElements, not the all-elements variant that the namespace access
        // uses. Result order follows that list, and an empty list yields an empty result.
        for (final ProgrammingElement next : m_element.getProgrammingElements())
        {
            // The factory result is cast to ProgrammingElementAccess, so each element must map to
            // that type.
            elements.add((ProgrammingElementAccess) m_factory.createAccessObject(next));
        }

        return elements;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        if (visitor instanceof ILogicalProgrammingElementAccess.IVisitor)
        {
            ((ILogicalProgrammingElementAccess.IVisitor) visitor).visitLogicalProgrammingElementAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
