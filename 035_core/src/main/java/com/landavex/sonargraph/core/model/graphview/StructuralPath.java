/*
 * Static helpers over the parent chain of named elements. A structural path is the run of
 * ancestors with the same kind as the starting element, where the kinds are logical namespace,
 * namespace fragment and directory fragment. It ends at the first ancestor of another kind or at
 * the root, and its length is the depth. getNextCondensingDepth uses these depths to find a level
 * where grouping elements under their ancestors yields at least two groups yet fewer groups than
 * elements.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StructuralPath
{
    private StructuralPath()
    {
    }

    /**
     * Elements of any other type match nothing, not even themselves, so their path is empty and
     * their depth 0.
     */
    private static boolean isSameKind(NamedElement element, NamedElement ancestor)
    {
        if (element instanceof LogicalNamespace)
        {
            return ancestor instanceof LogicalNamespace;
        }

        if (element instanceof NamespaceFragment)
        {
            return ancestor instanceof NamespaceFragment;
        }

        if (element instanceof DirectoryFragment)
        {
            return ancestor instanceof DirectoryFragment;
        }

        return false;
    }

    public static List<NamedElement> getPath(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getPath' must not be null";
        final List<NamedElement> path = new ArrayList<>();

        NamedElement current = element;
        // Each ancestor is compared with the starting element, not with the previous step. If c's
        // parents are b and then a, all the same kind, and a's parent is of another kind or null,
        // the path is [a, b, c] and the depth is 3.
        while (current != null && isSameKind(element, current))
        {
            path.add(current);
            current = current.getParent();
        }
        Collections.reverse(path);
        return path;
    }

    public static int getDepth(NamedElement element)
    {
        return getPath(element).size();
    }

    public static NamedElement getAncestorAtDepth(NamedElement element, int depth)
    {
        assert depth > 0 : "Parameter 'depth' of method 'getAncestorAtDepth' must be greater than '0'";
        final List<NamedElement> path = getPath(element);
        // Depth is 1-based. For path [a, b, c], depth 2 gives b, while depth 3 or more gives the
        // element itself.
        return path.size() > depth ? path.get(depth - 1) : element;
    }

    public static boolean isWithin(NamedElement element, NamedElement ancestor)
    {
        assert element != null : "Parameter 'element' of method 'isWithin' must not be null";
        assert ancestor != null : "Parameter 'ancestor' of method 'isWithin' must not be null";

        // Unlike getPath, this walks the whole parent chain regardless of kind, compares by
        // identity, and counts an element as within itself.
        NamedElement current = element;
        while (current != null)
        {
            if (current == ancestor)
            {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    public static int getNextCondensingDepth(Collection<? extends NamedElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getNextCondensingDepth' must not be null";

        // An empty collection leaves maxDepth at 0, so the loop below never runs and the result is
        // -1.
        int maxDepth = 0;
        for (NamedElement next : elements)
        {
            maxDepth = Math.max(maxDepth, getDepth(next));
        }

        // Tries the deepest level first. For a.b.x, a.b.y and a.c.z at depth 3, depth 2 yields
        // {a.b, a.c}: two groups, fewer than three elements, so 2 is returned.
        for (int depth = maxDepth - 1; depth > 0; depth--)
        {
            final Set<NamedElement> partitions = new LinkedHashSet<>();
            for (NamedElement next : elements)
            {
                partitions.add(getAncestorAtDepth(next, depth));
            }
            if (partitions.size() >= 2 && partitions.size() < elements.size())
            {
                return depth;
            }
        }
        // No level from 1 to maxDepth - 1 condensed the elements into at least two but fewer
        // groups.
        return -1;
    }
}
