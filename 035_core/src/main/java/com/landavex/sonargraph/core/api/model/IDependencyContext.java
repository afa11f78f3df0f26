/*
 * Describes a context that tests parser dependencies for a match, exposes its parser-side context
 * and can yield a related generic dependency context.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public interface IDependencyContext
{
    boolean matches(ParserDependency dependency);

    IParserDependencyContext getContext();

    IDependencyContext getGenericDependencyContext();
}
