package com.landavex.sonargraph.core.model.element;

/**
 * How an element is affected by delete refactorings: deleted itself, deleted with a deleted parent, or left
 * without children because they were all deleted or moved away.
 */
public enum DeletionState
{
    NOT_DELETED,
    DELETED,
    INDIRECTLY_DELETED,
    EMPTY
}
