/*
 * Extends the artifact data chain with a node filter, so a subclass carries everything its base
 * classes hold plus the filter, which must be set to a non-null value before the package-private
 * getter reads it.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;

public abstract class ArtifactFilterData extends ArtifactData
{
    private ArtifactNodeFilter m_filter;

    public final void setFilter(ArtifactNodeFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'setFilter' must not be null";
        m_filter = filter;
    }

    final ArtifactNodeFilter getFilter()
    {
        assert m_filter != null : "'m_filter' of method 'getFilter' must not be null";
        return m_filter;
    }
}
