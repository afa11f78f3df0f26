/*
 * Wraps a Python class model element for the Python API and adds a statement count on top of the
 * generic class access behaviour.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonClassAccess;
import com.landavex.sonargraph.core.api.model.GenericClassAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;

public final class PythonClassAccess extends GenericClassAccess implements IPythonClassAccess
{
    public PythonClassAccess(PythonClass element)
    {
        super(element);
    }

    @Override
    public int getNumberOfStatements()
    {
        // The cast relies on the wrapped element being the PythonClass that the constructor
        // received.
        return ((PythonClass) getElement()).getNumberOfStatements();
    }
}
