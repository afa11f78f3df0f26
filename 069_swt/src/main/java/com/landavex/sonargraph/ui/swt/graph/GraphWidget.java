/*
 * Draws a graph representation as Draw2d figures and keeps them in step with later color, edge and
 * selection changes. showInternal first creates and registers one GraphNodeFigure per
 * representation node, and then, in a second pass, one edge figure per outgoing edge. The edges
 * look up their endpoint figures through getNode, so every node figure must exist before any edge
 * is built. updateColors and the selection methods later go back to these registered figures.
 * autofit scales the whole content so that the node layer fits the available height, up to a cap
 * of 1.3.
 */
package com.landavex.sonargraph.ui.swt.graph;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.IFigure;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.NameMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.draw2d.AutozoomMode;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewContentFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableViewLayout;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * A graph widget whose nodes are GraphNodeFigure instances; its edges are loop figures for self
 * edges and curved figures otherwise.
 */
public class GraphWidget extends DrawableWidget
{
    public GraphWidget(Composite parent, SelectionProviderAdapter selectionProviderAdapter,
            DrawableViewLayout layout, AutozoomMode autozoomMode)
    {
        super(parent, selectionProviderAdapter, layout, autozoomMode);
    }

    @Override
    protected <T extends NodeAndEdgeRepresentation> void showInternal(T representation, Map<NamedElement, Color> elementToColor)
    {
        assert representation != null && representation instanceof GraphRepresentation : "Unexpected class in method 'show': "
                + representation;
        assert elementToColor != null : "Parameter 'elementToColor' of method 'showInternal' must not be null";

        // The cast is guarded only by the assertion above; with assertions off, a representation
        // of another class fails here with a ClassCastException.
        final GraphRepresentation graphRepresentation = (GraphRepresentation) representation;
        // Read once per call and passed to every edge figure, so all edges of one show agree on
        // the feature state.
        final boolean architectureEnabled = CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
        for (final RepresentationNode nextRepresentationNode : graphRepresentation.getNodes())
        {
            final NamedElement nextUnderlyingObject = nextRepresentationNode.getUnderlyingObject();
            final Image image = UiResourceManager.getInstance().getImage(nextUnderlyingObject);
            final NamedElement underlyingObject = nextUnderlyingObject;
            // The name mode depends on both the element and the representation's presentation
            // mode, so two elements of one graph can be labelled differently.
            NameMode nameMode = RepresentationUtility.getNameMode(underlyingObject, representation.getPresentationMode());
            // A node with no entry in elementToColor gets null as its background color argument.
            final GraphNodeFigure graphFigure = new GraphNodeFigure(this, nextRepresentationNode, image, nameMode, elementToColor.get(
                    nextUnderlyingObject));
            // Registering the figure under its representation node lets
            // createAndAddGraphEdgeFigure find endpoint figures with getNode; the one-argument
            // addNode below then adds the figure itself to the widget.
            addNode(nextRepresentationNode, graphFigure);
            graphFigure.setVisible(true);
            addNode(graphFigure);
        }

        // A separate pass is needed because an edge may point at a node that comes later in
        // getNodes(); doing this inside the first loop would make getNode return null for that
        // target.
        for (final RepresentationNode nextRepresentationNode : graphRepresentation.getNodes())
        {
            for (RepresentationEdge<? extends RepresentationNode> nextEdge : nextRepresentationNode.getOutgoingEdges())
            {
                createAndAddGraphEdgeFigure(graphRepresentation, nextEdge, architectureEnabled);
            }
        }
    }

    @Override
    public void updateColors(Map<NamedElement, Color> elementToColor, ArchitectureFile architectureFile)
    {
        assert elementToColor != null : "Parameter 'elementToColor' of method 'updateColors' must not be null";

        final NodeAndEdgeRepresentation representation = getUnderlyingRepresentation();
        assert representation != null && representation instanceof GraphRepresentation : "Unexpected class in method 'updateColors': "
                + representation;

        // Without an architecture file, every edge is updated with a null issue provider id.
        final IProviderId issueProviderId = (architectureFile != null) ? architectureFile.getIssueProviderId() : null;

        for (RepresentationNode nextRepresentationNode : representation.getNodes())
        {
            final NamedElement nextUnderlyingObject = nextRepresentationNode.getUnderlyingObject();
            // Looked up by underlying object; the assertion expects every node of the current
            // representation to already have a GraphNodeFigure from showInternal.
            final IDrawableNode nextNode = getNode(nextUnderlyingObject);
            assert nextNode != null && nextNode instanceof GraphNodeFigure : "Unexpected class in method 'updateColors': " + nextNode;

            ((GraphNodeFigure) nextNode).updateBackgroundColor(elementToColor.get(nextUnderlyingObject));

            for (RepresentationEdge<RepresentationNode> edge : nextRepresentationNode.getOutgoingEdges())
            {
                edge.update(issueProviderId);
            }
        }
        // A single refresh after all node colors and edges have been changed, rather than one per
        // node.
        forceUpdate();
    }

    @Override
    protected void autofit()
    {
        final IFigure contents = getContents();
        assert contents != null && contents instanceof DrawableViewContentFigure : "Unexpected class in method 'autofit': " + contents;
        final DrawableViewContentFigure rootFigure = (DrawableViewContentFigure) contents;

        // Only the height is used for the scale; a graph that is wide but short is scaled by its
        // height alone.
        final double availableHeight = getClientArea().height;

        final Dimension nodeLayerPreferredSize = getNodesLayer().getPreferredSize();
        final double totalWidgetHeight = nodeLayerPreferredSize.height;
        final double totalWidgetWidth = nodeLayerPreferredSize.width;

        // Example: an available height of 400 and a preferred height of 1000 give 0.4; an
        // available height of 1000 and a preferred height of 500 give 2.0, which is capped to 1.3.
        // With a preferred height of 0 and a positive available height, the double division yields
        // infinity, which also falls into the cap.
        final double idealScaleForWidget = availableHeight / totalWidgetHeight;
        if (idealScaleForWidget > 1.3f)
        {
            rootFigure.setScale(1.3f);
        }
        else
        {
            rootFigure.setScale(idealScaleForWidget);
        }
        // Makes the update manager process pending work now, with the new scale already set.
        rootFigure.getUpdateManager().performUpdate();

        // The preferred size is the unscaled node-layer size; for example, 500.0 goes through
        // nextUp to 500.00000000000006 and is cast back to 500.
        rootFigure.setPreferredSize(new Dimension((int) Math.nextUp(totalWidgetWidth), (int) Math.nextUp(totalWidgetHeight)));

    }

    /**
     * The ChopboxAnchor attaches the edge where the line toward the other end crosses the figure's
     * bounding box; subclasses may override this to anchor differently.
     */
    protected AbstractConnectionAnchor getFromAnchor(GraphNodeFigure from)
    {
        assert from != null : "Parameter 'from' of method 'getFromAnchor' must not be null";
        return new ChopboxAnchor(from);
    }

    protected AbstractConnectionAnchor getToAnchor(GraphNodeFigure to)
    {
        assert to != null : "Parameter 'to' of method 'getFromAnchor' must not be null";
        return new ChopboxAnchor(to);
    }

    private void createAndAddGraphEdgeFigure(GraphRepresentation graphRepresentation, RepresentationEdge<? extends RepresentationNode> edge,
            boolean architectureEnabled)
    {
        assert graphRepresentation != null : "Parameter 'graphRepresentation' of method 'createAndAddGraphEdgeFigure' must not be null";
        assert edge != null : "Parameter 'edge' of method 'createAndAddGraphEdgeFigure' must not be null";

        final RepresentationNode from = edge.getFrom();
        final RepresentationNode to = edge.getTo();

        final GraphNodeFigure fromFigure = (GraphNodeFigure) getNode(from);
        assert fromFigure != null : "'fromMasterFigure' of method 'show' must not be null for: " + from;

        final GraphNodeFigure toFigure = (GraphNodeFigure) getNode(to);
        assert toFigure != null : "'toMasterFigure' of method 'show' must not be null for: " + to;

        final IDrawableNode.IDrawableEdge<GraphNodeFigure> edgeFigure;
        // A self edge gets a loop figure built from both node figures; any other edge gets a
        // curved edge built from the two anchors.
        if (from.equals(to))
        {
            edgeFigure = new LoopEdgeFigure<GraphNodeFigure>(this, edge, fromFigure, toFigure, architectureEnabled);
        }
        else
        {
            edgeFigure = new DrawableCurvedEdge<GraphNodeFigure>(this, edge, getFromAnchor(fromFigure), getToAnchor(toFigure),
                    architectureEnabled);
        }

        fromFigure.addEdge(edgeFigure);
        // The lookup asks for an edge running from the target back to the source. Because each
        // direction runs through this method, both edges of an A-to-B / B-to-A pair end up with
        // depth 20.
        if (!from.equals(to))
        {
            //Look for an opposite edge to depth shift our edge
            final RepresentationEdge<? extends RepresentationNode> treeOppositeEdge = from.findEdge(to, from);
            if (treeOppositeEdge != null)
            {
                assert edgeFigure != null && edgeFigure instanceof DrawableCurvedEdge : "Unexpected class in method 'createAndAddGraphEdgeFigure': "
                        + edgeFigure;

                ((DrawableCurvedEdge<?>) edgeFigure).setDepth(20);
            }
        }
        // As with nodes, the edge is first registered under its representation edge and then added
        // as a figure at the end.
        addEdge(edge, edgeFigure);
        // A new edge is shown as selected when either of its endpoint figures is already selected.
        edgeFigure.setSelected(fromFigure.isSelected() || toFigure.isSelected());
        // The current violations-only and hide-self-arcs view settings are applied to every newly
        // created edge.
        edgeFigure.setPaintViolationsOnly(showOnlyViolations());
        edgeFigure.setHideSelfArcs(hideSelfArcs());
        addEdge(edgeFigure);
    }

    /**
     * Passes false as the second argument to selected; notifySelectionChanged is forwarded
     * unchanged.
     */
    public void setSelection(Collection<IDrawableFigure> items, boolean notifySelectionChanged)
    {
        assert items != null : "Parameter 'items' of method 'setSelection' must not be null";
        selected(items, false, notifySelectionChanged);

    }

    /**
     * Maps the figure to its representation element. For a node, this is the node's own element;
     * for an edge, the edge is found again from its endpoint nodes, in the from-to direction. The
     * figure is then marked selected and added to the full element selection.
     */
    @Override
    protected RepresentationElement innerSelected(IDrawableFigure figure)
    {
        RepresentationElement element = null;
        if (figure instanceof GraphNodeFigure)
        {
            final GraphNodeFigure treeNodeMasterFigure = (GraphNodeFigure) figure;
            element = treeNodeMasterFigure.getRepresentationElement();
        }
        else
        {
            assert figure != null && figure instanceof IDrawableNode.IDrawableEdge : "Unexpected class in method 'selected': " + figure;
            @SuppressWarnings("unchecked")
            final IDrawableNode.IDrawableEdge<GraphNodeFigure> edgeFigure = (IDrawableNode.IDrawableEdge<GraphNodeFigure>) figure;
            final GraphNodeFigure from = edgeFigure.getFrom();
            final GraphNodeFigure to = edgeFigure.getTo();

            // findEdge takes the source and then the target; the call in
            // createAndAddGraphEdgeFigure passes the reverse pair to find the opposite edge.
            final RepresentationEdge<? extends RepresentationNode> graphEdge = from.getRepresentationElement().findEdge(
                    from.getRepresentationElement(), to.getRepresentationElement());
            assert graphEdge != null : "'treeEdge' of method 'selected' must not be null";
            element = graphEdge;
        }
        assert element != null : "'element' of method 'selected' must not be null";

        figure.setSelected(true);
        addToFullElementSelection(figure);
        return element;
    }

    /**
     * Mirrors innerSelected. It resolves the same element for a node or an edge, clears the
     * figure's selected flag and removes it from the full element selection.
     */
    @Override
    protected RepresentationElement innerDeselect(IDrawableFigure figure)
    {
        assert figure != null : "Parameter 'treeFigure' of method 'deselected' must not be null";
        RepresentationElement element = null;
        if (figure instanceof GraphNodeFigure)
        {
            final GraphNodeFigure treeNodeMasterFigure = (GraphNodeFigure) figure;
            element = treeNodeMasterFigure.getRepresentationElement();

        }
        else
        {
            assert figure != null && figure instanceof IDrawableNode.IDrawableEdge : "Unexpected class in method 'selected': " + figure;
            @SuppressWarnings("unchecked")
            final IDrawableNode.IDrawableEdge<GraphNodeFigure> edgeFigure = (IDrawableNode.IDrawableEdge<GraphNodeFigure>) figure;
            final GraphNodeFigure from = edgeFigure.getFrom();
            final GraphNodeFigure to = edgeFigure.getTo();
            final RepresentationEdge<? extends RepresentationNode> treeEdge = from.getRepresentationElement().findEdge(from.getRepresentationElement(),
                    to.getRepresentationElement());
            assert treeEdge != null : "'treeEdge' of method 'selected' must not be null";
            element = treeEdge;
        }

        figure.setSelected(false);
        removeFromFullElementSelection(figure);
        return element;
    }

    /**
     * In this widget, edges are reported as not taking precedence over nodes.
     */
    @Override
    protected boolean edgesHavePrecedence()
    {
        return false;
    }

    @Override
    public Set<CoreParserDependencyType> getParserDependencyTypesForEdges()
    {
        // Delegates to the current underlying representation, so the result changes whenever a
        // different representation is shown.
        return getUnderlyingRepresentation().getParserDependencyTypesForEdges();
    }
}
