/*
 * Checks the circular cycle layout by nesting five cyclic node figures in one cycle group figure
 * on a fixed-size canvas and comparing the heights the layout gives them. The class setup creates
 * the shared resource manager only when none exists yet. Before any node is made, the
 * representation is attached to a system that has a parser model.
 */
package com.landavex.sonargraph.ui.swt.graphview;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCyclicNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.core.model.graphview.GraphViewStructureMode;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.common.SwtResourceProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs a display (e.g. DISPLAY=:44 with Xvfb), because the node figures take their images from
 * the UiResourceManager; without DISPLAY the test is skipped.
 */
public final class GraphViewLayoutTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @BeforeClass
    public static void createResourceManager()
    {
        Assume.assumeTrue("No display", System.getenv("DISPLAY") != null);
        // Checking hasInstance first keeps a second createInstance from running when another test
        // already set the manager up; the adapter is registered only together with that creation.
        if (!UiResourceManager.hasInstance())
        {
            UiResourceManager.createInstance(Display.getDefault());
            UiResourceManager.getInstance().addResourceProviderAdapter(SwtResourceProviderAdapter.getInstance());
        }
    }

    @Test
    public void circularLayoutPlacesTheLastNodeOfACycleBesideTheFirst()
    {
        final Shell shell = new Shell(Display.getDefault());
        try
        {
            // The canvas hands its node figures to a graph view layout that uses the circular
            // variant for cycles.
            final DrawNodeAndConnectionFigureCanvas<GraphViewNode, GraphViewNode.GraphViewDependency, GraphViewLayout> canvas =
                    new DrawNodeAndConnectionFigureCanvas<>(shell, new GraphViewLayout(GraphViewLayout.CycleLayout.CIRCULAR));
            // The canvas gets a fixed 1000 by 1000 size before any figure is laid out.
            canvas.setSize(1000, 1000);
            final GraphViewRepresentation representation = new GraphViewRepresentation(GraphViewStructureMode.PHYSICAL_MODULE_CYCLE,
                    CoreAnalyzerId.MODULE_CYCLES_SYSTEM, true);
            // The node images ask the system's model for issues.
            final SoftwareSystem system = new SoftwareSystem();
            // Files is built over the temporary folder and added to the system, and its parser
            // model becomes the system's model.
            final Files files = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(m_folder.getRoot()));
            system.addChild(files);
            system.setModel(files.getParserModel());
            representation.setParent(system);
            // Every node below shares this representation; the five cyclic nodes each wrap a
            // separate group node whose last argument runs from 1 to 5.
            final GraphViewCycleGroupNode group = new GraphViewCycleGroupNode(representation, 0, 0);
            // The provider overrides nothing, so each figure uses the interface's default
            // behaviour.
            final DrawNodeFigure.INodeFigureProvider<GraphViewNode> provider = new DrawNodeFigure.INodeFigureProvider<GraphViewNode>()
            {
            };
            final GraphViewNodeFigure groupFigure = new GraphViewNodeFigure(group, provider);
            canvas.addNodeFigure(groupFigure);

            final List<GraphViewNodeFigure> cycle = new ArrayList<>();
            for (int i = 1; i <= 5; i++)
            {
                final GraphViewNodeFigure next = new GraphViewNodeFigure(new GraphViewCyclicNode(group, 0, new GraphViewCycleGroupNode(
                        representation, 0, i)), provider);
                // Each figure is nested in the group figure, registered with the canvas, and kept
                // in cycle order for the assertions.
                groupFigure.addChildNodeFigure(next);
                canvas.addNodeFigure(next);
                cycle.add(next);
            }
            // Forces the layout to run now, so the bounds read below are set.
            canvas.forceUpdate();

            // Five nodes: the first on top, the next two down the right side, and the last two back
            // up the left side, each beside its neighbour in the cycle.
            assertEquals(cycle.get(2).getBounds().y, cycle.get(3).getBounds().y);
            assertEquals(cycle.get(1).getBounds().y, cycle.get(4).getBounds().y);
        }
        finally
        {
            // Disposing the shell in finally also disposes the canvas inside it, even when an
            // assertion fails.
            shell.dispose();
        }
    }
}
