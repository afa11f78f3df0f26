/*
 * Lists the kinds of C# type that a declaration can be.
 */
package com.landavex.sonargraph.api.csharp;

public enum CSharpTypeKind
{
    Class, Interface, Record, Struct, Enum, Delegate, Attribute;
}
