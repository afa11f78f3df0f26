/*
 * Resolves a relative path descriptor against a graph view representation to the element it names,
 * and returns it only if it has the requested type. An empty path with a class that can hold the
 * representation yields the representation itself. Otherwise the path is split into parts and
 * walked one part at a time, starting from the representation.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graphview.GraphViewElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;

import java.util.List;

public final class GraphViewElementResolver
{
    private GraphViewElementResolver()
    {
        // Do nothing
    }

    /**
     * Returns null when any part fails to resolve, when the split yields no parts, or when the
     * final element is not an instance of clazz; the all flag is passed unchanged to every step.
     */
    public static <T> T resolve(String relativePath, Class<T> clazz, GraphViewRepresentation representation, boolean all)
    {
        assert relativePath != null : "Parameter 'relativePath' of method 'resolve' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        // The shortcut applies only to an empty path, e.g. resolve("", Object.class, rep, false)
        // returns rep, while any non-empty path goes on to the walk.
        @SuppressWarnings("unchecked")
        final T root = (T) (relativePath.isEmpty() && clazz.isAssignableFrom(GraphViewRepresentation.class) ? representation : null);

        GraphViewElement current;
        final List<String> split;

        if (root != null)
        {
            return root;
        }

        split = Element.splitDescriptor(relativePath);
        if (!split.isEmpty())
        {
            current = representation;
            // Each part is resolved relative to the element found by the previous part, so the
            // parts must run from parent to child.
            for (int i = 0; i < split.size(); ++i)
            {
                final String nextPathPart = split.get(i);
                current = current.resolveByRelativePathPart(nextPathPart, all);
                if (current == null)
                {
                    return null;
                }
            }

            assert current != null : "'current' of method 'resolve' must not be null";
            // The type is checked only on the final element; elements passed on the way may be of
            // any type.
            if (clazz.isAssignableFrom(current.getClass()))
            {
                return (T) current;
            }
            return null;
        }
        return null;
    }
}
