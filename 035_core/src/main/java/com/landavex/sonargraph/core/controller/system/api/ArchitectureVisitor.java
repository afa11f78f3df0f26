/*
 * Architecture visitor for scripts. Each on... method registers a Groovy closure for one
 * architecture element type, and each visit... callback hands the element to
 * BaseVisitor.visitNamedElement. There, the closures registered for that element's class run; if
 * none matched, the walk continues into the element's children.
 */
package com.landavex.sonargraph.core.controller.system.api;

import com.landavex.sonargraph.core.api.controller.IArchitectureVisitor;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;

import groovy.lang.Closure;

public final class ArchitectureVisitor extends BaseVisitor
        implements IArchitectureVisitor,
        Artifact.IVisitor,
        Interface.IVisitor,
        Connector.IVisitor,
        UnassignedExternal.IVisitor,
        UnassignedInternal.IVisitor,
        ArchitectureFile.IVisitor
{
    public ArchitectureVisitor(ElementAccess.IAccessFactory factory)
    {
        super(factory);
    }

    /**
     * Closures are kept in BaseVisitor in registration order, so several closures for the same
     * type all run, in the order they were added.
     */
    @Override
    public void onArchitectureModel(Closure<?> closure)
    {
        addClosure(ArchitectureFile.class, closure);
    }

    @Override
    public void onArtifact(Closure<?> closure)
    {
        addClosure(Artifact.class, closure);
    }

    @Override
    public void onInterface(Closure<?> closure)
    {
        addClosure(Interface.class, closure);
    }

    @Override
    public void onConnector(Closure<?> closure)
    {
        addClosure(Connector.class, closure);
    }

    @Override
    public void onUnassignedInternal(Closure<?> closure)
    {
        addClosure(UnassignedInternal.class, closure);
    }

    @Override
    public void onUnassignedExternal(Closure<?> closure)
    {
        addClosure(UnassignedExternal.class, closure);
    }

    /**
     * All six visit callbacks take the same path and differ only in the element type the model
     * dispatches on.
     */
    @Override
    public void visitUnassignedInternal(UnassignedInternal element)
    {
        visitNamedElement(element);
    }

    @Override
    public void visitUnassignedExternal(UnassignedExternal element)
    {
        visitNamedElement(element);
    }

    @Override
    public void visitConnector(Connector element)
    {
        visitNamedElement(element);
    }

    @Override
    public void visitInterface(Interface element)
    {
        visitNamedElement(element);
    }

    @Override
    public void visitArtifact(Artifact element)
    {
        visitNamedElement(element);
    }

    @Override
    public void visitArchitectureFile(ArchitectureFile element)
    {
        visitNamedElement(element);
    }
}
