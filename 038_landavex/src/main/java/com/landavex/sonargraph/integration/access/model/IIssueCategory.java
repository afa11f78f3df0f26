/*
 * Marker subtype of IElement that declares no members of its own.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IIssueCategory extends IElement
{
}
