/*
 * Exposes a GoModule workspace element through IGoModuleAccess; the final class inherits all
 * behaviour from ModuleAccess.
 */
package com.landavex.sonargraph.languageprovider.go.api.model;

import com.landavex.sonargraph.api.go.IGoModuleAccess;
import com.landavex.sonargraph.core.api.model.ModuleAccess;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

public final class GoModuleAccess extends ModuleAccess implements IGoModuleAccess
{
    public GoModuleAccess(GoModule element)
    {
        super(element);
    }
}
