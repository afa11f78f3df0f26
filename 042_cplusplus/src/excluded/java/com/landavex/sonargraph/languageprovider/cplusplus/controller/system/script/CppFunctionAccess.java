/*
 * Exposes a C++ free function to scripts by wrapping an ICppFunction and forwarding the inline,
 * static and definition queries to it. getDefinition resolves a declaration to its defining
 * routine and wraps that through the shared access factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.RoutineAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppFunction;

/* Wrapper around {@link ICppFunction}, holding the properties of C++ functions. */
public class CppFunctionAccess extends RoutineAccess
{

    protected CppFunctionAccess(ICppFunction element)
    {
        super(element);
    }

    public boolean isInline()
    {
        return ((ICppFunction) m_element).isInline();
    }

    public boolean isStatic()
    {
        return ((ICppFunction) m_element).isStatic();
    }

    public boolean isDefinition()
    {
        return ((ICppFunction) m_element).isDefinition();
    }

    /**
     * Returns this wrapper when the routine is already a definition. Returns null when no
     * definition is known. Otherwise it returns a new wrapper from m_factory, cast to
     * CppFunctionAccess.
     */
    public CppFunctionAccess getDefinition()
    {
        final CppRoutine routine = (CppRoutine) m_element;
        if (routine.isDefinition())
        {
            return this;
        }
        final CppRoutine def = routine.getDefinition();
        return (CppFunctionAccess) (def == null ? null : m_factory.createAccessObject(def));
    }
}
