/*
 * Exposes a parser dependency to scripts: its line number, its kind mapped through DependencyKind,
 * and its two endpoints converted to access objects by the factory passed at construction.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.ParserDependency;

public final class DependencyAccess extends ElementAccess<ParserDependency> {

    DependencyAccess(ParserDependency dependency, IAccessFactory factory) {
        super(dependency);
        m_factory = factory;
    }

    public DependencyKind getGenericDependencyKind() {
        return DependencyKind.map(m_element.getGenericDependencyType());
    }

    public int getLineNumber() {
        return m_element.getLineNumber();
    }

    /**
     * Returns the same value as getGenericDependencyKind, typed as the interface.
     */
    public IDependencyKind getDependencyKind() {
        return getGenericDependencyKind();
    }

    /**
     * The cast throws ClassCastException if the factory returns a different access type for the
     * endpoint element.
     */
    public ProgrammingElementAccess getFrom() {
        return (ProgrammingElementAccess) m_factory.createAccessObject(m_element.getFrom());
    }

    public ProgrammingElementAccess getTo() {
        return (ProgrammingElementAccess) m_factory.createAccessObject(m_element.getTo());
    }

}
