/*
 * Static helpers that find elements of an exploration view representation by one path, by a list
 * of paths, or by a list of short names. Each returns the found element only if it is of the
 * requested class. A path is split into parts and resolved one part at a time from the
 * representation downward. Children of lazily expandable elements are prepared through the
 * representation's creator before the next part is resolved. Any part that does not resolve ends
 * the search with null.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.ArrayList;
import java.util.List;

public final class ArchitecturalViewElementResolver
{
    /**
     * Static helpers only; no instances.
     */
    private ArchitecturalViewElementResolver()
    {
    }

    /**
     * An empty path resolves to the representation itself if the requested class accepts it;
     * otherwise the path is walked part by part, and a missing part or a wrong class yields null.
     */
    public static <T> T resolve(String relativePath, Class<T> clazz, ExplorationViewRepresentation representation, boolean all)
    {
        assert relativePath != null : "Parameter 'relativePath' of method 'resolve' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        if (relativePath.isEmpty() && clazz.isAssignableFrom(ExplorationViewRepresentation.class))
        {
            return clazz.cast(representation);
        }

        final List<String> split = Element.splitDescriptor(relativePath);
        // A path that splits into no parts yields null.
        if (!split.isEmpty())
        {
            ArchitecturalViewElement current = representation;
            for (int i = 0; i < split.size(); i++)
            {
                final String nextPathPart = split.get(i);
                current = current.resolveByRelativePathPart(nextPathPart, all);
                if (current == null)
                {
                    return null;
                }
                // Children are prepared only before going deeper, never after the last part: with
                // three parts, the creator is called after the first and second parts, and only if
                // they are lazily expandable.
                if (i < split.size() - 1 && current.isLazyExpandable())
                {
                    representation.getCreator().aboutToAccessChildrenOf(current, representation);
                }
            }
            assert current != null : "'current' of method 'resolve' must not be null";
            if (clazz.isAssignableFrom(current.getClass()))
            {
                return clazz.cast(current);
            }
        }
        return null;
    }

    /**
     * Resolves each path on its own and keeps only the hits, so the result can be shorter than the
     * input and positions no longer match: paths a, b and c with b unresolved give two elements.
     */
    public static <T> List<T> resolve(List<String> relativePaths, Class<T> clazz, ExplorationViewRepresentation representation, boolean all)
    {
        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'resolve' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        final List<T> resolved = new ArrayList<>(relativePaths.size());
        for (final String next : relativePaths)
        {
            final T nextResolved = resolve(next, clazz, representation, all);
            if (nextResolved != null)
            {
                resolved.add(nextResolved);
            }
        }
        return resolved;
    }

    /**
     * Unlike path resolution, this starts from startElement and calls the creator before every
     * step, including for the start element, without checking isLazyExpandable.
     */
    public static <T> T resolveByShortName(List<String> shortNames, Class<T> clazz, ArchitecturalViewElement startElement,
            ExplorationViewRepresentation representation)
    {
        assert shortNames != null && !shortNames.isEmpty() : "Parameter 'shortNames' of method 'resolveByShortName' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'resolveByShortName' must not be null";
        assert startElement != null : "Parameter 'startElement' of method 'resolveByShortName' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolveByShortName' must not be null";

        ArchitecturalViewElement current = startElement;
        for (int i = 0; i < shortNames.size(); i++)
        {
            representation.getCreator().aboutToAccessChildrenOf(current, representation);
            final String nextShortName = shortNames.get(i);
            current = current.resolveByShortName(nextShortName);
            if (current == null)
            {
                return null;
            }
        }
        assert current != null : "'current' of method 'resolve' must not be null";
        // A found element of the wrong class yields null, just like a missing one.
        if (clazz.isAssignableFrom(current.getClass()))
        {
            return clazz.cast(current);
        }
        return null;
    }
}
