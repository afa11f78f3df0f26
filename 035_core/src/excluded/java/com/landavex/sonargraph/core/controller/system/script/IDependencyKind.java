/*
 * Filters parser dependencies through matches and reports the parser dependency type along with an
 * associated generic kind.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public interface IDependencyKind
{
    boolean matches(final ParserDependency dependency);

    IParserDependencyType getType();

    IDependencyKind getGenericDependencyKind();
}
