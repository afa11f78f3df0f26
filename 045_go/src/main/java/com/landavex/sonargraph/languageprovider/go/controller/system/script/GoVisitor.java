/*
 * Lets scripts attach closures to the kinds of Go model elements: structs, interfaces, type
 * aliases, embedded elements, variables, constants, functions and functions with bodies. Each
 * on... method registers the given closure through the inherited addClosure, keyed by the matching
 * Go model class. The visitor is tied to GoLanguage, and element access objects come from the
 * factory passed in. Functions and functions with bodies are registered under separate classes, so
 * a script wanting both kinds supplies a closure for each.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.script;

import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.controller.system.api.CoreVisitor;
import com.landavex.sonargraph.languageprovider.go.api.script.controller.IGoVisitor;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoConstant;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoEmbeddedElement;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunction;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoFunctionWithBody;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoInterface;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoStruct;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoTypeAlias;
import com.landavex.sonargraph.languageprovider.go.model.programming.GoVariable;

import groovy.lang.Closure;

public class GoVisitor extends CoreVisitor implements IGoVisitor
{
    /**
     * The factory supplied by GoAccess wraps model elements for script closures, and GoLanguage
     * fixes the language this visitor handles.
     */
    public GoVisitor(ElementAccess.IAccessFactory factory)
    {
        super(factory, GoLanguage.INSTANCE);
    }

    @Override
    public void onStruct(Closure<?> closure)
    {
        addClosure(GoStruct.class, closure);
    }

    @Override
    public void onInterface(Closure<?> closure)
    {
        addClosure(GoInterface.class, closure);
    }

    @Override
    public void onTypeAlias(Closure<?> closure)
    {
        addClosure(GoTypeAlias.class, closure);
    }

    @Override
    public void onEmbeddedElement(Closure<?> closure)
    {
        addClosure(GoEmbeddedElement.class, closure);
    }

    @Override
    public void onVariable(Closure<?> closure)
    {
        addClosure(GoVariable.class, closure);
    }

    @Override
    public void onConstant(Closure<?> closure)
    {
        addClosure(GoConstant.class, closure);
    }

    @Override
    public void onFunction(Closure<?> closure)
    {
        addClosure(GoFunction.class, closure);
    }

    @Override
    public void onFunctionWithBody(Closure<?> closure)
    {
        addClosure(GoFunctionWithBody.class, closure);
    }
}
