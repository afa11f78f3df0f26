/*
 * Read view of one issue: names, key, description, line, ignored state and affected element.
 */
package com.landavex.sonargraph.api;

public interface IIssueAccess
{
    public String getName();

    public String getProviderName();

    public String getKey();

    public String getDescription();

    public int getLineNumber();

    public boolean isIgnored();

    public IElementAccess getAffectedElement();
}
