/*
 * Dependency descriptor whose text form joins its endpoints with an arrow, for example "a -> b".
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.dependenciesview.DependencyDescriptor;

public final class GraphViewDependencyDescriptor extends DependencyDescriptor
{
    public GraphViewDependencyDescriptor(String from, String to)
    {
        super(from, to);
    }

    @Override
    public String toString()
    {
        return getFrom() + " -> " + getTo();
    }
}
