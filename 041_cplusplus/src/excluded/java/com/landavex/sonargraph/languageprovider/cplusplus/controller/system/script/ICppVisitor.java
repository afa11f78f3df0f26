/*
 * Declares the C++ callbacks a script visitor offers on top of the core visitor. Each method takes
 * a Groovy closure, and its ClosureParameterType annotation names the access class the closure
 * receives as its parameter. The named classes, such as CppSourceFileAccess, CppVariableAccess and
 * CppModuleAccess, are the script wrappers the closures work with. Changing an annotation
 * therefore changes the type scripts see.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ICoreVisitor;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;

import groovy.lang.Closure;

public interface ICppVisitor extends ICoreVisitor
{
    /**
     * Closure<?> carries no parameter type, so the annotation is the only place in this interface
     * that states what the closure is given.
     */
    @ClosureParameterType(parameterType = CppTypeAccess.class)
    void onType(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMethodAccess.class)
    void onMethod(Closure<?> closure);

    @ClosureParameterType(parameterType = CppFieldAccess.class)
    void onField(Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumAccess.class)
    void onCppEnum(Closure<?> closure);

    @ClosureParameterType(parameterType = CppEnumConstantAccess.class)
    void onCppEnumConstant(Closure<?> closure);

    @ClosureParameterType(parameterType = CppFunctionAccess.class)
    void onCppFunction(Closure<?> closure);

    @ClosureParameterType(parameterType = CppVariableAccess.class)
    void onCppVariable(Closure<?> closure);

    @ClosureParameterType(parameterType = CppClassAccess.class)
    void onCppClass(Closure<?> closure);

    @ClosureParameterType(parameterType = CppStructAccess.class)
    void onCppStruct(Closure<?> closure);

    @ClosureParameterType(parameterType = CppUnionAccess.class)
    void onCppUnion(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroAccess.class)
    void onCppMacro(Closure<?> closure);

    @ClosureParameterType(parameterType = CppMacroInvocationAccess.class)
    void onCppMacroInvocation(Closure<?> closure);
    
    /**
     * This callback and the next two all declare CppSourceFileAccess, so a closure cannot tell
     * from its parameter type which callback it was registered on; isIncludeFile on the argument
     * separates include files from the rest.
     */
    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    void onSourceFile(Closure<?> closure);
    
    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    void onCppSourceFile(Closure<?> closure);
    
    @ClosureParameterType(parameterType = CppSourceFileAccess.class)
    void onCppHeaderFile(Closure<?> closure);

    @ClosureParameterType(parameterType = CppWeakRootDirectoryAccess.class)
    void onCppWeakRootDirectory(Closure<?> closure);
    
    @ClosureParameterType(parameterType = CppRootDirectoryPathAccess.class)
    void onCppRootDirectoryPath(Closure<?> closure);
    
    @ClosureParameterType(parameterType = CppIncludeDirectoryAccess.class)
    void onCppIncludeDirectory(Closure<?> closure);

    @ClosureParameterType(parameterType = CppComponentAccess.class)
    void onCppComponent(Closure<?> closure);

    @ClosureParameterType(parameterType = CppDirectoryFragmentAccess.class)
    void onCppDirectoryFragment(Closure<?> closure);
    
    /**
     * The parameter is the same fragment access type that CppSourceFileAccess.getIncludedFiles
     * returns.
     */
    @ClosureParameterType(parameterType = CppCompilationUnitFragmentAccess.class)
    void onCppCompilationUnitFragmentAccess(Closure<?> closure);
    
    /**
     * Closures receive the C++ module wrapper, which gives them the namespace and directory metric
     * getters of CppModuleAccess.
     */
    @ClosureParameterType(parameterType = CppModuleAccess.class)
    void onModule(Closure<?> closure);

    /**
     * Both logical namespace callbacks, module and system, pass the same CppLogicalNamespaceAccess
     * type.
     */
    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    void onLogicalModuleNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = CppLogicalNamespaceAccess.class)
    void onLogicalSystemNamespace(Closure<?> closure);

    @ClosureParameterType(parameterType = CppLogicalModuleAccess.class)
    void onLogicalModule(Closure<?> closure);
}
