/*
 * Represents a cycle that is found on request rather than stored: it is never persisted and always
 * has the short name 'Cycle'. Callers hand in the edge adapters that enter and leave the cycle.
 * Each edge is kept as a pair of the underlying objects of its end nodes, in from-to order. The
 * texts for the user list the cyclic elements, capped at ten in getInformation. The group counts
 * as external as soon as any one cyclic element is external.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EdgeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collection;

public final class OnDemandCycleGroup extends CycleGroup
{
    /**
     * Filled only by the add methods and handed out as the same lists, so callers see any later
     * additions.
     */
    private final Collection<Pair<NamedElement, NamedElement>> m_incomingRealEdges = new ArrayList<>();
    private final Collection<Pair<NamedElement, NamedElement>> m_outgoingRealEdges = new ArrayList<>();

    private final IDomainRoot.Domain m_domain;

    public OnDemandCycleGroup(NamedElement parent, IDomainRoot.Domain domain)
    {
        super(parent, false);
        assert domain != null : "Parameter 'domain' of method 'OnDemandCycleGroup' must not be null";
        m_domain = domain;
    }

    @Override
    public final String getShortName()
    {
        return "Cycle";
    }

    public void addIncomingRealEdges(Collection<? extends EdgeAdapter<? extends NodeAdapter>> edges)
    {
        assert edges != null : "Parameter 'edge' of method 'addRealEdge' must not be null";
        for (EdgeAdapter<? extends NodeAdapter> edgeAdapter : edges)
        {
            // Each edge becomes one (from, to) pair of underlying objects; the list does not
            // filter, so duplicate edges are kept.
            m_incomingRealEdges.add(new Pair(edgeAdapter.getFrom().getUnderlyingObject(), edgeAdapter.getTo().getUnderlyingObject()));
        }
    }

    public void addOutgoingRealEdges(Collection<? extends EdgeAdapter<? extends NodeAdapter>> edges)
    {
        assert edges != null : "Parameter 'edge' of method 'addRealEdge' must not be null";
        for (EdgeAdapter<? extends NodeAdapter> edgeAdapter : edges)
        {
            m_outgoingRealEdges.add(new Pair(edgeAdapter.getFrom().getUnderlyingObject(), edgeAdapter.getTo().getUnderlyingObject()));
        }
    }

    public Collection<Pair<NamedElement, NamedElement>> getIncomingRealEdges()
    {
        return m_incomingRealEdges;
    }

    public Collection<Pair<NamedElement, NamedElement>> getOutgoingRealEdges()
    {
        return m_outgoingRealEdges;
    }

    @Override
    public IDomainRoot.Domain getDomain()
    {
        return m_domain;
    }

    @Override
    public String getInformation()
    {
        final int cyclicElements = getNumberOfCyclicElements();
        if (cyclicElements > 0)
        {
            final StringBuilder info = new StringBuilder("Elements in cycle: ");
            // Lists at most 10 names. For example, with 13 cyclic elements the loop stops after
            // the tenth name and a line '3 element(s) omitted ...' follows.
            int i = 0;
            for (NamedElement next : getCyclicNamedElements())
            {
                info.append(StringUtility.LINE_SEPARATOR);
                info.append(next.getPresentationName(false));

                if (++i == 10)
                {
                    break;
                }
            }
            if (i < cyclicElements)
            {
                info.append(StringUtility.LINE_SEPARATOR).append(cyclicElements - i).append(" element(s) omitted ...");
            }
            return info.toString();
        }
        // With no cyclic elements, the base class text is used.
        return super.getInformation();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        // For example, four cyclic elements give 'Cycle of 4'; parentIsPresented is ignored.
        return "Cycle of " + getNumberOfCyclicElements();
    }

    @Override
    public final boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    @Property
    public boolean isExternal()
    {
        // Stops at the first external element; a cycle with no elements is not external.
        for (NamedElement cyclicElement : getCyclicNamedElements())
        {
            if (cyclicElement.isExternal())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Cycle of: ");
        builder.append(getNumberOfCyclicElements());
        // Unlike getInformation, this lists the name of every cyclic element, with no cap.
        for (NamedElement nextCyclic : getCyclicNamedElements())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(nextCyclic.getName());
        }
        return builder.toString();
    }
}
