/*
 * Marker subtype of IResolution that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IIgnoreDefinition extends IResolution
{
}
