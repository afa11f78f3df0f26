package com.landavex.sonargraph.api.cplusplus;

import com.landavex.sonargraph.api.IDependencyKind;

/**
 * Kinds of C++ dependency; renaming a constant changes its name() and valueOf() results.
 */
public enum CppDependencyKind implements IDependencyKind
{
    FIELD_TYPE,
    VARIABLE_TYPE,
    PARAMETER_TYPE,
    LOCAL_VARIABLE_TYPE,
    TEMPLATE_PARAMETER_TYPE,
    THROW_TYPE,
    RETURN_TYPE,
    TYPEDEF_TYPE,
    SIZEOF,
    /**
     * Kept apart from CAST so dynamic_cast uses can be told from other casts.
     */
    DYNAMIC_CAST,
    CAST,
    POINTER_TO_MEMBER_OF,
    INHERITS_FROM,
    VIRTUALLY_INHERITS_FROM,
    USES,
    CALL,
    VIRTUAL_CALL,
    READ,
    WRITE,
    NEW,
    DELETE,
    MACRO_INVOCATION,
    /**
     * The code takes the address of a symbol
     */
    ADDRESS_TAKEN,
    /**
     * The code initializes a symbol, e.g. void foo() {int i = 0;}
     */
    INITIALIZE,
    /**
     * The code declares a symbol, e.g. void foo(int i);
     */
    DECLARES, BY_NAME, INCLUDES, TYPEDEF, OVERRIDE, IMPLEMENT;
}
