package com.landavex.sonargraph.plugin.api;

import java.util.List;

/**
 * Provides access to logical programming elements.
 */
public interface ILogicalProgrammingElementAccess extends INamedElementAccess
{
    /**
     * Returns all programming elements that are associated with the logical programming element.
     * @return an empty list if no elements are associated.
     */
    List<IProgrammingElementAccess> getProgrammingElements();

    /**
     * Coupling and cohesion are returned boxed, and unboxing a null result throws
     * NullPointerException.
     */
    Integer getLogicalCouplingMetric();

    Integer getLogicalCohesionMetric();

    boolean isSystemScope();

    /**
     * Visitor callback that receives one logical programming element per call.
     */
    public interface IVisitor
    {
        void visitLogicalProgrammingElementAccess(ILogicalProgrammingElementAccess logicalProgrammingElementAccess);
    }
}
