/*
 * Serves UiTreeNode elements to a JFace viewer as both content and labels: the tree structure
 * comes from the inherited content provider, the label text from the node's name and the icon from
 * the node's own getImage. Listener registration is ignored, and no property is reported as
 * affecting a label.
 */
package com.landavex.sonargraph.ui.standalone.base.swt;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class StandardUiTreeNodeContentAndLabelProvider extends StandardUiTreeNodeContentProvider implements ILabelProvider
{
    @Override
    public Image getImage(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getImage' must not be null";
        assert element instanceof UiTreeNode : "Parameter 'element' of method 'getImage' must be of class 'TreeNode': "
                + element.getClass().getName();
        return ((UiTreeNode)element).getImage();
    }

    @Override
    public String getText(final Object element)
    {
        assert element != null : "Parameter 'element' of method 'getText' must not be null";
        assert element instanceof UiTreeNode : "Parameter 'element' of method 'getText' must be of class 'TreeNode': "
                + element.getClass().getName();
        return ((UiTreeNode)element).getName();
    }

    @Override
    public void addListener(final ILabelProviderListener listener)
    {
    }

    /**
     * Returning false means a viewer update for a changed property never redraws the label; only a
     * refresh does.
     */
    @Override
    public boolean isLabelProperty(final Object element, final String property)
    {
        return false;
    }

    @Override
    public void removeListener(final ILabelProviderListener listener)
    {
    }
}
