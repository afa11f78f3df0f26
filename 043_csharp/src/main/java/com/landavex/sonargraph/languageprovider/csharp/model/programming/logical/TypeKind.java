/*
 * The kinds a logical type can report through getKind.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

public enum TypeKind
    {
        CLASS,
        STRUCT,
        INTERFACE,
        ENUM,
        DELEGATE, 
        ATTRIBUTE;
    }
