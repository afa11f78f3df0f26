/*
 * Exposes a C++ function through the API, forwarding its inline, static and definition flags to
 * the wrapped element and resolving a declaration to its definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.RoutineAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppFunction;

public class CppFunctionAccess extends RoutineAccess
{
    public CppFunctionAccess(ICppFunction element)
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
     * @return potentially null
     */
    public CppFunctionAccess getDefinition()
    {
        final CppRoutine routine = (CppRoutine) m_element;
        // A definition is its own definition, so this access object is returned without calling
        // the factory.
        if (routine.isDefinition())
        {
            return this;
        }

        final CppRoutine def = routine.getDefinition();
        // With no known definition the result is null; otherwise the factory's access object is
        // cast to CppFunctionAccess.
        return (CppFunctionAccess) (def == null ? null : m_factory.createAccessObject(def));
    }
}
