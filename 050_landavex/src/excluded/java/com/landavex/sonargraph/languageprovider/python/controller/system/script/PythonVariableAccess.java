package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.plugin.api.python.IPythonVariableAccess;

/**
 * Access to Python variable
 */
public final class PythonVariableAccess extends ProgrammingElementAccess implements IPythonVariableAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the element from which this access should be created
     */
    public PythonVariableAccess(ProgrammingElement element)
    {
        // This is built directly on ProgrammingElementAccess and accepts any ProgrammingElement.
        // The factory visitor passes PythonVariable elements here.
        super(element);
    }
}
