/*
 * Adapts a typed tree to the JFace tree content provider interface. The tree is described by two
 * functions, one giving an element's children and one giving its parent. Each callback first
 * checks that the element is an instance of the configured class, and otherwise answers an empty
 * array, false or null, so foreign objects get no children. The input element's children form the
 * top level, and deeper levels reuse the same children function.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import java.util.Collection;
import java.util.function.Function;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class StandardFilteredTreeContentProvider<T> implements ITreeContentProvider
{
    private final Class<T> m_clazz;
    private final Function<T, Collection<T>> m_childrenProvider;
    private final Function<T, T> m_parentProvider;

    public StandardFilteredTreeContentProvider(final Class<T> clazz, final Function<T, Collection<T>> childrenProvider,
            final Function<T, T> parentProvider)
    {
        assert clazz != null : "Parameter 'clazz' of method 'StandardFilteredTreeContentProvider' must not be null";
        assert childrenProvider != null : "Parameter 'childrenProvider' of method 'StandardFilteredTreeContentProvider' must not be null";
        assert parentProvider != null : "Parameter 'parentProvider' of method 'StandardFilteredTreeContentProvider' must not be null";

        m_clazz = clazz;
        m_childrenProvider = childrenProvider;
        m_parentProvider = parentProvider;
    }

    @Override
    public Object[] getElements(final Object inputElement)
    {
        if (inputElement == null)
        {
            return new Object[0];
        }

        // isAssignableFrom on the runtime class accepts the class itself and any subclass. The
        // unchecked cast below relies on this check.
        if (m_clazz.isAssignableFrom(inputElement.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T element = (T) inputElement;
            return m_childrenProvider.apply(element).toArray(new Object[0]);
        }
        return new Object[0];
    }

    @Override
    public Object[] getChildren(final Object parentElement)
    {
        if (parentElement == null)
        {
            return new Object[0];
        }
        // Children are found exactly like top-level elements, by applying the children function to
        // the given element.
        return getElements(parentElement);
    }

    @Override
    public Object getParent(final Object inputElement)
    {
        if (m_clazz.isAssignableFrom(inputElement.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T element = (T) inputElement;
            return m_parentProvider.apply(element);
        }
        return null;
    }

    @Override
    public boolean hasChildren(final Object inputElement)
    {
        if (inputElement == null)
        {
            return false;
        }

        if (m_clazz.isAssignableFrom(inputElement.getClass()))
        {
            @SuppressWarnings("unchecked")
            final T element = (T) inputElement;
            // The whole children collection is computed just to test its size, so the children
            // function runs each time the viewer asks this.
            if (m_childrenProvider.apply(element).size() > 0)
            {
                return true;
            }
        }
        return false;
    }

}
