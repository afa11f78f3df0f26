/*
 * Builds dotted names by which one artifact node can refer to another, and checks whether such a
 * name leads back to the intended node. getQualifiedName compares two ancestor lists from index 0
 * and keeps only the target's ancestors from the point where they diverge. findByQualifiedName
 * resolves a name segment by segment through child artifacts. isArtifactReachableWithQualifiedName
 * builds a name with the first and resolves it with the second at every enclosing level of the
 * source, rejecting names that lead to a different node.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds static helpers only; the private constructor blocks instantiation.
 */
final class ArtifactQualifiedNames
{
    private ArtifactQualifiedNames()
    {
    }

    /**
     * Used to join names and, escaped, to split them again, so both directions stay in step.
     */
    private static final String SEPARATOR = ".";

    /**
     * Both parent lists are compared from index 0 onward. When exposedCollector is non-null, it
     * receives the target and the target ancestors after the first one emitted.
     */
    static String getQualifiedName(final List<ArtifactNode> sourceParents, final List<ArtifactNode> targetParents, final ArtifactNode target,
            final Collection<ArtifactNode> exposedCollector)
    {
        assert sourceParents != null : "Parameter 'sourceParents' of method 'getQualifiedName' must not be null";
        assert targetParents != null : "Parameter 'targetParents' of method 'getQualifiedName' must not be null";
        assert target != null : "Parameter 'target' of method 'getQualifiedName' must not be null";

        if (targetParents.isEmpty())
        {
            return target.getShortName();
        }

        // With no source ancestors the whole path is emitted: for target parents [a, b] and target
        // T, the result is "a.b.T", and b and T are collected.
        if (sourceParents.isEmpty())
        {
            final StringBuilder builder = new StringBuilder();
            targetParents.forEach(t -> builder.append(t.getShortName()).append(SEPARATOR));
            builder.append(target.getShortName());
            if (exposedCollector != null)
            {
                targetParents.subList(1, targetParents.size()).forEach(t -> exposedCollector.add(t));
                exposedCollector.add(target);
            }
            return builder.toString();
        }

        if (sourceParents.get(sourceParents.size() - 1) == targetParents.get(targetParents.size() - 1))
        {
            /* If common parent is target's direct parent, qualified name is just short name target.
             * E.g. com.cyc com.cyc.foo --> Foo
             */
            return target.getShortName();
        }

        ArtifactNode currentSourceParent = null;
        ArtifactNode currentTargetParent = null;

        // Finds the first index where the two chains differ. For source [a, b, c] and target [a,
        // d], the loop stops at i = 1 because b differs from d, which gives "d.T".
        int i = -1;
        do
        {
            i++;
            currentSourceParent = sourceParents.get(i);
            currentTargetParent = targetParents.get(i);
        }
        while (currentSourceParent == currentTargetParent && i + 1 < sourceParents.size() && i + 1 < targetParents.size());
        // The nodes are still equal here only when one chain ran out, so the shared node is
        // skipped too. For source [a, b] and target [a, b, c], the loop ends at i = 1 with both
        // equal, so i becomes 2 and the name is "c.T".
        if (currentSourceParent == currentTargetParent)
        {
            i++;
        }

        final StringBuilder builder = new StringBuilder();
        for (int j = i; j < targetParents.size(); j++)
        {
            builder.append(targetParents.get(j).getShortName()).append(SEPARATOR);
        }

        if (exposedCollector != null)
        {
            // Starts one past the first emitted ancestor; Math.min keeps the start within the list
            // when i is the last index, which leaves only the target.
            targetParents.subList(Math.min(i + 1, targetParents.size()), targetParents.size()).forEach(t -> exposedCollector.add(t));
            exposedCollector.add(target);
        }
        builder.append(target.getShortName());

        return builder.toString();
    }

    /**
     * Returns null as soon as a segment has no matching child; among siblings with the same short
     * name, the first in getChildren order wins.
     */
    private static ArtifactNode findByQualifiedName(final ArchitecturalViewElement element, final String qualifiedName)
    {
        assert element != null : "Parameter 'element' of method 'findByQualifiedName' must not be null";
        assert qualifiedName != null && qualifiedName.length() > 0 : "Parameter 'qualifiedName' of method 'findByQualifiedName' must not be empty";

        ArchitecturalViewElement current = element;
        ArtifactNode found = null;

        // The backslash is needed because String.split takes a regular expression, where a bare
        // dot matches any character.
        for (String next : qualifiedName.split("\\" + SEPARATOR))
        {
            found = null;
            for (ArtifactNode nextArtifactChild : current.getChildren(ArtifactNode.class))
            {
                if (nextArtifactChild.getShortName().equals(next))
                {
                    found = nextArtifactChild;
                    break;
                }
            }

            if (found == null)
            {
                return found;
            }
            current = found;
        }

        return found;
    }

    static boolean isArtifactReachableWithQualifiedName(final ArtifactNode from, final ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert to != null : "Parameter 'to' of method 'isArtifactReachableWithQualifiedName' must not be null";

        // A node and itself, or nodes where either has the other as parent, are not counted as
        // reachable through a qualified name.
        if (from == to || from.hasAsParent(to, false) || to.hasAsParent(from, false))
        {
            return false;
        }

        // Both lists are reversed the same way before getQualifiedName compares them index by
        // index.
        final List<ArtifactNode> fromParents = from.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
        Collections.reverse(fromParents);
        final List<ArtifactNode> toParents = to.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);
        Collections.reverse(toParents);
        final String qualifiedName = getQualifiedName(fromParents, toParents, to, null);

        ArtifactNode found = null;
        ArchitecturalViewElement current = from.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        // Walks outwards from the direct parent; levels where the name does not resolve are
        // skipped.
        while (current != null)
        {
            found = findByQualifiedName(current, qualifiedName);
            if (found != null)
            {
                // At this level the name resolves to some other artifact, so using it would refer
                // to the wrong node.
                if (found != to)
                {
                    return false;
                }
                current = current.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                current = current.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            }
        }

        // Every enclosing level either resolved the name to the target or did not resolve it at
        // all.
        return true;
    }
}
