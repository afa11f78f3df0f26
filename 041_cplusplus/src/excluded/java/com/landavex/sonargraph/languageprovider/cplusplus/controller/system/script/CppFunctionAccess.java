package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.RoutineAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppFunction;

/**
 * For C and C++ functions.
 */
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

    /**
     * A function can be in two states. The definition might be provided by this function or another one.<br> 
     * In the later case the definition is called to be external or foreign.
     * 
     * @return true if this function provides the definition itself.
     */
    public boolean isDefinition()
    {
        return ((ICppFunction) m_element).isDefinition();
    }

    /**
     * Returns this when the element is itself a definition. Otherwise it wraps the separate
     * definition, or returns null if none is known. The element must also be a CppRoutine, or the
     * cast throws.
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
