/*
 * Pairs one registered closure with the model class it was registered for and the factory used to
 * wrap raw elements. The visitor asks matches to pick closures for an element's class, then runs
 * execute, which wraps a NamedElement into an access object first or passes an existing
 * ElementAccess through unchanged.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.element.NamedElement;

import groovy.lang.Closure;

final class ElementClosure
{
    private final Class<?> m_modelClass;
    private final Closure<?> m_closure;
    private final ElementAccess.IAccessFactory m_factory;

    ElementClosure(ElementAccess.IAccessFactory factory, Class<?> modelClass, Closure<?> closure)
    {
        assert factory != null : "Parameter 'factory' of method 'ElementClosure' must not be null";
        assert modelClass != null : "Parameter 'modelClass' of method 'ElementClosure' must not be null";
        assert closure != null : "Parameter 'closure' of method 'ElementClosure' must not be null";

        m_factory = factory;
        m_modelClass = modelClass;
        m_closure = closure;
    }

    /**
     * True when the given class equals the registered class or extends or implements it.
     */
    boolean matches(Class<?> modelClass)
    {
        return m_modelClass.isAssignableFrom(modelClass);
    }

    /**
     * The closure never receives the raw model element, only the access object the factory creates
     * for it.
     */
    void execute(NamedElement element)
    {
        m_closure.call(m_factory.createAccessObject(element));
    }

    void execute(ElementAccess<? extends NamedElement> element)
    {
        m_closure.call(element);
    }
}
