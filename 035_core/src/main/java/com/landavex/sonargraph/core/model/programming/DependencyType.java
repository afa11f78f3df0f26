/*
 * Three dependency directions: incoming, outgoing and internal.
 */
package com.landavex.sonargraph.core.model.programming;

public enum DependencyType
{
    INCOMING, OUTGOING, INTERNAL
}
