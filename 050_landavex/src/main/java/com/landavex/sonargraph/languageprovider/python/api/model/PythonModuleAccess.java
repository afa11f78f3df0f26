/*
 * Exposes a workspace Module through the Python module interface; ModuleAccess supplies all
 * behaviour, and the constructor just passes the module on.
 */
package com.landavex.sonargraph.languageprovider.python.api.model;

import com.landavex.sonargraph.api.python.IPythonModuleAccess;
import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.model.workspace.Module;

public final class PythonModuleAccess extends ModuleAccess implements IPythonModuleAccess
{
    public PythonModuleAccess(final Module element)
    {
        super(element);
    }
}
