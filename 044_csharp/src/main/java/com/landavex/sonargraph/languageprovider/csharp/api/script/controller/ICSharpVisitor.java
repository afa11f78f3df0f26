/*
 * Declares the callbacks a script visitor offers for C# elements. Each method takes a Groovy
 * closure, and its ClosureParameterType annotation names the access class that closure is declared
 * to receive. General callbacks for types, methods and fields sit next to C#-specific ones for
 * properties, events, enum constants, enums, classes, structs, interfaces, delegates, source
 * files, modules, logical namespaces and logical modules. A script registers closures through
 * these methods before elements are visited.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.script.controller;

import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpClassAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpDelegateAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpEnumAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpEnumConstantAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpEventAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpFieldAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpInterfaceAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpLogicalModuleAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpLogicalNamespaceAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpMethodAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpModuleAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpPropertyAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpSourceFileAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpStructAccess;
import com.landavex.sonargraph.languageprovider.csharp.api.model.CSharpTypeAccess;

import groovy.lang.Closure;

public interface ICSharpVisitor extends ICoreVisitor
{
    /**
     * The general type callback declares CSharpTypeAccess, while the kind-specific callbacks below
     * each declare their own access class.
     */
    @ClosureParameterType(parameterType = CSharpTypeAccess.class)
    public void onType(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpMethodAccess.class)
    public void onMethod(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpFieldAccess.class)
    public void onField(Closure<?> closure);

    /**
     * CSharpPropertyAccess extends CSharpFieldAccess, so a closure written for the onField
     * parameter type can also take what this callback declares.
     */
    @ClosureParameterType(parameterType = CSharpPropertyAccess.class)
    public void onCSharpProperty(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpEventAccess.class)
    public void onCSharpEvent(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpEnumConstantAccess.class)
    public void onCSharpEnumConstant(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpEnumAccess.class)
    public void onCSharpEnum(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpClassAccess.class)
    public void onCSharpClass(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpStructAccess.class)
    public void onCSharpStruct(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpInterfaceAccess.class)
    public void onCSharpInterface(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpDelegateAccess.class)
    public void onCSharpDelegate(Closure<?> closure);

    /**
     * CSharpVisitor registers this closure under the CSharpSourceFile model class, and onModule
     * under CSharpModule.
     */
    @ClosureParameterType(parameterType = CSharpSourceFileAccess.class)
    public void onSourceFile(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpModuleAccess.class)
    public void onModule(Closure<?> closure);

    /**
     * Both logical namespace callbacks declare the same CSharpLogicalNamespaceAccess parameter, so
     * only the callback chosen tells a module-level namespace from a system-level one.
     */
    @ClosureParameterType(parameterType = CSharpLogicalNamespaceAccess.class)
    public void onLogicalModuleNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = CSharpLogicalNamespaceAccess.class)
    public void onLogicalSystemNamespace(Closure<?> closure);

    /**
     * Logical modules declare their own access class, not the namespace one.
     */
    @ClosureParameterType(parameterType = CSharpLogicalModuleAccess.class)
    public void onLogicalModule(Closure<?> closure);
}
