package com.landavex.sonargraph.api.model;

/**
 * Some dependency-kinds, which are often used are defined here, but there can be others.
 * Use always {@link IParserDependencyType#getKind()} or {@link IDependencyAccess#getDependencyKind()} to get the type of a dependency.
 */
public enum DependencyKind implements IDependencyKind
{
    /**
     * Aggregating all normal dependencies types together (imports, inheritance, usages, etc.)
     */
    USES,

    /**
     * Any kind of read access
     */
    READ,

    /**
     * Any kind of write access
     */
    WRITE,

    /**
     * Inheritance from class
     */
    EXTENDS,

    /**
     * Inheritance from interface
     */
    IMPLEMENTS,

    /**
     * Call relationship between routines
     */
    CALL,

    /**
     * Instance creation of another type
     */
    NEW;
}
