/*
 * Supplies both the tree structure and the labels for a viewer that shows one quality gate. The
 * viewer input is a QualityGate, and its children become the top-level rows. Every node below is
 * navigated through NamedElement's getChildren, getParent and hasChildren. Labels are the
 * element's presentation name as a StyledString without style ranges, and icons come from the
 * shared UiResourceManager. Listener registration is ignored and no property marks a label as
 * stale, so label changes appear only when the viewer refreshes.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.List;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

final class QualityGateTreeContentAndLabelProvider implements ITreeContentProvider, DelegatingStyledCellLabelProvider.IStyledLabelProvider
{
    @Override
    public void addListener(ILabelProviderListener listener)
    {
        // do nothing
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        // do nothing
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    /**
     * Called with the viewer input, which must be a QualityGate; the gate itself is not a row,
     * only its children are.
     */
    @Override
    public Object[] getElements(Object element)
    {
        assert element != null && element instanceof QualityGate : "Unexpected class in method 'getElements': " + element;
        final QualityGate qualityGate = (QualityGate) element;
        final List<NamedElement> children = qualityGate.getChildren();
        return children.toArray(new Object[children.size()]);
    }

    @Override
    public Object[] getChildren(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getChildren': " + element;
        // The array is sized to the list, so an element without children yields an empty array
        // rather than null.
        final List<NamedElement> children = ((NamedElement) element).getChildren();
        return children.toArray(new Object[children.size()]);
    }

    @Override
    public Object getParent(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getParent': " + element;
        // The parent comes straight from the model, so the tree's upward navigation matches
        // NamedElement's own hierarchy.
        return ((NamedElement) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'hasChildren': " + element;
        return ((NamedElement) element).hasChildren();
    }

    @Override
    public StyledString getStyledText(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getStyledText': " + element;
        // Passes true to getPresentationName, and the resulting text carries no styling.
        final String presentationName = ((NamedElement) element).getPresentationName(true);
        return new StyledString(presentationName);
    }

    @Override
    public Image getImage(Object element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'getImage': " + element;
        // Images are fetched from the shared UiResourceManager per element; this provider creates
        // none of its own.
        return UiResourceManager.getInstance().getImage((NamedElement) element);
    }

    @Override
    public void dispose()
    {
        // Delegates to the interface's default dispose, since this class holds no fields to
        // release.
        ITreeContentProvider.super.dispose();
    }
}
