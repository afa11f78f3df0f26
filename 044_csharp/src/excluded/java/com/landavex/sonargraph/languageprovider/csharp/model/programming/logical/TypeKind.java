/*
 * Lists the kinds of C# type declarations the logical model tells apart.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

public enum TypeKind
{
    CLASS,
    STRUCT,
    INTERFACE,
    ENUM,
    DELEGATE,
    ATTRIBUTE,
    RECORD,
}
