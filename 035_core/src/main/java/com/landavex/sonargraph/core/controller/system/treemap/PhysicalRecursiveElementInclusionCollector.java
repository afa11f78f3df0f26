/*
 * Decides which physical recursive elements are worth keeping as tree-map nodes by counting, per
 * element name, the children below them. Traversal runs only through modules, root directory paths
 * and recursive elements, since the generic visit method does not descend. Counts for elements
 * that share a name are merged into one Data entry. After visiting, consumeNames returns the names
 * whose Data says include and clears the counts, so the collector can be run again.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.workspace.Module;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of recursion elimination with key nodes in physical tree map.
 */
final class PhysicalRecursiveElementInclusionCollector extends NamedElementVisitor implements Module.IVisitor, RootDirectoryPath.IVisitor,
        PhysicalRecursiveElement.IVisitor
{
    /**
     * Child counts for one element name, accumulated over every recursive element with that name.
     */
    static final class Data
    {
        private int m_numberOfRecursiveChildren;
        private int m_numberOfNoneRecursiveChildren;

        void incNumberOfRecursiveChildren()
        {
            ++m_numberOfRecursiveChildren;
        }

        void incNumberOfNonRecursiveChildren()
        {
            ++m_numberOfNoneRecursiveChildren;
        }

        void incNumberOfNonRecursiveChildren(int inc)
        {
            assert inc >= 0 : "Parameter 'inc' of method 'incNumberOfNonRecursiveChildren' must not be negative";
            m_numberOfNoneRecursiveChildren += inc;
        }

        /**
         * An element is dropped only when it has at most one counted recursive child and no
         * non-recursive content. For example, counts of 1 and 0 give false, while counts of 2 and
         * 0, or 0 and 1, give true.
         */
        boolean include()
        {
            if (m_numberOfRecursiveChildren <= 1 && m_numberOfNoneRecursiveChildren <= 0)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Keyed by element name rather than by element, so equal names from different places add into
     * the same counts.
     */
    private final Map<String, Data> m_nameToData = new THashMap<>();
    /**
     * Class of the content that counts as non-recursive children.
     */
    private final Class<?> m_nonRecursiveClass;

    PhysicalRecursiveElementInclusionCollector(Class<?> nonRecursiveClass)
    {
        assert nonRecursiveClass != null : "Parameter 'nonRecursiveClass' of method 'DirectoryFragmentInclusionCollector' must not be null";
        m_nonRecursiveClass = nonRecursiveClass;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Do not visit children here. Children are only visited through the specific visit methods below.
    }

    @Override
    public void visitModule(Module element)
    {
        assert element != null : "Parameter 'element' of method 'visitModule' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitRootDirectoryPath(RootDirectoryPath element)
    {
        assert element != null : "Parameter 'element' of method 'visitRootDirectoryPath' must not be null";
        visitChildrenOf(element);
    }

    @Override
    public void visitPhysicalRecursiveElement(PhysicalRecursiveElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitPhysicalRecursiveElement' must not be null";
        final String name = element.getName();
        Data data = m_nameToData.get(name);
        if (data == null)
        {
            data = new Data();
            m_nameToData.put(name, data);
        }
        for (NamedElement next : element.getChildren())
        {
            // Excluded children add nothing to either count.
            if (!next.isExcluded())
            {
                if (next instanceof PhysicalRecursiveElement)
                {
                    // Recursive children flagged as part are not counted.
                    if (!((PhysicalRecursiveElement) next).isPart())
                    {
                        data.incNumberOfRecursiveChildren();
                    }
                }
                else
                {
                    // A child that is itself of the non-recursive class counts once. Otherwise
                    // each entry returned by getChildrenRecursively counts as one non-recursive
                    // child.
                    if (m_nonRecursiveClass.isAssignableFrom(next.getClass()))
                    {
                        data.incNumberOfNonRecursiveChildren();
                    }
                    else
                    {
                        final List<?> nonRecursiveChildren = next.getChildrenRecursively(m_nonRecursiveClass, PhysicalRecursiveElement.class,
                                ProgrammingElement.class);
                        data.incNumberOfNonRecursiveChildren(nonRecursiveChildren.size());
                    }
                }
            }
        }
        // Children are visited after this element's counting, so nested recursive elements get
        // their own entries.
        visitChildrenOf(element);
    }

    Set<String> consumeNames()
    {
        final Set<String> names = new THashSet<>();
        for (Map.Entry<String, Data> nextEntry : m_nameToData.entrySet())
        {
            if (nextEntry.getValue().include())
            {
                names.add(nextEntry.getKey());
            }
        }
        // Clearing lets a later traversal start from empty counts.
        m_nameToData.clear();
        return names;
    }
}
