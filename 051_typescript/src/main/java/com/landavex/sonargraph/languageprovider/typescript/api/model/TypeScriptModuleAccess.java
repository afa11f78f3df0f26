/*
 * Wraps a workspace Module in the shared ModuleAccess base and tags it with the TypeScript module
 * access interface, adding no behavior.
 */
package com.landavex.sonargraph.languageprovider.typescript.api.model;

import com.landavex.sonargraph.api.typescript.ITypeScriptModuleAccess;
import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.core.model.workspace.Module;

public final class TypeScriptModuleAccess extends ModuleAccess implements ITypeScriptModuleAccess
{
    public TypeScriptModuleAccess(Module module)
    {
        super(module);
    }
}
