/*
 * Base for visitors that gather artifact property nodes. Subclasses add matches to the given
 * collection, or, when it is null, only record through firstElementAdded that a match exists,
 * which done() then reports.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;

import java.util.Collection;

abstract class ExpandCollapseToArtifactsCollector extends ArchitecturalViewVisitor implements ArtifactPropertiesNode.IVisitor
{
    /**
     * May be null, which makes subclasses record that a match exists instead of collecting it.
     */
    private final Collection<ArtifactPropertiesNode> m_collector;
    private boolean m_firstElementAdded;

    ExpandCollapseToArtifactsCollector(Collection<ArtifactPropertiesNode> collector)
    {
        m_collector = collector;
    }

    protected final Collection<ArtifactPropertiesNode> getCollector()
    {
        return m_collector;
    }

    protected final void firstElementAdded()
    {
        m_firstElementAdded = true;
    }

    @Override
    protected final boolean done()
    {
        return m_firstElementAdded;
    }
}
