/*
 * Looks up a graph view element by a descriptor path relative to a representation. It resolves one
 * path part at a time through resolveByRelativePathPart, passing the all flag to each step, and
 * returns the element only if it has the requested type.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graphview.GraphViewElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;

import java.util.List;

public final class GraphViewResolver
{
    private GraphViewResolver()
    {
    }

    @SuppressWarnings("unchecked")
    public static <T> T resolve(final String relativePath, final Class<T> clazz, final GraphViewRepresentation representation, final boolean all)
    {
        assert relativePath != null : "Parameter 'relativePath' of method 'resolve' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        // An empty path addresses the representation itself when the requested type accepts it;
        // for example, resolve("", GraphViewElement.class, r, all) returns r.
        if (relativePath.isEmpty() && clazz.isAssignableFrom(GraphViewRepresentation.class))
        {
            return (T) representation;
        }

        final List<String> splitDescriptor = Element.splitDescriptor(relativePath);
        // A path that splits into no parts, and an empty path whose requested type does not accept
        // the representation, end with null.
        if (!splitDescriptor.isEmpty())
        {
            GraphViewElement current = representation;
            for (int i = 0; i < splitDescriptor.size(); i++)
            {
                final String nextPathPart = splitDescriptor.get(i);
                current = current.resolveByRelativePathPart(nextPathPart, all);

                // Any part that cannot be resolved ends the lookup with null.
                if (current == null)
                {
                    return null;
                }
            }

            assert current != null : "'current' of method 'resolve' must not be null";
            // A resolved element of the wrong type also gives null rather than a
            // ClassCastException at the caller.
            if (clazz.isAssignableFrom(current.getClass()))
            {
                return (T) current;
            }
        }
        return null;
    }
}
