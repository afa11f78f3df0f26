/*
 * Decides which tree elements stay visible by matching the filter text, ignoring case, against the
 * text each label provider gives for an element of type T; elements of any other type are always
 * kept. A node matches if one of its columns matches or if any of its descendants matches, so the
 * ancestors of a hit stay visible. Results go into two sets, one for matches and one for
 * non-matches, so later calls for the same node are answered at once. The sets are never cleared,
 * so a new instance is needed whenever the filter text changes.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Text filter for tree viewer, matching the filter text against the texts of the label providers.
 */
final class TreeViewerTextFilter<T> extends ViewerFilter
{
    public static enum Option
    {
        FILTER_LEAFS_ONLY;
    };

    private final Set<T> m_matches = new HashSet<>();
    private final Set<T> m_notMatched = new HashSet<>(); //cache

    private final Set<TreeViewerTextFilter.Option> m_options;
    private final List<ILabelProvider> m_labelProviders;
    private final Predicate<String> m_filterPredicate;
    private final Predicate<T> m_leafPredicate;
    private final Function<T, Collection<T>> m_childrenFunction;
    private final Class<T> m_clazz;

    TreeViewerTextFilter(Class<T> clazz, String filterText, Set<TreeViewerTextFilter.Option> options, List<ILabelProvider> labelProviders,
            Predicate<T> leafPredicate, Function<T, Collection<T>> childrenSupplier)
    {
        final String text = filterText.toLowerCase();
        // The text is lower-cased once here; each label is lower-cased per test. For example,
        // filter "Foo" and label "MyFOO" become "foo" and "myfoo", which match. A null label never
        // matches, and an empty filter matches every non-null label.
        m_filterPredicate = x -> x != null && x.toLowerCase().contains(text);
        m_options = options;
        m_labelProviders = labelProviders;
        m_leafPredicate = leafPredicate;
        m_childrenFunction = childrenSupplier;
        m_clazz = clazz;
    }

    @SuppressWarnings({ "unchecked", "incomplete-switch" })
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        // The runtime class is checked so that only T instances are cast and tested.
        if (m_clazz.isAssignableFrom(element.getClass()))
        {
            T node = (T) element;
            return anyNodeMatches(node, m_filterPredicate);
        }
        else
        {
            return true;
        }
    }

    /**
     * Gives a cached answer if there is one; otherwise it tests the node's columns and then
     * recurses into its children, recording the result before returning.
     */
    private boolean anyNodeMatches(T node, Predicate<String> predicate)
    {
        if (m_matches.contains(node))
        {
            return true;
        }

        if (m_notMatched.contains(node))
        {
            return false;
        }

        if (anyColumnMatches(node, predicate))
        {
            // With leafs-only, a matching non-leaf is not accepted by its own text. It falls
            // through to the child search below.
            if (m_options.contains(Option.FILTER_LEAFS_ONLY))
            {
                if (m_leafPredicate.test(node))
                {
                    m_matches.add(node);
                    return true;
                }
            }
            else
            {
                m_matches.add(node);
                //add all children without further text matching
                for (T next : m_childrenFunction.apply(node))
                {
                    // The predicate that is always true accepts the rest of the subtree, so
                    // children of a matching node show without their own text matching. A child
                    // that is already cached as unmatched still returns false.
                    if (anyNodeMatches(next, t -> true))
                    {
                        m_matches.add(next);
                    }
                }
                return true;
            }
        }
        //recursive matching
        for (T next : m_childrenFunction.apply(node))
        {
            // The first matching child is enough to keep the parent. The remaining siblings are
            // tested later, when the viewer asks about them.
            if (anyNodeMatches(next, predicate))
            {
                m_matches.add(node);
                return true;
            }
        }
        // Only nodes with no match anywhere in their subtree are cached here, and
        // hasFilteredElements reads this set.
        m_notMatched.add(node);
        return false;
    }

    /**
     * A single matching label provider is enough; the providers are tried in list order.
     */
    private boolean anyColumnMatches(T element, Predicate<String> predicate)
    {
        for (ILabelProvider next : m_labelProviders)
        {
            if (predicate.test(next.getText(element)))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object[] filter(Viewer viewer, TreePath parentPath, Object[] elements)
    {
        return super.filter(viewer, parentPath, elements);
    }

    /**
     * Becomes true once any T node has been rejected since this filter was created.
     */
    public boolean hasFilteredElements()
    {
        return !m_notMatched.isEmpty();
    }
}
