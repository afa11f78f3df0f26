/*
 * Element describing an issue type with its category, provider and severity.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IIssueType extends IElement
{
    public IIssueCategory getCategory();

    public IIssueProvider getProvider();

    public Severity getSeverity();
}
