/*
 * Builds API access wrappers for C# model elements. When an element is visited, the matching visit
 * method stores a new access object wrapping it in m_product, a field inherited from
 * CoreFactoryVisitor. Every visit method overwrites m_product, so it holds only the wrapper for
 * the most recently visited element. Types are split further by kind, giving class, interface,
 * struct and delegate wrappers, with a generic type wrapper for all other kinds. Logical
 * namespaces and module-based namespace roots, although core model types, also receive C#-specific
 * wrappers here.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpClassAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpDelegateAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpEnumConstantAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpEventAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpFieldAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpInterfaceAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpLogicalModuleAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpLogicalNamespaceAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpMethodAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpModuleAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpPropertyAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpSourceFileAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpStructAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpTypeAccess;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

/**
 * Implements the visitor interfaces of the C# module, source file, method, field, property, event,
 * enum constant and type, so each of these element kinds dispatches to its own visit method below.
 */
public class CSharpFactoryVisitor extends CoreFactoryVisitor implements CSharpModule.IVisitor, CSharpSourceFile.IVisitor, CSharpMethod.IVisitor, CSharpField.IVisitor, CSharpProperty.IVisitor, CSharpEvent.IVisitor, CSharpEnumConstant.IVisitor, CSharpType.IVisitor
{
    /**
     * The installation and software system are only passed on to CoreFactoryVisitor.
     */
    public CSharpFactoryVisitor(Installation installation,SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    @Override
    public void visitCSharpModule(CSharpModule obj)
    {
        m_product = new CSharpModuleAccess(obj);
    }

    @Override
    public void visitCSharpSourceFile(CSharpSourceFile element)
    {
        m_product = new CSharpSourceFileAccess(element);
    }

    /**
     * Takes a core LogicalNamespace but produces a C#-specific namespace access, so namespaces
     * visited by this visitor are exposed through the C# API type.
     */
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        m_product = new CSharpLogicalNamespaceAccess(lns);
    }

    /**
     * Wraps a module-based logical namespace root as a C# logical module access.
     */
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        m_product = new CSharpLogicalModuleAccess(element);
    }

    @Override
    public void visitCSharpMethod(CSharpMethod obj)
    {
        m_product = new CSharpMethodAccess(obj);
    }

    @Override
    public void visitCSharpField(CSharpField obj)
    {
        m_product = new CSharpFieldAccess(obj);
    }

    @Override
    public void visitCSharpProperty(CSharpProperty obj)
    {
        m_product = new CSharpPropertyAccess(obj);
    }

    @Override
    public void visitCSharpEvent(CSharpEvent obj)
    {
        m_product = new CSharpEventAccess(obj);
    }

    @Override
    public void visitCSharpEnumConstant(CSharpEnumConstant obj)
    {
        m_product = new CSharpEnumConstantAccess(obj);
    }

    /**
     * Chooses the wrapper by the type's kind rather than by its Java class.
     */
    @Override
    public void visitCSharpType(CSharpType obj)
    {
        switch (obj.getKind())
        {
            // Each cast assumes that the kind reported by getKind matches the concrete model
            // class, for example that CLASS is always a CSharpClass. If the two disagreed, the
            // cast would throw ClassCastException.
            case CLASS:
                m_product = new CSharpClassAccess((CSharpClass) obj);
                break;
            case INTERFACE:
                m_product = new CSharpInterfaceAccess((CSharpInterface) obj);
                break;
            case STRUCT:
                m_product = new CSharpStructAccess((CSharpStruct) obj);
                break;
            case DELEGATE:
                m_product = new CSharpDelegateAccess((CSharpDelegate) obj);
                break;
            // Any kind not listed above gets the generic CSharpTypeAccess, built from the uncast
            // CSharpType.
            default:
                m_product = new CSharpTypeAccess(obj);
        }
    }
}
