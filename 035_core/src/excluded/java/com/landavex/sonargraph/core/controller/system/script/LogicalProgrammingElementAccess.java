/*
 * Abstract base for logical programming element wrappers. It fixes the metric level and the
 * element list, while subclasses supply the scope answer and the cohesion and coupling metric
 * getters. The programming elements come from the wrapped element's logical group, and the factory
 * turns each one into an access object.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.ILogicalProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.IProgrammingElementAccess;

import java.util.ArrayList;
import java.util.List;

public abstract class LogicalProgrammingElementAccess extends ElementAccess<LogicalProgrammingElement>
        implements ILogicalProgrammingElementAccess
{
    protected LogicalProgrammingElementAccess(final LogicalProgrammingElement element)
    {
        super(element);
    }

    @Override
    protected final Object getMetricLevel()
    {
        // Final, so no subclass can report a different level.
        return CoreMetricLevel.LOGICAL_PROGRAMMING_ELEMENT;
    }

    @Override
    public abstract boolean isSystemScope();

    @Override
    public abstract Integer getLogicalCohesionMetric();

    @Override
    public abstract Integer getLogicalCouplingMetric();

    @Override
    public final List<IProgrammingElementAccess> getProgrammingElements()
    {
        // New list per call, in logical-group order; an empty group gives an empty list.
        final List<IProgrammingElementAccess> elements = new ArrayList<>();
        for (final ProgrammingElement next : m_element.getLogicalGroup())
        {
            elements.add((ProgrammingElementAccess) m_factory.createAccessObject(next));
        }
        return elements;
    }

    @Override
    public void accept(final INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // Specific visitors get visitLogicalProgrammingElementAccess, and all others fall through
        // to the superclass accept.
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
