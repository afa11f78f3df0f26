/*
 * Turns Python model elements into script access wrappers by visitor dispatch. Each visit method
 * wraps the visited element in its matching access class and stores the result in the inherited
 * m_product field. Each visit overwrites the previous product, so m_product holds only the wrapper
 * from the most recent visit.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonClass;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonField;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonFunction;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonMethod;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonSourceFile;
import com.landavex.sonargraph.languageprovider.python.model.programming.PythonVariable;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonExternal;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;

/**
 * Factory to create accesses to python elements
 */
public final class PythonFactoryVisitor extends CoreFactoryVisitor
        implements PythonClass.IVisitor, PythonField.IVisitor, PythonFunction.IVisitor, PythonMethod.IVisitor, PythonSourceFile.IVisitor,
        PythonVariable.IVisitor, PythonExternal.IVisitor, PythonModule.IVisitor
{
    /**
     * Constructor
     *
     * @param softwareSystem
     *            the software system
     * @param metricAccessor
     *            the metric accessor
     */
    public PythonFactoryVisitor(SoftwareSystem softwareSystem, IMetricAccessor metricAccessor)
    {
        // The software system and metric accessor go only to the base class, and none of the
        // Python visit methods here read them.
        super(softwareSystem, metricAccessor);
    }

    @Override
    public void visitPythonVariable(PythonVariable obj)
    {
        // Variables get the plain programming element access, because PythonVariableAccess extends
        // ProgrammingElementAccess rather than a field or routine access.
        m_product = new PythonVariableAccess(obj);
    }

    @Override
    public void visitPythonSourceFile(PythonSourceFile element)
    {
        m_product = new PythonSourceFileAccess(element);
    }

    @Override
    public void visitPythonMethod(PythonMethod obj)
    {
        // Methods and functions map to different access types: a method becomes a method access,
        // while a function becomes a routine access.
        m_product = new PythonMethodAccess(obj);
    }

    @Override
    public void visitPythonFunction(PythonFunction obj)
    {
        m_product = new PythonFunctionAccess(obj);
    }

    @Override
    public void visitPythonField(PythonField obj)
    {
        m_product = new PythonFieldAccess(obj);
    }

    @Override
    public void visitPythonClass(PythonClass obj)
    {
        // The class access adds a statement count read from the wrapped PythonClass, which the
        // other access classes built here do not declare themselves.
        m_product = new PythonClassAccess(obj);
    }

    @Override
    public void visitPythonExternal(PythonExternal obj)
    {
        m_product = new PythonExternalAccess(obj);
    }

    @Override
    public void visitPythonModule(PythonModule obj)
    {
        m_product = new PythonModuleAccess(obj);
    }
}
