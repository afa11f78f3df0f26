/*
 * Wraps a workspace External in the shared ExternalAccess base and tags it with the TypeScript
 * external access interface, adding no behavior.
 */
package com.landavex.sonargraph.languageprovider.typescript.api.model;

import com.landavex.sonargraph.api.typescript.ITypeScriptExternalAccess;
import com.landavex.sonargraph.core.api.model.ExternalAccess;
import com.landavex.sonargraph.core.model.workspace.External;

public final class TypeScriptExternalAccess extends ExternalAccess implements ITypeScriptExternalAccess

{
    public TypeScriptExternalAccess(External external)
    {
        super(external);
    }
}
