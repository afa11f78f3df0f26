/*
 * Supplies a JFace tree viewer with NamedElement nodes and picks children by class: the top-level
 * nodes are the input's children of each root class, and a node's children are its children of
 * each child class. The results for each class are joined in class-list order, and each class's
 * batch first goes through the sort hook, which returns the list unchanged unless a subclass
 * overrides it. Both class lists are copied at construction, so later changes to the caller's
 * lists do not affect the tree.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NamedElementViewContentProvider implements ITreeContentProvider
{
    private final ArrayList<Class<?>> m_rootClasses = new ArrayList<>();
    private final ArrayList<Class<?>> m_childClasses = new ArrayList<>();

    public NamedElementViewContentProvider(List<Class<?>> rootClasses, List<Class<?>> childClasses)
    {
        assert rootClasses != null && !rootClasses.isEmpty() : "Parameter 'rootClasses' of method 'NamedElementViewContentAndLabelProvider' must not be empty";
        assert childClasses != null && !childClasses.isEmpty() : "Parameter 'childClasses' of method 'NamedElementViewContentAndLabelProvider' must not be empty";
        m_rootClasses.addAll(rootClasses);
        // The copied lists never change after construction, so their spare capacity is dropped.
        m_rootClasses.trimToSize();
        m_childClasses.addAll(childClasses);
        m_childClasses.trimToSize();
    }

    /**
     * Holds no resources and no state tied to the viewer input, so dispose and inputChanged do
     * nothing.
     */
    @Override
    public final void dispose()
    {
    }

    @Override
    public final void inputChanged(Viewer v, Object oldInput, Object newInput)
    {
    }

    /**
     * Called once per class batch, so an override orders items within one class only; batches from
     * different classes stay in class-list order.
     */
    protected List<?> sort(List<?> children)
    {
        assert children != null : "Parameter 'children' of method 'sort' must not be null";
        return children;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object[] getElements(Object parent)
    {
        assert parent instanceof NamedElement : "Not a named element: " + parent;
        NamedElement namedElement = (NamedElement) parent;
        List children = new ArrayList<>();
        for (Class<?> nextClazz : m_rootClasses)
        {
            // With root classes [A, B], all A children come first, then all B children.
            children.addAll(sort(namedElement.getChildren(nextClazz)));
        }
        return children.toArray();
    }

    @Override
    public final Object getParent(Object object)
    {
        assert object instanceof NamedElement : "Not an named named element: " + object;
        NamedElement namedElement = (NamedElement) object;
        return namedElement.getParent();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object[] getChildren(Object object)
    {
        assert object instanceof NamedElement : "Not of class named element: " + object;
        NamedElement namedElement = (NamedElement) object;

        List children = new ArrayList<>();
        for (Class<?> nextClazz : m_childClasses)
        {
            children.addAll(sort(namedElement.getChildren(nextClazz)));
        }
        return children.toArray();
    }

    @Override
    public final boolean hasChildren(Object object)
    {
        assert object instanceof NamedElement : "Not of class named element: " + object;
        NamedElement namedElement = (NamedElement) object;

        for (Class<?> nextClazz : m_childClasses)
        {
            // Stops at the first child class that has children, so no child arrays are built.
            if (namedElement.hasChildren(false, nextClazz))
            {
                return true;
            }
        }
        return false;
    }
}
