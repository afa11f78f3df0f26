/*
 * Static helpers for the C++ logical model. They resolve name clashes in a map keyed by name
 * parts, widen a logical element's group with same-named siblings from its namespace, and prune a
 * set of programming elements down to the primary ones. The methods share no state and work only
 * on the collections passed in, changing the map or set in place where they modify it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.foundation.collections.MultipleValueMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

final class LogicalTypeHelper
{
    private LogicalTypeHelper()
    {
    }

    /**
     * Acts only when the first value under the key is a class/struct/union definition, typedef or
     * function; any other kind leaves the entry untouched. For example, typedefs named T from two
     * headers end up under the keys "path-of-first-header" + separator + "T" and
     * "path-of-second-header" + separator + "T", and the plain "T" key is emptied.
     */
    static void handleDuplicateFqnPart(MultipleValueMap<String, ProgrammingElement> map, String key)
    {
        assert map != null : "Parameter 'map' of method 'handleDuplicateFqnPart' must not be null";
        assert key != null : "Parameter 'key' of method 'handleDuplicateFqnPart' must not be null";

        final ProgrammingElement firstDup = map.getFirst(key);
        if (firstDup instanceof CppClassStructUnionDefinition || firstDup instanceof CppTypedef || firstDup instanceof CppFunction)
        {
            //Re-register each duplicate under a key prefixed with the path of its source file
            final Collection<ProgrammingElement> duplicates = map.get(key);
            map.removeValuesOf(key);
            for (final ProgrammingElement nextProgrammingElement : duplicates)
            {
                // Every duplicate must have a source file among its ancestors, because that file's
                // identifying path becomes part of its new key.
                final FilePath source = nextProgrammingElement.getParent(FilePath.class);
                assert source != null : "'nextProgrammingElement' must have a source file: " + nextProgrammingElement;
                // Elements coming from the same source file still share one prefixed key and stay
                // together as multiple values under it.
                map.put(source.getIdentifyingPath() + Element.INNER_NAME_PARTS_SEPARATOR + key, nextProgrammingElement);
            }
        }
    }

    /**
     * Returns the initial group unchanged unless the element's parent is a logical namespace that
     * reports more than one element with the element's name.
     */
    static Collection<? extends ProgrammingElement> getLogicalGroup(LogicalProgrammingElement lpe,
            Collection<? extends ProgrammingElement> initialLogicalGroup)
    {
        assert lpe != null : "Parameter 'lpe' of method 'getLogicalGroup' must not be null";

        if (lpe.getParent() instanceof LogicalNamespace)
        {
            final LogicalNamespace ns = (LogicalNamespace) lpe.getParent();
            final Collection<? extends ProgrammingElement> elementsWithSameName = ns.getLogicalElementsWithSameName(lpe);
            // A result of zero or one same-named element adds nothing, so the caller's original
            // collection is returned as-is.
            if (elementsWithSameName.size() > 1)
            {
                // The set keeps insertion order and drops repeats: for an initial group {A} and
                // same-named elements {A, B}, the result is {A, B}.
                final Set<ProgrammingElement> result = new LinkedHashSet<>();
                result.addAll(initialLogicalGroup);
                result.addAll(elementsWithSameName);
                return result;
            }
        }
        return initialLogicalGroup;
    }

    /**
     * Works in place. A declaration is dropped only when its definition exists and the scope test
     * passes. In module scope, both must sit under the same ComponentContainer instance; otherwise
     * their isExternal flags must be equal.
     */
    static void reduceToPrimaryProgrammingElements(Set<ProgrammingElement> programmingElements, boolean moduleScope)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'reduceToPrimaryProgrammingElements' must not be null";

        //Removes declarations that have a matching definition (same component container in module scope,
        //same external state otherwise) as well as class/struct/union namespaces
        final Iterator<ProgrammingElement> iter = programmingElements.iterator();
        // Removal goes through the iterator, so the set can shrink during the loop without
        // breaking the iteration.
        while (iter.hasNext())
        {
            final ProgrammingElement pe = iter.next();
            if (pe instanceof CppClassStructUnion)
            {
                final CppClassStructUnion csu = (CppClassStructUnion) pe;
                if (!csu.isDefinition())
                {
                    final CppClassStructUnion def = csu.getDefinition();
                    if (def != null)
                    {
                        if (moduleScope)
                        {
                            // The containers are compared by identity, so two null containers also
                            // count as a match and the declaration is removed.
                            if (csu.getParent(ComponentContainer.class) == def.getParent(ComponentContainer.class))
                            {
                                iter.remove();
                            }
                        }
                        else
                        {
                            // A declaration marked external whose definition is internal has flags
                            // that differ, so the declaration is kept alongside its definition.
                            if (csu.isExternal() == def.isExternal())
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
            else if (pe instanceof CppRoutine)
            {
                final CppRoutine rout = (CppRoutine) pe;
                if (!rout.isDefinition())
                {
                    final CppRoutine def = rout.getDefinition();
                    if (def != null)
                    {
                        if (moduleScope)
                        {
                            if (rout.getParent(ComponentContainer.class) == def.getParent(ComponentContainer.class))
                            {
                                iter.remove();
                            }
                        }
                        else
                        {
                            if (rout.isExternal() == def.isExternal())
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
            else if (pe instanceof CppVariable)
            {
                // Variables follow the same pairing rules as classes and routines.
                final CppVariable var = (CppVariable) pe;
                if (!var.isDefinition() && var.getDefinition() != null)
                {
                    final CppVariable def = var.getDefinition();
                    if (def != null)
                    {
                        if (moduleScope)
                        {
                            if (var.getParent(ComponentContainer.class) == def.getParent(ComponentContainer.class))
                            {
                                iter.remove();
                            }
                        }
                        else
                        {
                            if (var.isExternal() == def.isExternal())
                            {
                                iter.remove();
                            }
                        }
                    }
                }
            }
            else if (pe instanceof CppClassStructUnionNamespace)
            {
                iter.remove();
            }
        }
    }
}
