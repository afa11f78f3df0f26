/*
 * Arranges the top-level node figures of a graph view in rows, one row per run of equal levels,
 * filled left to right, and sizes the canvas for them. calculateSizeAndScale and layout walk the
 * node list with the same arithmetic, so the size found in the first pass fits the positions set
 * in the second. Both skip cyclic nodes. A node with child figures has its size and its children's
 * positions taken from the cycle layouter chosen through CycleLayout, either the spring embedder
 * or the circular one. When auto resize is on, the computed size is also turned into a scale that
 * fits the available area.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.draw.DrawCache;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvasLayout;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GraphViewLayout extends
        DrawNodeAndConnectionFigureCanvasLayout<GraphViewNode, GraphViewNode.GraphViewDependency>
{
    /**
     * Choice of how the child figures inside a node are arranged; getCycleLayouter maps each
     * constant to its layouter.
     */
    public static enum CycleLayout implements IStandardEnumeration
    {
        SPRING_EMBEDDER,
        CIRCULAR;

        @Override
        public String getStandardName()
        {
            // Both names are derived from the constant name, so renaming a constant changes what
            // these methods return.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Margin before the first figure of each row and above the first row.
     */
    public static final int START_OFFSET_X = 10;
    public static final int START_OFFSET_Y = 10;
    /**
     * OFFSET_X is the gap after every figure in a row and OFFSET_Y the gap after every row; both
     * are also counted after the last figure and the last row, so the computed size carries a
     * trailing gap.
     */
    public static final int OFFSET_X = 20;
    public static final int OFFSET_Y = 40;

    private final static Logger LOGGER = LoggerFactory.getLogger(GraphViewLayout.class);

    /**
     * Both layouters are created once and kept; getCycleLayouter only selects between them.
     */
    private final GraphViewSpringEmbedderLayouter m_springEmbedderLayouter = new GraphViewSpringEmbedderLayouter();
    private final GraphViewCircularLayouter m_circularLayouter = new GraphViewCircularLayouter();

    private CycleLayout m_layout;
    /**
     * False by default; while false, calculateSizeAndScale sets the size but never touches the
     * scale.
     */
    private boolean m_autoResize;

    public GraphViewLayout(CycleLayout cycleLayout)
    {
        super(0.01, 0.05);
        assert cycleLayout != null : "Parameter 'cycleLayout' of method 'GraphViewLayout' must not be null";

        m_layout = cycleLayout;
    }

    public void setAutoResize(boolean autoResize)
    {
        m_autoResize = autoResize;
    }

    public boolean autoResize()
    {
        return m_autoResize;
    }

    /**
     * Returns true only when the value actually changed; passing the current layout is a no-op
     * that returns false.
     */
    public boolean setLayout(CycleLayout layout)
    {
        assert layout != null : "Parameter 'layout' of method 'setLayout' must not be null";

        if (!m_layout.equals(layout))
        {
            m_layout = layout;
            return true;
        }
        return false;
    }

    public CycleLayout getLayout()
    {
        return m_layout;
    }

    /**
     * The default branch cannot be reached with the two current constants; a new constant needs
     * its own case here.
     */
    private IGraphViewCycleLayouter getCycleLayouter()
    {
        switch (m_layout)
        {
            case SPRING_EMBEDDER:
                return m_springEmbedderLayouter;
            case CIRCULAR:
                return m_circularLayouter;
            default:
                assert false : "Unhandled layout: " + m_layout;
                return null;
        }
    }

    @Override
    protected void calculateSizeAndScale(List<DrawNodeFigure<GraphViewNode>> nodes, List<DrawConnectionFigure<GraphViewNode.GraphViewDependency>> connections,
            DrawNodeAndConnectionFigureCanvasLayout.SizeAndScale sizeAndScale, DrawCache cache)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'calculateSizeAndScale' must not be empty";
        assert connections != null : "Parameter 'connections' of method 'calculateSizeAndScale' must not be null";
        assert sizeAndScale != null : "Parameter 'sizeAndScale' of method 'calculateSizeAndScale' must not be null";
        assert cache != null : "Parameter 'cache' of method 'calculateSizeAndScale' must not be null";
        assert cache.isEmpty() : "Cache not empty";

        Dimension availableSize = sizeAndScale.getAvailableSize();
        LOGGER.debug("Calculate size and scale for '" + m_layout + "' layout [available: " + availableSize + "]");

        final IGraphViewCycleLayouter layouter = getCycleLayouter();

        int requiredWidth = 0;
        int requiredHeight = START_OFFSET_Y;
        // Rows are formed by comparing each node's level with the previous one, so nodes of equal
        // level must be adjacent in the list; interleaved levels start a new row at every change.
        // The first node's level seeds the comparison even when that node is cyclic and skipped.
        int currentLevel = nodes.get(0).getNode().getLevel();
        int maxHeightOfCurrentLevel = 0;

        int requiredWidthOfCurrentLevel = START_OFFSET_X;
        Dimension nextPreferredSize;
        for (DrawNodeFigure<GraphViewNode> nextDrawNodeFigure : nodes)
        {
            assert nextDrawNodeFigure != null && nextDrawNodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'calculateSizeAndScale': "
                    + nextDrawNodeFigure;

            GraphViewNodeFigure nextNodeFigure = (GraphViewNodeFigure) nextDrawNodeFigure;

            // Cyclic nodes take no space in the size and get no bounds in layout.
            if (nextNodeFigure.getNode().isCyclic())
            {
                continue;
            }

            final List<GraphViewNodeFigure> nextChildNodeFigures = nextNodeFigure.getChildNodeFigures();
            if (nextChildNodeFigures.isEmpty())
            {
                nextPreferredSize = new Dimension(nextNodeFigure.getPreferredSize());
            }
            else
            {
                //add space for the title and the top and bottom border
                nextPreferredSize = layouter.getPreferredSize(nextChildNodeFigures, cache).expand(0, 18);
                nextPreferredSize.width = Math.max(nextPreferredSize.width, nextNodeFigure.getPreferredSize().width);
            }
            int nextLevel = nextNodeFigure.getNode().getLevel();
            LOGGER.debug(nextNodeFigure.getNode().getName() + ": " + nextLevel);

            // layer per level from left to right
            if (currentLevel == nextLevel)
            {
                // Same level: the figure extends the current row, and the row height follows its
                // tallest figure.
                requiredWidthOfCurrentLevel += nextPreferredSize.width + OFFSET_X;
                maxHeightOfCurrentLevel = Math.max(maxHeightOfCurrentLevel, nextPreferredSize.height);
            }
            else
            {
                // Level change: the finished row's width competes for the overall width, its
                // height plus the gap is added, and the new row starts with this figure already
                // counted.
                requiredWidth = Math.max(requiredWidth, requiredWidthOfCurrentLevel);
                requiredHeight += (maxHeightOfCurrentLevel + OFFSET_Y);
                requiredWidthOfCurrentLevel = START_OFFSET_X + nextPreferredSize.width + OFFSET_X;

                // the max height on the current row is the next computed height that we knew
                // the next computer height is also the max height until we reach a row which is greater
                maxHeightOfCurrentLevel = nextPreferredSize.height;

                // update the current level
                currentLevel = nextLevel;
            }
        }
        //important to not lose the last level
        requiredWidth = Math.max(requiredWidth, requiredWidthOfCurrentLevel);
        // The loop only closes a row when the next level starts, so the last row is added here.
        requiredHeight += maxHeightOfCurrentLevel + OFFSET_Y;

        // Example: widths 100 and 60 (heights 30 and 50) on one level, then width 80 (height 20)
        // on the next, give row widths 10+120+80=210 and 10+80+20=110, and height
        // 10+50+40+20+40=160, so the size is 210x160.
        Dimension size = new Dimension(requiredWidth, requiredHeight);
        sizeAndScale.setSize(size);

        if (m_autoResize)
        {
            float scaleX = 1.0F;
            float scaleY = 1.0F;
            boolean scale = false;

            // Each overflowing axis gets its own ratio and the smaller one is used for both,
            // keeping the aspect, floored at getMinScale(). Example: required 400x200 in an
            // available 200x300 gives 0.5 and 1.0, so the scale is 0.5.
            if (requiredWidth > availableSize.width)
            {
                scaleX = ((float) availableSize.width) / requiredWidth;
                scale = true;
            }
            if (requiredHeight > availableSize.height)
            {
                scaleY = ((float) availableSize.height) / requiredHeight;
                scale = true;
            }
            if (scale)
            {
                sizeAndScale.setScale(Math.max(Math.min(scaleX, scaleY), getMinScale()));
            }
            else
            {
                // Content that already fits is never enlarged; the scale is reset to 1.
                sizeAndScale.setScale(1.0);
            }
        }
        LOGGER.debug("Calculate size and scale for '" + m_layout + "' layout - done [size: " + size + "]");
    }

    /**
     * Places each non-cyclic figure with the same row walk as calculateSizeAndScale, so any change
     * to spacing or sizing must be made in both methods to keep positions inside the computed
     * size.
     */
    @Override
    protected void layout(List<DrawNodeFigure<GraphViewNode>> nodes, List<DrawConnectionFigure<GraphViewNode.GraphViewDependency>> connections, DrawCache cache)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'layout' must not be empty";
        assert connections != null : "Parameter 'connections' of method 'layout' must not be null";

        LOGGER.debug("Apply '" + m_layout + "' layout");

        final IGraphViewCycleLayouter layouter = getCycleLayouter();

        int currentOffsetX = START_OFFSET_X;
        int currentOffsetY = START_OFFSET_Y;
        int currentLevel = nodes.get(0).getNode().getLevel();
        int maxHeightOfCurrentLevel = 0;

        Dimension nextPreferredSize;
        for (DrawNodeFigure<GraphViewNode> nextDrawNodeFigure : nodes)
        {
            assert nextDrawNodeFigure != null && nextDrawNodeFigure instanceof GraphViewNodeFigure : "Unexpected class in method 'layout': "
                    + nextDrawNodeFigure;

            GraphViewNodeFigure nextNodeFigure = (GraphViewNodeFigure) nextDrawNodeFigure;

            if (nextNodeFigure.getNode().isCyclic())
            {
                continue;
            }

            final List<GraphViewNodeFigure> nextChildNodeFigures = nextNodeFigure.getChildNodeFigures();
            if (nextChildNodeFigures.isEmpty())
            {
                nextPreferredSize = new Dimension(nextNodeFigure.getPreferredSize());
            }
            else
            {
                // The width is raised before the 18 is added, the reverse of
                // calculateSizeAndScale, but the result is the same because expand here only
                // changes the height.
                nextPreferredSize = layouter.getPreferredSize(nextChildNodeFigures, cache);
                nextPreferredSize.width = Math.max(nextPreferredSize.width, nextNodeFigure.getPreferredSize().width);
                //add space for the title and the top and bottom border
                nextPreferredSize.expand(0, 18);
            }
            int nextLevel = nextNodeFigure.getNode().getLevel();

            // layer per level from left to right
            if (currentLevel == nextLevel)
            {
                // Rectangle.SINGLETON is one shared draw2d instance; its fields are overwritten
                // for every figure, so it only ever holds the current figure's bounds.
                final Rectangle nextBoundingBox = Rectangle.SINGLETON;
                nextBoundingBox.x = currentOffsetX;
                nextBoundingBox.y = currentOffsetY;
                nextBoundingBox.width = nextPreferredSize.width;
                nextBoundingBox.height = nextPreferredSize.height;

                nextNodeFigure.setBounds(nextBoundingBox);

                // Children start at the node's left edge and 16 below its top, inside the 18 of
                // extra height counted for the node.
                if (!nextChildNodeFigures.isEmpty())
                {
                    //children start below the title and the top border
                    layouter.layout(currentOffsetX, (currentOffsetY + 16), nextChildNodeFigures, cache);
                }
                currentOffsetX += nextPreferredSize.width + OFFSET_X;
                maxHeightOfCurrentLevel = Math.max(maxHeightOfCurrentLevel, nextPreferredSize.height);
            }
            else
            {
                // New row: back to the left margin and down by the tallest figure of the finished
                // row plus OFFSET_Y.
                currentOffsetX = START_OFFSET_X;
                currentOffsetY += maxHeightOfCurrentLevel + OFFSET_Y;

                final Rectangle nextBoundingBox = Rectangle.SINGLETON;
                nextBoundingBox.x = currentOffsetX;
                nextBoundingBox.y = currentOffsetY;
                nextBoundingBox.width = nextPreferredSize.width;
                nextBoundingBox.height = nextPreferredSize.height;

                nextNodeFigure.setBounds(nextBoundingBox);

                if (!nextChildNodeFigures.isEmpty())
                {
                    //children start below the title and the top border
                    layouter.layout(currentOffsetX, (currentOffsetY + 16), nextChildNodeFigures, cache);
                }

                // the max height on the current row is the next computed height that we knew
                // the next computer height is also the max height until we reach a row which is greater
                maxHeightOfCurrentLevel = nextPreferredSize.height;
                // The offset advances only after the figure is placed, so the next figure of the
                // same level lands to its right.
                currentOffsetX += nextPreferredSize.width + OFFSET_X;

                // update the current level
                currentLevel = nextLevel;

            }
        }
        LOGGER.debug("Apply '" + m_layout + "' layout - done");
    }
}
