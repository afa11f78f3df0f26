/*
 * Declares the callbacks a script uses to register closures for each kind of C++ model element, on
 * top of the core visitor callbacks it inherits. Each method takes a Groovy closure, and its
 * ClosureParameterType annotation names the access type that closure is declared to receive.
 * Types, members, files, directories, components, modules and logical namespaces each have their
 * own registration method. A script picks the elements it cares about by registering closures only
 * on the matching methods.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.script.controller;

import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppClassAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppCompilationUnitFragmentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppComponentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppDirectoryFragmentAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppEnumAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppEnumConstantAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppFieldAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppFunctionAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppIncludeDirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppLogicalModuleAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppLogicalNamespaceAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMacroAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMacroInvocationAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppMethodAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppModuleAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppRootDirectoryPathAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppSourceFileAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppStructAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppTypeAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppUnionAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppVariableAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.api.model.CppWeakRootDirectoryAccess;

import groovy.lang.Closure;

/**
 * Several methods declare the same parameter type, so the type alone does not tell the element
 * kinds apart. Which method a closure is registered through is what separates them.
 */
public interface ICppVisitor extends ICoreVisitor
{
    /**
     * Covers C++ types in general through CppTypeAccess. The class, struct, union and enum methods
     * below each declare their own narrower access type.
     */
    @ClosureParameterType(parameterType = CppTypeAccess.class)
    public void onType(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMethodAccess.class)
    public void onMethod(Closure<?> closure);

    @ClosureParameterType(parameterType = CppFieldAccess.class)
    public void onField(Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumAccess.class)
    public void onCppEnum(Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumConstantAccess.class)
    public void onCppEnumConstant(Closure<?> closure);

    @ClosureParameterType(parameterType = CppFunctionAccess.class)
    public void onCppFunction(Closure<?> closure);

    @ClosureParameterType(parameterType = CppVariableAccess.class)
    public void onCppVariable(Closure<?> closure);

    @ClosureParameterType(parameterType = CppClassAccess.class)
    public void onCppClass(Closure<?> closure);

    @ClosureParameterType(parameterType = CppStructAccess.class)
    public void onCppStruct(Closure<?> closure);

    @ClosureParameterType(parameterType = CppUnionAccess.class)
    public void onCppUnion(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroAccess.class)
    public void onCppMacro(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroInvocationAccess.class)
    public void onCppMacroInvocation(Closure<?> closure);

    /**
     * onSourceFile, onCppSourceFile and onCppHeaderFile all declare CppSourceFileAccess. A closure
     * written for one of them accepts the same argument type as a closure written for the others.
     */
    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onSourceFile(Closure<?> closure);

    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onCppSourceFile(Closure<?> closure);

    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onCppHeaderFile(Closure<?> closure);

    @ClosureParameterType(parameterType = CppWeakRootDirectoryAccess.class)
    public void onCppWeakRootDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = CppRootDirectoryPathAccess.class)
    public void onCppRootDirectoryPath(Closure<?> closure);

    @ClosureParameterType(parameterType = CppIncludeDirectoryAccess.class)
    public void onCppIncludeDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = CppComponentAccess.class)
    public void onCppComponent(Closure<?> closure);

    @ClosureParameterType(parameterType = CppDirectoryFragmentAccess.class)
    public void onCppDirectoryFragment(Closure<?> closure);

    /**
     * Unlike its neighbours, this method name ends in "Access". Callers must use the name as it
     * stands.
     */
    @ClosureParameterType(parameterType = CppCompilationUnitFragmentAccess.class)
    public void onCppCompilationUnitFragmentAccess(Closure<?> closure);

    @ClosureParameterType(parameterType = CppModuleAccess.class)
    public void onModule(Closure<?> closure);

    /**
     * Both this method and onLogicalSystemNamespace declare CppLogicalNamespaceAccess.
     * Module-level and system-level namespaces differ only by the registration method.
     */
    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    public void onLogicalModuleNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    public void onLogicalSystemNamespace(Closure<?> closure);

    /**
     * Declares CppLogicalModuleAccess, which is a different type from the CppModuleAccess used by
     * onModule.
     */
    @ClosureParameterType(parameterType = CppLogicalModuleAccess.class)
    public void onLogicalModule(Closure<?> closure);
}
