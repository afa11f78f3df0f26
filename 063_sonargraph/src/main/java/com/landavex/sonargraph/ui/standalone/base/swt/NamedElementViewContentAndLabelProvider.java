/*
 * Supplies both tree content and labels for JFace viewers over NamedElement objects. Top-level
 * items come from the input element's children of each root class, and an item's children come
 * from its children of each child class. Both are gathered class by class in list order and passed
 * through the sort hook. Labels use the element's presentation name and an image from the shared
 * resource manager. The provider keeps no viewer or input state, so inputChanged and dispose have
 * nothing to do.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public final class NamedElementViewContentAndLabelProvider implements ITreeContentProvider, ILabelProvider
{
    /**
     * Class filters for top-level items; filled from the constructor argument and trimmed, then
     * never changed.
     */
    private final ArrayList<Class<?>> m_rootClasses = new ArrayList<>();
    private final ArrayList<Class<?>> m_childClasses = new ArrayList<>();

    /**
     * Both lists must be non-empty; their contents are copied, so later changes to the caller's
     * lists have no effect.
     */
    public NamedElementViewContentAndLabelProvider(List<Class<?>> rootClasses, List<Class<?>> childClasses)
    {
        assert rootClasses != null && !rootClasses.isEmpty() : "Parameter 'rootClasses' of method 'NamedElementViewContentAndLabelProvider' "
                + "must not be empty";
        assert childClasses != null && !childClasses.isEmpty() : "Parameter 'childClasses' of method 'NamedElementViewContentAndLabelProvider' "
                + "must not be empty";
        m_rootClasses.addAll(rootClasses);
        m_rootClasses.trimToSize();

        m_childClasses.addAll(childClasses);
        m_childClasses.trimToSize();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider# inputChanged(org.eclipse.jface.viewers .Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public final void inputChanged(Viewer viewerFragment, Object oldInput, Object newInput)
    {
    }

    /**
     * Returns the list unchanged, so children keep the order NamedElement.getChildren gives them.
     */
    protected List<?> sort(List<?> children)
    {
        assert children != null : "Parameter 'children' of method 'sort' must not be null";
        return children;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider# getElements(java.lang.Object)
     */
    @Override
    public final Object[] getElements(Object parentFragment)
    {
        assert parentFragment instanceof NamedElement : "Not a named element: " + parentFragment;

        NamedElement namedElement = (NamedElement) parentFragment;
        List<Object> children = new ArrayList<>();
        // Results are appended per class without removing duplicates, so an element returned for
        // two listed classes appears twice.
        for (Class<?> nextClazz : m_rootClasses)
        {
            children.addAll(sort(namedElement.getChildren(nextClazz)));
        }
        return children.toArray();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public final Object getParent(Object child)
    {
        assert child instanceof NamedElement : "Not an named named element: " + child;
        // Parent lookup relies on the model's own link, independent of which classes are
        // configured.
        return ((NamedElement) child).getParent();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider# getChildren(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Object[] getChildren(Object elementFragment)
    {
        assert elementFragment instanceof NamedElement : "Not of class named element: " + elementFragment;

        List<Object> children = new ArrayList<>();
        for (Class<?> nextClazz : m_childClasses)
        {
            // Uses the child classes, not the root classes, so items below the top level are
            // filtered differently from the top level itself.
            children.addAll(sort(((NamedElement) elementFragment).getChildren(nextClazz)));
        }
        return children.toArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider# hasChildren(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public final boolean hasChildren(Object elementFragment)
    {
        assert elementFragment instanceof NamedElement : "Not of class named element: " + elementFragment;

        // Answers true at the first child class with children, without building the child array;
        // with no matching children it returns false.
        for (Class<?> nextClazz : m_childClasses)
        {
            if (((NamedElement) elementFragment).hasChildren(false, nextClazz))
            {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider# addListener(org.eclipse .jface.viewers.ILabelProviderListener)
     */
    @Override
    public void addListener(ILabelProviderListener listener)
    {
        //do nothing: listeners are not supported
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider# dispose()
     */
    @Override
    public final void dispose()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider# getImage(java.lang.Object)
     */
    @Override
    public Image getImage(Object element)
    {
        // Anything but a NamedElement fails the assertion when assertions are enabled; otherwise
        // the cast throws ClassCastException.
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;

        // The image is chosen by the resource manager from the element itself.
        return UiResourceManager.getInstance().getImage((NamedElement) element);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider# getText(java.lang.Object)
     */
    @Override
    public String getText(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getText': " + element;

        return ((NamedElement) element).getPresentationName(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider# isLabelProperty(java.lang.Object, java.lang.String)
     */
    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // Returning false tells the viewer that no property change affects a label, so update
        // calls with property names leave labels unchanged.
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider# removeListener(org.eclipse .jface.viewers.ILabelProviderListener)
     */
    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        //do nothing: listeners are not supported
    }
}
