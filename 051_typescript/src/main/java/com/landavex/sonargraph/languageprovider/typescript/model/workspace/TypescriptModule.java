/*
 * Models a TypeScript module in the workspace on top of the generic module. Its source file types
 * are fixed to the one TypeScript source file type, and it reports the TypeScript module type and
 * language. It also offers a typed visitor hook: accept picks that hook when the visitor
 * implements the nested IVisitor, and otherwise defers to the generic module's dispatch.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.workspace.GenericModule;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptFileType;

/**
 * Module class used for TypeScript.
 */
public final class TypescriptModule extends GenericModule
{
    public TypescriptModule(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Passes the default name and execution context id straight to the generic module.
     */
    public TypescriptModule(NamedElement parent, String defaultName, String executionContextId)
    {
        super(parent, defaultName, executionContextId);
    }

    @Override
    public IFileType[] getSourceFileTypes()
    {
        // A new one-element array is built on each call, so no caller shares an array with
        // another.
        return new IFileType[] { TypescriptFileType.SOURCE_FILE };
    }

    @Override
    public IModuleType getType()
    {
        return TypescriptModuleType.TYPESCRIPT_MODULE;
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    /**
     * Interface used by the visitor pattern
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypeScriptModule(TypescriptModule module);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypeScriptModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
