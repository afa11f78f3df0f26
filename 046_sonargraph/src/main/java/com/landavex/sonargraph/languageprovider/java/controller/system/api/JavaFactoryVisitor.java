/*
 * Wraps Java model elements in their Java-specific access objects by double dispatch: an element
 * accepts this visitor and its matching visit method stores a new wrapper in the inherited
 * m_product field. Every visit method overwrites that one field, so it holds only the wrapper for
 * the element most recently visited and must be read before the next element is visited. Logical
 * namespaces and module-based namespace roots get Java package and Java module wrappers here too.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaClassFileAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaFieldAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaLogicalModuleAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaLogicalPackageAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaMethodAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaModuleAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaSourceFileAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaSyntheticTypeAccess;
import com.landavex.sonargraph.languageprovider.java.api.model.JavaTypeAccess;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

/**
 * Factory visitor creating the Java specific access objects for model elements.
 */
public final class JavaFactoryVisitor extends CoreFactoryVisitor
        implements JavaModule.IVisitor, JavaCompilationUnit.IVisitor, JavaType.IVisitor, JavaSyntheticType.IVisitor, JavaMethod.IVisitor, JavaField.IVisitor,
        JavaClassFile.IVisitor
{
    /**
     * The installation and software system go to the core visitor unchanged; the visit methods
     * below never read them.
     */
    public JavaFactoryVisitor(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    @Override
    public void visitJavaField(JavaField element)
    {
        // Each wrapper takes the visited element as its only constructor argument; no state is
        // shared between wrappers.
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
        // Synthetic types get their own wrapper class rather than JavaTypeAccess, so callers can
        // tell them apart by the product's type.
        m_product = new JavaSyntheticTypeAccess(element);
    }

    @Override
    public void visitJavaCompilationUnit(JavaCompilationUnit element)
    {
        // A compilation unit is exposed as a source-file access, not as a compilation-unit access.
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
        // Any logical namespace reaching this visitor is treated as a Java logical package.
        m_product = new JavaLogicalPackageAccess(lns);
    }

    @Override
    public void visitModuleBasedLogicalNamespaceRoot(ModuleBasedLogicalNamespaceRoot element)
    {
        // A module-based namespace root is presented as a Java logical module.
        m_product = new JavaLogicalModuleAccess(element);
    }
}
