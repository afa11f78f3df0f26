package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.GenericMethodAccess;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.plugin.api.python.IPythonMethodAccess;

/**
 * Access to Python method element
 */
public final class PythonMethodAccess extends GenericMethodAccess implements IPythonMethodAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the referenced element for the PythonMethodAccess
     */
    public PythonMethodAccess(IMethod element)
    {
        // The parameter is typed as IMethod rather than PythonMethod, so any method element is
        // accepted. The factory visitor passes PythonMethod objects.
        super(element);
    }
}
