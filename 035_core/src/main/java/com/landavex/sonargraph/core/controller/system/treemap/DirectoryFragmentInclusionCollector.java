/*
 * Counts, for each directory-like element name, what the element directly contains, and derives
 * from those counts which names are worth showing. A walk enters through modules and root
 * directory paths, then each PhysicalRecursiveElement adds its children's figures to the
 * NameStatistics entry for its name before the walk descends further. After the walk,
 * takeIncludedNames turns the accumulated statistics into a name set and resets the collector. The
 * map is shared across the whole walk, so every element with the same name adds to one entry.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class DirectoryFragmentInclusionCollector extends NamedElementVisitor
        implements PhysicalRecursiveElement.IVisitor, com.landavex.sonargraph.core.model.path.RootDirectoryPath.IVisitor,
        com.landavex.sonargraph.core.model.workspace.Module.IVisitor
{
    /**
     * Keyed by plain element name, not by path, so two directories both named "util" in different
     * places add to one entry.
     */
    private final Map<String, NameStatistics> fragmentCounts = new THashMap<>();
    /**
     * Type that counts as a matching child; subclasses match too, because the check uses
     * isAssignableFrom.
     */
    private final Class<?> nonRecursiveClass;

    DirectoryFragmentInclusionCollector(final Class<?> nonRecursiveClass)
    {
        assert nonRecursiveClass != null : "Parameter 'nonRecursiveClass' of method 'DirectoryFragmentInclusionCollector' must not be null";
        this.nonRecursiveClass = nonRecursiveClass;
    }

    /**
     * Any element that reaches this generic callback is ignored and its children are not visited,
     * so only modules, root directory paths and recursive elements drive the walk.
     */
    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
    }

    @Override
    public void visitModule(final com.landavex.sonargraph.core.model.workspace.Module element)
    {
        assert element != null : "Parameter 'element' of method 'visitModule' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitRootDirectoryPath(final RootDirectoryPath element)
    {
        assert element != null : "Parameter 'element' of method 'visitRootDirectoryPath' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitPhysicalRecursiveElement(final PhysicalRecursiveElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitPhysicalRecursiveElement' must not be null";

        final String name = element.getName();

        // Creates the entry the first time a name is seen, so a directory with no counted children
        // still gets an entry that stays excluded.
        NameStatistics data = fragmentCounts.get(name);
        if (data == null)
        {
            data = new NameStatistics();
            fragmentCounts.put(name, data);
        }

        final List<NamedElement> children = element.getChildren();

        for (final NamedElement next : children)
        {
            // Excluded children contribute nothing to the counts.
            if (next.isExcluded())
            {
                continue;
            }

            if (next instanceof PhysicalRecursiveElement)
            {
                // A recursive child marked as part is skipped, so it neither adds to the recursive
                // count nor is searched for matches here.
                if (!((PhysicalRecursiveElement) next).isPart())
                {
                    data.incNumberOfRecursiveChildren();
                }
            }
            else
            {
                // A direct child of the wanted type counts once.
                if (nonRecursiveClass.isAssignableFrom(next.getClass()))
                {
                    data.incNumberOfMatchingChildren();
                }
                else
                {
                    // Any other non-recursive child is searched with getChildrenRecursively for
                    // descendants of the wanted type, with PhysicalRecursiveElement and
                    // ProgrammingElement passed as the further class arguments; only the number
                    // found is used.
                    final List<?> nonRecursiveChildren = next.getChildrenRecursively(nonRecursiveClass,
                            PhysicalRecursiveElement.class, ProgrammingElement.class);
                    data.incNumberOfNonRecursiveChildren(nonRecursiveChildren.size());
                }
            }
        }

        // Descends after counting, so nested directories get their own entries in the same map.
        visitChildrenOf(element);
    }

    /**
     * Returns the names whose statistics pass isIncluded and clears the map, so a second call
     * without a new walk returns an empty set.
     */
    Set<String> takeIncludedNames()
    {
        final Set<String> names = new THashSet<>();

        for (final Map.Entry<String, NameStatistics> nextEntry : fragmentCounts.entrySet())
        {
            if (nextEntry.getValue().isIncluded())
            {
                names.add(nextEntry.getKey());
            }
        }
        fragmentCounts.clear();
        return names;
    }

    /**
     * Per-name counters filled during the walk and read only through isIncluded.
     */
    static final class NameStatistics
    {
        private int recursiveChildCount;
        private int matchingChildCount;

        void incNumberOfRecursiveChildren()
        {
            recursiveChildCount++;
        }

        void incNumberOfMatchingChildren()
        {
            matchingChildCount++;
        }

        void incNumberOfNonRecursiveChildren(final int inc)
        {
            assert inc >= 0 : "Parameter 'inc' of method 'incNumberOfNonRecursiveChildren' must not be negative";
            // Adds to the same counter as direct matches, so matches found deeper under a child
            // count like direct ones.
            matchingChildCount += inc;
        }

        /**
         * For example, a name with two non-part recursive children and no matches gives 2 > 1 and
         * is included; one recursive child and zero matches is excluded, as is zero of both.
         */
        boolean isIncluded()
        {
            return recursiveChildCount > 1 || matchingChildCount > 0;
        }
    }
}
