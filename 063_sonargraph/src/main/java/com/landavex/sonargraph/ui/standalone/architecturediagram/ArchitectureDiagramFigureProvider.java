/*
 * Builds and maintains the figure tree of an architecture diagram on a node-and-connection canvas,
 * and turns canvas clicks into select and deselect calls on the diagram provider. The constructor
 * creates figures only for the representation's top-level components and registers each with the
 * canvas layout. Both routers read that layout as their figure registry. It then wires uses
 * dependencies from source connector figures to target interface figures. expand builds child
 * figures and their dependencies inside a component's body, and collapse discards them; both
 * re-lay-out every enclosing component figure. Both also turn canvas redraw off for the change and
 * force an update afterwards.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.AnchorBased;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.DependencyEndpoint;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.UmlComponentDependency;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.Uses;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawConnectionFigure.IConnectionFigureProvider;
import com.landavex.sonargraph.ui.swt.base.draw.DrawModifier;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas.IListener;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeFigure.INodeFigureProvider;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ArchitectureDiagramFigureProvider
        implements INodeFigureProvider<UmlComponent>, IConnectionFigureProvider<UmlComponentDependency>, IListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureDiagramFigureProvider.class);

    private final DrawNodeAndConnectionFigureCanvas<UmlComponent, UmlComponentDependency, ArchitectureDiagramLayout> m_canvas;
    private final IArchitectureDiagramProvider m_architectureDiagramProvider;
    private final ArchitectureDiagramRepresentation m_representation;
    private final Set<UmlComponentAnchorFigure> m_currentlyColoredAnchorFigures = new THashSet<>();
    /**
     * Non-null only if debug logging was enabled when the provider was constructed; expand and
     * collapse update it only when present.
     */
    private final GridFigure m_gridFigure;
    /**
     * Routes Uses dependencies, both the top-level ones and those created on expand.
     */
    private final UmlComponentUsesDependencyFigureRouter m_usesRouter;
    /**
     * Routes the anchor-based dependencies that expand creates between a child component and the
     * component being expanded.
     */
    private final UmlComponentIncludesExportsDependencyFigureRouter m_includesExportsRouter;

    ArchitectureDiagramFigureProvider(final IViewId viewId, final String secondaryId,
            final SelectionProviderAdapter selectionProviderAdapter, final IArchitectureDiagramProvider architectureDiagramProvider,
            final DrawNodeAndConnectionFigureCanvas<UmlComponent, UmlComponentDependency, ArchitectureDiagramLayout> canvas,
            final ArchitectureDiagramRepresentation representation)
    {
        assert viewId != null : "Parameter 'viewId' of method 'ArchitectureDiagramFigureProvider' must not be null";
        assert secondaryId != null && secondaryId.length() > 0 : "Parameter 'secondaryId' of method 'ArchitectureDiagramFigureProvider' must not be empty";
        assert selectionProviderAdapter != null : "Parameter 'selectionProviderAdapter' of method 'ArchitectureDiagramFigureProvider' must not be null";
        assert architectureDiagramProvider != null : "Parameter 'architectureDiagramProvider' of method 'ArchitectureDiagramFigureProvider' must not be null";
        assert canvas != null : "Parameter 'canvas' of method 'ArchitectureDiagramFigureProvider' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitectureDiagramFigureProvider' must not be null";

        m_architectureDiagramProvider = architectureDiagramProvider;
        m_canvas = canvas;
        // Both routers need the canvas layout to implement IUmlComponentFigureRegistry; if it does
        // not, construction fails with a ClassCastException.
        m_usesRouter = new UmlComponentUsesDependencyFigureRouter((IUmlComponentFigureRegistry) m_canvas.getCanvasLayout());
        m_includesExportsRouter = new UmlComponentIncludesExportsDependencyFigureRouter((IUmlComponentFigureRegistry) m_canvas.getCanvasLayout());
        m_representation = representation;

        // Only direct children of the representation get figures here; nested components get
        // figures later, when their parent is expanded.
        final List<UmlComponent> umlComponents = m_representation.getChildren(UmlComponent.class);
        final List<UmlComponentFigure> createdUmlComponentFigures = new ArrayList<>(umlComponents.size());
        for (final UmlComponent nextUmlComponent : umlComponents)
        {
            final UmlComponentFigure nextCreated = new UmlComponentFigure(nextUmlComponent, this);
            // Registration happens in this first loop so that the dependency loop below can look
            // up any target component's figure, whatever the list order.
            m_canvas.getCanvasLayout().addUmlComponentFigure(nextCreated);
            m_canvas.addNodeFigure(nextCreated);
            createdUmlComponentFigures.add(nextCreated);
        }

        // The layout object is not kept and is given a null body, unlike in expand, which passes
        // the expanded body and then calls getSize and layout itself.
        new UmlComponentFigureGridLayout(null, createdUmlComponentFigures);

        final List<UmlComponentDependencyFigure> createdUmlComponentUsesDependencyFigures = new ArrayList<>();
        // Runs as a second pass so every top-level figure is already registered before targets are
        // looked up.
        for (final UmlComponent nextUmlComponent : umlComponents)
        {
            final UmlComponentFigure nextSource = m_canvas.getCanvasLayout().getUmlComponentFigure(nextUmlComponent);
            assert nextSource != null : "'nextSource' of method 'ArchitectureDiagramFigureProvider' must not be null";
            for (final Uses nextUses : nextUmlComponent.getOutgoingUses())
            {
                final UmlComponent nextTargetComponent = nextUses.getTargetComponent();
                final UmlComponentFigure nextTarget = m_canvas.getCanvasLayout().getUmlComponentFigure(nextTargetComponent);
                // A top-level Uses must point at another top-level component, because only those
                // have registered figures at this point.
                assert nextTarget != null : "'nextTarget' of method 'ArchitectureDiagramFigureProvider' must not be null";

                final UmlComponentConnectorFigure nextConnectorFigure = nextSource.getConnectorFigure(nextUses.getSourceConnector());
                assert nextConnectorFigure != null : "'nextConnectorFigure' of method 'ArchitectureDiagramFigureProvider' must not be null";
                final UmlComponentInterfaceFigure nextInterfaceFigure = nextTarget.getInterfaceFigure(nextUses.getTargetInterface());
                assert nextInterfaceFigure != null : "'nextInterfaceFigure' of method 'ArchitectureDiagramFigureProvider' must not be null";
                // The source end attaches to the source figure's connector and the target end to
                // the target figure's interface. Both anchors carry the dependency's type and the
                // endpoint role, and the figure is routed by the uses router.
                final UmlComponentDependencyFigure nextDependencyFigure = new UmlComponentDependencyFigure(nextUses, this,
                        new UmlComponentDependencyFigureAnchor(nextConnectorFigure, nextUses.getType(), DependencyEndpoint.SOURCE),
                        new UmlComponentDependencyFigureAnchor(nextInterfaceFigure, nextUses.getType(), DependencyEndpoint.TARGET), m_usesRouter);
                createdUmlComponentUsesDependencyFigures.add(nextDependencyFigure);
            }
        }

        // Connections reach the canvas in the order the uses router's sort returns, not in
        // creation order.
        m_usesRouter.sort(createdUmlComponentUsesDependencyFigures).forEach(d -> m_canvas.addConnectionFigure(d));

        // The check is made once, so enabling debug logging later does not add a grid.
        if (LOGGER.isDebugEnabled())
        {
            m_gridFigure = new GridFigure(m_canvas.getCanvasLayout());
            m_canvas.addToBasementLayer(m_gridFigure);
        }
        else
        {
            m_gridFigure = null;
        }

        m_canvas.forceUpdate();
        // The listener is attached only after all initial figures are on the canvas and the canvas
        // has been updated.
        m_canvas.setListener(this);

        // Lets the selection adapter react now that the diagram content exists.
        selectionProviderAdapter.handleSelectionChanged();
    }

    ArchitectureDiagramRepresentation getRepresentation()
    {
        return m_representation;
    }

    @Override
    public void clicked(final DrawConnectionFigure<UmlComponentDependency> connectionFigure, final DrawModifier modifier)
    {
        assert connectionFigure != null && connectionFigure instanceof UmlComponentDependencyFigure : "Unexpected class in method 'clicked': "
                + connectionFigure;
        assert modifier != null : "Parameter 'modifier' of method 'clicked' must not be null";

        LOGGER.debug("Clicked: " + connectionFigure.getConnection());
        m_architectureDiagramProvider.select(connectionFigure.getConnection(), m_representation);
    }

    @Override
    public void clicked(final DrawNodeFigure<UmlComponent> nodeFigure, final DrawModifier modifier, final IFigure source)
    {
        assert nodeFigure != null && nodeFigure instanceof UmlComponentFigure : "Unexpected class in method 'clicked': " + nodeFigure;
        assert modifier != null : "Parameter 'modifier' of method 'clicked' must not be null";
        assert source != null : "Parameter 'source' of method 'clicked' must not be null";

        if (source instanceof UmlComponentAnchorFigure)
        {
            LOGGER.debug("Clicked: " + ((UmlComponentAnchorFigure) source).getUmlComponentAnchor().getName());
            m_architectureDiagramProvider.select(((UmlComponentAnchorFigure) source).getUmlComponentAnchor(), m_representation);
        }
        else
        {
            LOGGER.debug("Clicked: " + nodeFigure.getNode().getName());
            m_architectureDiagramProvider.select(nodeFigure.getNode(), m_representation);
        }
    }

    @Override
    public void handleNoNodeOrConnectionClicked(final DrawModifier modifier, final Point location)
    {
        LOGGER.debug("No node or connection clicked");
        m_architectureDiagramProvider.deselectAll(m_representation);
    }

    /**
     * For each enclosing UmlComponentFigure returned by DrawUtilities.findParents, re-runs the
     * grid layout over the UmlComponentFigure children of its body. It resizes the body to the
     * layout's size and repositions those children. Dependency figures in the same body are left
     * out of the layout.
     */
    private void updateSizeOfParentUmlComponentFigures(final UmlComponentFigure umlComponentFigure)
    {
        assert umlComponentFigure != null : "Parameter 'umlComponentFigure' of method 'updateSizeOfParentUmlComponentFigures' must not be null";

        for (final UmlComponentFigure next : DrawUtilities.findParents(UmlComponentFigure.class, umlComponentFigure))
        {
            LOGGER.trace("Update size of uml component figure: " + next.getNode().getName());
            final UmlComponentBodyFigure body = next.getBody();
            final List<?> children = body.getChildren();
            final List<UmlComponentFigure> updateFigures = new ArrayList<>(children.size());
            for (final Object nextChild : children)
            {
                if (nextChild instanceof UmlComponentFigure)
                {
                    updateFigures.add((UmlComponentFigure) nextChild);
                }
            }
            final UmlComponentFigureGridLayout gridLayout = new UmlComponentFigureGridLayout(body, updateFigures);
            body.update(gridLayout.getSize());
            gridLayout.layout(updateFigures);
        }
    }

    @Override
    public void expand(final DrawNodeFigure<UmlComponent> nodeFigure)
    {
        assert nodeFigure != null && nodeFigure instanceof UmlComponentFigure : "Unexpected class in method 'expand': " + nodeFigure;

        // Suppresses painting of the half-built state until the matching setRedraw(true) at the
        // end.
        m_canvas.setRedraw(false);

        final UmlComponentFigure umlComponentFigure = (UmlComponentFigure) nodeFigure;
        final UmlComponent node = umlComponentFigure.getNode();
        assert node.isExpandable() : "Not expandable: " + node;
        assert !node.isExpanded() : "Already expanded: " + node;
        LOGGER.trace("Expand: " + node.getName());

        final List<UmlComponent> childUmlComponents = node.getChildren(UmlComponent.class);
        assert childUmlComponents != null && !childUmlComponents.isEmpty() : "'childUmlComponents' of method 'expand' must not be empty for: "
                + node.getName();
        final List<UmlComponentFigure> childFigures = new ArrayList<>(childUmlComponents.size());
        for (final UmlComponent nextChildComponent : childUmlComponents)
        {
            final UmlComponentFigure nextCreated = new UmlComponentFigure(nextChildComponent, this);
            childFigures.add(nextCreated);
            // Children are registered before either dependency loop so that their figures can be
            // looked up as sources and as Uses targets.
            m_canvas.getCanvasLayout().addUmlComponentFigure(nextCreated);
        }
        final List<UmlComponentDependencyFigure> createdAnchorBasedDependencyFigures = new ArrayList<>();
        // Anchor-based dependencies of the new children must all point at the component being
        // expanded. Each one links an anchor on the child figure to the matching anchor on the
        // parent figure, routed by the includes/exports router.
        for (final UmlComponent nextSourceComponent : childUmlComponents)
        {
            final UmlComponentFigure nextSource = m_canvas.getCanvasLayout().getUmlComponentFigure(nextSourceComponent);
            for (final AnchorBased nextAnchorBased : nextSourceComponent.getAnchorBased())
            {
                final UmlComponent nextTargetComponent = nextAnchorBased.getTargetComponent();
                assert node == nextTargetComponent : "Unexpected target component: " + nextTargetComponent;
                final UmlComponentAnchorFigure nextSourceAnchorFigure = nextSource.getAnchorFigure(nextAnchorBased.getSourceAnchor());
                assert nextSourceAnchorFigure != null : "'nextSourceAnchorFigure' of method 'expand' must not be null";
                final UmlComponentAnchorFigure nextTargetAnchorFigure = umlComponentFigure.getAnchorFigure(nextAnchorBased.getTargetAnchor());
                assert nextTargetAnchorFigure != null : "'nextTargetAnchorFigure' of method 'expand' must not be null";
                final UmlComponentDependencyFigure nextDependencyFigure = new UmlComponentDependencyFigure(nextAnchorBased, this,
                        new UmlComponentDependencyFigureAnchor(nextSourceAnchorFigure, nextAnchorBased.getType(), DependencyEndpoint.SOURCE),
                        new UmlComponentDependencyFigureAnchor(nextTargetAnchorFigure, nextAnchorBased.getType(), DependencyEndpoint.TARGET),
                        m_includesExportsRouter);
                createdAnchorBasedDependencyFigures.add(nextDependencyFigure);
            }
        }

        // Uses dependencies of the children may target any component that already has a registered
        // figure, whether a sibling or a figure elsewhere in the diagram.
        final List<UmlComponentDependencyFigure> createdUsesDependencyFigures = new ArrayList<>();
        for (final UmlComponent nextSourceComponent : childUmlComponents)
        {
            final UmlComponentFigure nextSource = m_canvas.getCanvasLayout().getUmlComponentFigure(nextSourceComponent);
            for (final Uses nextUses : nextSourceComponent.getOutgoingUses())
            {
                final UmlComponent nextTargetComponent = nextUses.getTargetComponent();
                final UmlComponentFigure nextTarget = m_canvas.getCanvasLayout().getUmlComponentFigure(nextTargetComponent);
                assert nextTarget != null : "'nextTarget' of method 'ArchitectureDiagramFigureProvider' must not be null for: "
                        + nextTargetComponent.getName();
                final UmlComponentConnectorFigure nextConnectorFigure = nextSource.getConnectorFigure(nextUses.getSourceConnector());
                assert nextConnectorFigure != null : "'nextConnectorFigure' of method 'ArchitectureDiagramFigureProvider' must not be null";
                final UmlComponentInterfaceFigure nextInterfaceFigure = nextTarget.getInterfaceFigure(nextUses.getTargetInterface());
                assert nextInterfaceFigure != null : "'nextInterfaceFigure' of method 'ArchitectureDiagramFigureProvider' must not be null";
                final UmlComponentDependencyFigure nextDependencyFigure = new UmlComponentDependencyFigure(nextUses, this,
                        new UmlComponentDependencyFigureAnchor(nextConnectorFigure, nextUses.getType(), DependencyEndpoint.SOURCE),
                        new UmlComponentDependencyFigureAnchor(nextInterfaceFigure, nextUses.getType(), DependencyEndpoint.TARGET), m_usesRouter);
                createdUsesDependencyFigures.add(nextDependencyFigure);
            }
        }

        final UmlComponentBodyFigure body = umlComponentFigure.getBody();
        // The body is resized to the grid's size before the children are positioned in it.
        final UmlComponentFigureGridLayout gridLayout = new UmlComponentFigureGridLayout(body, childFigures);
        body.update(gridLayout.getSize());
        gridLayout.layout(childFigures);

        // draw2d paints children in list order, so the component figures, added last, are drawn
        // above both kinds of dependency lines.
        createdAnchorBasedDependencyFigures.forEach(d -> body.add(d));
        m_usesRouter.sort(createdUsesDependencyFigures).forEach(d -> body.add(d));
        childFigures.forEach(n -> body.add(n));

        // The expanded body has grown, so every enclosing component figure must be re-laid-out to
        // make room.
        updateSizeOfParentUmlComponentFigures(umlComponentFigure);

        // The expanded flag is set only after all figures are in place and sized.
        node.setIsExpanded(true);

        if (m_gridFigure != null)
        {
            m_gridFigure.update();
        }

        m_canvas.setRedraw(true);
        m_canvas.forceUpdate();
    }

    @Override
    public void collapse(final DrawNodeFigure<UmlComponent> nodeFigure)
    {
        assert nodeFigure != null && nodeFigure instanceof UmlComponentFigure : "Unexpected class in method 'collapse': " + nodeFigure;

        final UmlComponentFigure umlComponentFigure = (UmlComponentFigure) nodeFigure;
        final UmlComponent node = umlComponentFigure.getNode();
        assert node.isExpandable() : "Not expandable: " + node;
        assert node.isExpanded() : "Not expanded: " + node;

        m_canvas.setRedraw(false);

        final List<UmlComponentFigure> childFigures = DrawUtilities.findChildFigures(UmlComponentFigure.class, umlComponentFigure);
        // The component figures found under this one are unregistered from the layout registry, so
        // later lookups no longer find figures that are about to leave the tree.
        childFigures.forEach(c -> m_canvas.getCanvasLayout().removeUmlComponentFigure(c));

        final UmlComponentBodyFigure body = umlComponentFigure.getBody();
        // Removes child component figures and dependency figures alike, since expand put both into
        // the body.
        body.removeAll();
        body.update(new Dimension(umlComponentFigure.getHeader().getPreferredSize()));
        body.revalidate();
        body.repaint();

        updateSizeOfParentUmlComponentFigures(umlComponentFigure);

        // All descendants are reset as well, because their figures are gone; a later expand
        // recreates the children collapsed.
        node.getChildrenRecursively(UmlComponent.class).forEach(c -> c.setIsExpanded(false));
        node.setIsExpanded(false);

        if (m_gridFigure != null)
        {
            m_gridFigure.update();
        }

        m_canvas.setRedraw(true);
        m_canvas.forceUpdate();
    }

    /**
     * Empties the coloured-anchor set and resets the canvas layout's registry; the figures
     * themselves are not removed from the canvas here.
     */
    void delete()
    {
        m_currentlyColoredAnchorFigures.clear();
        m_canvas.getCanvasLayout().reset();
    }
}
