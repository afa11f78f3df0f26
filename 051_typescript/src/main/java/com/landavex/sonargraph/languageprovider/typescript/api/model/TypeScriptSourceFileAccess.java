/*
 * Wraps a SourceFile in the shared SourceFileAccess base and tags it with the TypeScript source
 * file access interface, adding nothing else.
 */
package com.landavex.sonargraph.languageprovider.typescript.api.model;

import com.landavex.sonargraph.api.typescript.ITypeScriptSourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.model.path.SourceFile;

public final class TypeScriptSourceFileAccess extends SourceFileAccess implements ITypeScriptSourceFileAccess
{
    public TypeScriptSourceFileAccess(SourceFile sourceFile)
    {
        super(sourceFile);
    }
}
