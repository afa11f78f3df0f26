/*
 * Marker subtype of IRefactoring that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IRenameRefactoring extends IRefactoring
{
}
