/*
 * Contract for matching parser dependencies that also exposes the parser-side context and a
 * related generic dependency context.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public interface IDependencyContext
{
    public boolean matches(ParserDependency parserDependency);

    public IParserDependencyContext getContext();

    public IDependencyContext getGenericDependencyContext();
}
