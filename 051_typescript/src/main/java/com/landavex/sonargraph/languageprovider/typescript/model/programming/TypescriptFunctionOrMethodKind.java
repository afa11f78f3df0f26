/*
 * Lists the five kinds a TypeScript function or method can have.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

public enum TypescriptFunctionOrMethodKind
{
    FUNCTION,
    METHOD,
    CONSTRUCTOR,
    GETTER,
    SETTER
}
