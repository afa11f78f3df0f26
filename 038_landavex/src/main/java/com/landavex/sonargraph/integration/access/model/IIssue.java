/*
 * Common contract for issues: description, issue type, provider, severity, resolution type and
 * whether a resolution exists, a line and a column, and the named elements the issue affects.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.List;

public interface IIssue extends IElement
{
    public String getDescription();

    public IIssueType getIssueType();

    public IIssueProvider getIssueProvider();

    public Severity getSeverity();

    public ResolutionType getResolutionType();

    public boolean hasResolution();

    public int getLine();

    public int getColumn();

    public List<INamedElement> getAffectedNamedElements();
}
