/*
 * Package-private subclass that gives dependencies created by GraphContext their own type, adding
 * no state or behavior beyond its base class.
 */
package com.landavex.sonargraph.core.model.graph;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

final class GraphContextParserDependency extends ContextParserDependency
{
    GraphContextParserDependency(final ParserDependency parserDependency)
    {
        super(parserDependency);
    }
}
