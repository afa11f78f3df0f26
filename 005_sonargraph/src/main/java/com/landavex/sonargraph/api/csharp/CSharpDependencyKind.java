/*
 * Enumerates the kinds of dependency that one C# code element can have on another, such as field
 * types, calls, inheritance, attributes and conversions, as constants of the shared
 * IDependencyKind interface.
 */
package com.landavex.sonargraph.api.csharp;

import com.landavex.sonargraph.api.IDependencyKind;

public enum CSharpDependencyKind implements IDependencyKind
{
    FIELD_TYPE,
    PARAMETER_TYPE,
    LOCAL_VARIABLE_TYPE,
    CATCH_TYPE,
    GENERIC_PARAMETER_TYPE,
    GENERIC_PARAMETER_CONSTRAINT,
    RETURN_TYPE,
    CAST,
    EXTENDS,
    IMPLEMENTS,
    USES,
    CALL,
    VIRTUAL_CALL,
    CONSTRUCTOR_CALL,
    READ,
    WRITE,
    NEW,
    TYPEOF,
    HAS_ATTRIBUTE,
    IMPLICIT_CONVERSION,
    EXPLICIT_CONVERSION,
    DELEGATE_INITIALIZATION,
    OVERRIDE
}
