/*
 * Edge between two named endpoints that exposes its parser dependencies as a count, the first one
 * and the full collection.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;

public interface IParserDependenciesProvidingEdge
{
    public NamedElement getFromEndPoint();

    public NamedElement getToEndPoint();

    public int getNumberOfParserDependencies();

    public ParserDependency getFirstParserDependency();

    public Collection<ParserDependency> getParserDependencies();
}
