/*
 * Marks an element as providing issues, adding no members to IElement.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IIssueProvider extends IElement
{
}
