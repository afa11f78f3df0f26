/*
 * Scopes a pending refactoring interaction can affect: package or compilation unit.
 */
package com.landavex.sonargraph.ide.eclipse.model.refactoring;

public enum RefactoringScope
{
    PACKAGE,
    COMPILATION_UNIT;
}
