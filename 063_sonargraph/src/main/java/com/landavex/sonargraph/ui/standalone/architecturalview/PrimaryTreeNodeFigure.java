/*
 * Draws one architectural-view node as a two-column row: an expand/collapse control and an image
 * with the node's name. The constructor stores the paired SecondaryTreeNodeFigure and then calls
 * the inherited initialize with the provider; performInitialize builds the two children from the
 * node. performUpdate later patches those same two children in place and reports whether anything
 * changed.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawExpandCollapseFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawImageAndLabelFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;

import java.util.List;

import org.eclipse.swt.graphics.Image;

final class PrimaryTreeNodeFigure extends TreeNodeFigure
{
    private final SecondaryTreeNodeFigure m_secondaryTreeNode;

    PrimaryTreeNodeFigure(ArchitecturalViewNode node, DrawNodeFigure.INodeFigureProvider<ArchitecturalViewNode> provider,
            SecondaryTreeNodeFigure secondaryTreeNode)
    {
        super(node);
        assert node != null : "Parameter 'node' of method 'PrimaryTreeNodeFigure' must not be null";
        assert provider != null : "Parameter 'provider' of method 'PrimaryTreeNodeFigure' must not be null";
        assert secondaryTreeNode != null : "Parameter 'secondaryTreeNode' of method 'PrimaryTreeNodeFigure' must not be null";

        // Assigned before initialize runs, so the field is already set during initialization.
        m_secondaryTreeNode = secondaryTreeNode;
        initialize(provider);
    }

    SecondaryTreeNodeFigure getSecondaryTreeNode()
    {
        return m_secondaryTreeNode;
    }

    @Override
    protected void performInitialize(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performInitialize' must not be null";
        // An expanded node must also be expandable.
        assert !node.isExpanded() || node.isExpandable() : "isExpanded but not isExpandable: " + node.getElementInfo();

        setLayoutManager(DrawUtilities.createGridLayout(2));

        // The content step is calculated only for expandable nodes, and -1 stands for none;
        // performUpdate applies the same rule, so the two values compare equal when nothing
        // changed.
        final DrawExpandCollapseFigure expandCollapseFigure = new DrawExpandCollapseFigure(node.isExpandable(), node.isExpanded(),
                (node.isExpandable() ? ArchitecturalViewContentStepCalculator.calculate(node) : -1));
        add(expandCollapseFigure);

        // Only an expandable node reacts to clicks on its control, with this figure as the
        // listener.
        if (node.isExpandable())
        {
            expandCollapseFigure.addMouseListener(this);
        }

        final Image image = UiResourceManager.getInstance().getImage(node);
        DrawUtilities.checkImageDimension(image, "Node '" + getNode() + "'");
        final DrawImageAndLabelFigure label = new DrawImageAndLabelFigure(image, node.getPresentationName(true));
        add(label);

        // Label clicks and mouse movement are routed to this figure as well.
        label.addMouseListener(this);
        label.addMouseMotionListener(this);
    }

    @Override
    protected boolean performUpdate(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'performUpdate' must not be null";
        assert !node.isExpanded() || node.isExpandable() : "isExpanded but not isExpandable: " + node.getElementInfo();

        boolean result = false;

        // The children are found again by type rather than kept in fields, so performInitialize
        // must keep building exactly one figure of each type.
        List<DrawExpandCollapseFigure> expandCollapseFigures = DrawUtilities.findChildFigures(DrawExpandCollapseFigure.class, this);
        assert expandCollapseFigures.size() == 1 : "Exactly 1 expand/collapse figure expected";

        final DrawExpandCollapseFigure expandCollapseFigure = expandCollapseFigures.get(0);
        // Each part is updated only when it differs, and any change sets the result; for example,
        // a node collapsed since the last draw flips the expanded flag and the method returns
        // true.
        if (expandCollapseFigure.isExpanded() != node.isExpanded())
        {
            expandCollapseFigure.setIsExpanded(node.isExpanded());
            result = true;
        }

        final int contentStep = (node.isExpandable() ? ArchitecturalViewContentStepCalculator.calculate(node) : -1);
        if (expandCollapseFigure.getContentStep() != contentStep)
        {
            expandCollapseFigure.setContentStep(contentStep);
            result = true;
        }

        List<DrawImageAndLabelFigure> imageAndLabelFigures = DrawUtilities.findChildFigures(DrawImageAndLabelFigure.class, this);
        assert imageAndLabelFigures.size() == 1 : "Exactly 1 image and label figure expected";

        final Image image = UiResourceManager.getInstance().getImage(node);
        // update reports whether the image or name changed, and the image size is checked only in
        // that case.
        if (imageAndLabelFigures.get(0).update(image, node.getPresentationName(true)))
        {
            DrawUtilities.checkImageDimension(image, "Node '" + getNode() + "'");
            result = true;
        }

        return result;
    }
}
