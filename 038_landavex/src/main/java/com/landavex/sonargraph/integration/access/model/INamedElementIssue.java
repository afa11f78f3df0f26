/*
 * Marker subtype of IIssue that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface INamedElementIssue extends IIssue
{
}
