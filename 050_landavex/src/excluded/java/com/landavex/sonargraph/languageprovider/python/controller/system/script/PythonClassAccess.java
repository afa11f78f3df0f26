package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.GenericClassAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.plugin.api.python.IPythonClassAccess;

/**
 * Access to Python class element
 */
public final class PythonClassAccess extends GenericClassAccess implements IPythonClassAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the class from which this access should be created
     */
    public PythonClassAccess(PythonClass element)
    {
        super(element);
    }

    @Override
    public int getNumberOfStatements()
    {
        // This cast holds because the only constructor takes a PythonClass as the element it hands
        // to the superclass.
        return ((PythonClass) getElement()).getNumberOfStatements();
    }
}
