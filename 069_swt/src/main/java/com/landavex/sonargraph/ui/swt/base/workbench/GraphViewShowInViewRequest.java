/*
 * Immutable description of a request to open a graph view on demand for a set of named elements,
 * optionally with a cycle group, cycle expansion, cycle partitionings and a partition to drill
 * into. Its names and image come from its Type, so it can serve as an IStandardEnumeration option:
 * getStandardName, getPresentationName and getImageResourceName all delegate to m_type. The
 * constructors copy the incoming collections, so later changes to the caller's collections do not
 * alter the request.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class GraphViewShowInViewRequest implements IStandardEnumeration
{
    /**
     * Kind of on-demand view. Each constant carries the name of its image resource, and its
     * standard and presentation names are derived from the constant name by StringUtility, so
     * renaming a constant changes both.
     */
    public static enum Type implements IStandardEnumeration
    {
        ON_DEMAND_CYCLE("CycleView");

        private final String m_imageResourceName;

        private Type(String imageResourceName)
        {
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'Type' must not be empty";

            m_imageResourceName = imageResourceName;
        }

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        String getImageResourceName()
        {
            return m_imageResourceName;
        }
    }

    private final Type m_type;
    private final GraphViewOnDemand m_onDemand;
    private final Set<NamedElement> m_namedElements;
    private final AnalyzerCycleGroup m_cycleGroup;
    private final boolean m_expandCycles;
    private final List<CyclePartitioning> m_partitionings;
    private final NamedElement m_drillDownPartition;

    /**
     * Convenience form with no partitionings and no drill-down partition, which always satisfies
     * the drill-down rule in the full constructor.
     */
    public GraphViewShowInViewRequest(Type type, GraphViewOnDemand onDemand, Collection<NamedElement> namedElements,
            AnalyzerCycleGroup cycleGroup, boolean expandCycles)
    {
        this(type, onDemand, namedElements, cycleGroup, expandCycles, Collections.emptyList(), null);
    }

    public GraphViewShowInViewRequest(Type type, GraphViewOnDemand onDemand, Collection<NamedElement> namedElements,
            AnalyzerCycleGroup cycleGroup, boolean expandCycles, List<CyclePartitioning> partitionings, NamedElement drillDownPartition)
    {
        assert type != null : "Parameter 'type' of method 'ExplorationViewShowInViewRequest' must not be null";
        assert onDemand != null : "Parameter 'onDemand' of method 'GraphViewShowInViewRequest' must not be null";
        // At least one named element is required; cycleGroup is not checked and may be null.
        assert namedElements != null && !namedElements.isEmpty() : "Parameter 'namedElements' of method 'GraphViewShowInViewRequest' must not be empty";

        m_type = type;
        m_onDemand = onDemand;
        // Copied into a hash set, so duplicates in the input collapse and the input order is not
        // kept.
        m_namedElements = new THashSet<>(namedElements);
        m_cycleGroup = cycleGroup;
        m_expandCycles = expandCycles;

        assert partitionings != null : "Parameter 'partitionings' of method 'GraphViewShowInViewRequest' must not be null";

        // A drill-down partition is allowed only when at least one partitioning is given; a null
        // drill-down partition is always accepted.
        assert drillDownPartition == null || !partitionings.isEmpty() : "Drill down requires a partitioning";

        // Copied and then wrapped, so getPartitionings can hand out the same read-only list on
        // every call.
        m_partitionings = Collections.unmodifiableList(new ArrayList<>(partitionings));
        m_drillDownPartition = drillDownPartition;
    }

    public Type getType()
    {
        return m_type;
    }

    public GraphViewOnDemand getOnDemand()
    {
        return m_onDemand;
    }

    public Set<NamedElement> getNamedElements()
    {
        // Wraps the internal set in a new read-only view on each call.
        return Collections.unmodifiableSet(m_namedElements);
    }

    public boolean expandCycles()
    {
        return m_expandCycles;
    }

    public AnalyzerCycleGroup getCycleGroup()
    {
        return m_cycleGroup;
    }

    public List<CyclePartitioning> getPartitionings()
    {
        return m_partitionings;
    }

    public NamedElement getDrillDownPartition()
    {
        return m_drillDownPartition;
    }

    @Override
    public String getStandardName()
    {
        return m_type.getStandardName();
    }

    @Override
    public String getPresentationName()
    {
        return m_type.getPresentationName();
    }

    /**
     * Package-private delegate to the type's image resource name.
     */
    String getImageResourceName()
    {
        return m_type.getImageResourceName();
    }

    @Override
    public String toString()
    {
        // Returns the type's constant name, such as ON_DEMAND_CYCLE, not its presentation name.
        return m_type.name();
    }
}
