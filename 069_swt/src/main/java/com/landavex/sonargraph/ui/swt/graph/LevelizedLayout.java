/*
 * Arranges graph nodes into horizontal rows by their level, with the highest level at the top, and
 * draws numbered separator lines between the rows. finishNodeCreation tags each node with its
 * level and a name. layout then reads those tags, groups the nodes by level, sorts each row by
 * name, sets bounds according to the NodeAllocation mode and reports the size it needs. The
 * separator labels and lines that addLevels builds are kept in m_levelRelated, so the next
 * vertical layout can remove them before it adds new ones. connect must run before layout, because
 * the levels layer is taken from the bottom layer that connect receives.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Control;

/**
 * For laying out a graph in levels which denote a topological ordering.
 */
public final class LevelizedLayout
        extends
        DrawableViewLayout
{
    /**
     * Data keys on IDrawableNode: LEVEL holds the Integer level and COMPARE_NAME holds the String
     * that orders nodes within a row; finishNodeCreation writes both and layout reads them.
     */
    public static final String LEVEL = "Level";
    public static final String COMPARE_NAME = "CompareName";
    public static final String CYCLE_GROUP_INDEX = "CycleGroupIndex";

    /**
     * Pixel spacing: the x of the first node in each row, the gap between neighbouring nodes, the
     * centre y of the top row, how far the bottom row's centre sits above the total height, and
     * the lower bound for a row's height.
     */
    private static final int INITIAL_HORIZONTAL_OFFSET = 30;
    private static final int HORIZONTAL_NODE_SEPARATION = 40;
    private static final int UPPER_LEVEL_OFFSET = 60;
    private static final int LOWER_LEVEL_OFFSET = 30;
    private static final int MINIMUM_LEVEL_HEIGHT = 90;

    /**
     * One entry per level marker, pairing its number label with its separator figure, so the
     * markers can be taken off m_levelsLayer when the graph is laid out again.
     */
    private final List<Pair<Label, GraphLevelFigure>> m_levelRelated = new ArrayList<Pair<Label, GraphLevelFigure>>();
    /**
     * Set once by connect to the bottom layer; the level markers are added to it and removed from
     * it.
     */
    private Layer m_levelsLayer;

    @Override
    protected NodeAllocation getDefaultNodeAllocation()
    {
        // By default only vertical positions are computed, and each node keeps the x of its
        // current bounds.
        return NodeAllocation.VERTICAL;
    }

    @Override
    protected void connect(Control displayingControl, Layer bottomLayer, Layer edgesLayer, Layer nodesLayer, Layer topLayer)
    {
        assert bottomLayer != null : "Parameter 'bottomLayer' of method 'connect' must not be null";
        assert m_levelsLayer == null : "'m_levelsLayer' of method 'connect' must be null";
        // The assertion above allows only one connect per instance.
        m_levelsLayer = bottomLayer;
        super.connect(displayingControl, bottomLayer, edgesLayer, nodesLayer, topLayer);
    }

    @Override
    protected void clear()
    {
        // Forgets the recorded markers; this method does not remove their figures from the layer.
        m_levelRelated.clear();
        super.clear();
    }

    @Override
    protected Dimension layout(List<IDrawableNode> nodes, NodeAllocation nodeAllocation)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'layout' must not be empty";
        assert nodeAllocation != null : "Parameter 'nodeAllocation' of method 'layout' must not be null";
        assert m_levelsLayer != null : "'m_levelsLayer' of method 'layout' must not be null";

        // Old markers are removed only in the modes that draw them again, since addLevels runs
        // under the same condition at the end, so in HORIZONTAL mode the previous markers stay.
        if (nodeAllocation != NodeAllocation.NONE && EnumSet.of(NodeAllocation.HORIZONTAL_AND_VERTICAL, NodeAllocation.VERTICAL).contains(
                nodeAllocation))
        {
            for (Pair<Label, GraphLevelFigure> next : m_levelRelated)
            {
                m_levelsLayer.remove(next.getFirst());
                m_levelsLayer.remove(next.getSecond());
            }
            m_levelRelated.clear();
        }
        // The control's height is shared out among the levels, and its width is the least length
        // of a separator line.
        final int height = getDisplayingControl().getBounds().height;
        final int width = getDisplayingControl().getBounds().width;

        // The comparator orders keys in descending order, so iteration visits the highest level
        // first and places it in the top row.
        final Map<Integer, List<IDrawableNode>> levelToElements = new TreeMap<Integer, List<IDrawableNode>>(new Comparator<Integer>()
        {
            @Override
            public int compare(Integer i1, Integer i2)
            {
                assert i1 != null : "Parameter 'i1' of method 'compare' must not be null";
                assert i2 != null : "Parameter 'i2' of method 'compare' must not be null";
                return (i2 - i1);
            }
        });

        // The assertion requires every node to carry an Integer under LEVEL, which
        // finishNodeCreation provides.
        for (IDrawableNode nextNode : nodes)
        {
            final Object nextLevelAsObject = nextNode.getData(LEVEL);
            assert (nextLevelAsObject != null && nextLevelAsObject instanceof Integer) : "Unexpected class in method 'applyLayout': "
                    + nextLevelAsObject;
            final Integer nextLevel = (Integer) nextLevelAsObject;
            List<IDrawableNode> nextElementsInLevel = levelToElements.get(nextLevel);
            if (nextElementsInLevel == null)
            {
                nextElementsInLevel = new ArrayList<IDrawableNode>();
                levelToElements.put(nextLevel, nextElementsInLevel);
            }
            nextElementsInLevel.add(nextNode);
        }
        orderElementsInLevel(levelToElements);

        final int numberOfLevels = levelToElements.size();

        // Example: a height of 600 with 3 levels gives 200 per row; a height of 200 with 4 levels
        // gives 50, which is raised to 90, so requiredHeight is 360 and exceeds the control.
        int requiredSpacePerLevel = (int) Math.floor((double) height / numberOfLevels);
        requiredSpacePerLevel = Math.max(requiredSpacePerLevel, MINIMUM_LEVEL_HEIGHT);
        double currentVerticalOffset = UPPER_LEVEL_OFFSET;
        int currentHorizontalOffset = INITIAL_HORIZONTAL_OFFSET;
        // There is one separator between each pair of adjacent rows; with a single level the array
        // is empty and addLevels draws nothing.
        final int levelSeparators[] = new int[numberOfLevels - 1];
        int requiredWidth = 0;
        final int requiredHeight = requiredSpacePerLevel * numberOfLevels;

        int horizontalExtent = 0;
        for (Entry<Integer, List<IDrawableNode>> nextEntry : levelToElements.entrySet())
        {
            final List<IDrawableNode> nextNodesInLevel = nextEntry.getValue();
            final int levelNumber = nextEntry.getKey().intValue();
            int maxNodeHeight = 0;
            for (IDrawableNode nextNode : nextNodesInLevel)
            {
                final Dimension nodePreferredSize = nextNode.getPreferredSize();
                maxNodeHeight = Math.max(maxNodeHeight, nodePreferredSize.height);
                final double halfHeight = ((double) nodePreferredSize.height / (double) 2);
                if (nodeAllocation != NodeAllocation.NONE)
                {
                    // The bounds pad the preferred size by 4 pixels on every side: x and y start 4
                    // pixels before the slot, and width and height grow by 8.
                    final Rectangle bounds = Rectangle.SINGLETON;

                    if (EnumSet.of(NodeAllocation.HORIZONTAL, NodeAllocation.HORIZONTAL_AND_VERTICAL).contains(nodeAllocation))
                    {
                        bounds.x = currentHorizontalOffset - 4;
                    }
                    else
                    {
                        bounds.x = nextNode.getBounds().x;
                    }

                    if (EnumSet.of(NodeAllocation.VERTICAL, NodeAllocation.HORIZONTAL_AND_VERTICAL).contains(nodeAllocation))
                    {
                        // Centres the node on the row line; for example an offset of 60 and a node
                        // height of 20 give y = 60 - 10 - 4 = 46.
                        bounds.y = (int) Math.floor(currentVerticalOffset - halfHeight - 4);
                    }
                    else
                    {
                        bounds.y = nextNode.getBounds().y;
                    }

                    bounds.width = nodePreferredSize.width + 8;
                    bounds.height = nodePreferredSize.height + 8;
                    nextNode.setBounds(bounds);
                }
                // The offset advances even in VERTICAL mode, so requiredWidth reflects a packed
                // row and not the nodes' actual x.
                currentHorizontalOffset += HORIZONTAL_NODE_SEPARATION;
                currentHorizontalOffset += nodePreferredSize.width;
                // The extent uses the node's x after setBounds, so it also covers nodes that kept
                // their earlier x.
                final int nexNodeRightExtent = nextNode.getBounds().x + nodePreferredSize.width;
                if (nexNodeRightExtent > horizontalExtent)
                {
                    horizontalExtent = nexNodeRightExtent;
                }
            }
            // The separator above level n lies at requiredSpacePerLevel * n, and the top level
            // gets none; with 3 levels and 200 per row, level 2 sets index 1 to 400 and level 1
            // sets index 0 to 200.
            if ((levelNumber - 1) < levelSeparators.length)
            {
                levelSeparators[levelNumber - 1] = requiredSpacePerLevel * levelNumber;
            }
            // The top row is centred at 60. After it, with more than 2 levels, the second row is
            // centred in its band at 1.5 bands + 10, level 1 is placed at requiredHeight - 30, and
            // any other row steps down one band. For 3 levels of 200 this gives centres of 60, 310
            // and 570. With exactly 2 levels the first branch is skipped, so level 1 goes straight
            // to the bottom.
            if (levelNumber == numberOfLevels && numberOfLevels != 2)
            {
                currentVerticalOffset = requiredSpacePerLevel * 1.5 + 10;
            }
            else if (levelNumber == 2)
            {
                currentVerticalOffset = requiredHeight - LOWER_LEVEL_OFFSET;
            }
            else
            {
                currentVerticalOffset += requiredSpacePerLevel;
            }
            // The width includes the trailing 40-pixel gap after the last node of the widest row.
            requiredWidth = Math.max(requiredWidth, currentHorizontalOffset);
            currentHorizontalOffset = INITIAL_HORIZONTAL_OFFSET;
        }

        if (EnumSet.of(NodeAllocation.HORIZONTAL_AND_VERTICAL, NodeAllocation.VERTICAL).contains(nodeAllocation))
        {
            // Each separator line spans at least the visible width, and further if nodes extend
            // beyond it.
            addLevels(Math.max(width, horizontalExtent), levelSeparators);
        }

        // The same size is both stored through setNeededSize and returned.
        final Dimension size = new Dimension(requiredWidth, requiredHeight);
        setNeededSize(size);

        return size;
    }

    private void orderElementsInLevel(Map<Integer, List<IDrawableNode>> levelToElements)
    {
        assert levelToElements != null : "Parameter 'levelToElements' of method 'orderInLevel' must not be null";

        for (Entry<Integer, List<IDrawableNode>> nextEntry : levelToElements.entrySet())
        {
            final List<IDrawableNode> nextElements = nextEntry.getValue();
            // String.compareTo orders names lexicographically by character code, so uppercase
            // names come before lowercase ones, and Collections.sort keeps equal names in their
            // original order.
            Collections.sort(nextElements, new Comparator<IDrawableNode>()
            {
                @Override
                public int compare(IDrawableNode node1, IDrawableNode node2)
                {
                    assert node1 != null : "Parameter 'entity1' of method 'compare' must not be null";
                    assert node2 != null : "Parameter 'entity2' of method 'compare' must not be null";
                    final Object graphNode1CompareName = node1.getData(COMPARE_NAME);
                    assert (graphNode1CompareName != null && graphNode1CompareName instanceof String) : "Unexpected class in method 'compare': "
                            + graphNode1CompareName;
                    final Object graphNode2CompareName = node2.getData(COMPARE_NAME);
                    assert (graphNode2CompareName != null && graphNode2CompareName instanceof String) : "Unexpected class in method 'compare': "
                            + graphNode2CompareName;
                    return ((String) graphNode1CompareName).compareTo((String) graphNode2CompareName);
                }
            });
        }
    }

    private void addLevels(int width, int[] levelSeparators)
    {
        assert levelSeparators != null : "Parameter 'levelSeparators' of method 'addLevels' must not be null";
        assert m_levelsLayer != null : "'m_levelsLayer' of method 'addLevels' must not be null";

        if (levelSeparators.length > 0)
        {
            // The top level's label is numbered levelSeparators.length + 1 and placed at (10,10).
            // It is paired with a zero-length figure at the origin so that every list entry has
            // both parts for later removal.
            Label levelLabel = new Label(String.valueOf(levelSeparators.length + 1));
            Point labelLocation = new Point(10, 10);
            levelLabel.setLocation(labelLocation);
            levelLabel.setBounds(new Rectangle(labelLocation.x - 10, labelLocation.y - 10, 20, 20));
            m_levelRelated.add(new Pair<Label, GraphLevelFigure>(levelLabel, new GraphLevelFigure(new Point(), new Point())));
            // Separator i is drawn at y = levelSeparators[i], and its label, numbered length - i,
            // sits 10 pixels below it. For example, [200,400] puts "2" at y 210 and "1" at y 410,
            // naming the row beneath each line.
            for (int i = 0; i < levelSeparators.length; i++)
            {
                final GraphLevelFigure levelDivision = new GraphLevelFigure(new Point(0, levelSeparators[i]), new Point(width,
                        levelSeparators[i]));
                levelLabel = new Label(String.valueOf(levelSeparators.length - i));
                labelLocation = new Point(10, levelSeparators[i] + 10);
                levelLabel.setLocation(labelLocation);
                levelLabel.setBounds(new Rectangle(labelLocation.x - 10, labelLocation.y - 10, 20, 20));
                m_levelRelated.add(new Pair<Label, GraphLevelFigure>(levelLabel, levelDivision));
            }
            // Every recorded marker is added to the levels layer; in the vertical modes, layout
            // clears the list first, so only the current markers are added.
            for (Pair<Label, GraphLevelFigure> next : m_levelRelated)
            {
                m_levelsLayer.add(next.getFirst());
                m_levelsLayer.add(next.getSecond());
            }
        }
    }

    @Override
    public void finishNodeCreation(NodeAdapter nodeAdapter, IDrawableNode node)
    {
        assert nodeAdapter != null : "Parameter 'nodeAdapter' of method 'finishNodeCreation' must not be null";
        assert node != null : "Parameter 'node' of method 'finishNodeCreation' must not be null";
        // These tags are exactly what layout and orderElementsInLevel read back, and the tooltip
        // is switched on for every node created in this layout.
        node.setData(LEVEL, Integer.valueOf(nodeAdapter.getLevel()));
        node.setData(COMPARE_NAME, nodeAdapter.getUnderlyingObject().getPresentationName(false));
        node.enableToolTip(true);
    }
}
