/*
 * Maps each cycle member to a partition element by applying a list of partitioning rules in
 * sequence, then inverts that map into reverse groupings. computePartitions produces the
 * member-to-partition map, and getPartitionToMembers and getPartitionToChildren take such a map
 * and group it by partition. Linked maps and sets are used throughout, so every result iterates in
 * the order the members were first supplied.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.StructuralPath;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CyclePartitioner
{
    private CyclePartitioner()
    {
    }

    /**
     * Resolves one partitioning step for a single element. An architecture file takes precedence
     * over structural depth, and when neither is set the direct parent is used. If the chosen
     * lookup yields null, the element itself is returned, so an element without a suitable
     * ancestor becomes its own partition.
     */
    private static NamedElement getPartition(NamedElement element, CyclePartitioning partitioning,
            IArchitectureProvider architectureProvider)
    {
        NamedElement partition;

        if (partitioning.getArchitectureFile() != null)
        {
            partition = architectureProvider.getParentArtifact(partitioning.getArchitectureFile(), element,
                    partitioning.isTopLevel());
        }
        else if (partitioning.isStructuralDepth())
        {
            partition = StructuralPath.getAncestorAtDepth(element, partitioning.getDepth());
        }
        else
        {
            partition = element.getParent();
        }

        // The fallback keeps the result non-null for a non-null element, which the chaining in
        // computePartitions relies on when it passes this result into the next step.
        return (partition != null) ? partition : element;
    }

    //element -> partition
    public static Map<NamedElement, NamedElement> computePartitions(Collection<NamedElement> members,
            List<CyclePartitioning> partitionings, IArchitectureProvider architectureProvider)
    {
        assert members != null && !members.isEmpty() : "Parameter 'members' of method 'computePartitions' must not be empty";
        assert partitionings != null : "Parameter 'partitionings' of method 'computePartitions' must not be null";
        assert architectureProvider != null : "Parameter 'architectureProvider' of method 'computePartitions' must not be null";

        final Map<NamedElement, NamedElement> memberToPartition = new LinkedHashMap<>(members.size());

        for (NamedElement nextMember : members)
        {
            NamedElement nextPartition = nextMember;
            // Partitionings are chained: each step starts from the previous step's result, not
            // from the original member, so the order of the list matters. With two default
            // partitionings (no architecture file, no structural depth), member M maps to its
            // parent P and then to P's parent G. With an empty list, every member maps to itself.
            for (CyclePartitioning nextPartitioning : partitionings)
            {
                nextPartition = getPartition(nextPartition, nextPartitioning, architectureProvider);
            }
            memberToPartition.put(nextMember, nextPartition);
        }
        return memberToPartition;
    }

    //partition -> members
    static Map<NamedElement, Set<NamedElement>> getPartitionToMembers(Map<NamedElement, NamedElement> memberToPartition)
    {
        assert memberToPartition != null : "Parameter 'memberToPartition' of method 'getPartitionToMembers' must not be null";

        final Map<NamedElement, Set<NamedElement>> partitionToMembers = new LinkedHashMap<>();
        for (Map.Entry<NamedElement, NamedElement> nextEntry : memberToPartition.entrySet())
        {
            // Members that share a partition are collected into one set in member order; because
            // map keys are unique, each member appears exactly once overall.
            partitionToMembers.computeIfAbsent(nextEntry.getValue(), k -> new LinkedHashSet<>()).add(nextEntry.getKey());
        }
        return partitionToMembers;
    }

    //partition -> children
    static Map<NamedElement, Set<NamedElement>> getPartitionToChildren(Map<NamedElement, NamedElement> memberToPartition,
            Map<NamedElement, NamedElement> memberToChild)
    {
        assert memberToPartition != null : "Parameter 'memberToPartition' of method 'getPartitionToChildren' must not be null";
        assert memberToChild != null : "Parameter 'memberToChild' of method 'getPartitionToChildren' must not be null";

        final Map<NamedElement, Set<NamedElement>> partitionToChildren = new LinkedHashMap<>();
        for (Map.Entry<NamedElement, NamedElement> nextEntry : memberToPartition.entrySet())
        {
            // Children that repeat within a partition collapse to one entry in the set. A member
            // with no entry in memberToChild contributes null to its partition's set.
            partitionToChildren.computeIfAbsent(nextEntry.getValue(), k -> new LinkedHashSet<>()).add(memberToChild.get(nextEntry.getKey()));
        }
        return partitionToChildren;
    }

}
