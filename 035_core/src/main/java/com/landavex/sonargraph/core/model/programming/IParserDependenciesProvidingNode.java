/*
 * Named element node that lists the parser dependencies arriving at it and those leaving from it.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.INamedElementNode;

import java.util.List;

public interface IParserDependenciesProvidingNode extends INamedElementNode
{
    List<ParserDependency> getIncomingParserDependencies();

    List<ParserDependency> getOutgoingParserDependencies();
}
