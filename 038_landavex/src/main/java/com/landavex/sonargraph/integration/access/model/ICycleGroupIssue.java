/*
 * Named-element issue that also carries a scope element and a count of parser dependencies to
 * remove.
 */
package com.landavex.sonargraph.integration.access.model;

public interface ICycleGroupIssue extends INamedElementIssue
{
    public INamedElement getScope();

    public int getParserDependenciesToRemove();
}
