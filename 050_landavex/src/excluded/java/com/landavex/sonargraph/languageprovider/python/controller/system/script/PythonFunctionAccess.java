package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.RoutineAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.plugin.api.python.IPythonFunctionAccess;

/**
 * Access to Python function element
 */
public final class PythonFunctionAccess extends RoutineAccess implements IPythonFunctionAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the referenced element for the new instance
     */
    public PythonFunctionAccess(PythonFunction element)
    {
        // This is built on RoutineAccess, whereas methods use GenericMethodAccess. The factory
        // visitor creates one for each visited PythonFunction.
        super(element);
    }
}
