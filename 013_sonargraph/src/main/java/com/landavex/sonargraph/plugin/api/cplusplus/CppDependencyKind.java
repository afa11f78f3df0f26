/*
 * Lists the kinds of dependency found in C++ code as constants of IDependencyKind, so code written
 * against that interface can also handle C++ kinds.
 */
package com.landavex.sonargraph.plugin.api.cplusplus;

import com.landavex.sonargraph.plugin.api.IDependencyKind;

/**
 * Represents all dependency kinds available for C++ code.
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
    DYNAMIC_CAST,
    CAST,
    POINTER_TO_MEMBER_OF,
    /**
     * Plain and virtual inheritance are separate constants, just as plain and virtual calls are.
     */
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
    ADDRESS_TAKEN,
    INITIALIZE,
    DECLARES,
    BY_NAME;
}
