/*
 * Feeds a JFace tree viewer from a collection of BalancedDependency objects: the input collection
 * becomes the top-level rows, and each dependency supplies its own children, parent and leaf
 * state. setRepresentation must be called before children are requested, because getChildren
 * asserts that the representation is set, though nothing else reads it.
 */
package com.landavex.sonargraph.ui.standalone.dependenciesview;

import com.landavex.sonargraph.core.model.representation.BalancedDependency;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public final class DependenciesContentProvider implements ITreeContentProvider
{
    /**
     * Held only for the assertion in getChildren; assigned through setRepresentation.
     */
    private BalancedDependencyRepresentation m_representation;

    @Override
    public void dispose()
    {
        //Nothing to do
    }

    @SuppressWarnings("unused")
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        //Nothing to do
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        // The viewer input must be a Collection; its elements become the root rows in the
        // collection's iteration order.
        assert inputElement instanceof Collection<?> : "Unexpected class: " + inputElement.getClass().getName();
        return ((Collection<?>) inputElement).toArray();
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        assert parentElement instanceof BalancedDependency : "Unexpected class: " + parentElement.getClass().getName();
        assert m_representation != null : "Parameter 'm_representation' of method 'getChildren' must not be null";
        BalancedDependency component = (BalancedDependency) parentElement;
        return component.getChildren().toArray();
    }

    @Override
    public Object getParent(Object element)
    {
        assert element instanceof BalancedDependency : "Unexpected class: " + element.getClass().getName();

        BalancedDependency component = (BalancedDependency) element;
        return component.getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element instanceof BalancedDependency : "Unexpected class: " + element.getClass().getName();

        BalancedDependency dependency = (BalancedDependency) element;
        // Answers from the leaf flag, so the viewer can show an expand arrow without fetching the
        // child array.
        return !dependency.isLeaf();
    }

    public void setRepresentation(BalancedDependencyRepresentation representation)
    {
        m_representation = representation;
    }
}
