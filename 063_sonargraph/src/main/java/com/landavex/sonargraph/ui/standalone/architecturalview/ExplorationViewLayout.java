/*
 * Sizes and places the figures of a tree-shaped exploration view: primary node figures indented by
 * depth, secondary node figures in one column to their right, and dependency arcs between rows.
 * calculateSizeAndScale first measures the widest indented primary figure and the widest arcs
 * needed on each side. If the scaled result fits the available width it keeps those widths;
 * otherwise it shrinks the arc space. It stores the arc widths and the x position of the secondary
 * figures in the shared TreeEdgeFigureRouter. layout then reads that position back and stacks the
 * figures row by row, so it relies on calculateSizeAndScale having run first.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvasLayout;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;

import java.util.List;

final class ExplorationViewLayout extends
        DrawNodeAndConnectionFigureCanvasLayout<ArchitecturalViewNode, ArchitecturalViewNode.ArchitecturalViewDependency>
{
    /**
     * Horizontal indent per tree depth level: a primary figure of depth 3 starts at x = 48.
     */
    private static final int NODE_INDENTATION_OFFSET_X = 16;
    /**
     * Top margin before the first row; both the height computation and layout start counting from
     * it.
     */
    private static final int NODE_POSITIONING_OFFSET_Y = 6;
    /**
     * Vertical distance between rows; it also turns an index difference between two nodes into an
     * arc span, so rows 2 apart give a 44 pixel span.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Lower bound for shrunken arc space: one side alone never gets less than 32, and two sides
     * together never less than 64.
     */
    private static final int MIN_WIDTH_ARCS_WITH_SPACE_LIMIT = 32;

    /**
     * Gap added once to the widest primary figure; it is not multiplied by the scale.
     */
    private static final int DISTANCE_PRIMARY_NODES_AND_LEFT_ARCS = 4;
    /**
     * Right margin added to every computed width, unscaled.
     */
    private static final int RIGHT_BORDER = 6;

    /**
     * Shared with callers through getEdgeFigureRouter; calculateSizeAndScale writes the arc space
     * and the secondary x position into it, and layout reads the position back.
     */
    private final TreeEdgeFigureRouter m_router = new TreeEdgeFigureRouter();

    int getRowHeight()
    {
        return ROW_HEIGHT;
    }

    int getNodeIndentationOffsetX()
    {
        return NODE_INDENTATION_OFFSET_X;
    }

    TreeEdgeFigureRouter getEdgeFigureRouter()
    {
        return m_router;
    }

    // where part <= total
    private static double getPercentage(final int part, final int total)
    {
        // Returns the share of total that part makes up, in percent: part 30 and total 120 give
        // 100.0 / 120 * 30 = 25.0. A zero total yields 0 instead of dividing by zero.
        assert total >= part : "Total is less than part";

        if (total == 0 || part == 0)
        {
            return 0;
        }

        return (100.0 / total) * part;
    }

    /**
     * Inverse of getPercentage: takes that percentage of total and truncates toward zero, so 60
     * percent of 80 is 48. 0 percent gives 0, and 100 or more gives exactly total.
     */
    private static int getPart(final double percentage, final int total)
    {
        assert percentage >= 0 : "'percentage' must not be negative";
        assert total > 0 : "'total' must not be negative";

        if (percentage == 0)
        {
            return 0;
        }
        else if (percentage >= 100)
        {
            return total;
        }
        return (int) (total * (percentage / 100.0));
    }

    /**
     * Always relayout on zoom, since the arc space chosen in calculateSizeAndScale depends on the
     * scale.
     */
    @Override
    protected boolean needsLayoutOnZoom()
    {
        return true;
    }

    /**
     * Likewise on resize, since the decision to shrink the arcs depends on the available width.
     */
    @Override
    protected boolean needsLayoutOnResize()
    {
        return true;
    }

    /**
     * Multiplies by scale and rounds up, so 10 at scale 1.5 becomes 15 and 10 at 1.25 becomes 13;
     * zero and a scale of exactly 1 return the input unchanged.
     */
    private int scale(final int toBeScaled, final double scale)
    {
        if (toBeScaled == 0)
        {
            return 0;
        }

        if (scale == 1)
        {
            return toBeScaled;
        }

        return (int) Math.ceil(scale * toBeScaled);
    }

    /**
     * Divides by scale and rounds up, which for negative input moves toward zero: -10 at scale 1.5
     * gives ceil(-6.67) = -6. calculateSizeAndScale uses it to turn a negative scaled shortfall
     * back into unscaled pixels.
     */
    private int descale(final int toBeScaled, final double scale)
    {
        if (toBeScaled == 0)
        {
            return 0;
        }

        if (scale == 1)
        {
            return toBeScaled;
        }

        return (int) Math.ceil(toBeScaled / scale);
    }

    /**
     * Computes the unscaled canvas size and configures the router, keeping full arc widths when
     * the scaled layout fits the available width and shrinking them otherwise. Every edge must be
     * a TreeEdgeFigure and every node a primary or secondary tree node figure.
     */
    @Override
    protected void calculateSizeAndScale(final List<DrawNodeFigure<ArchitecturalViewNode>> nodeFigures,
            final List<DrawConnectionFigure<ArchitecturalViewNode.ArchitecturalViewDependency>> edgeFigures,
            final SizeAndScale sizeAndScale, final DrawCache cache)
    {
        assert nodeFigures != null && !nodeFigures.isEmpty() : "Parameter 'nodeFigures' of method 'calculateSizeAndScale' must not be empty";
        assert edgeFigures != null : "Parameter 'edgeFigures' of method 'calculateSizeAndScale' must not be null";
        assert sizeAndScale != null : "Parameter 'sizeAndScale' of method 'calculateSizeAndScale' must not be null";

        // A scale below 1 is rejected here, so scaling can only enlarge the measured widths.
        final double scale = sizeAndScale.getScale();
        assert scale >= 1.0 : "Unexpected 'scale': " + scale;

        int leftArcsWidthAsHalfCircle;
        int rightArcsWidthAsHalfCircle;

        if (!edgeFigures.isEmpty())
        {
            int maxIndexDiffLeft = 0;
            int maxIndexDiffRight = 0;

            int weightLeft = 0;
            int weightRight = 0;

            int weightFullArc = -1;

            for (final DrawConnectionFigure<ArchitecturalViewNode.ArchitecturalViewDependency> nextEdgeFigure : edgeFigures)
            {
                assert nextEdgeFigure != null && nextEdgeFigure instanceof TreeEdgeFigure : "Unexpected class in method 'calculateSizeAndScale': "
                        + nextEdgeFigure;
                final TreeEdgeFigure nextTreeEdgeFigure = (TreeEdgeFigure) nextEdgeFigure;

                final int nextFromNodeIndex = nextTreeEdgeFigure.getFromNodeIndex();
                final int nextToNodeIndex = nextTreeEdgeFigure.getToNodeIndex();

                final int nextWeight = nextTreeEdgeFigure.getWeight();

                // An edge from a lower to a higher node index counts as a left arc and the reverse
                // as a right arc. For each side only the longest index span matters, and among
                // edges with that span only the largest weight.
                if (nextFromNodeIndex < nextToNodeIndex)
                {
                    final int nextDiff = nextToNodeIndex - nextFromNodeIndex;
                    if (maxIndexDiffLeft < nextDiff)
                    {
                        maxIndexDiffLeft = nextDiff;
                        // A longer span replaces the weight outright, even if the new weight is
                        // lower than the previous one.
                        weightLeft = nextWeight;
                    }
                    else if (maxIndexDiffLeft == nextDiff)

                    {
                        if (weightLeft < nextWeight)
                        {
                            weightLeft = nextWeight;
                        }
                    }
                }
                else if (nextFromNodeIndex > nextToNodeIndex)
                {
                    final int nextDiff = nextFromNodeIndex - nextToNodeIndex;
                    if (maxIndexDiffRight < nextDiff)
                    {
                        maxIndexDiffRight = nextDiff;
                        weightRight = nextWeight;
                    }
                    else if (maxIndexDiffRight == nextDiff)
                    {
                        if (weightRight < nextWeight)
                        {
                            weightRight = nextWeight;
                        }
                    }
                }
                else
                // Full arc
                {
                    if (weightFullArc == -1)
                    {
                        weightFullArc = 0;
                    }
                    weightFullArc = Math.max(weightFullArc, nextWeight);
                }
            }

            // The needed width comes from the vertical span in pixels and the weight; a span of 3
            // rows is passed as 66.
            leftArcsWidthAsHalfCircle = maxIndexDiffLeft > 0 ? TreeEdgeFigure.getNeededArcWidthBeingCircle(maxIndexDiffLeft * ROW_HEIGHT,
                    weightLeft) : 0;

            rightArcsWidthAsHalfCircle = maxIndexDiffRight > 0 ? TreeEdgeFigure.getNeededArcWidthBeingCircle(maxIndexDiffRight * ROW_HEIGHT,
                    weightRight) : 0;
        }
        else
        {
            leftArcsWidthAsHalfCircle = 0;
            rightArcsWidthAsHalfCircle = 0;
        }

        int height = NODE_POSITIONING_OFFSET_Y;
        int primaryNodesWidth = 0;

        // Height grows by one row per primary figure, and the widest primary figure includes its
        // depth indent. Secondary figures do not affect the size but are hidden when their node
        // has no dependencies.
        for (final DrawNodeFigure<ArchitecturalViewNode> nextNode : nodeFigures)
        {
            if (nextNode instanceof PrimaryTreeNodeFigure)
            {
                height += ROW_HEIGHT;

                final PrimaryTreeNodeFigure nextPrimaryNode = (PrimaryTreeNodeFigure) nextNode;
                final int nextPrimaryNodeWidth = nextPrimaryNode.getPreferredSize().width + nextPrimaryNode.getSecondaryTreeNode().getNode().getDepth()
                        * NODE_INDENTATION_OFFSET_X;

                primaryNodesWidth = Math.max(primaryNodesWidth, nextPrimaryNodeWidth);
            }
            else
            {
                assert nextNode instanceof SecondaryTreeNodeFigure : "Unexpected class: " + nextNode;

                final SecondaryTreeNodeFigure nextSecondaryNode = (SecondaryTreeNodeFigure) nextNode;
                nextSecondaryNode.setVisible(nextSecondaryNode.getNode().hasDependencies());
            }
        }

        // Scaled width, used only to test against the available width. It is computed before the
        // gap is added to primaryNodesWidth, so the gap and the right border stay unscaled;
        // without right arcs, 8 pixels are reserved instead.
        final int widthScaled = scale(primaryNodesWidth, scale) + DISTANCE_PRIMARY_NODES_AND_LEFT_ARCS + scale(leftArcsWidthAsHalfCircle, scale)
                + (rightArcsWidthAsHalfCircle == 0 ? scale(8, scale) : scale(rightArcsWidthAsHalfCircle, scale))
                + RIGHT_BORDER;

        // From here on primaryNodesWidth includes the gap, which the unscaled width and every
        // secondary x position below rely on.
        primaryNodesWidth += DISTANCE_PRIMARY_NODES_AND_LEFT_ARCS;
        final int width = primaryNodesWidth + leftArcsWidthAsHalfCircle
                + (rightArcsWidthAsHalfCircle == 0 ? 8 : rightArcsWidthAsHalfCircle) + RIGHT_BORDER;

        final int widthDelta = sizeAndScale.getAvailableSize().width - widthScaled;

        // Everything fits, so the full unscaled width is kept. The router gets -1 for the left arc
        // space, and -1 or -2 for the right one depending on whether right arcs exist, instead of
        // measured widths.
        if (widthDelta >= 0)
        {
            sizeAndScale.setSize(new Dimension(width, height));

            // Secondary figures start 8 pixels left of where the left arc space ends.
            final int secondaryNodesPosX = primaryNodesWidth + leftArcsWidthAsHalfCircle - 8;

            m_router.set(-1, rightArcsWidthAsHalfCircle > 0 ? -1 : -2, secondaryNodesPosX);
        }
        else
        {
            // Not enough room: descale turns the negative shortfall into unscaled pixels and the
            // arc space shrinks by that much, but never below the limit. Left 100 with a shortfall
            // of -30 at scale 1.5 gives 100 - 20 = 80.
            if (rightArcsWidthAsHalfCircle == 0)
            {
                // Only the arcs left from the primary text are drawn
                final int arcSpaceLeft = Math.max(leftArcsWidthAsHalfCircle + descale(widthDelta, scale), MIN_WIDTH_ARCS_WITH_SPACE_LIMIT);
                sizeAndScale.setSize(new Dimension(primaryNodesWidth + arcSpaceLeft + 8 + RIGHT_BORDER, height));
                final int secondaryNodesPosX = primaryNodesWidth + arcSpaceLeft - 8;
                // The right arc space is passed as -2, as in the fitting branch without right
                // arcs.
                m_router.set(arcSpaceLeft, -2, secondaryNodesPosX);
            }
            else
            {
                // Both sides of the arcs are drawn
                final int availableWidthForArcs = Math.max(leftArcsWidthAsHalfCircle + rightArcsWidthAsHalfCircle + descale(widthDelta, scale),
                        MIN_WIDTH_ARCS_WITH_SPACE_LIMIT * 2);

                // The reduced space is split in proportion to the needed widths. With left 60 and
                // right 40 and 80 available, the shares are 60 and 40 percent, giving 48 and 32.
                // Because getPart truncates, the two parts can sum to one less than the available
                // width, as with 81.
                final int totalRequiredArcsWidth = leftArcsWidthAsHalfCircle + rightArcsWidthAsHalfCircle;

                final double percentageLeft = getPercentage(leftArcsWidthAsHalfCircle, totalRequiredArcsWidth);
                final int arcSpaceLeft = getPart(percentageLeft, availableWidthForArcs);

                final double percentageRight = getPercentage(rightArcsWidthAsHalfCircle, totalRequiredArcsWidth);
                final int arcSpaceRight = getPart(percentageRight, availableWidthForArcs);

                // Unlike the left-only case, no 8-pixel reserve is added; the width is the
                // gap-including primary width plus both arc spaces and the border.
                sizeAndScale.setSize(new Dimension(primaryNodesWidth + arcSpaceLeft + arcSpaceRight + RIGHT_BORDER, height));

                final int secondaryNodesPosX = primaryNodesWidth + arcSpaceLeft - 8;

                m_router.set(arcSpaceLeft, arcSpaceRight, secondaryNodesPosX);
            }
        }
    }

    /**
     * Places each figure using the secondary x position that the last calculateSizeAndScale call
     * stored in the router.
     */
    @Override
    protected void layout(final List<DrawNodeFigure<ArchitecturalViewNode>> nodes,
            final List<DrawConnectionFigure<ArchitecturalViewNode.ArchitecturalViewDependency>> edges, final DrawCache cache)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'layout' must not be empty";
        assert edges != null : "Parameter 'edges' of method 'layout' must not be null";

        final int secondaryNodeFiguresPosX = m_router.getSecondaryNodesPosX();

        int posY = NODE_POSITIONING_OFFSET_Y;
        // posY advances only after a secondary figure, so a primary figure takes the y of the row
        // that the next secondary figure closes. Primary figures are indented by depth, while
        // secondary ones share one x.
        for (final DrawNodeFigure<ArchitecturalViewNode> nextNode : nodes)
        {
            if (nextNode instanceof PrimaryTreeNodeFigure)
            {
                final PrimaryTreeNodeFigure nextPrimaryTreeNode = (PrimaryTreeNodeFigure) nextNode;
                final int nextPosX = nextPrimaryTreeNode.getSecondaryTreeNode().getNode().getDepth() * NODE_INDENTATION_OFFSET_X;

                final Dimension nextPreferredSize = nextPrimaryTreeNode.getPreferredSize();
                // Rectangle.SINGLETON is one shared instance, so every field is written again
                // before each setBounds call.
                final Rectangle nextBounds = Rectangle.SINGLETON;
                nextBounds.x = nextPosX;
                nextBounds.y = posY;
                nextBounds.width = nextPreferredSize.width;
                nextBounds.height = nextPreferredSize.height;
                nextPrimaryTreeNode.setBounds(nextBounds);
            }
            else
            {
                assert nextNode instanceof SecondaryTreeNodeFigure : "Unexpected class in method 'layout': " + nextNode;

                final SecondaryTreeNodeFigure nextSecondaryTreeNode = (SecondaryTreeNodeFigure) nextNode;

                final Dimension nextPreferredSize = nextSecondaryTreeNode.getPreferredSize();
                final Rectangle nextBounds = Rectangle.SINGLETON;
                nextBounds.width = nextPreferredSize.width;
                nextBounds.height = nextPreferredSize.height;
                nextBounds.x = secondaryNodeFiguresPosX;
                nextBounds.y = posY;
                nextSecondaryTreeNode.setBounds(nextBounds);

                posY += ROW_HEIGHT;
            }
        }
    }

}
