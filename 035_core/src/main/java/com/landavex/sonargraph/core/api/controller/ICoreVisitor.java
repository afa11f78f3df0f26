/*
 * Declares the hooks through which a Groovy closure is registered for each kind of model element.
 * Each method takes one Closure, and its ClosureParameterType annotation records the access
 * interface that the closure's single argument has. The hooks cover code elements (fields,
 * methods, routines, types, source files), physical structure (directories, modules, externals,
 * namespace fragments) and the logical system and module views. The shared registration contract
 * comes from IBaseVisitor; this interface only adds the element-specific entries.
 */
package com.landavex.sonargraph.core.api.controller;

import com.landavex.sonargraph.api.IDirectoryAccess;
import com.landavex.sonargraph.api.IExternalAccess;
import com.landavex.sonargraph.api.IFieldAccess;
import com.landavex.sonargraph.api.ILogicalExternalAccess;
import com.landavex.sonargraph.api.ILogicalModuleAccess;
import com.landavex.sonargraph.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.api.ILogicalProgrammingElementAccess;
import com.landavex.sonargraph.api.ILogicalSystemAccess;
import com.landavex.sonargraph.api.IMethodAccess;
import com.landavex.sonargraph.api.IModuleAccess;
import com.landavex.sonargraph.api.INamespaceFragmentAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.api.IRoutineWithBodyAccess;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.core.api.model.ExternalElementContainerAccess;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface ICoreVisitor extends IBaseVisitor
{
    /**
     * The annotation is the only place where the closure's argument type is stated, because the
     * Closure parameter itself is untyped.
     */
    @ClosureParameterType(parameterType = IFieldAccess.class)
    void onField(Closure<?> closure);

    @ClosureParameterType(parameterType = IMethodAccess.class)
    void onMethod(Closure<?> closure);

    /**
     * The argument is an IRoutineWithBodyAccess, which RoutineAccess implements.
     */
    @ClosureParameterType(parameterType = IRoutineWithBodyAccess.class)
    void onRoutine(Closure<?> closure);

    @ClosureParameterType(parameterType = ITypeAccess.class)
    void onType(Closure<?> closure);

    /**
     * This is the broad hook: its argument is the general programming element access rather than
     * one of the specific kinds above.
     */
    @ClosureParameterType(parameterType = IProgrammingElementAccess.class)
    void onProgrammingElement(Closure<?> closure);

    /**
     * Despite the method name, the closure receives an IPluginProgrammingElementAccess.
     */
    @ClosureParameterType(parameterType = IPluginProgrammingElementAccess.class)
    void onGenericProgrammingElement(Closure<?> closure);

    @ClosureParameterType(parameterType = ISourceFileAccess.class)
    void onSourceFile(Closure<?> closure);

    /**
     * The three directory hooks all pass IDirectoryAccess, so the argument type alone does not
     * tell a closure which of them triggered it.
     */
    @ClosureParameterType(parameterType = IDirectoryAccess.class)
    void onDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = IDirectoryAccess.class)
    void onDirectoryFragment(Closure<?> closure);

    @ClosureParameterType(parameterType = IDirectoryAccess.class)
    void onRootDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = IModuleAccess.class)
    void onModule(Closure<?> closure);

    @ClosureParameterType(parameterType = IExternalAccess.class)
    void onExternal(Closure<?> closure);

    /**
     * This is the only hook whose argument type is the concrete ExternalElementContainerAccess
     * class from the core model package rather than an api interface.
     */
    @ClosureParameterType(parameterType = ExternalElementContainerAccess.class)
    void onExternalElementContainer(Closure<?> closure);

    @ClosureParameterType(parameterType = INamespaceFragmentAccess.class)
    void onNamespaceFragment(Closure<?> closure);

    /**
     * The module-level and system-level namespace hooks share ILogicalNamespaceAccess.
     */
    @ClosureParameterType(parameterType = ILogicalNamespaceAccess.class)
    void onLogicalModuleNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalNamespaceAccess.class)
    void onLogicalSystemNamespace(Closure<?> closure);

    /**
     * The system and module variants share ILogicalProgrammingElementAccess, just as the two
     * namespace hooks above share one type.
     */
    @ClosureParameterType(parameterType = ILogicalProgrammingElementAccess.class)
    void onLogicalSystemProgrammingElement(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalProgrammingElementAccess.class)
    void onLogicalModuleProgrammingElement(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalModuleAccess.class)
    void onLogicalModule(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalSystemAccess.class)
    void onLogicalSystem(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalExternalAccess.class)
    void onLogicalExternal(Closure<?> closure);
}
