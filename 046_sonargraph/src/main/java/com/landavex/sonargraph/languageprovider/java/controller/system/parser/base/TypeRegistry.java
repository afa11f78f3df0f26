/*
 * Indexes the types and compilation units of one module, and records type dependencies and method
 * calls against them. Units are registered and found by name, and types can get extra alias names.
 * Lookups by full name, short name and suffix return lists, so one name can match several types.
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

public interface TypeRegistry
{
    JavaModule getModule();

    void registerUnit(final String compilationUnitName, final JavaSourceFile sourceFile, final JavaInternalCompilationUnit unit);

    JavaInternalCompilationUnit findUnit(final String compilationUnitName);

    void addTypeAlias(final JavaType t, final String name);

    Set<JavaType> getAllTypes();

    List<JavaType> findTypesByName(final String fqName);

    List<JavaType> findTypesByShortName(final String shortName);

    List<JavaType> findTypesBySuffix(final String plainQualifiedName);

    void addTypeDependency(final RootDirectoryPath library, final JavaType context, final String targetName);

    /**
     * Extends the plain addTypeDependency with library and source-only flags;
     * addTypeDependencyScoped adds a second context string as well.
     */
    void addTypeDependencyFlagged(final RootDirectoryPath library, final JavaType context, final String name, final boolean libraryFlag,
            final boolean sourceOnlyFlag);

    void addTypeDependencyScoped(final RootDirectoryPath library, final JavaType context, final String name, final String context2, final boolean libraryFlag,
            final boolean sourceOnlyFlag);

    /**
     * Both ends are named by strings rather than JavaType objects, and a flag tells the registry
     * to ignore the target.
     */
    void addNamedDependency(final RootDirectoryPath library, final String context, final String name, final String type, final boolean ignoreTarget, final boolean flag);

    /**
     * A call can be recorded against a type given by name or, through addMethodCallOnType, against
     * a resolved JavaType.
     */
    void addMethodCall(final String type, final JavaMethod caller, final int line);

    void addMethodCallOnType(final JavaType type, final JavaMethod caller, final int line);

    MethodInstantiationInfo getTypeIndex(final JavaType type);

}
