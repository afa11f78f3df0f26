/*
 * Wraps each Go model element in the access object that matches its type. The element is
 * dispatched to the visit method for that type, which builds the wrapper and stores it in the
 * inherited m_product field. The constructor only forwards the installation and software system to
 * CoreFactoryVisitor. Each visit overwrites m_product, so after a sequence of visits the field
 * holds only the wrapper from the most recent one, and a caller has to read it before visiting the
 * next element.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.api;

import com.landavex.sonargraph.core.controller.system.api.CoreFactoryVisitor;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.go.api.model.GoConstantAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoEmbeddedElementAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoExternalAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoFunctionAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoFunctionWithBodyAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoInterfaceAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoMethodAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoModuleAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoSourceFileAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoStructAccess;
import com.landavex.sonargraph.languageprovider.go.api.model.GoVariableAccess;
import com.landavex.sonargraph.languageprovider.go.model.path.GoSourceFile;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoConstant;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoEmbeddedElement;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunctionWithBody;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoInterface;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoMethod;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoStruct;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoVariable;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoExternal;
import com.landavex.sonargraph.languageprovider.go.model.workspace.GoModule;

/**
 * Registers as a visitor for every Go element kind listed here, so any of these elements can route
 * itself to the matching visit method below.
 */
public final class GoFactoryVisitor extends CoreFactoryVisitor
        implements GoModule.IVisitor,
        GoExternal.IVisitor,
        GoSourceFile.IVisitor,
        GoConstant.IVisitor,
        GoVariable.IVisitor,
        GoStruct.IVisitor,
        GoInterface.IVisitor,
        GoEmbeddedElement.IVisitor,
        GoFunction.IVisitor,
        GoFunctionWithBody.IVisitor,
        GoMethod.IVisitor
{
    /**
     * Keeps no Go-specific state, so both arguments go straight to the base class.
     */
    public GoFactoryVisitor(Installation installation, SoftwareSystem softwareSystem)
    {
        super(installation, softwareSystem);
    }

    /**
     * A Go module becomes a GoModuleAccess; the element is handed to the wrapper as is.
     */
    @Override
    public void visitGoModule(GoModule element)
    {
        m_product = new GoModuleAccess(element);
    }

    @Override
    public void visitGoSourceFile(GoSourceFile element)
    {
        m_product = new GoSourceFileAccess(element);
    }

    /**
     * External elements get their own wrapper type, GoExternalAccess, separate from the one used
     * for modules.
     */
    @Override
    public void visitGoExternal(GoExternal element)
    {
        m_product = new GoExternalAccess(element);
    }

    @Override
    public void visitGoInterface(GoInterface t)
    {
        m_product = new GoInterfaceAccess(t);
    }

    @Override
    public void visitGoStruct(GoStruct t)
    {
        m_product = new GoStructAccess(t);
    }

    @Override
    public void visitGoVariable(GoVariable element)
    {
        m_product = new GoVariableAccess(element);
    }

    @Override
    public void visitGoConstant(GoConstant t)
    {
        m_product = new GoConstantAccess(t);
    }

    /**
     * Embedded elements are wrapped like the other member kinds, with one access class for their
     * own type.
     */
    @Override
    public void visitGoEmbeddedElement(GoEmbeddedElement t)
    {
        m_product = new GoEmbeddedElementAccess(t);
    }

    /**
     * Methods, functions with a body and plain functions each have their own visit method and
     * wrapper. Which one runs depends on the element's own dispatch, not on any check made in this
     * class.
     */
    @Override
    public void visitGoMethod(GoMethod t)
    {
        m_product = new GoMethodAccess(t);
    }

    @Override
    public void visitGoFunctionWithBody(GoFunctionWithBody t)
    {
        m_product = new GoFunctionWithBodyAccess(t);
    }

    @Override
    public void visitGoFunction(GoFunction t)
    {
        m_product = new GoFunctionAccess(t);
    }
}
