/*
 * Declares the Java-specific handler registrations a script visitor offers on top of the core
 * visitor. Each method takes a Groovy closure for one kind of Java element. The
 * ClosureParameterType annotation on it names the access class that closure is given as its
 * parameter.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface IJavaVisitor extends ICoreVisitor
{

    @ClosureParameterType(parameterType = JavaFieldAccess.class)
    public void onField(Closure<?> eventHandler);

    /**
     * Methods and routines are both typed to receive a JavaMethodAccess, so one closure can serve
     * either registration.
     */
    @ClosureParameterType(parameterType = JavaMethodAccess.class)
    public void onMethod(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaMethodAccess.class)
    public void onRoutine(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaTypeAccess.class)
    public void onType(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaSyntheticTypeAccess.class)
    public void onJavaSyntheticType(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaSourceFileAccess.class)
    public void onSourceFile(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaClassFileAccess.class)
    public void onJavaClassFile(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaModuleAccess.class)
    public void onModule(Closure<?> eventHandler);

    /**
     * The system-level and module-level namespace handlers share JavaLogicalPackageAccess as their
     * parameter type; only the registration differs.
     */
    @ClosureParameterType(parameterType = JavaLogicalPackageAccess.class)
    public void onLogicalSystemNamespace(Closure<?> eventHandler);

    @ClosureParameterType(parameterType = JavaLogicalPackageAccess.class)
    public void onLogicalModuleNamespace(Closure<?> eventHandler);

    /**
     * The logical module handler receives the wrapper for a module-based namespace root, not the
     * JavaModuleAccess given to onModule.
     */
    @ClosureParameterType(parameterType = JavaLogicalModuleAccess.class)
    public void onLogicalModule(Closure<?> eventHandler);
}
