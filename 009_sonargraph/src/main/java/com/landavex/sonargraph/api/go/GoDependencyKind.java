package com.landavex.sonargraph.api.go;

import com.landavex.sonargraph.api.IDependencyKind;

/**
 * Go dependency kinds; renaming or reordering constants changes name() and ordinal() values.
 */
public enum GoDependencyKind implements IDependencyKind
{
    /** Dependency type for a function/method calling another function/method. */
    CALL,

    /** Dependency type for a read access (<b>READ</b>). */
    READ,

    /** Dependency type for a write access (<b>WRITE</b>). */
    WRITE,

    /** Dependency type for a general dependency. */
    USES;
}
