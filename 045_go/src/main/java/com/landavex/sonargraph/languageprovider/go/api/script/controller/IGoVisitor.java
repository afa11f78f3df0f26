/*
 * Declares the callbacks a Groovy script can register for each kind of Go element, extending the
 * core visitor. Each method takes a Closure, and its ClosureParameterType annotation names the
 * access interface the closure is declared to receive. Implementations are expected to call the
 * registered closure for matching elements.
 */
package com.landavex.sonargraph.languageprovider.go.api.script.controller;

import com.landavex.sonargraph.api.go.IGoConstantAccess;
import com.landavex.sonargraph.api.go.IGoEmbeddedElementAccess;
import com.landavex.sonargraph.api.go.IGoFunctionAccess;
import com.landavex.sonargraph.api.go.IGoFunctionWithBodyAccess;
import com.landavex.sonargraph.api.go.IGoInterfaceAccess;
import com.landavex.sonargraph.api.go.IGoMethodAccess;
import com.landavex.sonargraph.api.go.IGoModuleAccess;
import com.landavex.sonargraph.api.go.IGoSourceFileAccess;
import com.landavex.sonargraph.api.go.IGoStructAccess;
import com.landavex.sonargraph.api.go.IGoTypeAliasAccess;
import com.landavex.sonargraph.api.go.IGoVariableAccess;
import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

/**
 * The API contains elements which can be accessed from groovy scripts. A groovy script gets passed an access instance of this visitor.
 */
public interface IGoVisitor extends ICoreVisitor
{
    /**
     * The closure is declared to receive IGoMethodAccess, the type behind GoMethodAccess.
     */
    @ClosureParameterType(parameterType = IGoMethodAccess.class)
    void onMethod(Closure<?> closure);

    /**
     * Declares the same closure parameter type as onFunction, IGoFunctionAccess, so a closure
     * written for one fits the other.
     */
    @ClosureParameterType(parameterType = IGoFunctionAccess.class)
    void onRoutine(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoStructAccess.class)
    void onStruct(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoInterfaceAccess.class)
    void onInterface(Closure<?> closure);

    /**
     * Receives IGoTypeAliasAccess, the only declared access type here that no class in this
     * package implements.
     */
    @ClosureParameterType(parameterType = IGoTypeAliasAccess.class)
    void onTypeAlias(Closure<?> closure);
	
	@ClosureParameterType(parameterType = IGoEmbeddedElementAccess.class)
	void onEmbeddedElement(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoVariableAccess.class)
    void onVariable(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoConstantAccess.class)
    void onConstant(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoFunctionAccess.class)
    void onFunction(Closure<?> closure);

    /**
     * Declares IGoFunctionWithBodyAccess, the narrower type that GoFunctionWithBodyAccess and
     * GoMethodAccess implement.
     */
    @ClosureParameterType(parameterType = IGoFunctionWithBodyAccess.class)
    void onFunctionWithBody(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoSourceFileAccess.class)
    void onSourceFile(Closure<?> closure);

    @ClosureParameterType(parameterType = IGoModuleAccess.class)
    void onModule(Closure<?> closure);
}
