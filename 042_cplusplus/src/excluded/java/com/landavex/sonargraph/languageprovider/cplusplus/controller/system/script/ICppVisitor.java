/*
 * Declares the script visitor contract for C++ elements on top of ICoreVisitor. Each method takes
 * one Groovy closure, and its ClosureParameterType annotation names the access class declared as
 * that closure's parameter type. Several callbacks share one access class, so a closure for one of
 * them is typed the same as a closure for the others. The interface holds no state and has no
 * bodies, so the order and count of calls depend only on the implementing class.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface ICppVisitor extends ICoreVisitor
{
    /**
     * The access class in each annotation is what a script closure passed here is declared to
     * receive; changing it changes the declared parameter type for every script that registers
     * this callback.
     */
    @ClosureParameterType(parameterType = CppTypeAccess.class)
    public void onType(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppMethodAccess.class)
    public void onMethod(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppFieldAccess.class)
    public void onField(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumAccess.class)
    public void onCppEnum(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumConstantAccess.class)
    public void onCppEnumConstant(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppFunctionAccess.class)
    public void onCppFunction(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppVariableAccess.class)
    public void onCppVariable(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppClassAccess.class)
    public void onCppClass(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppStructAccess.class)
    public void onCppStruct(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppUnionAccess.class)
    public void onCppUnion(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroAccess.class)
    public void onCppMacro(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroInvocationAccess.class)
    public void onCppMacroInvocation(final Closure<?> closure);

    /**
     * onSourceFile, onCppSourceFile and onCppHeaderFile all declare CppSourceFileAccess, so a
     * closure written for one of them is typed the same as a closure for the other two.
     */
    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onSourceFile(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onCppSourceFile(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    public void onCppHeaderFile(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppComponentAccess.class)
    public void onCppComponent(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppDirectoryAccess.class)
    public void onDirectory(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppModuleAccess.class)
    public void onModule(final Closure<?> closure);

    /**
     * onLogicalModuleNamespace and onLogicalSystemNamespace both declare CppLogicalNamespaceAccess
     * as the closure parameter type.
     */
    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    public void onLogicalModuleNamespace(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    public void onLogicalSystemNamespace(final Closure<?> closure);

    @ClosureParameterType(parameterType = CppLogicalModuleAccess.class)
    public void onLogicalModule(final Closure<?> closure);
}
