/*
 * A combined content and label provider for script trees; it inherits child navigation and adds
 * text and images. The text is the node's name. The image comes from the node's element when there
 * is one, otherwise from its image resource name, otherwise there is no image. Label listeners are
 * ignored, and no property change ever asks for a relabel.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.script.ScriptTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class ScriptTreeNodeContentAndLabelProvider extends ScriptTreeNodeContentProvider implements ILabelProvider
{

    public ScriptTreeNodeContentAndLabelProvider()
    {
        // Nothing to do here
    }

    @Override
    public void addListener(ILabelProviderListener listener)
    {
        // Listeners are not supported
    }

    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener)
    {
        // Listeners are not supported
    }

    @Override
    public Image getImage(Object object)
    {
        assert object != null && object instanceof ScriptTreeNode : "Unexpected class in method 'getImage': " + object;
        // The image is taken from the node returned by getSelf, not from the node passed in, and
        // both must be ScriptTreeNode instances.
        final Object o = ((ScriptTreeNode) object).getSelf();
        assert o != null && o instanceof ScriptTreeNode : "Unexpected class in method 'getImage': " + o;

        final ScriptTreeNode scriptTreeNode = (ScriptTreeNode) o;

        Image result;
        final Element element = scriptTreeNode.getElement();
        if (element != null)
        {
            // An element image takes precedence over any image resource name set on the same node.
            result = UiResourceManager.getInstance().getImage(element, false);
        }
        else
        {
            final String imageResourceName = scriptTreeNode.getImageResourceName();
            if (imageResourceName != null)
            {
                result = UiResourceManager.getInstance().getImage(imageResourceName);
            }
            else
            {
                // A null image leaves the tree item without an icon.
                result = null;
            }
        }

        return result;
    }

    @Override
    public String getText(Object element)
    {
        assert element != null : "Parameter 'element' of method 'getText' must not be null";
        assert element instanceof ScriptTreeNode : "Not of class 'ScriptTreeNode':" + element.getClass().getName();

        return ((ScriptTreeNode) element).getName();
    }
}
