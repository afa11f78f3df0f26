/*
 * Turns Java model elements into their script access wrappers. Each visit method builds the
 * wrapper for the visited element and stores it in the inherited m_product field, overwriting any
 * earlier product, so one visit yields one result. The mapping is one wrapper per element kind.
 * Compilation units become source file accesses, logical namespaces become package accesses, and
 * module-based namespace roots become logical module accesses. The wrapper constructors are
 * protected or package-level, which keeps their creation within this package.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class JavaFactoryVisitor extends CoreFactoryVisitor
        implements JavaClassFile.IVisitor, JavaCompilationUnit.IVisitor, JavaField.IVisitor, JavaMethod.IVisitor, JavaSyntheticType.IVisitor,
        JavaType.IVisitor, JavaModule.IVisitor
{

    /**
     * The software system and metric accessor are handed straight to the core factory visitor;
     * this class keeps no state of its own.
     */
    public JavaFactoryVisitor(SoftwareSystem softwareSystem, IMetricAccessor accessor)
    {
        super(softwareSystem, accessor);
    }

    @Override
    public void visitJavaField(JavaField element)
    {
        m_product = new JavaFieldAccess(element);
    }

    @Override
    public void visitJavaMethod(JavaMethod element)
    {
        m_product = new JavaMethodAccess(element);
    }

    @Override
    public void visitJavaClassFile(JavaClassFile element)
    {
        m_product = new JavaClassFileAccess(element);
    }

    @Override
    public void visitJavaType(JavaType element)
    {
        m_product = new JavaTypeAccess(element);
    }

    @Override
    public void visitJavaSyntheticType(JavaSyntheticType element)
    {
        m_product = new JavaSyntheticTypeAccess(element);
    }

    @Override
    public void visitJavaCompilationUnit(JavaCompilationUnit element)
    {
        // A compilation unit is exposed as a JavaSourceFileAccess, the parameter type of the
        // onSourceFile handler.
        m_product = new JavaSourceFileAccess(element);
    }

    @Override
    public void visitJavaModule(JavaModule element)
    {
        m_product = new JavaModuleAccess(element);
    }

    @Override
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        // Every logical namespace visited here becomes a package access, whatever its level.
        m_product = new JavaLogicalPackageAccess(lns);
    }

    @Override
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        // A module-based namespace root is wrapped as a JavaLogicalModuleAccess, whose getModule
        // goes back through the factory.
        m_product = new JavaLogicalModuleAccess(element);
    }
}
