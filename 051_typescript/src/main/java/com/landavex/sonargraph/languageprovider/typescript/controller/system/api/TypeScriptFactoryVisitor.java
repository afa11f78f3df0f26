/*
 * Builds API access wrappers for TypeScript modules, externals and source files by double
 * dispatch: an element that accepts this visitor calls the matching visit method, which stores a
 * new access object wrapping that element in the inherited m_product field. Each visit overwrites
 * the previous product, so the product has to be read after one visit and before the next.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.typescript.api.model.TypeScriptExternalAccess;
import com.landavex.sonargraph.languageprovider.typescript.api.model.TypeScriptModuleAccess;
import com.landavex.sonargraph.languageprovider.typescript.api.model.TypeScriptSourceFileAccess;
import com.landavex.sonargraph.languageprovider.typescript.model.path.TypescriptSourceFile;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptExternal;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModule;

final public class TypeScriptFactoryVisitor extends CoreFactoryVisitor
        implements TypescriptModule.IVisitor, TypescriptExternal.IVisitor, TypescriptSourceFile.IVisitor
{
    /**
     * The installation and software system are handed to the core factory visitor; nothing
     * TypeScript-specific is set up here.
     */
    public TypeScriptFactoryVisitor(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    @Override
    public void visitTypeScriptModule(TypescriptModule element)
    {
        m_product = new TypeScriptModuleAccess(element);
    }

    @Override
    public void visitTypeScriptSourceFile(TypescriptSourceFile element)
    {
        m_product = new TypeScriptSourceFileAccess(element);
    }

    @Override
    public void visitTypescriptExternal(TypescriptExternal element)
    {
        m_product = new TypeScriptExternalAccess(element);
    }
}
