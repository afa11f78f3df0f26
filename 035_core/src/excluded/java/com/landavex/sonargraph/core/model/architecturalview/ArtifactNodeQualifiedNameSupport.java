/*
 * Builds the dotted name by which one artifact node refers to another, relative to the artifact
 * parents they share, and checks whether that name resolves back to its target. The reachability
 * check takes the artifact ancestors of both nodes and reverses them into the order
 * getQualifiedName expects. It asks getQualifiedName for the relative name, then walks upward from
 * the source's parent and resolves the name segment by segment with findByQualifiedName. The class
 * is a static helper and keeps no state.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.ParentMode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ArtifactNodeQualifiedNameSupport
{
    private static final String QUALIFIED_NAME_SEPARATOR = ".";

    private ArtifactNodeQualifiedNameSupport()
    {
    }

    public static String getQualifiedName(List<ArtifactNode> sourceParents, List<ArtifactNode> targetParents, ArtifactNode target,
            Collection<ArtifactNode> exposedCollector)
    {
        assert sourceParents != null : "Parameter 'sourceParents' of method 'getQualifiedName' must not be null";
        assert targetParents != null : "Parameter 'targetParents' of method 'getQualifiedName' must not be null";
        assert target != null : "Parameter 'target' of method 'getQualifiedName' must not be null";

        // A target without artifact parents is named by its short name alone, and the collector
        // receives nothing.
        if (targetParents.isEmpty())
        {
            return target.getShortName();
        }

        // With no source parents, the full target path is used: parents [A, B] and target T give
        // "A.B.T", while the collector receives B and T but not the first parent A.
        if (sourceParents.isEmpty())
        {
            StringBuilder builder = new StringBuilder();
            targetParents.forEach(t -> builder.append(t.getShortName()).append(QUALIFIED_NAME_SEPARATOR));
            builder.append(target.getShortName());

            if (exposedCollector != null)
            {
                targetParents.subList(1, targetParents.size()).forEach(t -> exposedCollector.add(t));
                exposedCollector.add(target);
            }

            return builder.toString();
        }

        // The last entries are the direct parents; siblings of the same parent need only the short
        // name, and the collector stays untouched.
        if (sourceParents.get(sourceParents.size() - 1) == targetParents.get(targetParents.size() - 1))
        {
            return target.getShortName();
        }

        //Skip the common parent prefix; a list that runs out counts as differing
        ArtifactNode currentSourceParent = null;
        ArtifactNode currentTargetParent = null;
        // i starts at -1 so that the first pass checks index 0; the loop stops at the first index
        // where the entries differ or either list has run out (null). Source [A, B, C] with target
        // [A, D] stops at i = 1.
        int i = -1;
        do
        {
            ++i;
            currentSourceParent = i < sourceParents.size() ? sourceParents.get(i) : null;
            currentTargetParent = i < targetParents.size() ? targetParents.get(i) : null;
        }
        while (currentSourceParent == currentTargetParent && i < sourceParents.size() && i < targetParents.size());

        // Continuing the example, the target parents from index 1 on give "D.", then the target
        // name is appended to give "D.T".
        StringBuilder builder = new StringBuilder();
        for (int j = i; j < targetParents.size(); j++)
        {
            builder.append(targetParents.get(j).getShortName()).append(QUALIFIED_NAME_SEPARATOR);
        }

        if (exposedCollector != null)
        {
            // The collector skips the parent at index i itself; Math.min keeps the start index
            // within the list size, so subList does not throw when i is the last index. In the
            // example the range is empty and only T is added.
            targetParents.subList(Math.min(i + 1, targetParents.size()), targetParents.size()).forEach(t -> exposedCollector.add(t));
            exposedCollector.add(target);
        }

        builder.append(target.getShortName());
        return builder.toString();
    }

    /**
     * Descends one child level per dot-separated segment (the dot is escaped because split takes a
     * regex), taking the first ArtifactNode child whose short name equals the segment. For "A.B",
     * it finds child A of element, then child B of A. It returns null as soon as a segment has no
     * match.
     */
    private static ArtifactNode findByQualifiedName(ArchitecturalViewElement element, String qualifiedName)
    {
        assert element != null : "Parameter 'element' of method 'findByQualifiedName' must not be null";
        assert qualifiedName != null && qualifiedName.length() > 0 : "Parameter 'qualifiedName' of method 'findByQualifiedName' must not be empty";

        ArchitecturalViewElement current = element;

        ArtifactNode found = null;

        for (String next : qualifiedName.split("\\."))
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

    public static boolean isArtifactReachableWithQualifiedName(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert to != null : "Parameter 'to' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert from != to : "No self references in 'isArtifactReachableWithQualifiedName'";

        List<ArtifactNode> fromParents = from.getParents(ArtifactNode.class, ArchitecturalViewNode.IArchitecturaViewRepresentation.class);
        // Reversal puts the outermost ancestor at index 0 and the direct parent last, which is the
        // layout getQualifiedName compares.
        Collections.reverse(fromParents);

        List<ArtifactNode> toParents = to.getParents(ArtifactNode.class, ArchitecturalViewNode.IArchitecturaViewRepresentation.class);
        Collections.reverse(toParents);

        // A null collector means getQualifiedName only builds the name and records no exposed
        // nodes.
        String qualifiedName = getQualifiedName(fromParents, toParents, to, null);

        // Starting at the source's direct parent, each enclosing scope is tried in turn until the
        // name no longer resolves.
        ArchitecturalViewElement current = from.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);

        while (current != null)
        {
            ArtifactNode found = findByQualifiedName(current, qualifiedName);
            if (found != null)
            {
                // The name resolves to some other node in this scope, so it would refer to that
                // node instead of the target, and the result is false.
                if (found != to)
                {
                    return false;
                }
                else
                {
                    current = current.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
                }
            }
            else
            {
                // Once the name stops resolving, no outer scope is checked, and the result is
                // true; it is also true if the source has no parent at all.
                current = null;
            }
        }
        return true;
    }
}
