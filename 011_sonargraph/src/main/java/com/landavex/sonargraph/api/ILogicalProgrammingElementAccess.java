package com.landavex.sonargraph.api;

import java.util.List;

/**
 * Represents element scoped entities like types, functions, variables, natures into a top level logical component like a Java class, Python module, Swift class, ...
 */
public interface ILogicalProgrammingElementAccess extends INamedElementAccess
{
    /**
     * Callback for visiting logical elements, which group the programming elements of one top
     * level component.
     */
    interface IVisitor
    {
        void visitLogicalProgrammingElementAccess(ILogicalProgrammingElementAccess logicalProgrammingElementAccess);
    }

    /**
     * The programming elements aggregated into this logical element.
     */
    List<IProgrammingElementAccess> getProgrammingElements();

    /**
     * @return the metric "Source Element Count" for this element.
     */
    int getSourceElementCountMetric();

    /**
     * @return the metric "Logical Coupling" for this element.
     */
    Integer getLogicalCouplingMetric();

    /**
     * @return the metric "Logical Cohesion" for this element.
     */
    Integer getLogicalCohesionMetric();

    boolean isSystemScope();
}
