/*
 * Adds an ArtifactNodeFilter to the short name, artifact properties and target info gathered by
 * its superclasses, with a public setter and a package-private getter that asserts it was set.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;

public abstract class FilterHolder extends ShortNameHolder
{
    private ArtifactNodeFilter filter;

    public final void setFilter(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";
        this.filter = filter;
    }

    final ArtifactNodeFilter getFilter()
    {
        assert filter != null : "'m_filter' of method 'getFilter' must not be null";
        return filter;
    }
}
