/*
 * Draws an architectural view node as a figure showing only its image, in a grid layout holding
 * one DrawImageAndLabelFigure with empty text. performInitialize builds that single child and
 * registers this figure for its mouse events; performUpdate finds the child again and swaps the
 * image. An optional index is -1 when the figure is built without one and non-negative once set.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawImageAndLabelFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import java.util.List;

import org.eclipse.swt.graphics.Image;

final class SecondaryTreeNodeFigure extends TreeNodeFigure
{
    /**
     * -1 means no index was assigned; the two-argument constructor leaves it so.
     */
    private int m_index = -1;

    SecondaryTreeNodeFigure(final ArchitecturalViewNode node, final DrawNodeFigure.INodeFigureProvider<ArchitecturalViewNode> provider, final int index)
    {
        super(node);
        assert index >= 0 : "'index' must not be negative";
        m_index = index;
        initialize(provider);
    }

    SecondaryTreeNodeFigure(final ArchitecturalViewNode node, final DrawNodeFigure.INodeFigureProvider<ArchitecturalViewNode> connector)
    {
        super(node);
        initialize(connector);
    }

    void setIndex(final int index)
    {
        assert index >= 0 : "'index' must not be negative";
        m_index = index;
    }

    int getIndex()
    {
        return m_index;
    }

    @Override
    protected void performInitialize(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performInitialize' must not be null";

        setLayoutManager(DrawUtilities.createGridLayout());

        final Image image = UiResourceManager.getInstance().getImage(node);
        DrawUtilities.checkImageDimension(image, "Node '" + node + "'");

        // The label text is empty, so only the node image is shown.
        final DrawImageAndLabelFigure nodeLabel = new DrawImageAndLabelFigure(image, "");
        add(nodeLabel);
        nodeLabel.addMouseListener(this);
        nodeLabel.addMouseMotionListener(this);
    }

    @Override
    protected boolean performUpdate(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performUpdate' must not be null";

        // Relies on performInitialize having added exactly one such child.
        final List<DrawImageAndLabelFigure> imageAndLabelFigures = DrawUtilities.findChildFigures(DrawImageAndLabelFigure.class, this);
        assert imageAndLabelFigures.size() == 1 : "Exactly 1 image and label figure expected";

        final Image image = UiResourceManager.getInstance().getImage(node);
        // update reports whether anything changed; the image size is checked only then, and the
        // true result tells the caller the figure changed.
        if (imageAndLabelFigures.get(0).update(image, ""))
        {
            DrawUtilities.checkImageDimension(image, "Node '" + getNode() + "'");
            return true;
        }

        return false;
    }
}
