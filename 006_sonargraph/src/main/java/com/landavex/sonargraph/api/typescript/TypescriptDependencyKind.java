package com.landavex.sonargraph.api.typescript;

import com.landavex.sonargraph.api.IDependencyKind;

/**
 * Declaration order fixes each constant's ordinal() and compareTo() result, so inserting or
 * reordering entries shifts those values for every later constant.
 */
public enum TypescriptDependencyKind implements IDependencyKind
{
    USES,

    /**
     * An access (reading) to an attribute.
     */
    READ,

    /**
     * An access (changing) to an attribute.
     */
    WRITE,

    /**
     * A class extends a super class.
     */
    EXTENDS,

    /**
     * Classes implement interfaces.
     */
    IMPLEMENTS,

    /**
     * A method call
     */
    CALL,

    /**
     * Dependency from variable declaration to class instantiation in new expression
     */
    NEW,

    /**
     * Dependency from annotation expression to class definition
     */
    DECORATES,

    /**
     * Named import dependency from import clause to imported top level declaration
     */
    IMPORTS;
}
