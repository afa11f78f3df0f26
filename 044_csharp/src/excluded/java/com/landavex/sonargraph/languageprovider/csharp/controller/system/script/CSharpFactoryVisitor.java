/*
 * Wraps C# model elements in script-facing access objects, one wrapper class per element kind.
 * Each visit method builds the wrapper for the element it receives and stores it in the inherited
 * m_product field, replacing whatever a previous visit left there. Because each visit replaces the
 * stored wrapper, it must be read after one visit and before the next.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpClass;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpDelegate;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnum;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEnumConstant;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpEvent;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpField;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpInterface;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpStruct;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;

/**
 * Implements the visitor interface of each C# element kind it handles, so one instance can be
 * passed to any of those elements.
 */
public class CSharpFactoryVisitor extends CoreFactoryVisitor implements CSharpSourceFile.IVisitor, CSharpClass.IVisitor, CSharpDelegate.IVisitor,
CSharpEnum.IVisitor, CSharpEnumConstant.IVisitor, CSharpEvent.IVisitor, CSharpField.IVisitor, CSharpInterface.IVisitor, CSharpMethod.IVisitor,
CSharpProperty.IVisitor, CSharpStruct.IVisitor, CSharpModule.IVisitor

{
    /**
     * Hands the system and metric accessor to the base class unchanged; this class declares no
     * fields of its own.
     */
    public CSharpFactoryVisitor(SoftwareSystem softwareSystem, IMetricAccessor accessor)
    {
        super(softwareSystem, accessor);
    }

    @Override
    public void visitCSharpModule(CSharpModule obj)
    {
        // CSharpLogicalModuleAccess.getModule casts the factory's module wrapper to
        // CSharpModuleAccess, so a module must keep producing this class here or that cast fails.
        m_product = new CSharpModuleAccess(obj);
    }

    @Override
    public void visitCSharpSourceFile(CSharpSourceFile element)
    {
        m_product = new CSharpSourceFileAccess(element);
    }

    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        // Logical namespaces get the C# namespace wrapper, which reports the C# namespace metric
        // level instead of a core level.
        m_product = new CSharpLogicalNamespaceAccess(lns);
    }

    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        // Module-based namespace roots get the C# logical module wrapper, whose getModule goes
        // back through the factory to reach the module's wrapper.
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

    @Override
    public void visitCSharpStruct(CSharpStruct element)
    {
        m_product = new CSharpStructAccess(element);
    }

    @Override
    public void visitCSharpEnum(CSharpEnum element)
    {
        m_product = new CSharpEnumAccess(element);
    }

    @Override
    public void visitCSharpInterface(CSharpInterface element)
    {
        m_product = new CSharpInterfaceAccess(element);
    }

    @Override
    public void visitCSharpClass(CSharpClass element)
    {
        // Classes, interfaces, structs, enums and delegates each get a distinct wrapper even
        // though several share the type-level accessors.
        m_product = new CSharpClassAccess(element);
    }

    @Override
    public void visitCSharpDelegate(CSharpDelegate element)
    {
        m_product = new CSharpDelegateAccess(element);
    }
}
