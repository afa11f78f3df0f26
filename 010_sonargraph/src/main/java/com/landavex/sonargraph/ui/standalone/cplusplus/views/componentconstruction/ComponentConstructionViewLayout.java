/*
 * Places graph nodes in two columns. Nodes whose stored level is 1 go into the right column and
 * all others into the left, each column sorted by node text and each node centered within its
 * column's width. The longer column is spaced at two node heights per node, and the other column's
 * gap is stretched so its first and last nodes line up with those of the longer one.
 * finishNodeCreation must store the level before layout reads it.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.componentconstruction;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class ComponentConstructionViewLayout extends DrawableViewLayout
{
    /**
     * Key under which finishNodeCreation stores each node's level for layout to read.
     */
    private static final String LEVEL = "Level";

    public ComponentConstructionViewLayout()
    {
    }

    @Override
    protected NodeAllocation getDefaultNodeAllocation()
    {
        return NodeAllocation.NONE;
    }

    @Override
    protected Dimension layout(List<IDrawableNode> nodes, NodeAllocation nodeAllocation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'layout' must not be null";

        final List<IDrawableNode> headerNodes = new ArrayList<>();
        final List<IDrawableNode> sourceNodes = new ArrayList<>();

        // Row height comes from the first node only, so all rows are treated as sharing that
        // height.
        final int nodeHeight = nodes.get(0).getPreferredSize().height + 8;
        final int margin = 8;

        int maxHeaderWidth = 0;
        int maxSourceWidth = 0;
        int width = 0;
        int height = 0;
        int sources = 0;
        int headers = 0;

        for (IDrawableNode node : nodes)
        {
            if (((Integer) node.getData(LEVEL)) == 1)
            {
                sourceNodes.add(node);
                maxSourceWidth = Math.max(maxSourceWidth, node.getPreferredSize().width + margin);
                sources++;
            }
            else
            {
                headerNodes.add(node);
                maxHeaderWidth = Math.max(maxHeaderWidth, node.getPreferredSize().width + margin);
                headers++;
            }
        }

        Collections.sort(headerNodes, (a, b) -> a.getTextForNode().compareTo(b.getTextForNode()));
        Collections.sort(sourceNodes, (a, b) -> a.getTextForNode().compareTo(b.getTextForNode()));

        double sourceGap, headerGap;

        // Example: 3 sources, 2 headers and nodeHeight 20 give height (3*2-1)*20 = 100, sourceGap
        // 40 and headerGap (100-40)/1+20 = 80, so headers land at y 14 and 94 and sources at 14,
        // 54 and 94.
        if (sources > headers)
        {
            height = (sources * 2 - 1) * nodeHeight;
            sourceGap = 2 * nodeHeight;
            headerGap = (height - headers * nodeHeight) / (headers - 1.0) + nodeHeight;
        }
        else
        {
            height = (headers * 2 - 1) * nodeHeight;
            headerGap = 2 * nodeHeight;
            sourceGap = (height - sources * nodeHeight) / (sources - 1.0) + nodeHeight;
        }

        // The left column takes maxHeaderWidth from x 0 and the right column the last
        // maxSourceWidth, leaving maxSourceWidth + maxHeaderWidth + 32 between them for the
        // connection lines.
        width = 2 * maxSourceWidth + 2 * maxHeaderWidth + 32;

        double y = (nodeHeight + margin) / 2.0;

        for (IDrawableNode node : headerNodes)
        {
            final Dimension size = node.getPreferredSize();
            final double x = (maxHeaderWidth - (size.width + margin)) / 2.0;
            node.setBounds(new Rectangle((int) x, (int) y, size.width + margin, size.height + margin));
            y += headerGap;
        }

        y = (nodeHeight + margin) / 2.0;

        for (IDrawableNode node : sourceNodes)
        {
            final Dimension size = node.getPreferredSize();
            final double x = width - maxSourceWidth + (maxSourceWidth - (size.width + margin)) / 2.0;
            node.setBounds(new Rectangle((int) x, (int) y, size.width + margin, size.height + margin));
            y += sourceGap;
        }

        // The extra nodeHeight plus margin leaves room for the top offset and for the last node's
        // own height.
        return new Dimension(width, height + nodeHeight + margin);
    }

    @Override
    protected void finishNodeCreation(NodeAdapter nodeAdapter, IDrawableNode node)
    {
        assert nodeAdapter != null : "Parameter 'nodeAdapter' of method 'finishNodeCreation' must not be null";
        assert node != null : "Parameter 'node' of method 'finishNodeCreation' must not be null";
        node.setData(LEVEL, nodeAdapter.getLevel());
        // Tooltips are turned off for every node this layout creates.
        node.enableToolTip(false);
    }
}
