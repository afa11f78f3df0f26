/*
 * Lists the kinds of dependency a C# element can have on another type or member, such as calls,
 * casts, inheritance, reads and writes, for use through the plugin API.
 */
package com.landavex.sonargraph.plugin.api.csharp;

import com.landavex.sonargraph.plugin.api.IDependencyKind;

/**
 * Implementing IDependencyKind lets these constants be passed wherever the general plugin API
 * expects a dependency kind.
 */
public enum CSharpDependencyKind implements IDependencyKind
{
    //@formatter:off
    FIELD_TYPE ,
    PARAMETER_TYPE,
    LOCAL_VARIABLE_TYPE ,
    CATCH_TYPE,
    GENERIC_PARAMETER_TYPE ,
    GENERIC_PARAMETER_CONSTRAINT,
    RETURN_TYPE,
    CAST,
    EXTENDS,
    IMPLEMENTS,
    USES,
    CALL,
    VIRTUAL_CALL , 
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
//@formatter:on
}
