/*
 * Lets a script register Groovy closures to run on the elements of an architecture model, with one
 * registration method for each element kind: the model itself, artifacts, interfaces, connectors,
 * and unassigned internal and external elements. The annotation on each method names the access
 * type its closure receives as its argument. Clearing closures, calling them on an element and
 * descending to children come from the base visitor contract.
 */
package com.landavex.sonargraph.core.api.controller;

import com.landavex.sonargraph.api.architecture.IArchitectureModelAccess;
import com.landavex.sonargraph.api.architecture.IArtifactAccess;
import com.landavex.sonargraph.api.architecture.IConnectorAccess;
import com.landavex.sonargraph.api.architecture.IInterfaceAccess;
import com.landavex.sonargraph.api.architecture.IUnassignedExternalAccess;
import com.landavex.sonargraph.api.architecture.IUnassignedInternalAccess;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface IArchitectureVisitor extends IBaseVisitor
{
    @ClosureParameterType(parameterType = IArchitectureModelAccess.class)
    void onArchitectureModel(Closure<?> c);

    @ClosureParameterType(parameterType = IArtifactAccess.class)
    void onArtifact(Closure<?> c);

    @ClosureParameterType(parameterType = IInterfaceAccess.class)
    void onInterface(Closure<?> c);

    @ClosureParameterType(parameterType = IConnectorAccess.class)
    void onConnector(Closure<?> c);

    @ClosureParameterType(parameterType = IUnassignedInternalAccess.class)
    void onUnassignedInternal(Closure<?> c);

    @ClosureParameterType(parameterType = IUnassignedExternalAccess.class)
    void onUnassignedExternal(Closure<?> c);
}
