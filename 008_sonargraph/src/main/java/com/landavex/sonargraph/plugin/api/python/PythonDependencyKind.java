package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IDependencyKind;

/**
 * Python dependency kinds. Declaration order fixes each constant's ordinal, so reordering
 * constants changes ordinal() and compareTo results for any code relying on them.
 */
public enum PythonDependencyKind implements IDependencyKind
{
    /** Used for a function/method call, i.e. myFunction(...) or myMethod(...) */
    CALL,
    /** The java lang equivalent of inherits */
    EXTENDS,
    /** For instantiation of Objects and Arrays*/
    NEW,
    /** Used to access a Field or Variable*/
    READ,
    /** Used to write to a Field or Variable*/
    WRITE,
    /** Used to get access to a value from a list, a tuple, a set, or a dict*/
    READ_INDEX,
    /** Used to set a value inside a list or a dict*/
    WRITE_INDEX,
    /** Used to denote a dependency without any specific further information. Should be avoided. */
    USES,
    /**
     * A dependency used to denote that there is an import statement.
     * */
    IMPORT,
    /** Used for decorators and the class' or function's decorated_by */
    DECORATED_BY,
}
