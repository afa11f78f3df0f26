/*
 * A tree node that fetches its image and name from two callback interfaces on every call. It
 * stores nothing else, so it always shows whatever the providers return at that moment.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.swt.graphics.Image;

final class DraggableAssignableTargetTreeNode extends AssignableTargetTreeNode
{
    private final IImageProvider m_imageProvider;
    private final INameProvider m_nameProvider;

    public interface IImageProvider
    {
        Image getNodeImage();
    }

    public interface INameProvider
    {
        String getNodeName();
    }

    /**
     * Both providers are required and kept for the node's lifetime. `getImage` and `getName`
     * simply delegate to them.
     */
    DraggableAssignableTargetTreeNode(IImageProvider imageProvider, INameProvider nameProvider)
    {
        assert imageProvider != null : "Parameter 'imageProvider' of method 'DraggableAssignableTargetTreeNode' must not be null";
        assert nameProvider != null : "Parameter 'nameProvider' of method 'DraggableAssignableTargetTreeNode' must not be null";

        m_imageProvider = imageProvider;
        m_nameProvider = nameProvider;
    }

    @Override
    public Image getImage()
    {
        return m_imageProvider.getNodeImage();
    }

    @Override
    public String getName()
    {
        return m_nameProvider.getNodeName();
    }

}
