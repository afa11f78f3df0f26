/*
 * Looks up elements of an exploration view representation by path. It walks down from the
 * representation, or from a given start element, one child per path part, and returns the final
 * element only if it is an instance of the requested class. Before it reads an element's children,
 * it notifies the representation's creator through aboutToAccessChildrenOf, so that lazily built
 * children exist when the next part is resolved. An unresolvable part or a type mismatch yields
 * null rather than an exception.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;

import java.util.ArrayList;
import java.util.List;

public final class ArchitecturalViewResolver
{
    private ArchitecturalViewResolver()
    {
        //nothing to do here
    }

    /**
     * The all flag is not used here; it is passed unchanged to each resolveByRelativePathPart
     * call.
     */
    @SuppressWarnings("unchecked")
    public static <T> T resolveRelativePath(String relativePath, Class<T> clazz, ExplorationViewRepresentation representation, boolean all)
    {
        assert relativePath != null : "Parameter 'relativePath' of method 'resolve' must not be null";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        // An empty path names the representation itself, but only when the requested class accepts
        // it; otherwise the empty string continues on to splitDescriptor.
        if (relativePath.isEmpty() && clazz.isAssignableFrom(ExplorationViewRepresentation.class))
        {
            return (T) representation;
        }

        List<String> split = Element.splitDescriptor(relativePath);
        // If splitting gives no parts, there is nothing to walk and null is returned.
        if (!split.isEmpty())
        {
            ArchitecturalViewElement current = representation;
            for (int i = 0; i < split.size(); i++)
            {
                String nextPathPart = split.get(i);
                current = current.resolveByRelativePathPart(nextPathPart, all);
                if (current == null)
                {
                    return null; // Part of relative path couldn't be resolved
                }
                // Children are prepared only for intermediate elements. For the parts a, b, c the
                // creator is notified after a and after b are resolved, but not after c, whose
                // children are never read here.
                if (i < (split.size() - 1))
                {
                    if (current.isLazyExpandable())
                    {
                        representation.getCreator().aboutToAccessChildrenOf(current, representation);
                    }
                }
            }
            assert current != null : "'current' of method 'resolve' must not be null";
            // The test uses the runtime class, so an element whose class is a subclass of clazz is
            // accepted.
            if (clazz.isAssignableFrom(current.getClass()))
            {
                return (T) current;
            }
            return null; // Resolved element is not of the requested class
        }
        return null;
    }

    /**
     * Resolves each path independently. Paths that fail to resolve or have the wrong type are
     * dropped, so the result can be shorter than the input, and its positions need not match the
     * input's.
     */
    public static <T> List<T> resolveRelativePaths(List<String> relativePaths, Class<T> clazz, ExplorationViewRepresentation representation, boolean all)
    {
        assert relativePaths != null && !relativePaths.isEmpty() : "Parameter 'relativePaths' of method 'resolve' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'resolve' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolve' must not be null";

        List<T> resolved = new ArrayList<>(relativePaths.size());
        for (String next : relativePaths)
        {
            T nextResolved = resolveRelativePath(next, clazz, representation, all);
            if (nextResolved != null)
            {
                resolved.add(nextResolved);
            }
        }
        return resolved;
    }

    /**
     * Walks short names starting from startElement rather than from the representation root.
     */
    @SuppressWarnings("unchecked")
    public static <T> T resolveShortNames(List<String> shortNames, Class<T> clazz, ArchitecturalViewElement startElement, ExplorationViewRepresentation representation)
    {
        assert shortNames != null && !shortNames.isEmpty() : "Parameter 'shortNames' of method 'resolveByShortName' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'resolveByShortName' must not be null";
        assert startElement != null : "Parameter 'startElement' of method 'resolveByShortName' must not be null";
        assert representation != null : "Parameter 'representation' of method 'resolveByShortName' must not be null";

        ArchitecturalViewElement current = startElement;

        for (int i = 0; i < shortNames.size(); i++)
        {
            // Unlike the relative-path walk, this notifies the creator before every step,
            // startElement included, whatever its lazy state. For the names x and y that makes two
            // notifications: one for startElement, then one for the element found for x.
            representation.getCreator().aboutToAccessChildrenOf(current, representation);
            String nextShortName = shortNames.get(i);
            current = current.resolveByShortName(nextShortName);
            if (current == null)
            {
                return null;
            }
        }

        assert current != null : "'current' of method 'resolve' must not be null";
        if (clazz.isAssignableFrom(current.getClass()))
        {
            return (T) current;
        }
        return null; // Resolved element is not of the requested class
    }
}
