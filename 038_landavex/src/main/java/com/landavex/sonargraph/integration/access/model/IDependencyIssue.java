/*
 * Issue attached to a dependency, exposing its from and to elements.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IDependencyIssue extends IIssue
{
    public INamedElement getFrom();

    public INamedElement getTo();
}
