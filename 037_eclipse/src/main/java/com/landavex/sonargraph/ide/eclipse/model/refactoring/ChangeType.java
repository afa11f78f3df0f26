/*
 * Kinds of change an interaction acts on: deletion or modification.
 */
package com.landavex.sonargraph.ide.eclipse.model.refactoring;

public enum ChangeType
{
    DELETE,
    MODIFY;
}
