/*
 * Marker subtype of ITaskDefinition that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IToDoDefinition extends ITaskDefinition
{
}
