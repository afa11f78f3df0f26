package com.landavex.sonargraph.api.model;

import java.util.List;

/**
 * A logical element that groups one or more programming elements. The coupling and cohesion
 * metrics are boxed Integer values, so unboxing them assumes a value is present.
 */
public interface ILogicalProgrammingElementAccess extends INamedElementAccess
{
    /**
     * @return the programming elements
     */
    List<IProgrammingElementAccess> getProgrammingElements();

    /**
     * @return logical coupling metric (the number of dependencies, which is dependent on the scope, but only for the elements being part of the named element)
     */
    Integer getLogicalCouplingMetric();

    /**
     * @return logical cohesion metric (0.0 - very cohesive, higher - less cohesive)
     */
    Integer getLogicalCohesionMetric();

    /**
     * @return true, if this is in a system scope 
     */
    boolean isSystemScope();

    /**
     * Visitor interface that can be used to visit a {@code ILogicalProgrammingElementAccess}
     */
    interface IVisitor
    {
        /**
         * @param element the request element access to visit
         */
        void visitLogicalProgrammingElementAccess(ILogicalProgrammingElementAccess element);
    }
}
