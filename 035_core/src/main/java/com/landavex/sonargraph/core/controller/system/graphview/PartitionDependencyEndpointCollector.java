/*
 * Adapts a member-level dependency endpoint collector so that graph-view partitions act as the
 * endpoints. The constructor unions, once, the programming elements of all members of each
 * partition. Node-adapter lookups walk the member collector's candidate chain and translate the
 * first known member into its partition. The member-to-partition map and the precomputed sets are
 * never modified after construction.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Dependency collector that is used for the graph view partitions.
 * It collects all programming elements of the members of each partition and uses the partition only as model element.
 */
final class PartitionDependencyEndpointCollector extends DependencyEndpointCollector
{
    private final Map<NamedElement, NamedElement> m_memberToPartition;
    private final DependencyEndpointCollector m_memberCollector;
    /**
     * Partition to the union of its members' programming elements; this map is filled only in the
     * constructor.
     */
    private final Map<NamedElement, Set<ProgrammingElement>> m_partitionToProgrammingElements = new THashMap<>();

    PartitionDependencyEndpointCollector(Map<NamedElement, NamedElement> memberToPartition, DependencyEndpointCollector memberCollector)
    {
        assert memberToPartition != null
                && !memberToPartition.isEmpty() : "Parameter 'memberToPartition' of method 'PartitionDependencyEndpointCollector' must not be empty";
        assert memberCollector != null : "Parameter 'memberCollector' of method 'PartitionDependencyEndpointCollector' must not be null";

        m_memberToPartition = new THashMap<>(memberToPartition);
        m_memberCollector = memberCollector;

        for (Map.Entry<NamedElement, NamedElement> nextEntry : memberToPartition.entrySet())
        {
            // Because the sets are unions, a programming element reported by several members of
            // the same partition is stored only once.
            m_partitionToProgrammingElements.computeIfAbsent(nextEntry.getValue(), k -> new THashSet<>())
                    .addAll(memberCollector.getProgrammingElements(nextEntry.getKey()));
        }
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";

        // Only partitions are keys, so asking with a member or any other element yields null and
        // trips the assertion when assertions are enabled.
        final Set<ProgrammingElement> programmingElements = m_partitionToProgrammingElements.get(forNamedElement);
        assert programmingElements != null : "Not a partition: " + forNamedElement;
        return programmingElements;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";

        // Starts from the member collector's first candidate and follows its next-candidate chain
        // until a candidate is a known member, then returns that member's partition. It returns
        // null if the chain ends without reaching any member.
        for (NamedElement current = m_memberCollector.getFirstCandidateForNodeAdapterLookUp(element); current != null; current = m_memberCollector
                .getNextCandidateForNodeAdapterLookUp(current))
        {
            final NamedElement partition = m_memberToPartition.get(current);
            if (partition != null)
            {
                return partition;
            }
        }
        return null;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Always null, so the chain that starts at getFirstCandidateForNodeAdapterLookUp has a
        // single step, and callers receive at most one partition.
        return null;
    }
}
