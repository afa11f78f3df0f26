/*
 * Declares a visitor that scripts drive by registering one Groovy closure per element kind through
 * the on-prefixed methods. Each annotation records which access type that closure receives as its
 * argument. Element-level operations then work on ElementAccess wrappers over NamedElement: they
 * run closures for a single element, walk into its children, and clear every registration.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.element.ClosureParameterType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.plugin.api.IDirectoryAccess;
import com.landavex.sonargraph.plugin.api.IExternalAccess;
import com.landavex.sonargraph.plugin.api.IFieldAccess;
import com.landavex.sonargraph.plugin.api.IGenericProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.ILogicalExternalAccess;
import com.landavex.sonargraph.plugin.api.ILogicalModuleAccess;
import com.landavex.sonargraph.plugin.api.ILogicalNamespaceAccess;
import com.landavex.sonargraph.plugin.api.ILogicalProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.ILogicalSystemAccess;
import com.landavex.sonargraph.plugin.api.IMethodAccess;
import com.landavex.sonargraph.plugin.api.IModuleAccess;
import com.landavex.sonargraph.plugin.api.INamespaceFragmentAccess;
import com.landavex.sonargraph.plugin.api.IProgrammingElementAccess;
import com.landavex.sonargraph.plugin.api.IRoutineAccess;
import com.landavex.sonargraph.plugin.api.ISourceFileAccess;
import com.landavex.sonargraph.plugin.api.ITypeAccess;

import groovy.lang.Closure;

public interface ICoreVisitor
{
    @ClosureParameterType(parameterType = IFieldAccess.class)
    void onField(Closure<?> closure);

    @ClosureParameterType(parameterType = IMethodAccess.class)
    void onMethod(Closure<?> closure);

    @ClosureParameterType(parameterType = IRoutineAccess.class)
    void onRoutine(Closure<?> closure);

    @ClosureParameterType(parameterType = ITypeAccess.class)
    void onType(Closure<?> closure);

    @ClosureParameterType(parameterType = IProgrammingElementAccess.class)
    void onProgrammingElement(Closure<?> closure);

    @ClosureParameterType(parameterType = IGenericProgrammingElementAccess.class)
    void onGenericProgrammingElement(Closure<?> closure);

    @ClosureParameterType(parameterType = ISourceFileAccess.class)
    void onSourceFile(Closure<?> closure);

    @ClosureParameterType(parameterType = IDirectoryAccess.class)
    void onDirectory(Closure<?> closure);

    /**
     * Unlike most hooks, this closure parameter is the concrete DirectoryFragmentAccess class from
     * this package, not a plugin API interface.
     */
    @ClosureParameterType(parameterType = DirectoryFragmentAccess.class)
    void onDirectoryFragment(Closure<?> closure);

    /**
     * This hook shares IDirectoryAccess with onDirectory, so one closure body can serve both plain
     * and root directories.
     */
    @ClosureParameterType(parameterType = IDirectoryAccess.class)
    void onRootDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = IModuleAccess.class)
    void onModule(Closure<?> closure);

    @ClosureParameterType(parameterType = IExternalAccess.class)
    void onExternal(Closure<?> closure);

    /**
     * This hook is also typed with a concrete class from this package,
     * ExternalElementContainerAccess, whose getFile accessor is package-private.
     */
    @ClosureParameterType(parameterType = ExternalElementContainerAccess.class)
    void onExternalElementContainer(Closure<?> closure);

    @ClosureParameterType(parameterType = INamespaceFragmentAccess.class)
    void onNamespaceFragment(Closure<?> closure);

    /**
     * The module and system namespace hooks both receive ILogicalNamespaceAccess. Only the
     * registration method distinguishes the two scopes, not the argument type.
     */
    @ClosureParameterType(parameterType = ILogicalNamespaceAccess.class)
    void onLogicalModuleNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = ILogicalNamespaceAccess.class)
    void onLogicalSystemNamespace(Closure<?> closure);

    /**
     * The system and module programming-element hooks likewise share
     * ILogicalProgrammingElementAccess. The module wrapper reports isSystemScope as false, which
     * lets a shared closure tell the two apart.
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

    /**
     * Accepts any ElementAccess whose element is a NamedElement and returns a boolean result to
     * the caller.
     */
    boolean callElementClosures(ElementAccess<? extends NamedElement> element);

    /**
     * Takes the same wrapper type as callElementClosures, so a caller can pass one element to both
     * methods in turn.
     */
    void visitChildren(ElementAccess<? extends NamedElement> element);

    void removeAllClosures();
}
