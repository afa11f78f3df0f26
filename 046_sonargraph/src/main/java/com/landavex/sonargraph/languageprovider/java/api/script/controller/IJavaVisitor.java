/*
 * Declares the script-side callbacks for registering a Groovy closure per kind of Java element,
 * extending the core visitor contract. Each method takes one handler. Its ClosureParameterType
 * annotation names the access interface that the closure receives as its argument.
 */
package com.landavex.sonargraph.languageprovider.java.api.script.controller;

import com.landavex.sonargraph.api.java.IJavaClassFileAccess;
import com.landavex.sonargraph.api.java.IJavaFieldAccess;
import com.landavex.sonargraph.api.java.IJavaLogicalModuleAccess;
import com.landavex.sonargraph.api.java.IJavaLogicalPackageAccess;
import com.landavex.sonargraph.api.java.IJavaMethodAccess;
import com.landavex.sonargraph.api.java.IJavaModuleAccess;
import com.landavex.sonargraph.api.java.IJavaSourceFileAccess;
import com.landavex.sonargraph.api.java.IJavaSyntheticTypeAccess;
import com.landavex.sonargraph.api.java.IJavaTypeAccess;
import com.landavex.sonargraph.core.api.controller.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface IJavaVisitor extends ICoreVisitor
{
    @ClosureParameterType(parameterType = IJavaTypeAccess.class)
    public abstract void onType(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaSyntheticTypeAccess.class)
    public abstract void onJavaSyntheticType(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaMethodAccess.class)
    public abstract void onMethod(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaFieldAccess.class)
    public abstract void onField(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaSourceFileAccess.class)
    public abstract void onSourceFile(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaClassFileAccess.class)
    public abstract void onJavaClassFile(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaModuleAccess.class)
    public abstract void onModule(Closure<?> handler);

    /**
     * The system-wide and module-level namespace callbacks are typed with the same logical package
     * access, so one closure body can serve either registration.
     */
    @ClosureParameterType(parameterType = IJavaLogicalPackageAccess.class)
    public abstract void onLogicalSystemNamespace(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaLogicalPackageAccess.class)
    public abstract void onLogicalModuleNamespace(Closure<?> handler);

    @ClosureParameterType(parameterType = IJavaLogicalModuleAccess.class)
    public abstract void onLogicalModule(Closure<?> handler);

    /**
     * This callback declares the same argument type as onMethod, IJavaMethodAccess, so a closure
     * written for one fits the other. Interface methods are implicitly public and abstract, so its
     * shorter declaration is equivalent to the others.
     */
    @ClosureParameterType(parameterType = IJavaMethodAccess.class)
    void onRoutine(Closure<?> handler);
}
