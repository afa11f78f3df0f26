/*
 * Per-module interface of the parser model. It exposes its JavaModule, looks up internal
 * compilation units by name and assigns each one a primary source file. It also finishes
 * class-file parsing of a type, lists types to be reparsed, and returns Groovy, AspectJ and Scala
 * types by fully qualified name. Finally, it records outer, nested and anonymous type relations
 * under a root directory.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaMethod;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import java.util.List;
import java.util.Set;

public interface IJavaModuleModel
{
    public JavaModule getModule();

    public void setAsPrimarySourceFileForInternalCompilationUnit(String internalCompilationUnitName, JavaSourceFile currentSourceFile,
            JavaInternalCompilationUnit currentJavaFile);

    public JavaInternalCompilationUnit getInternalCompilationUnit(String name);

    public void finishClassFileParsing(JavaType type, String compilationUnitPath);
    
    public Set<JavaType> getTypesToBeReparsed();

    public List<JavaType> getGroovyTypes(String fqName);

    public List<JavaType> getAspectJTypes(String fqName);
    
    public List<JavaType> getScalaTypes(String fqName);

    public void addOuterTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType type, String outerFullyQualifiedName);

    /**
     * The three addNestedTypeInfo overloads differ in how the nested type is given. The first
     * passes a JavaType alone, the second a JavaType plus an explicit nested name, and the third
     * only names, adding the outer type's binary name.
     */
    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType type, String outerFullyQualifiedName, boolean isAnonymous,
            boolean isInternal);

    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, JavaType type, String nestedFullyQualifiedName,
            String outerFullyQualifiedName, boolean isAnonymous, boolean isInternal);

    public void addNestedTypeInfo(RootDirectoryPath rootDirectoryPath, String nestedFullyQualifiedName, String outerFullyQualifiedBinaryName,
            String outerFullyQualifiedName, boolean isAnonymous, boolean isInternal);

    /**
     * Both this method and the next record a method and a line for an anonymous type. This one
     * identifies the type by fully qualified name, the next by the JavaType itself.
     */
    public void addAnonymousTypeInstantiationInfo(String fullyQualifiedName, JavaMethod method, int lineNumber);

    public void addAnonymousTypeLineNumberOfFirstInstructionInMethod(JavaType anonymousType, JavaMethod method, int lineNumber);

    public AnonymousTypeInfo getAnonymousTypeInfo(JavaType type);
}
