/*
 * Shows the architecture diagram of one architecture file in a workbench view, drawing UML
 * components and their dependencies on a zoomable canvas. showInView records the file and sets the
 * titles, and finishShowInView runs a create command when the provider has no diagram for that
 * file yet. The created, modified and deleted event handlers attached in createViewContent then
 * build or refresh the figure provider, or hide the view, but only for events whose file is the
 * same instance as m_file. destroyViewContent detaches those handlers, deletes the representation
 * through the provider, and disposes the figure provider and canvas. Tooltip text is built on
 * demand from whatever figure lies under the pointer.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import com.landavex.sonargraph.core.command.system.architecturediagram.CreateArchitectureDiagramCommand;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramCreatedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramDeletedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramModifiedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentConnector;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentInterface;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.swt.FocusableToolTip;
import com.landavex.sonargraph.ui.swt.base.draw.DrawFigure;
import com.landavex.sonargraph.ui.swt.base.draw.DrawNodeAndConnectionFigureCanvas;
import com.landavex.sonargraph.ui.swt.base.draw.DrawUtilities;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithHome;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithZoom;
import com.landavex.sonargraph.ui.swt.base.workbench.CanvasImageExporter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view offers zoom, a home action that resets zoom, image export and a tooltip provider, and
 * all of them act on the single canvas created in createViewContent.
 */
public final class ArchitectureDiagramView extends WorkbenchSlaveView implements IViewWithZoom, IViewWithHome, FocusableToolTip.IToolTipProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureDiagramView.class);

    /**
     * Created in createViewContent and set back to null in destroyViewContent; the zoom, home,
     * export and tooltip methods dereference it without a null check, so they assume the content
     * area exists.
     */
    private DrawNodeAndConnectionFigureCanvas<UmlComponent, UmlComponent.UmlComponentDependency, ArchitectureDiagramLayout> m_canvas;
    /**
     * Null until the first representation arrives, then replaced every time representationCreated
     * runs; supportsImageExport and the anchor tooltips depend on it being set.
     */
    private ArchitectureDiagramFigureProvider m_figureProvider;
    /**
     * Set only in showInView and cleared in destroyViewContent; the event handlers compare it with
     * ==, so an equal but distinct file object would not match.
     */
    private ArchitectureFile m_file;
    /**
     * The representation currently drawn; updateRepresentation asserts that a modified event
     * carries this very instance.
     */
    private ArchitectureDiagramRepresentation m_representation;
    /**
     * Bound to the canvas with this view as provider, so hovering calls back into
     * getToolTipText(Point); closed and dropped first on teardown.
     */
    private FocusableToolTip m_focusableToolTip;

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURE_DIAGRAM_VIEW;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // This view reports no selected elements through this method, whatever is highlighted on
        // the canvas.
        return Collections.emptyList();
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Only the canvas takes part in interaction; it is null before createViewContent and after
        // destroyViewContent.
        return Arrays.asList(m_canvas);
    }

    /**
     * Clears the canvas and builds a fresh figure provider for the given representation. It runs
     * both for the first diagram and for a rebuild requested by a modified event in CREATE mode;
     * only the first run brings the view to the front.
     */
    private void representationCreated(ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'representationCreated' must not be null";
        assert m_canvas != null : "'m_canvas' of method 'createRepresentation' must not be null";
        assert m_file != null : "'m_file' of method 'createRepresentation' must not be null";

        // Redraw stays off from the clear until the new figure provider is built, so intermediate
        // empty or half-built states are not painted.
        m_canvas.setRedraw(false);
        m_canvas.clear();

        boolean initialCreation = true;

        // An existing figure provider means this is a rebuild, so the old one is deleted before a
        // new one is bound to the same canvas, and the view is not selected again.
        if (m_figureProvider != null)
        {
            m_figureProvider.delete();
            m_figureProvider = null;
            initialCreation = false;
        }

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'createRepresentation' must not be null";

        m_representation = representation;

        // The new provider receives the view's identity, its selection adapter, the software
        // system's diagram extension, the canvas and the representation just stored in
        // m_representation.
        m_figureProvider = new ArchitectureDiagramFigureProvider(getViewId(), getSecondaryId(), getSelectionProviderAdapter(),
                softwareSystem.getExtension(IArchitectureDiagramProvider.class), m_canvas, m_representation);
        m_canvas.setRedraw(true);

        if (initialCreation == true)
        {
            WorkbenchRegistry.getInstance().selectView(this);
        }

        // Refreshing the UI elements lets toolbar state such as zoom, home and export availability
        // follow the new content.
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * Refreshes the existing figures from the model in place instead of rebuilding the figure
     * provider; it is only valid for the representation already shown.
     */
    private void updateRepresentation(ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateRepresentation' must not be null";
        assert m_representation == representation : "Different instances";

        LOGGER.debug("Update");
        m_canvas.updateFromModel();
        LOGGER.debug("Update - done");
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // The layout object is handed to the canvas here and is not kept by the view; the tooltip
        // depends on the canvas, so it is created after it.
        m_canvas = new DrawNodeAndConnectionFigureCanvas<>(viewContentArea, new ArchitectureDiagramLayout());
        m_focusableToolTip = new FocusableToolTip(m_canvas, this);

        // Each handler is attached with this view as its owner, which is the key
        // destroyViewContent uses to detach all three.
        EventManager.getInstance().attach(new EventHandler<ArchitectureDiagramCreatedEvent>(ArchitectureDiagramCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitectureDiagramCreatedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                // Events pass the inherited canHandleEvent check first and then the identity test
                // against m_file, so diagrams of other files opened in other views are ignored.
                if (canHandleEvent(event))
                {
                    if (event.getFile() == m_file)
                    {
                        representationCreated(event.getRepresentation());
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitectureDiagramModifiedEvent>(ArchitectureDiagramModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitectureDiagramModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                if (canHandleEvent(event))
                {
                    // A modified event carries no file of its own, so the file is read from its
                    // representation.
                    if (event.getRepresentation().getArchitectureFile() == m_file)
                    {
                        // UPDATE refreshes the canvas in place, CREATE rebuilds it through
                        // representationCreated; any other mode only trips the assertion and is
                        // otherwise ignored.
                        switch (event.getMode())
                        {
                        case UPDATE:
                            updateRepresentation(event.getRepresentation());
                            break;
                        case CREATE:
                            representationCreated(event.getRepresentation());
                            break;
                        default:
                            assert false : "Unhandled mode: " + event.getMode();
                        }
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitectureDiagramDeletedEvent>(ArchitectureDiagramDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitectureDiagramDeletedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                if (canHandleEvent(event))
                {
                    // When this file's diagram is deleted the part name is reset before the view
                    // is hidden.
                    if (event.getFile() == m_file)
                    {
                        resetPartName();
                        hideView();
                    }
                }
            }
        });
    }

    @Override
    protected void destroyViewContent()
    {
        if (m_focusableToolTip != null)
        {
            m_focusableToolTip.closeTooltip();
            m_focusableToolTip = null;
        }

        EventManager.getInstance().detach(ArchitectureDiagramCreatedEvent.class, this);
        EventManager.getInstance().detach(ArchitectureDiagramDeletedEvent.class, this);
        EventManager.getInstance().detach(ArchitectureDiagramModifiedEvent.class, this);

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // The representation is deleted only when a file was shown and a representation had
        // arrived; the software system may already be gone, in which case deletion is skipped.
        if (softwareSystem != null && m_file != null && m_representation != null)
        {
            softwareSystem.getExtension(IArchitectureDiagramProvider.class).delete(m_representation);
        }
        m_file = null;
        m_representation = null;

        if (m_figureProvider != null)
        {
            m_figureProvider.delete();
            m_figureProvider = null;
        }

        if (m_canvas != null)
        {
            m_canvas.dispose();
            m_canvas = null;
        }
    }

    @Override
    public void requestHome()
    {
        // Home means resetting zoom; mayRequestHome reports whether that would change anything.
        m_canvas.resetZoom();

        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean mayRequestHome()
    {
        return m_canvas.isResetZoomPossible();
    }

    @Override
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert elements.size() == 1 : "Exactly 1 element expected";
        assert elements.get(0) instanceof ArchitectureFile : "Unexpected class in method 'showInView': " + elements.get(0);

        m_file = (ArchitectureFile) elements.get(0);

        assert m_file != null : "'m_file' of method 'showInView' must not be null";

        // The tooltip shows the full identifying path while the part name uses the short name,
        // updated for the file's modifiable state.
        setTitleTooltip(m_file.getIdentifyingPath());
        WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_file.getShortName());
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert m_file != null : "'m_file' of method 'finishShowInView' must not be null";

        final IArchitectureDiagramProvider extension = getSoftwareSystem().getExtension(IArchitectureDiagramProvider.class);
        if (!extension.hasBeenCreated(m_file))
        {
            final CreateArchitectureDiagramCommand command = new CreateArchitectureDiagramCommand(getSoftwareSystemProvider(),
                    new CreateArchitectureDiagramCommand.ICreateArchitectureDiagramInteraction()
            {
                @Override
                public boolean collect(CreateArchitectureDiagramCommand.CreateArchitectureDiagramData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";

                    // The collect step fills in the file and returns true; this callback asks the
                    // user nothing.
                    data.setFile(m_file);

                    return true;
                }

                @Override
                public void processCreateArchitectureDiagramResult(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processLoadArchitectureDiagramResult' must not be null";

                    // The result is always handed to the adapter first; on failure the part name
                    // is reset and the view hidden, both inside displayUiElement.
                    UserInterfaceAdapter.getInstance().process(result);

                    if (result.isFailure())
                    {
                        UserInterfaceAdapter.getInstance().displayUiElement(() ->{
                            resetPartName();
                            hideView();
                        });
                    }
                }
            });

            UserInterfaceAdapter.getInstance().run(command);
        }
    }

    @Override
    public boolean zoomInPossible()
    {
        return m_canvas.zoomInPossible();
    }

    @Override
    public boolean zoomOutPossible()
    {
        return m_canvas.zoomOutPossible();
    }

    @Override
    public void zoomIn(Point location)
    {
        m_canvas.zoomIn();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public void zoomOut(Point location)
    {
        m_canvas.zoomOut();
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public boolean supportsImageExport()
    {
        // Export is offered only while a file, a canvas and a figure provider all exist, which is
        // the state after the first representation was created and before teardown.
        if (m_file != null && m_canvas != null && m_figureProvider != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public String getInitialExportImageName()
    {
        assert m_file != null : "Parameter 'm_file' of method 'getInitialExportImageName' must not be null";

        // The default export name is the architecture file's name with its extension removed by
        // FileUtility.
        return FileUtility.removeExtension(m_file.getFile().getName());
    }

    @Override
    public final OperationResult exportToImage(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";

        // Export draws from the canvas as it currently stands.
        return CanvasImageExporter.exportToImage(m_canvas, targetFile);
    }

    /**
     * Builds the tooltip for a connector or interface anchor. The first line reads "Kind:
     * [Component] anchor", for example "K: [Core] out" for anchor out on component Core, followed
     * by " <pass-through>" when flagged. Then every related set is listed as "[component] name"
     * lines, or replaced by a single negative sentence when it is empty.
     */
    private String getTooltipText(UmlComponentAnchorFigure figure)
    {
        assert figure != null : "Parameter 'figure' of method 'getTooltipText' must not be null";
        final StringBuilder builder = new StringBuilder();

        final UmlComponentAnchor<?> umlComponentAnchor = figure.getUmlComponentAnchor();
        // Only the direct parent is asked for; its name is what appears in brackets, and this code
        // does not check it for null.
        final UmlComponent umlComponent = umlComponentAnchor.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);

        builder.append(umlComponentAnchor.getPresentationKind()).append(": ").append("[").append(umlComponent.getName()).append("] ")
                .append(umlComponentAnchor.getName());

        if (umlComponentAnchor.isPassThrough())
        {
            builder.append(" <pass-through>");
        }

        // Connectors list three sets: the connectors that include this one, those it includes, and
        // the interfaces it may use.
        if (figure instanceof UmlComponentConnectorFigure)
        {
            final UmlComponentConnectorFigure connectorFigure = (UmlComponentConnectorFigure) figure;
            final Set<UmlComponentConnector> includedByInfo = connectorFigure.getUmlComponentAnchor().getIncludedByInfo();
            if (!includedByInfo.isEmpty())
            {
                // The heading carries the set size, for example "Included by 2 connector(s):"
                // followed by two " - [Component] name" lines.
                builder.append("\n\nIncluded by ").append(includedByInfo.size()).append(" connector(s):");
                for (UmlComponentConnector next : includedByInfo)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nIs not ncluded by any connectors.");
            }

            final Set<UmlComponentConnector> includesInfo = connectorFigure.getUmlComponentAnchor().getIncludesInfo();
            if (!includesInfo.isEmpty())
            {
                builder.append("\n\nIncludes ").append(includesInfo.size()).append(" connector(s):");
                for (UmlComponentConnector next : includesInfo)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nDoes not include any connectors.");
            }

            // Allowed interfaces are asked of the representation held by the figure provider, not
            // of the anchor, so this needs m_figureProvider to be set, which it is once figures
            // exist.
            final Set<UmlComponentInterface> allowedInterfaces = m_figureProvider.getRepresentation()
                    .getAllowedInterfaces(connectorFigure.getUmlComponentAnchor());
            if (!allowedInterfaces.isEmpty())
            {
                builder.append("\n\nMay use ").append(allowedInterfaces.size()).append(" interface(s):");
                for (UmlComponentInterface next : allowedInterfaces)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nMay not use any interfaces.");
            }
        }

        // Interfaces mirror the connector section: the interfaces exporting this one, those it
        // exports, and the connectors allowed to use it.
        if (figure instanceof UmlComponentInterfaceFigure)
        {
            final UmlComponentInterfaceFigure interfaceFigure = (UmlComponentInterfaceFigure) figure;
            final Set<UmlComponentInterface> exportedByInfo = interfaceFigure.getUmlComponentAnchor().getExportedByInfo();
            if (!exportedByInfo.isEmpty())
            {
                builder.append("\n\nExported by ").append(exportedByInfo.size()).append(" interface(s):");
                for (UmlComponentInterface next : exportedByInfo)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nIs not exported by any interfaces.");
            }

            final Set<UmlComponentInterface> exportsInfo = interfaceFigure.getUmlComponentAnchor().getExportsInfo();
            if (!exportsInfo.isEmpty())
            {
                builder.append("\n\nExports ").append(exportsInfo.size()).append(" interface(s):");
                for (UmlComponentInterface next : exportsInfo)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nDoes not export any interfaces.");
            }

            final Set<UmlComponentConnector> allowedConnectors = m_figureProvider.getRepresentation()
                    .getAllowedConnectors(interfaceFigure.getUmlComponentAnchor());
            if (!allowedConnectors.isEmpty())
            {
                builder.append("\n\nMay be used from ").append(allowedConnectors.size()).append(" connector(s):");
                for (UmlComponentConnector next : allowedConnectors)
                {
                    final UmlComponent nextUmlComponent = next.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert nextUmlComponent != null : "'nextUmlComponent' of method 'getToolTipText' must not be null";

                    builder.append("\n - ").append("[").append(nextUmlComponent.getName()).append("] ").append(next.getName());
                }
            }
            else
            {
                builder.append("\n\nMay not be used from any connectors.");
            }
        }

        // Debug details of the figure are appended only when debug logging is enabled for this
        // class.
        if (LOGGER.isDebugEnabled())
        {
            builder.append("\n\n").append("DEBUG:").append("\n");
            builder.append(figure.getDebugInfo());
        }

        return builder.toString();
    }

    @Override
    public String getToolTipText(Point location)
    {
        assert location != null : "Parameter 'location' of method 'getToolTipText' must not be null";

        final DrawFigure figure = m_canvas.getFigureAt(location);

        if (figure != null)
        {
            if (figure instanceof UmlComponentAnchorFigure)
            {
                return getTooltipText((UmlComponentAnchorFigure) figure);
            }

            final StringBuilder builder = new StringBuilder();
            // When no component figure is found, the code falls through to the dependency case
            // below.
            final UmlComponentFigure umlComponentFigure = DrawUtilities.findSelfOrParent(UmlComponentFigure.class, figure);
            if (umlComponentFigure != null)
            {
                final UmlComponent umlComponent = umlComponentFigure.getNode();
                builder.append(umlComponent.getPresentationKind()).append(": ").append(umlComponent.getName());

                // Stereotypes are shown in guillemet-style brackets only when the string is
                // non-null and non-empty.
                final String stereotypes = umlComponent.getArtifact().getStereotypes();

                if (stereotypes != null && !stereotypes.isEmpty())
                {
                    builder.append(" <<").append(stereotypes).append(">>");
                }

                // The count comes from getNumberOfIncomingUses, while the listed lines come from
                // getIncomingUses, each naming the source component and its anchor.
                builder.append("\n\nIncoming connections: ").append(umlComponent.getNumberOfIncomingUses());
                for (UmlComponent.Uses next : umlComponent.getIncomingUses())
                {
                    builder.append("\n - ").append(" [").append(next.getSourceComponent().getName()).append("] ")
                            .append(next.getSourceAnchor().getName());
                }

                // Outgoing uses are listed the same way, but with the target component and target
                // anchor.
                builder.append("\n\nOutgoing connections: ").append(umlComponent.getNumberOfOutgoingUses());
                for (UmlComponent.Uses next : umlComponent.getOutgoingUses())
                {
                    builder.append("\n - ").append(" [").append(next.getTargetComponent().getName()).append("] ")
                            .append(next.getTargetAnchor().getName());
                }

                if (LOGGER.isDebugEnabled())
                {
                    builder.append("\n\n").append("DEBUG:").append("\n");
                    builder.append(umlComponent.getDebugInfo());
                }

                return builder.toString();
            }

            // The check and cast go through Object so that they compile even though the declared
            // figure type and the dependency figure type are not directly related.
            if ((Object) figure instanceof UmlComponentDependencyFigure)
            {
                final UmlComponentDependencyFigure umlComponentDependencyFigure = (UmlComponentDependencyFigure) (Object) figure;
                builder.append(umlComponentDependencyFigure.toString());
            }

            // A figure that is neither a component nor a dependency still yields a tooltip here;
            // it is empty unless debug logging adds details.
            if (LOGGER.isDebugEnabled())
            {
                builder.append("\n\n").append("DEBUG:").append("\n");
                builder.append(figure.getDebugInfo());
            }

            return builder.toString();
        }

        // Null is returned only when no figure lies at the location.
        return null;
    }
}
