/*
 * Interface of the model the parser writes into across modules. It looks up or creates types,
 * internal compilation units, methods and fields, and returns an InternalTypeCreationResult when
 * adding an internal type. It collects deferred issues, dependency processors and Kotlin
 * processors. It also records side information for elements: local variables, casts, inline field
 * candidates, synthetic and removed members, switch and case positions, method line ranges, caught
 * type names and Kotlin helper classes.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.languageprovider.java.model.ignore.JavaIgnoreAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaField;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMember;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaNonInitializer;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.CastInfo;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.LocalVariableInfo;

import java.util.Set;

public interface IJavaGlobalModel
{
    public IModelServiceProvider getModelServiceProvider();

    public NamespaceFragment.INamespaceFragmentCreator getNamespaceFragmentCreator();

    public NamedElement getUnknownJar();

    public JavaIgnoreAccess getIgnoreAccess();

    /**
     * Returns the type together with a duplicate flag, and receives the set of types still to be
     * parsed.
     */
    public InternalTypeCreationResult addInternalType(JavaModule module, RootDirectoryPath rootDirectoryPath, Set<JavaType> typesToBeParsed,
            String fqName, String libraryPath);

    public JavaType getType(JavaModule module, String typeName);

    public boolean isTypeName(String typeName);

    public JavaInternalCompilationUnit getOrCreateInternalCompilationUnit(NamedElement container, String internalCuPath, String fqName);

    public JavaMethod addMethod(JavaType declaringType, String name, String signatureForId, String signature);

    public JavaField addField(JavaType declaringType, String name, String signature);

    public void addDeferredIssue(Issue issue);

    /**
     * Processors such as FormalParameterLocationProcessor are registered here. Each captures its
     * inputs when it is built and works on the model only when its process method is called with
     * an IJavaElementAccessor.
     */
    public void addDependencyProcessor(DependencyProcessor processor);

    public void foundLocalVariable(JavaMethod method, String fqName, int line);

    /**
     * Both this method and addLocalVariableInfo are keyed by method and variable name. This one
     * also takes a line, so a caller can test for an existing entry before adding one.
     */
    public boolean localVariableInfoAlreadyAdded(JavaMethod method, String variableName, int line);

    public void addLocalVariableInfo(JavaMethod method, String name, LocalVariableInfo info);

    public void addPotentialInlineField(JavaField javaField);

    public void addCast(JavaElement fromElement, CastInfo castInfo);

    public void addSyntheticType(JavaType javaType);

    public void addSyntheticField(JavaField javaField);
    
    public void removeSyntheticField(JavaField javaField);

    public void addSyntheticMethod(JavaMethod javaMethod);

    void addProcessor(IKotlinProcessor processor);

    public void addRemovedMember(JavaMember member);

    boolean memberHasBeenRemoved(JavaMember member);

    public void addSwitchInformation(JavaMethod javaMethod, int startLine, int endLine);

    public void addSwitchCaseInformation(JavaMethod javaMethod, String caseLabel, int line);

    public void addLineRange(JavaMethod method, int startLine, int endLine);

    /**
     * Uses the same element-and-line key by which getCatchedTypeNamesAt on IJavaElementAccessor
     * returns a set of type names.
     */
    public void addCatchedTypeNameAt(JavaNonInitializer javaNonInitializer, String typeName, int lineNumber);

    public JavaType findKotlinHelperClass(JavaModule module, String internalName, String expectedFqName);

    public void removeSyntheticMethod(JavaMethod javaMethod);

    public void addKotlinHelperClass(String fqName);
}
