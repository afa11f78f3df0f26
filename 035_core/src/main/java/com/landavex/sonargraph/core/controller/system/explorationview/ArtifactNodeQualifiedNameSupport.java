/*
 * Builds the dotted name by which one artifact node can refer to another, and checks whether that
 * name resolves without conflict. getQualifiedName drops the ancestors the two nodes share.
 * isArtifactReachableWithQualifiedName passes it reversed parent chains, then resolves the
 * resulting name in each enclosing scope through findByQualifiedName. The class keeps no state.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class ArtifactNodeQualifiedNameSupport
{
    private static final String QUALIFIED_NAME_SEPARATOR = ".";

    private ArtifactNodeQualifiedNameSupport()
    {
    }

    /**
     * Both parent lists are compared from index 0 as a shared prefix. If exposedCollector is
     * given, it receives the target parents after the first one written into the name, plus the
     * target itself.
     */
    static String getQualifiedName(List<ArtifactNode> sourceParents, List<ArtifactNode> targetParents, ArtifactNode target,
            Collection<ArtifactNode> exposedCollector)
    {
        assert sourceParents != null : "Parameter 'sourceParents' of method 'getQualifiedName' must not be null";
        assert targetParents != null : "Parameter 'targetParents' of method 'getQualifiedName' must not be null";
        assert target != null : "Parameter 'target' of method 'getQualifiedName' must not be null";

        if (targetParents.isEmpty())
        {
            return target.getShortName();
        }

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

        // The nodes share a direct parent, so the short name alone is enough.
        if (sourceParents.get(sourceParents.size() - 1) == targetParents.get(targetParents.size() - 1))
        {
            return target.getShortName();
        }

        ArtifactNode currentSourceParent = null;
        ArtifactNode currentTargetParent = null;

        // Starting at -1 lets the pre-increment read index 0 first. The loop stops at the first
        // differing pair or at the end of the shorter list. Example: source [A,B,C] and target
        // [A,D] stop at i=1 (B vs D), which gives "D.target".
        int i = -1;
        do
        {
            currentSourceParent = sourceParents.get(++i);
            currentTargetParent = targetParents.get(i);

        }
        while (currentSourceParent == currentTargetParent && i + 1 < sourceParents.size() && i + 1 < targetParents.size());
        // The loop ended with a matching pair, so one chain is a prefix of the other. Stepping
        // past it keeps shared ancestors out of the name. Example: source [A] and target [A,D]
        // give i=1, which gives "D.target".
        if (currentSourceParent == currentTargetParent)
        {
            ++i;
        }

        StringBuilder builder = new StringBuilder();

        for (int j = i; j < targetParents.size(); ++j)
        {
            builder.append(targetParents.get(j).getShortName()).append(QUALIFIED_NAME_SEPARATOR);
        }

        if (exposedCollector != null)
        {
            // The Math.min call keeps the sublist start within bounds when i points at the last
            // parent.
            targetParents.subList(Math.min(i + 1, targetParents.size()), targetParents.size()).forEach(t -> exposedCollector.add(t));
            exposedCollector.add(target);
        }

        builder.append(target.getShortName());
        return builder.toString();
    }

    /**
     * Each segment is resolved against the children of the node matched so far, and the first
     * child with an equal short name is taken. Returns null as soon as a segment has no match.
     */
    private static ArtifactNode findByQualifiedName(ArchitecturalViewElement element, String qualifiedName)
    {
        assert element != null : "Parameter 'element' of method 'findByQualifiedName' must not be null";
        assert qualifiedName != null && qualifiedName.length() > 0 : "Parameter 'qualifiedName' of method 'findByQualifiedName' must not be empty";

        ArchitecturalViewElement current = element;
        ArtifactNode found = null;
        // The separator is escaped because split takes a regular expression.
        for (String next : qualifiedName.split("\\" + QUALIFIED_NAME_SEPARATOR)) //$NON-NLS-1$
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
                break;
            }
            current = found;
        }

        return found;
    }

    static boolean isArtifactReachableWithQualifiedName(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert to != null : "Parameter 'to' of method 'isArtifactReachableWithQualifiedName' must not be null";

        // The same node, an ancestor or a descendant is never treated as reachable by a qualified
        // name.
        if (from == to || from.hasAsParent(to, false) || to.hasAsParent(from, false))
        {
            return false;
        }

        // The parent chains are reversed so their shared part lines up at index 0, which is what
        // getQualifiedName expects.
        List<ArtifactNode> fromParents = from.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);

        Collections.reverse(fromParents);

        List<ArtifactNode> toParents = to.getParents(ArtifactNode.class, ExplorationViewRepresentation.class);

        Collections.reverse(toParents);

        String qualifiedName = getQualifiedName(fromParents, toParents, to, null);

        ArchitecturalViewElement current = from.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);

        // Walks outward through enclosing scopes; a match to another node means the name is
        // shadowed there. Scopes where the name matches nothing are skipped.
        while (current != null)
        {
            ArtifactNode found = findByQualifiedName(current, qualifiedName);

            if (found != null && found != to)
            {
                return false;
            }

            current = current.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        }

        return true;
    }
}
