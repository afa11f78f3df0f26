package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ModuleAccess;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.plugin.api.python.IPythonModuleAccess;

/**
 * Access to Python module element
 */
public final class PythonModuleAccess extends ModuleAccess implements IPythonModuleAccess
{
    /**
     * Create an instance from an element
     *
     * @param element
     *            the element from which the access should be created
     */
    public PythonModuleAccess(Module element)
    {
        // Any Module is accepted, and the factory visitor supplies PythonModule instances. No
        // members are added beyond IPythonModuleAccess.
        super(element);
    }
}
