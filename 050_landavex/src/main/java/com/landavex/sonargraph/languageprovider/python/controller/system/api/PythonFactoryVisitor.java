/*
 * Implements the visitor interfaces of eight Python model types: variable, source file, method,
 * function, field, class, external and module. Each visit method wraps the visited element in its
 * matching access type and stores the result in the m_product field inherited from
 * CoreFactoryVisitor. The installation and software system are only passed on to the superclass.
 * Every visit overwrites m_product, so its value always reflects the most recently visited
 * element.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonClassAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonExternalAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonFieldAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonFunctionAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonMethodAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonModuleAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonSourceFileAccess;
import com.landavex.sonargraph.languageprovider.python.api.model.PythonVariableAccess;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;

/**
 * Adding a Python model type here means adding its IVisitor interface to this list and a visit
 * method that sets m_product.
 */
public final class PythonFactoryVisitor extends CoreFactoryVisitor
        implements PythonClass.IVisitor,
                PythonField.IVisitor,
                PythonFunction.IVisitor,
                PythonMethod.IVisitor,
                PythonSourceFile.IVisitor,
                PythonVariable.IVisitor,
                PythonModule.IVisitor,
                PythonExternal.IVisitor
{

    /**
     * Instantiates a new python factory visitor.
     *
     * @param installation the installation
     * @param softwareSystem the software system
     */
    public PythonFactoryVisitor(final Installation installation, final SoftwareSystem softwareSystem)
    {
        // This class keeps no state of its own, so both arguments go straight to
        // CoreFactoryVisitor.
        super(installation, softwareSystem);
    }

    @Override
    public void visitPythonVariable(final PythonVariable obj)
    {
        // A new wrapper is created on every call and replaces whatever m_product held before, so
        // m_product should be read right after a visit and before the next one.
        m_product = new PythonVariableAccess(obj);
    }

    @Override
    public void visitPythonSourceFile(final PythonSourceFile element)
    {
        // The source file is wrapped as a whole, and this method does not descend into the
        // elements it contains.
        m_product = new PythonSourceFileAccess(element);
    }

    @Override
    public void visitPythonMethod(final PythonMethod obj)
    {
        m_product = new PythonMethodAccess(obj);
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction.IVisitor#visitPythonFunction(com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction)
     */
    @Override
    public void visitPythonFunction(final PythonFunction obj)
    {
        // Functions and methods are separate model types, each with its own visit method and
        // access wrapper.
        m_product = new PythonFunctionAccess(obj);
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.languageprovider.python.model.programming.PythonField.IVisitor#visitPythonField(com.landavex.sonargraph.languageprovider.python.model.programming.PythonField)
     */
    @Override
    public void visitPythonField(final PythonField obj)
    {
        m_product = new PythonFieldAccess(obj);
    }

    @Override
    public void visitPythonClass(final PythonClass obj)
    {
        m_product = new PythonClassAccess(obj);
    }

    @Override
    public void visitPythonExternal(final PythonExternal obj)
    {
        // PythonExternal and PythonModule come from the workspace model package rather than the
        // programming model, but they are wrapped the same way.
        m_product = new PythonExternalAccess(obj);
    }

    @Override
    public void visitPythonModule(final PythonModule obj)
    {
        m_product = new PythonModuleAccess(obj);
    }
}
