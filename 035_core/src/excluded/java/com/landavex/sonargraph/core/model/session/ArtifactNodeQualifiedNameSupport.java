/*
 * Builds the dotted name by which one artifact node refers to another, and checks whether that
 * name leads back to the same node when it is looked up from the referring side. getQualifiedName
 * trims the parent path the two nodes share and joins the remaining target parents with ".",
 * ending with the target's short name. findByQualifiedName walks that name down from a session
 * element, matching each segment to a child by short name. isArtifactReachableWithQualifiedName
 * puts the two together and tries the name at each ancestor level of the source.
 */
package com.landavex.sonargraph.core.model.session;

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

    /**
     * Both parent lists must be ordered outermost first, because the last element is compared as
     * the direct parent and the shared prefix is scanned from index 0; exposedCollector may be
     * null.
     */
    public static String getQualifiedName(List<ArtifactNode> sourceParents, List<ArtifactNode> targetParents, ArtifactNode target,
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
            final StringBuilder builder = new StringBuilder();
            // With no source context the name spells out every target parent, e.g. parents [A,B]
            // and target t give "A.B.t".
            targetParents.forEach(t -> builder.append(t.getShortName()).append(QUALIFIED_NAME_SEPARATOR));
            builder.append(target.getShortName());
            if (exposedCollector != null)
            {
                // The collector skips the first target parent and receives the rest plus the
                // target.
                targetParents.subList(1, targetParents.size()).forEach(t -> exposedCollector.add(t));
                exposedCollector.add(target);
            }
            return builder.toString();
        }

        // Siblings under the same direct parent need only the short name.
        if (sourceParents.get(sourceParents.size() - 1) == targetParents.get(targetParents.size() - 1))
        {
            return target.getShortName();
        }

        ArtifactNode currentSourceParent = null;
        ArtifactNode currentTargetParent = null;
        int i = -1;
        // The loop stops at the first differing index or at the end of the shorter list; for
        // source [A,B,C] and target [A,B,D] it stops at i=2, so the name becomes "D.t".
        do
        {
            i++;
            currentSourceParent = sourceParents.get(i);
            currentTargetParent = targetParents.get(i);
        }
        while (currentSourceParent == currentTargetParent && i + 1 < sourceParents.size() && i + 1 < targetParents.size());
        // Still being equal means the shorter list ran out inside the shared prefix, e.g. source
        // [A,B] and target [A,B,C] leave i=1, which moves to 2 and gives "C.t".
        if (currentSourceParent == currentTargetParent)
        {
            i++;
        }

        final StringBuilder builder = new StringBuilder();
        for (int j = i; j < targetParents.size(); j++)
        {
            builder.append(targetParents.get(j).getShortName()).append(QUALIFIED_NAME_SEPARATOR);
        }

        if (exposedCollector != null)
        {
            // Math.min keeps the sublist start within bounds when i is already the last index.
            targetParents.subList(Math.min(i + 1, targetParents.size()), targetParents.size()).forEach(t -> exposedCollector.add(t));
            exposedCollector.add(target);
        }

        builder.append(target.getShortName());
        return builder.toString();
    }

    /**
     * Returns the node reached by the last segment, or null as soon as any segment has no child
     * with that short name; the first matching child wins.
     */
    private static ArtifactNode findByQualifiedName(SessionElement element, String qualifiedName)
    {
        assert element != null : "Parameter 'element' of method 'findByQualifiedName' must not be null";
        assert qualifiedName != null && qualifiedName.length() > 0 : "Parameter 'qualifiedName' of method 'findByQualifiedName' must not be empty";

        SessionElement current = element;
        ArtifactNode found = null;
        // The separator is escaped because split takes a regular expression, in which "." matches
        // any character.
        for (String next : qualifiedName.split("\\" + QUALIFIED_NAME_SEPARATOR))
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

    /**
     * Returns false if the name of 'to' as seen from 'from' resolves to a different node at any
     * ancestor level of 'from'; levels where it does not resolve are skipped.
     */
    public static boolean isArtifactReachableWithQualifiedName(ArtifactNode from, ArtifactNode to)
    {
        assert from != null : "Parameter 'from' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert to != null : "Parameter 'to' of method 'isArtifactReachableWithQualifiedName' must not be null";
        assert from != to : "No self references in 'isArtifactReachableWithQualifiedName'";

        final List<ArtifactNode> fromParents = from.getParents(ArtifactNode.class, SessionNode.ISessionRepresentation.class);
        // Reversed so that the lists are ordered outermost first, as getQualifiedName expects.
        Collections.reverse(fromParents);
        final List<ArtifactNode> toParents = to.getParents(ArtifactNode.class, SessionNode.ISessionRepresentation.class);
        Collections.reverse(toParents);
        final String qualifiedName = ArtifactNodeQualifiedNameSupport.getQualifiedName(fromParents, toParents, to, null);

        // The search starts at the direct parent of 'from' and climbs to the root.
        SessionElement current = from.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
        while (current != null)
        {
            ArtifactNode found = ArtifactNodeQualifiedNameSupport.findByQualifiedName(current, qualifiedName);
            if (found != null)
            {
                //Same name may be found beyond 'to', no reachable then
                if (found != to)
                {
                    return false;
                }
                current = current.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
            }
            else
            {
                current = current.getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
            }
        }
        return true;
    }
}
