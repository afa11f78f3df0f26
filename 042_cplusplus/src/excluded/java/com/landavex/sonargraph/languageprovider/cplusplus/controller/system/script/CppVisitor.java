/*
 * Lets Groovy scripts register closures for C++ model elements. Each on-method hands its closure
 * to the inherited addClosure together with the model class it applies to, so registrations are
 * keyed by element class. The visitor only registers closures and performs no traversal itself.
 * Several kinds that look alike are split across separate methods: free versus member functions,
 * source versus header files, classes, structs and unions, and macros versus their invocations.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.CoreVisitor;
import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModule;

import groovy.lang.Closure;

/* Implements closure-based callback handlers for the C/C++ Plugin. Please note that we
 * have C/C++ specific entities, but the model of C/C++ also contains classes.
 */
public final class CppVisitor extends CoreVisitor implements ICppVisitor
{
    /**
     * Passes CPlusPlusLanguage.INSTANCE to the base, which ties this visitor to C++; the model and
     * the factory are handed through unchanged.
     */
    protected CppVisitor(IVirtualModel model, ElementAccess.IAccessFactory factory)
    {
        super(model, factory, CPlusPlusLanguage.INSTANCE);
    }

    @Override
    public void onCppComponent(Closure<?> closure)
    {
        addClosure(CppComponent.class, closure);
    }

    @Override
    public void onCppSourceFile(Closure<?> closure)
    {
        // Source files and header files have separate registration methods, keyed by CppSourceFile
        // and CppHeaderFile.
        addClosure(CppSourceFile.class, closure);
    }

    @Override
    public void onCppHeaderFile(Closure<?> closure)
    {
        addClosure(CppHeaderFile.class, closure);
    }

    @Override
    public void onCppEnum(Closure<?> closure)
    {
        addClosure(CppEnumeration.class, closure);
    }

    @Override
    public void onCppEnumConstant(Closure<?> closure)
    {
        addClosure(CppEnumerationConstant.class, closure);
    }

    /**
     * Keeps the generic method name but registers under ICppMemberFunction; free functions
     * register under onCppFunction instead.
     */
    @Override
    public void onMethod(Closure<?> closure)
    {
        addClosure(ICppMemberFunction.class, closure);
    }

    @Override
    //This is similar to Java's static method
    public void onCppFunction(Closure<?> closure)
    {
        // Registers under the ICppFunction interface rather than a concrete class.
        addClosure(ICppFunction.class, closure);
    }

    @Override
    public void onCppVariable(Closure<?> closure)
    {
        addClosure(CppVariable.class, closure);
    }

    @Override
    public void onCppClass(Closure<?> closure)
    {
        // Classes, structs and unions each register under their own model class.
        addClosure(CppClass.class, closure);
    }

    @Override
    public void onCppStruct(Closure<?> closure)
    {
        addClosure(CppStruct.class, closure);
    }

    @Override
    public void onCppUnion(Closure<?> closure)
    {
        addClosure(CppUnion.class, closure);
    }

    @Override
    public void onCppMacro(Closure<?> closure)
    {
        // Macro definitions and macro invocations register under distinct classes, so each needs
        // its own closure.
        addClosure(CppMacro.class, closure);
    }

    @Override
    public void onCppMacroInvocation(Closure<?> closure)
    {
        addClosure(CppMacroInvocation.class, closure);
    }

    @Override
    public void onModule(Closure<?> closure)
    {
        // Registers under the C++-specific CPlusPlusModule rather than a core module class.
        addClosure(CPlusPlusModule.class, closure);
    }
}
