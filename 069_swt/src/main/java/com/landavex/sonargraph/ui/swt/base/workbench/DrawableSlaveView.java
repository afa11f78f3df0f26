/*
 * Base class for workbench views that draw a node-and-edge representation in a DrawableWidget that
 * a subclass creates. Subclasses supply the widget, the commands for changing the presentation
 * mode, extending focus and removing from focus, and the way a navigation state is applied. This
 * class runs those commands through UserInterfaceAdapter and then, in the result callbacks, shows
 * the new representation with listeners detached and redraw off, and records a NavigationState. It
 * also reacts to representation events whose id matches the shown representation, keeps menu-item
 * toggles in step with the widget and with per-view preferences, and exports the diagram figure as
 * an image. The m_isViewReady flag, set in disableView/enableView and setViewReady, gates search,
 * navigation-state bookkeeping and issue refreshes.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.SWTGraphics;
import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CreateRepresentationCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusCommand;
import com.landavex.sonargraph.core.command.system.RemoveRepresentationFromModelCommand;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot.Domain;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent.AnalyzerModification;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationRemovedEvent;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.FocusProperties;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.representation.RepresentationDependency;
import com.landavex.sonargraph.core.model.representation.RepresentationElement;
import com.landavex.sonargraph.core.model.representation.RepresentationElementGroup;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationViewData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.CollectionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget.ShowOption;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableNode;
import com.landavex.sonargraph.ui.swt.base.draw2d.IDrawableWidgetListener;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.IDrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.view.INavigationStateLifeCycleListener;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithHome;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DrawableSlaveView extends WorkbenchSlaveView implements IDrawableSlaveView, IDrawableWidgetListener,
        INavigationStateLifeCycleListener, IViewWithHome
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DrawableSlaveView.class);

    /**
     * Preference keys for the toggle menu items. Each key is written and read only when the
     * matching handled-item id getter returns a non-null id.
     */
    private static final String AUTOZOOM_PERSISTENCE_KEY = "Autozoom"; //$NON-NLS-1$
    private static final String SHOW_ONLY_EDGES_OF_SELECTED_NODES_PERSISTENCE_KEY = "ShowOnlyEdgesOfSelectedNodes"; //$NON-NLS-1$
    private static final String SHOW_ONLY_VIOLATIONS_PERSISTENCE_KEY = "ShowOnlyViolations"; //$NON-NLS-1$
    private static final String HIDE_SELF_ACS_PERSISTENCE_KEY = "HideSelfArcs"; //$NON-NLS-1$

    /**
     * State types for which navigationStateAdded passes true as the second argument to
     * representation.navigationStateAdded; every other type passes false.
     */
    private final static List<NavigationState.Type> OPERATIONS_MODIFYING_PROGRAMMING_ELEMENTS = Arrays.asList(new NavigationState.Type[]
            {
                    NavigationState.Type.CONTENT_EXPANDED_DEPENDENCY_TO_COMPONENTS, NavigationState.Type.CONTENT_FOCUSED,
                    NavigationState.Type.CONTENT_EXTENDED_FOCUS_WITH_DEPENDENCIES
            });

    /**
     * Chooses the node set that getNamedElementsForFocus hands to focusRepresentationInView.
     * SELECTED and UNSELECTED take the widget's selected or unselected elements and keep only
     * nodes; NONE gives an empty list.
     */
    public enum FocusSelectionType
    {
        SELECTED,
        UNSELECTED,
        NONE
    }

    /**
     * One instance shared by all views. getDeadStateInfoProvider returns it unless a subclass
     * overrides that getter, and createNavigationState attaches it to every state it fills.
     */
    private static final RepresentationViewDeadStateInfoProvider DEAD_STATE_INFO_PROVIDER = new RepresentationViewDeadStateInfoProvider();

    /**
     * Assigned only in createViewContent, so it is null before that. disableView, enableView,
     * focus and changePresentationMode call requestNewFindInfo on it so a text search rebuilds its
     * data after the diagram changes.
     */
    private DrawableSlaveViewFigureBasedTextSearchHandler m_textSearchProvider;
    /**
     * Last value pushed to the widget for the show-only-violations item. updateViewOptions
     * compares against it so the broker event is sent only when the value actually flips.
     */
    private boolean m_showOnlyViolations = false;

    /**
     * Injected by the Eclipse context. Its only use is sending the
     * "WorkbenchAuxiliaryViewOptionChanged" topic with this view as data.
     */
    @Inject
    private IEventBroker m_eventBroker;

    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        // Returns a set holding only INSTALLATION. Because the method is final, subclasses cannot
        // change this set.
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected final boolean supportsSleep()
    {
        // Final and constant false, so no subclass can report sleep support.
        return false;
    }

    /**
     * Must return the widget built in createDrawableWidget. Many methods here dereference it
     * without a null check, so they depend on createViewContent having run.
     */
    public abstract DrawableWidget getDrawableWidget();

    /**
     * First half of a redraw bracket that enableView closes. Element interaction is disabled and
     * the ready flag cleared before startDraw, so isReady-gated callers such as search and
     * navigation callbacks leave the widget alone while it is rebuilt. Nothing happens if the
     * widget is missing or disposed.
     */
    protected final void disableView()
    {
        final DrawableWidget drawableWidget = getDrawableWidget();
        if (drawableWidget != null && !drawableWidget.isDisposed())
        {
            getElementInteractor().disable();
            m_isViewReady = false;
            m_textSearchProvider.requestNewFindInfo();
            drawableWidget.startDraw();
        }
    }

    /**
     * Closes the bracket opened by disableView, in reverse order. It first calls finishDraw with
     * this view as listener, then invalidates search data and refreshes UI elements, and only then
     * sets the ready flag and re-enables element interaction.
     */
    protected final void enableView()
    {
        final DrawableWidget drawableWidget = getDrawableWidget();
        if (drawableWidget != null && !drawableWidget.isDisposed())
        {
            drawableWidget.finishDraw(this);
            m_textSearchProvider.requestNewFindInfo();
            refreshUIElements();
            m_isViewReady = true;
            getElementInteractor().enable();
        }
    }

    @Override
    public StructureMode getStructureMode()
    {
        // Maps the widget's presentation mode to a structure mode: HIERARCHICAL and MIXED give
        // RECURSIVE, FLAT gives NON_RECURSIVE, and a null mode gives UNSPECIFIED.
        final PresentationMode presentationMode = getDrawableWidget().getPresentationMode();
        if (presentationMode != null)
        {
            switch (presentationMode)
            {
            case HIERARCHICAL:
            case MIXED:
                return StructureMode.RECURSIVE;
            case FLAT:
                return StructureMode.NON_RECURSIVE;
            default:
                // An enum value added later fails here when assertions are on. With assertions off
                // it falls back to RECURSIVE.
                assert false : "Unhandled presentation mode: " + presentationMode;
                return StructureMode.RECURSIVE;
            }
        }
        return StructureMode.UNSPECIFIED;
    }

    @Override
    public final List<Control> getViewComponents()
    {
        // The view exposes exactly one control, the drawable widget itself, cast to Control for
        // the singleton list.
        return Collections.singletonList((Control) getDrawableWidget());
    }

    /**
     * Hook that onRepresentationModified calls after a recreated model, outside undo/redo, has had
     * its navigation state re-added and applied. The default only checks its arguments.
     */
    protected void finishNonUndoRedoRepresentationCreation(NodeAndEdgeRepresentation representation, DrawableViewNavigationStateWrapper state)
    {
        assert representation != null : "Parameter 'representation' of method 'finishNonUndoRedoRepresentationCreation' must not be null";
        assert state != null : "Parameter 'state' of method 'finishNonUndoRedoRepresentationCreation' must not be null";
    }

    /**
     * Redisplays a representation that changed underneath the view, always between disableView and
     * enableView. A recreated model restarts this view's navigation history and shows the
     * representation again. A non-recreated change only revalidates the existing node and edge
     * figures.
     */
    protected final void onRepresentationModified(NodeAndEdgeRepresentation representation, boolean modelRecreated, boolean fromUndoRedo)
    {
        assert representation != null : "Parameter 'representation' of method 'onRepresentationModified' must not be null";
        disableView();

        if (modelRecreated)
        {
            // clear returns a NavigationState, or null. The log text below calls it the current
            // one. It is the only state re-added afterwards, so the history for this view and
            // secondary id restarts from it.
            final NavigationState currentNavigationState = ViewNavigationManager.getInstance().clear(getViewId(), getSecondaryId());

            // The fit option is set only when autozoom is on. Example: autozoom off gives an empty
            // set, so showRepresentation keeps the zoom and applyNavigationState below receives
            // true.
            final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
            if (autozoomEnabled())
            {
                showOptions.add(ShowOption.FIT_TO_VIEW);
            }

            getDrawableWidget().showRepresentation(representation, showOptions, Collections.emptyMap());

            // Undo/redo brings its own navigation states, so the history is rebuilt here only for
            // other changes.
            if (!fromUndoRedo)
            {
                if (currentNavigationState == null)
                {
                    LOGGER.warn("No 'current' navigation state was available: " + getViewId());
                }
                else
                {
                    // The raw state is wrapped with the element resolver so applyNavigationState
                    // can resolve its stored element descriptors.
                    final DrawableViewNavigationStateWrapper state = new DrawableViewNavigationStateWrapper(currentNavigationState,
                            getElementResolver());
                    // The delta is recorded under the id of the same state that the next line
                    // adds, which ties the representation's change record to that history entry.
                    representation.createDelta(state.getNavigationState().getId(), true);
                    ViewNavigationManager.getInstance().addNavigationState(state.getNavigationState());

                    // The fit flag is the inverse of the FIT_TO_VIEW option, so fitting is
                    // requested in only one of the two places: by showRepresentation when autozoom
                    // is on, by applyNavigationState when it is off.
                    applyNavigationState(state, !showOptions.contains(ShowOption.FIT_TO_VIEW), CreateRepresentationMode.UPDATE);
                    finishNonUndoRedoRepresentationCreation(representation, state);
                }
            }
        }
        else
        {
            // The model was not recreated, so the existing figures are kept and only revalidated.
            getDrawableWidget().revalidateNodesAndEdges();
        }
        enableView();
    }

    /**
     * Subclasses return false to build the view without a status bar. m_statusBar then stays null
     * and updateStatusWidget does nothing.
     */
    protected boolean createStatusBar()
    {
        return true;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        // One column with every margin and spacing set to zero, so the widget and the optional
        // status bar fill the area edge to edge.
        final Composite mainComposite = new Composite(viewContentArea, SWT.NONE);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        mainComposite.setLayout(gridLayout);

        // The subclass must create the widget inside mainComposite so that getDrawableWidget
        // returns it on the next line. The widget takes all extra space in both directions, and
        // the status bar only its own height.
        createDrawableWidget(mainComposite);
        getDrawableWidget().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        if (createStatusBar())
        {
            m_statusBar = new DrawableViewStatusBar(mainComposite, supportsDependencyTypeFocus());
            m_statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        // Created after the widget exists because the handler wraps it. The view's presentation
        // name is passed along with it.
        m_textSearchProvider = new DrawableSlaveViewFigureBasedTextSearchHandler(getDrawableWidget(), getViewId().getPresentationName());

        // Registered with this view as owner so that destroyViewContent can detach it by event
        // class and owner. Events for other representations are dropped by comparing ids with the
        // representation the widget currently shows.
        EventManager.getInstance().attach(new EventHandler<RepresentationModifiedEvent>(RepresentationModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(RepresentationModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    final Representation representation = event.getRepresentation();
                    final Representation previousRepresentation = getDrawableWidget().getUnderlyingRepresentation();
                    if (previousRepresentation != null && previousRepresentation.getId() == representation.getId())
                    {
                        assert representation instanceof NodeAndEdgeRepresentation : "Unexpected class in method 'handleEvent': "
                                + representation;
                        assert representation.isValid() : "'representation' must be valid";
                        onRepresentationModified((NodeAndEdgeRepresentation) representation, event.modelRecreated(), event.fromUndoRedo());
                    }
                }
            }
        });

        // When the representation this view shows is removed from the model, the view hides
        // itself. Removals of other representations are ignored.
        EventManager.getInstance().attach(new EventHandler<RepresentationRemovedEvent>(RepresentationRemovedEvent.class, this)
        {
            @Override
            public void handleEvent(RepresentationRemovedEvent event)
            {
                if (canHandleEvent(event))
                {
                    final Representation removedRepresentation = event.getRepresentation();
                    final Representation currentRepresentation = getDrawableWidget().getUnderlyingRepresentation();
                    if (currentRepresentation != null && currentRepresentation.getId() == removedRepresentation.getId())
                    {
                        hideView();
                    }
                }
            }
        });

        // Each optional toggle item is looked up once in the part's first menu, and only when the
        // subclass supplies an id. A null id means the feature is absent and its field stays null.
        // A non-null id requires the part to have at least one menu, because get(0) is not
        // guarded.
        final String highlightOriginalSelectionItemId = getHighlightOriginalSelectionHandledItemId();
        if (highlightOriginalSelectionItemId != null)
        {
            m_highlightInputItem = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0),
                    highlightOriginalSelectionItemId, MHandledMenuItem.class);
            assert m_highlightInputItem != null : "'m_highlightInputItem' of method 'updateViewOptions' must not be null";
        }

        final String autozoomHandledItemId = getAutozoomHandledItemId();
        if (autozoomHandledItemId != null)
        {
            m_autoZoomItem = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0), autozoomHandledItemId,
                    MHandledMenuItem.class);
            assert m_autoZoomItem != null : "'m_autoZoomItem' of method 'createViewContent' must not be null";
        }

        final String showOnlyDependenciesOfSelectedNodesHandledItemId = getShowOnlyDependenciesOfSelectedNodesHandledItemId();
        if (showOnlyDependenciesOfSelectedNodesHandledItemId != null)
        {
            m_showOnlyDependenciesOfSelectedNodesItem = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0),
                    showOnlyDependenciesOfSelectedNodesHandledItemId, MHandledMenuItem.class);
            assert m_showOnlyDependenciesOfSelectedNodesItem != null : "'showOnlyDependenciesOfSelectedNodesItem' of method 'updateViewOptions' must not be null";
        }

        final String showOnlyViolationsHandledItemId = getShowOnlyViolationsHandledItemId();
        if (showOnlyViolationsHandledItemId != null)
        {
            m_showOnlyViolationsItem = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0),
                    showOnlyViolationsHandledItemId, MHandledMenuItem.class);
            assert m_showOnlyViolationsItem != null : "'showOnlyViolationsItem' of method 'updateViewOptions' must not be null";
        }

        final String hideSelfArcsHandledItemId = getHideSelfArcsHandledItemId();
        if (hideSelfArcsHandledItemId != null)
        {
            m_hideSelfArcs = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0), hideSelfArcsHandledItemId,
                    MHandledMenuItem.class);
            assert m_hideSelfArcs != null : "'hideSelfArcs' of method 'updateViewOptions' must not be null";
        }

        // The preference node is scoped by plugin name and view id, so each view type keeps its
        // own toggles. Values are loaded into the menu items before updateViewOptions copies them
        // into the widget.
        final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", getViewId());
        loadPersistedViewOptionsValues(settings);
        updateViewOptions();
    }

    protected abstract void createDrawableWidget(Composite parent);

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        // Only a ready view reacts. An ISSUE_MODIFIED change on a non-architecture representation
        // revalidates nodes and edges inside a disable/enable bracket. The superclass is notified
        // in every case.
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        if (m_isViewReady)
        {
            final DrawableWidget widget = getDrawableWidget();
            // A null widget gives a null domain, which counts as a non-architecture
            // representation.
            final Domain domain = widget == null ? null : widget.getUnderlyingRepresentation().getDomain();
            final boolean isArchitectureRepresentation = domain == Domain.ARCHITECTURE_PHYSICAL
                    || domain == Domain.ARCHITECTURE_LOGICAL;
            if (modification.contains(AnalyzerModification.ISSUE_MODIFIED) && !isArchitectureRepresentation)
            {
                disableView();
                getDrawableWidget().revalidateNodesAndEdges();
                enableView();
            }
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);
        // Cleared after the superclass hides the system, so isReady-gated callbacks stop touching
        // the widget.
        m_isViewReady = false;
    }

    /**
     * Keeps the ready flag and the element interactor in step. true enables interaction, false
     * disables it.
     */
    protected final void setViewReady(boolean ready)
    {
        m_isViewReady = ready;
        if (m_isViewReady)
        {
            getElementInteractor().enable();
        }
        else
        {
            getElementInteractor().disable();
        }
    }

    @Override
    public final boolean isReady()
    {
        // Gates supportsSearch, navigationStatesRemoved, navigationStateAdded and
        // completeViewNavigationState.
        return m_isViewReady;
    }

    @Override
    protected void destroyViewContent()
    {
        // Both handlers are detached before the representation is removed with the removal event
        // enabled. Otherwise this view's own removal handler would match the id and call hideView
        // during destruction. Slave representations are removed as well.
        EventManager.getInstance().detach(RepresentationModifiedEvent.class, this);
        EventManager.getInstance().detach(RepresentationRemovedEvent.class, this);
        removeRepresentationInWidgetFromModel(true, true);
        super.destroyViewContent();
    }

    @SuppressWarnings("boxing")
    @Override
    public final void viewOptionsChanged()
    {
        super.viewOptionsChanged();
        // Redraw stays off while several widget flags change, so they produce one repaint. The new
        // toggle states are then persisted for this view.
        getDrawableWidget().setRedraw(false);
        updateViewOptions();
        final IEclipsePreferences settings = PreferencesUtility.getPreferences("com.landavex.sonargraph.ui.swt", getViewId());
        persistViewOptionsValues(settings);
        getDrawableWidget().setRedraw(true);
    }

    /**
     * Copies the selected state of each configured menu item into the widget. Each block runs only
     * if the subclass gave an item id, except show-only-dependencies, which checks the item field
     * instead.
     */
    @SuppressWarnings({ "boxing", "hiding" })
    protected void updateViewOptions()
    {
        final String autozoomHandledItemId = getAutozoomHandledItemId();
        if (autozoomHandledItemId != null)
        {
            assert m_autoZoomItem != null : " 'm_autoZoomItem' of method 'updateViewOptions' must not be null";
            getDrawableWidget().autozoomEnabled(m_autoZoomItem.isSelected());
        }

        if (m_showOnlyDependenciesOfSelectedNodesItem != null)
        {
            getDrawableWidget().showOnlyDependenciesOfSelectedNodes(m_showOnlyDependenciesOfSelectedNodesItem.isSelected());
        }

        final String showOnlyViolationsHandledItemId = getShowOnlyViolationsHandledItemId();
        if (showOnlyViolationsHandledItemId != null)
        {
            assert m_showOnlyViolationsItem != null : "'showOnlyViolationsItem' of method 'updateViewOptions' must not be null";
            // Example: previous false and item now selected gives true, so the widget is updated
            // and the broker topic is sent. Previous true and still selected updates the widget
            // but sends nothing.
            final boolean previous = m_showOnlyViolations;
            m_showOnlyViolations = m_showOnlyViolationsItem.isSelected();
            getDrawableWidget().showOnlyViolations(m_showOnlyViolations);
            if (m_showOnlyViolations != previous)
            {
                m_eventBroker.send("WorkbenchAuxiliaryViewOptionChanged", this);
            }
        }

        final String hideSelfArcsHandledItemId = getHideSelfArcsHandledItemId();
        if (hideSelfArcsHandledItemId != null)
        {
            assert m_hideSelfArcs != null : "'hideSelfArcs' of method 'updateViewOptions' must not be null";
            getDrawableWidget().hideSelfArcs(m_hideSelfArcs.isSelected());
        }
    }

    /**
     * Writes the state of each configured item under its key and then saves the node. The save
     * also happens when no item is configured.
     */
    protected void persistViewOptionsValues(IEclipsePreferences settings)
    {
        assert settings != null : "'settings' of method 'persistFilterValues' must not be null";
        if (getAutozoomHandledItemId() != null)
        {
            assert m_autoZoomItem != null : "'m_autoZoomItem' of method 'persistViewOptionsValues' must not be null";
            settings.putBoolean(AUTOZOOM_PERSISTENCE_KEY, m_autoZoomItem.isSelected());
        }

        if (getShowOnlyDependenciesOfSelectedNodesHandledItemId() != null)
        {
            assert m_showOnlyDependenciesOfSelectedNodesItem != null : "'showOnlyDependenciesOfSelectedNodesItem' of method 'updateViewOptions' must not be null";
            settings.putBoolean(SHOW_ONLY_EDGES_OF_SELECTED_NODES_PERSISTENCE_KEY, m_showOnlyDependenciesOfSelectedNodesItem.isSelected());
        }

        final String showOnlyViolationsHandledItemId = getShowOnlyViolationsHandledItemId();
        if (showOnlyViolationsHandledItemId != null)
        {
            assert m_showOnlyViolationsItem != null : "'showOnlyViolationsItem' of method 'updateViewOptions' must not be null";
            settings.putBoolean(SHOW_ONLY_VIOLATIONS_PERSISTENCE_KEY, m_showOnlyViolationsItem.isSelected());
        }

        final String hideSelfArcsHandledItemId = getHideSelfArcsHandledItemId();
        if (hideSelfArcsHandledItemId != null)
        {
            assert m_hideSelfArcs != null : "'hideSelfArcs' of method 'updateViewOptions' must not be null";
            settings.putBoolean(HIDE_SELF_ACS_PERSISTENCE_KEY, m_hideSelfArcs.isSelected());
        }
        PreferencesUtility.save(settings);
    }

    /**
     * Defaults applied when a key is missing: autozoom true, show-only-edges and
     * show-only-violations false, hide-self-arcs whatever getHideSelfArcsDefaultValue returns.
     */
    protected void loadPersistedViewOptionsValues(IEclipsePreferences settings)
    {
        assert settings != null : "parameter 'settings' of method 'persistFilterValues' must not be null";
        if (getAutozoomHandledItemId() != null)
        {
            assert m_autoZoomItem != null : "'m_autoZoomItem' of method 'loadPersistedViewOptionsValues' must not be null";
            loadHandledMenuItemValue(settings, m_autoZoomItem, AUTOZOOM_PERSISTENCE_KEY, true);
        }

        if (getShowOnlyDependenciesOfSelectedNodesHandledItemId() != null)
        {
            loadHandledMenuItemValue(settings, m_showOnlyDependenciesOfSelectedNodesItem, SHOW_ONLY_EDGES_OF_SELECTED_NODES_PERSISTENCE_KEY,
                    false);
        }

        if (getShowOnlyViolationsHandledItemId() != null)
        {
            loadHandledMenuItemValue(settings, m_showOnlyViolationsItem, SHOW_ONLY_VIOLATIONS_PERSISTENCE_KEY, false);
        }

        if (getHideSelfArcsHandledItemId() != null)
        {
            loadHandledMenuItemValue(settings, m_hideSelfArcs, HIDE_SELF_ACS_PERSISTENCE_KEY, getHideSelfArcsDefaultValue());
        }
    }

    /**
     * Moves an item away from its default only. With default true, the item is changed only when
     * the stored value is false. With default false, it is changed only when the stored value is
     * true. A missing key returns the default from getBoolean, so the item keeps whatever
     * selection the application model gave it. Example: default true and key absent gives true,
     * and setSelected is not called.
     */
    @SuppressWarnings("boxing")
    protected final void loadHandledMenuItemValue(IEclipsePreferences settings, MHandledMenuItem handledMenuItem, String key,
            boolean defaultValue)
    {
        assert settings != null : "Parameter 'settings' of method 'loadHandledMenuItemValue' must not be null";
        assert handledMenuItem != null : "Parameter 'handledMenuItem' of method 'loadHandledMenuItemValue' must not be null";
        assert key != null : "Parameter 'key' of method 'loadHandledMenuItemValue' must not be null";
        if (defaultValue)
        {
            final boolean commandValue = settings.getBoolean(key, true);
            if (!commandValue)
            {
                handledMenuItem.setSelected(false);
            }
        }
        else
        {
            final boolean commandValue = settings.getBoolean(key, false);
            if (commandValue)
            {
                handledMenuItem.setSelected(true);
            }
        }
    }

    /**
     * Set by setOnlyVisible. When true, focus adds ONLY_VISIBLE to the focus properties.
     */
    private boolean m_onlyVisible = false;
    /**
     * Ready flag shared by disableView, enableView, setViewReady, softwareSystemHide and isReady.
     */
    private boolean m_isViewReady = false;

    @Override
    public final boolean mayRequestHome()
    {
        // Home is offered only when this view has an initial state, the global current state is a
        // different object from that initial state, and the representation has original nodes.
        // Example: right after the view opens, the current state is the initial one, so the result
        // is false.
        final NavigationState initialViewNavigationState = ViewNavigationManager.getInstance().getInitialViewNavigationState(getViewId(),
                getSecondaryId());
        if (initialViewNavigationState != null
                && ViewNavigationManager.getInstance().getCurrentNavigationState() != initialViewNavigationState && representationContainsNodes())
        {
            return true;
        }
        return false;
    }

    /**
     * When false, performRestoreNavigationState hides the view instead of recreating it for a
     * state that has no main nodes.
     */
    protected boolean supportsCreationWithEmptyInput()
    {
        return false;
    }

    @SuppressWarnings("boxing")
    protected final void removeRepresentationFromModel(NodeAndEdgeRepresentation representation, boolean fireRepresentationRemovedEvent,
            boolean removeSlaveRepresentations)
    {
        // A null or no longer valid representation is ignored. Otherwise removal runs as a
        // command, with the event and slave-removal flags passed through.
        if (representation != null && representation.isValid())
        {
            final RemoveRepresentationFromModelCommand cmd = new RemoveRepresentationFromModelCommand(getSoftwareSystemProvider(),
                    representation, fireRepresentationRemovedEvent, removeSlaveRepresentations);
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }

    protected final void removeRepresentationInWidgetFromModel(boolean fireRepresentationEvent, boolean removeSlaveRepresentations)
    {
        if (getDrawableWidget() != null)
        {
            // Removes whatever representation the widget currently shows. A null representation is
            // ignored by removeRepresentationFromModel.
            removeRepresentationFromModel(getDrawableWidget().getUnderlyingRepresentation(), fireRepresentationEvent, removeSlaveRepresentations);
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public FigureCanvas getFigureCanvas()
    {
        final DrawableWidget drawableWidget = getDrawableWidget();
        assert drawableWidget != null : " 'drawableWidget' of method 'getFigureCanvas' must not be null";
        return drawableWidget.getFigureCanvas();
    }

    public final boolean representationContainsNodes()
    {
        final DrawableWidget widget = getDrawableWidget();
        if (widget != null)
        {
            final NodeAndEdgeRepresentation representation = widget.getUnderlyingRepresentation();
            if (representation != null)
            {
                // Counts the original input nodes, not the nodes currently shown. A representation
                // with nodes but no original nodes yields false.
                if (representation.getOriginalNodes().size() > 0)
                {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public final void setOnlyVisible(boolean onlyVisible)
    {
        m_onlyVisible = onlyVisible;
    }

    @SuppressWarnings({ "incomplete-switch", "boxing" })
    public final void focus(FocusSelectionType selectionType, FocusProperties focusProperties)
    {
        // The properties set comes from focusProperties, and ONLY_VISIBLE is added to that same
        // set when setOnlyVisible(true) was called.
        assert focusProperties != null : "Parameter 'focusProperties' of method 'focus' must not be null";
        final FocusMode mode = focusProperties.getFocusMode();
        final EnumSet<RepresentationProperty> properties = focusProperties.getProperties();
        if (m_onlyVisible)
        {
            properties.add(RepresentationProperty.ONLY_VISIBLE);
        }

        final Set<CoreParserDependencyType> dependencyTypes = focusProperties.getParserDependencyTypesForEdges();
        final List<RepresentationNode> elements = getNamedElementsForFocus(selectionType);

        // Search data is invalidated before the subclass refocuses, so the next search works on
        // the new diagram.
        m_textSearchProvider.requestNewFindInfo();
        focusRepresentationInView(elements, dependencyTypes, mode, properties);
    }

    @SuppressWarnings("incomplete-switch")
    protected final List<RepresentationNode> getNamedElementsForFocus(FocusSelectionType selectionType)
    {
        List<RepresentationNode> elementsForFocus = null;

        switch (selectionType)
        {
        case SELECTED:
            // Selected dependencies are dropped by the instanceof filter, leaving only nodes for
            // the focus.
            elementsForFocus = getDrawableWidget().getSelectedElements().stream()//
                    .filter(RepresentationNode.class::isInstance).map(RepresentationNode.class::cast).collect(Collectors.toList());
            break;
        case UNSELECTED:
            elementsForFocus = getDrawableWidget().getUnselectedElements().stream()//
                    .filter(RepresentationNode.class::isInstance).map(RepresentationNode.class::cast).collect(Collectors.toList());
            break;
        case NONE:
            elementsForFocus = Collections.emptyList();
            break;
        default:
            assert false : "Unexpected value for 'focusMode' in method 'focus'";
            break;
        }

        return elementsForFocus;
    }

    /* Returns true if it is possible to perform focus with transitive dependency analysis. */
    public boolean enableFocusTransitively()
    {
        // updateStatusWidget reads this flag: when it is false, the status bar's transitive flag
        // is false whatever the ALLOWS_TRANSITIVE property says.
        return true;
    }

    /* Returns true if it is possible to perform focus restricted to the elements visible in the representation. */
    public boolean enableFocusWithOnlyVisible()
    {
        return true;
    }

    /* Returns true if it is possible to perform focus without dependencies from/to other elements outside the element subtree. */
    public boolean enableFocusWithOnlyInternal()
    {
        // When this is false, updateStatusWidget passes true for the only-internal flag whatever
        // the properties say.
        return true;
    }

    /* Returns true if the dependency type focus toolbar item should be enabled. */
    public boolean supportsDependencyTypeFocus()
    {
        // Also passed to the status bar constructor. When it is false, updateStatusWidget passes
        // null instead of the dependency types.
        return true;
    }

    public final boolean atLeastOneNodeSelected()
    {
        // Returns true only when the selection is non-empty and every selected element is a node.
        // Example: two nodes give true, but a node plus a dependency gives false.
        final List<Element> selectedElements = getSelectedElements();
        if (selectedElements.isEmpty())
        {
            return false;
        }
        for (Element element : selectedElements)
        {
            if (element instanceof RepresentationNode)
            {
                continue;
            }
            return false;
        }
        return true;
    }

    public final boolean atLeastOneNodeUnselected()
    {
        // Returns true as soon as one node of the current representation is not in the selection.
        // A representation without nodes gives false, and so does one whose every node is
        // selected.
        final List<Element> selectedElements = getSelectedElements();

        for (RepresentationNode node : getDrawableWidget().getUnderlyingRepresentation().getNodes())
        {
            if (selectedElements.contains(node))
            {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Toggle items found in createViewContent. Each stays null when its subclass id getter returns
     * null.
     */
    private MHandledMenuItem m_highlightInputItem;
    private MHandledMenuItem m_autoZoomItem;
    private MHandledMenuItem m_showOnlyDependenciesOfSelectedNodesItem;
    private MHandledMenuItem m_showOnlyViolationsItem;
    private MHandledMenuItem m_hideSelfArcs;
    /**
     * Null when createStatusBar returns false.
     */
    private DrawableViewStatusBar m_statusBar;

    protected final List<IParserDependencyType> getDefaultDependencyTypesForEdges()
    {
        // Every CoreParserDependencyType value, in declaration order, as a fixed-size list.
        return Arrays.asList(CoreParserDependencyType.values());
    }

    public final void highlightOriginalInput()
    {
        // Redraw is turned off around the highlight change so it repaints once. The UI elements
        // are refreshed afterwards so their state matches the new highlight.
        getDrawableWidget().setRedraw(false);
        getDrawableWidget().highlightOriginalInput();
        getDrawableWidget().setRedraw(true);
        refreshUIElements();
    }

    public final void unhighlightOriginalSelection()
    {
        getDrawableWidget().setRedraw(false);
        getDrawableWidget().unhighlightOriginalInput();
        getDrawableWidget().setRedraw(true);
        refreshUIElements();
    }

    public final boolean isOriginalSelectionHighlighted()
    {
        return getDrawableWidget().isHighlightOriginalInputEnabled();
    }

    /**
     * False when there is no highlight item, otherwise the item's selected state.
     */
    public final boolean isHighlightInputMenuItemSelected()
    {
        if (m_highlightInputItem != null)
        {
            if (m_highlightInputItem.isSelected())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the item up in the part's first menu on each call. A null or empty id, a missing part
     * or menu, or an item that is not found all leave things unchanged without error.
     */
    protected final void updateHandledMenuItemState(String itemId, boolean activate)
    {
        if (itemId != null && !itemId.isEmpty())
        {
            final MPart part = getPart();
            if (part != null)
            {
                final List<MMenu> menus = part.getMenus();
                if (menus != null && menus.size() > 0)
                {
                    final MUIElement parent = menus.get(0);
                    if (parent != null)
                    {
                        final MHandledMenuItem handledItem = RcpUtility.findUniqueModelElement(getEclipseContext(), parent, itemId,
                                MHandledMenuItem.class);
                        if (handledItem != null)
                        {
                            handledItem.setSelected(activate);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void zoomIn(Point point)
    {
        // The point argument is not used. Zooming is skipped when no representation is shown.
        if (getDrawableWidget().getUnderlyingRepresentation() != null)
        {
            getDrawableWidget().zoomIn();
        }
    }

    @Override
    public final void zoomOut(Point point)
    {
        if (getDrawableWidget().getUnderlyingRepresentation() != null)
        {
            getDrawableWidget().zoomOut();
        }
    }

    @Override
    public final void zoomPerformed()
    {
        // A manual zoom records a CONTENT_ZOOM_CHANGED state and turns autozoom off in both the
        // menu item and the widget. Because the item is cleared too, updateViewOptions, which
        // copies the item into the widget, does not turn autozoom back on.
        if (getDrawableWidget().getUnderlyingRepresentation() != null)
        {
            saveViewState(getDrawableWidget(), NavigationState.Type.CONTENT_ZOOM_CHANGED);
            if (getAutozoomHandledItemId() != null)
            {
                updateHandledMenuItemState(getAutozoomHandledItemId(), false);
                getDrawableWidget().autozoomEnabled(false);
            }
        }
    }

    @Override
    public final double getZoomLevel()
    {
        return getDrawableWidget().getZoomLevel();
    }

    /* Overwrite to specify if the diagram is fit to view when the presentation mode is changed */
    protected boolean fitToView()
    {
        // changePresentationMode uses this only together with autozoom: the new diagram is fitted
        // only when both return true.
        return false;
    }

    @SuppressWarnings("boxing")
    public boolean autozoomEnabled()
    {
        return getDrawableWidget().autozoomEnabled();
    }

    protected String getAutozoomHandledItemId()
    {
        // A null id means no autozoom item. Lookup, widget updates, persistence and the
        // zoomPerformed reset are then all skipped.
        return null;
    }

    public final void changePresentationMode(PresentationMode presentationMode)
    {
        // Search data is invalidated before the command's enabled check, so it is also cleared
        // when the command turns out to be disabled and nothing else happens.
        assert presentationMode != null : "Parameter 'presentationMode' of method 'flatten' must not be null";
        final CreateRepresentationCommand<? extends NodeAndEdgeRepresentation> command = getCommandForPresentationModification(
                getDrawableWidget().getUnderlyingRepresentation(), presentationMode);
        m_textSearchProvider.requestNewFindInfo();

        if (command.isEnabled().isSuccess())
        {
            // The callback runs after the command and may find the widget disposed, so it checks
            // that first. Listeners are detached and redraw stays off until the new representation
            // is shown, highlighted and recorded.
            UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
            {
                @SuppressWarnings("hiding")
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    if (exception == null && getDrawableWidget() != null && !getDrawableWidget().isDisposed())
                    {
                        final DrawableWidget widget = getDrawableWidget();
                        widget.removeListeners();
                        widget.setRedraw(false);

                        final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                        if (autozoomEnabled() && fitToView())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        widget.show(command.getRepresentation(), showOptions);
                        getSelectionProviderAdapter().handleSelectionChanged();

                        // The original input is highlighted again only when the highlight menu
                        // item is selected. The menu item is then set from the widget's actual
                        // highlight state.
                        if (isHighlightInputMenuItemSelected())
                        {
                            getDrawableWidget().highlightOriginalInput();
                        }

                        // Recorded as CONTENT_FLATTENED, whatever the target presentation mode.
                        saveViewState(getDrawableWidget(), NavigationState.Type.CONTENT_FLATTENED);

                        updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());

                        refreshUIElements();
                        widget.setRedraw(true);
                        widget.addListeners(DrawableSlaveView.this);
                    }
                }
            });
        }
    }

    /**
     * Transition table: from HIERARCHICAL every target is allowed, the same mode included; from
     * MIXED only FLAT is allowed; from FLAT nothing is. With no widget or no representation the
     * result is false. Example: MIXED to HIERARCHICAL returns false.
     */
    public boolean mayChangePresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'mayChangePresentationMode' must not be null";
        if (getDrawableWidget() != null && getDrawableWidget().getUnderlyingRepresentation() != null)
        {
            final PresentationMode current = getDrawableWidget().getPresentationMode();
            assert current != null : "'current' of method 'mayChangePresentationMode' must not be null";
            switch (current)
            {
            case HIERARCHICAL:
                return true;
            case MIXED:
                if (presentationMode == PresentationMode.FLAT)
                {
                    return true;
                }
                return false;
            case FLAT:
                return false;
            default:
                return false;
            }
        }
        return false;
    }

    @SuppressWarnings("boxing")
    @Override
    protected final void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreNavigationState' must not be null";

        // States that the wrapper cannot process are ignored, and the status bar and
        // representation are left untouched.
        if (!DrawableViewNavigationStateWrapper.isProcessable(state))
        {
            return;
        }
        final DrawableViewNavigationStateWrapper internalState = new DrawableViewNavigationStateWrapper(state, getElementResolver());
        final boolean needsRepresentationCreation = needsRepresentationCreation(internalState);

        // A new representation is built only outside undo/redo, and only when the view was just
        // created or the subclass reports it is needed. Every other case applies the state to the
        // existing representation with fitting on.
        if (!state.isInvolvedInUndoRedoOperation() && (viewCreated || needsRepresentationCreation))
        {
            final Collection<NamedElement> mainPathElements = internalState.getMainNodes();
            // && binds tighter than ||, so the view hides when the main nodes are empty without
            // empty-input support, when the state is dead, or when the widget shows no
            // representation.
            if (mainPathElements.isEmpty() && !supportsCreationWithEmptyInput()
                    || internalState.getNavigationState().isDeadState(getElementResolver()) || getDrawableWidget().getUnderlyingRepresentation() == null)
            {
                removeRepresentationInWidgetFromModel(false, false);
                hideView();
            }
            else
            {
                finishCreateRepresentationForNavigation(internalState);
            }
        }
        else
        {
            // Listeners are detached and redraw turned off while the state is applied, so the
            // changes do not fire widget callbacks or intermediate repaints.
            removeListeners();
            setRedraw(false);

            applyNavigationState(internalState, true, CreateRepresentationMode.NAVIGATION);

            setRedraw(true);
            addListeners();
        }

        final DrawableWidget drawableWidget = getDrawableWidget();
        if (drawableWidget != null)
        {
            // The status bar is restored from the state's constants. EnumSet.copyOf rejects an
            // empty collection that is not an EnumSet, hence the explicit empty case.
            final Set<CoreParserDependencyType> dependencyTypesForEdges = new HashSet<>(
                    state.getConstants(RepresentationViewData.DEPENDENCY_TYPES_FOR_EDGES));
            final FocusMode mode = (FocusMode) state.getConstant(RepresentationViewData.FOCUS_MODE);
            assert mode != null : "'mode' of method 'restoreNavigationState' must not be null";
            final Set<RepresentationProperty> constants = state.getConstants(RepresentationViewData.PROPERTIES);
            final EnumSet<RepresentationProperty> properties = constants.isEmpty() ? EnumSet.noneOf(RepresentationProperty.class)
                    : EnumSet.copyOf(constants);

            updateStatusWidget(dependencyTypesForEdges, mode, properties);

            final NodeAndEdgeRepresentation representation = drawableWidget.getUnderlyingRepresentation();
            if (representation != null)
            {
                // The representation is told which state id was restored, but only if one is
                // shown.
                representation.navigationStateRestored(state.getId());
            }
        }
    }

    @Override
    public void navigationStatesRemoved(List<NavigationState> states)
    {
        assert states != null : "Parameter 'state' of method 'navigationStateRemoved' must not be null";
        if (isReady())
        {
            final NodeAndEdgeRepresentation representation = getDrawableWidget().getUnderlyingRepresentation();
            assert representation != null : "'representation' of method 'navigationStateRemoved' must not be null";
            // Only the ids are forwarded. A view that is not ready ignores the removal.
            List<Integer> idsToRemove = CollectionUtility.map(states, false, navigationState -> navigationState.getId());
            representation.navigationStatesRemoved(idsToRemove);
        }
    }

    @Override
    public void navigationStateAdded(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'navigationStateAdded' must not be null";
        // Undo/redo states are forwarded even while the view is not ready. The flag is true only
        // for the types listed in OPERATIONS_MODIFYING_PROGRAMMING_ELEMENTS.
        if (state.isInvolvedInUndoRedoOperation() || isReady())
        {
            final NodeAndEdgeRepresentation representation = getDrawableWidget().getUnderlyingRepresentation();
            assert representation != null : "'representation' of method 'saveViewState' must not be null";
            representation.navigationStateAdded(state.getId(), OPERATIONS_MODIFYING_PROGRAMMING_ELEMENTS.contains(state.getType()));
        }
    }

    /**
     * Called from performRestoreNavigationState only when a new representation must be built and
     * the state is usable.
     */
    protected abstract void finishCreateRepresentationForNavigation(DrawableViewNavigationStateWrapper state);

    /**
     * Decides together with viewCreated whether restoring takes the creation path or the apply
     * path.
     */
    protected abstract boolean needsRepresentationCreation(DrawableViewNavigationStateWrapper state);

    protected final void removeListeners()
    {
        getDrawableWidget().removeListeners();
    }

    protected final void addListeners()
    {
        getDrawableWidget().addListeners(this);
    }

    protected final void setRedraw(boolean redraw)
    {
        getDrawableWidget().setRedraw(redraw);
    }

    /**
     * Called with fit true from restore in NAVIGATION mode, and in UPDATE mode from
     * onRepresentationModified with fit true only when autozoom is off.
     */
    protected abstract void applyNavigationState(DrawableViewNavigationStateWrapper state, boolean fitRepresentation, CreateRepresentationMode mode);

    protected final void updateStatusWidget(Set<CoreParserDependencyType> dependencyTypesForEdges, FocusMode mode,
            EnumSet<RepresentationProperty> properties)
    {
        if (m_statusBar != null)
        {
            assert mode != null : "Parameter 'mode' of method 'updateFocusToolbar' must not be null";
            assert properties != null : "Parameter 'properties' of method 'updateFocusToolbar' must not be null";
            // Example: with transitive focus disabled the flag is false even if ALLOWS_TRANSITIVE
            // is set. With only-internal disabled the flag is true even without ONLY_INTERNAL.
            final boolean includeTransitive = enableFocusTransitively() ? properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE) : false;
            final boolean onlyInternal = enableFocusWithOnlyInternal() ? properties.contains(RepresentationProperty.ONLY_INTERNAL) : true;
            m_statusBar.update(mode, includeTransitive, onlyInternal, supportsDependencyTypeFocus() ? dependencyTypesForEdges : null);
        }
    }

    protected final void saveViewState(DrawableWidget widget, NavigationState.Type type)
    {
        assert widget != null : "Parameter 'widget' of method 'saveViewState' must not be null";
        // The manager creates an empty state for this view and type. It is filled from the widget
        // before it is added to the history.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), type);
        createNavigationState(widget, state);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    protected final void performFinishShowInView(boolean secondaryIdReused)
    {
        // enableView already marks the view ready. setViewReady repeats this and also enables the
        // interactor. A reused secondary id is recorded with its own state type.
        enableView();
        setViewReady(true);
        WorkbenchRegistry.getInstance().selectView(this);
        if (secondaryIdReused)
        {
            saveViewState(getDrawableWidget(), NavigationState.Type.CONTENT_VIEW_INSTANCE_REUSED);
        }
        else
        {
            saveViewState(getDrawableWidget(), NavigationState.Type.CONTENT_MODIFIED);
        }
    }

    protected NavigationState.IDeadStateInfoProvider getDeadStateInfoProvider()
    {
        return DEAD_STATE_INFO_PROVIDER;
    }

    /**
     * Snapshots the widget into the state: element groups for the representation, main nodes,
     * additional elements, selection, selected dependency endpoints and original input, plus
     * constants for focus mode, domain, edge dependency types, presentation mode, properties and
     * zoom. The representation is dereferenced without a check, so one must be shown.
     */
    @SuppressWarnings({ "boxing" })
    protected final <T extends Enum<T> & IStandardEnumeration> NavigationState createNavigationState(DrawableWidget widget, NavigationState state)
    {
        assert widget != null : "Parameter 'widget' of method 'createNavigationState' must not be null";
        assert state != null : "Parameter 'state' of method 'createNavigationState' must not be null";

        state.setDeadStateInfoProvider(getDeadStateInfoProvider());
        final NodeAndEdgeRepresentation representation = widget.getUnderlyingRepresentation();
        state.addElementsInformation(RepresentationElementGroup.REPRESENTATION,
                NavigationState.getDescriptors(Arrays.asList(representation), getElementResolver()));

        final Collection<NamedElement> mainPathNodes = widget.getMainNodes();
        if (mainPathNodes != null)
        {
            state.addElementsInformation(RepresentationElementGroup.MAIN_NODES,
                    NavigationState.getDescriptors(mainPathNodes, getElementResolver()));
        }

        final Collection<NamedElement> additionals = widget.getAdditionalElements();
        if (additionals != null)
        {
            state.addElementsInformation(RepresentationElementGroup.ADDITIONAL_ELEMENTS,
                    NavigationState.getDescriptors(additionals, getElementResolver()));
        }

        final Collection<RepresentationElement> selected = widget.getSelectedElements();
        if (selected != null)
        {
            // Only selected nodes are stored, as their underlying elements; selected dependencies
            // go into the endpoints group below.
            state.addElementsInformation(RepresentationElementGroup.SELECTION,
                    NavigationState.getDescriptors(getElementsFromNodes(selected), getElementResolver()));
        }

        final Collection<? extends RepresentationDependency> dependencies = widget.getSelectedRepresentationDependencies();
        if (dependencies != null)
        {
            state.addDependenciesInformation(RepresentationElementGroup.ENDPOINTS_SELECTION,
                    RepresentationDependency.getDescriptors(dependencies, getElementResolver()));
        }

        final Collection<NamedElement> highlighted = widget.getUnderlyingRepresentation().getOriginalNodes();
        if (highlighted != null)
        {
            state.addElementsInformation(RepresentationElementGroup.ORIGINAL_INPUT,
                    NavigationState.getDescriptors(highlighted, getElementResolver()));
        }

        final FocusMode mode = widget.getFocusMode();
        if (mode != null)
        {
            state.addConstant(RepresentationViewData.FOCUS_MODE, mode);
        }

        state.addConstant(RepresentationViewData.DOMAIN, widget.getUnderlyingRepresentation().getDomain());

        // Raw Set because the widget's type parameter does not match the addConstants signature
        // here.
        final Set dependencyTypesForEdges = widget.getParserDependencyTypesForEdges();
        if (dependencyTypesForEdges != null)
        {
            state.addConstants(RepresentationViewData.DEPENDENCY_TYPES_FOR_EDGES, dependencyTypesForEdges);
        }

        final PresentationMode presentationMode = widget.getPresentationMode();
        assert presentationMode != null : "'presentationMode' of method 'createNavigationState' must not be null";
        state.addConstant(RepresentationViewData.PRESENTATION_MODE, presentationMode);
        state.addConstants(RepresentationViewData.PROPERTIES, representation.getRepresentationProperties());

        state.addDouble(RepresentationViewData.ZOOM_LEVEL, getZoomLevel());

        // The subclass hook runs last, after all base data is in place.
        completeNavigationState(state);
        return state;
    }

    @SuppressWarnings("boxing")
    @Override
    protected final void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";

        // A view that is not ready leaves the state as the caller passed it.
        if (isReady())
        {
            createNavigationState(getDrawableWidget(), state);
        }
    }

    protected void completeNavigationState(NavigationState state)
    {
        // Default does nothing beyond checking its argument. Subclasses add their own data.
        assert state != null : "Parameter 'state' of method 'completeNavigationState' must not be null";
    }

    @SuppressWarnings("hiding")
    protected Collection<RepresentationNode> getSelectedRepresentationNodes()
    {
        // Returns an empty list for an empty selection. Otherwise it keeps only the selected
        // nodes, in selection order.
        final List<Element> selectedElements = getSelectedElements();
        if (selectedElements.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<RepresentationNode> selectedRepresentationNodes = new ArrayList<>();
        for (Element element : selectedElements)
        {
            if (element instanceof RepresentationNode)
            {
                selectedRepresentationNodes.add((RepresentationNode) element);
            }
        }

        return selectedRepresentationNodes;
    }

    public Collection<RepresentationNode> getNodeListFromElements(Collection<? extends Element> elements)
    {
        // Maps named elements to their nodes in the current representation. Elements that are not
        // named, or that have no node there, are skipped, and input order is kept.
        final List<RepresentationNode> nodes = new ArrayList<>(elements.size());
        for (Element element : elements)
        {
            if (element instanceof NamedElement)
            {
                final RepresentationNode node = getDrawableWidget().getUnderlyingRepresentation().getNode((NamedElement) element);
                if (node != null)
                {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    protected final List<NamedElement> getElementsFromNodes(Collection<? extends RepresentationElement> selected)
    {
        // Keeps only nodes and returns their underlying objects. A null input gives null rather
        // than an empty list.
        if (selected != null)
        {
            final List<NamedElement> selectedElements = new ArrayList<>(selected.size());
            for (RepresentationElement element : selected)
            {
                if (element instanceof RepresentationNode)
                {
                    selectedElements.add(((RepresentationNode) element).getUnderlyingObject());
                }
            }
            return selectedElements;
        }
        return null;
    }

    public void setSelection(Collection<NamedElement> elementsToSelect, boolean notify)
    {
        assert elementsToSelect != null : "Parameter 'elementsToSelect' of method 'setSelection' must not be null";

        // Elements without a figure in the widget are skipped silently. The remaining figures are
        // passed to the widget along with the notify flag.
        final Collection<IDrawableFigure> figures = new ArrayList<>();
        for (NamedElement namedElement : elementsToSelect)
        {
            final IDrawableNode node = getDrawableWidget().getNode(namedElement);
            if (node != null)
            {
                figures.add(node);
            }
        }
        getDrawableWidget().selected(figures, false, notify);
    }

    public void setSelection(Collection<NamedElement> elementsToSelect)
    {
        // Same as the two-argument form with notify true.
        setSelection(elementsToSelect, true);
    }

    public void refreshSelection()
    {
        // Rebuilds a StructuredSelection from the widget's selected elements and pushes it to the
        // selection provider.
        getSelectionProviderAdapter().handleSelectionChanged(new StructuredSelection(getDrawableWidget().getSelectedElements().toArray()));
    }

    @Override
    public Element getElementAt(int x, int y)
    {
        return getDrawableWidget().getElementAt(x, y);
    }

    @Override
    public final void adjustSelection(int x, int y, boolean aggregateSelection)
    {
        getDrawableWidget().adjustSelection(x, y, aggregateSelection);
    }

    private Image createImage(Shell shell, IFigure figure)
    {
        assert shell != null : "Parameter 'shell' of method 'createImage' must not be null";
        assert figure != null : "Parameter 'figure' of method 'createImage' must not be null";
        // The image is exactly the figure's size, and the graphics are shifted by the figure's
        // origin. Example: bounds at x 100, y 50, size 400 by 300 give a 400 by 300 image and a
        // translate of -100, -50, so the figure lands at 0,0. The caller must dispose the returned
        // image.
        final Rectangle figureBounds = figure.getBounds();
        final Image image = new Image(shell.getDisplay(), figureBounds.width, figureBounds.height);
        final GC gc = new GC(image);
        gc.setAntialias(SWT.ON);
        try
        {
            final SWTGraphics graphics = new SWTGraphics(gc);
            graphics.translate(-figureBounds.x, -figureBounds.y);
            try
            {
                figure.paint(graphics);
            }
            finally
            {
                // Graphics and GC are disposed in nested finally blocks, so both are released even
                // if paint throws.
                graphics.dispose();
            }
        }
        finally
        {
            gc.dispose();
        }
        return image;
    }

    private void writeImageData(Image image, int format, TFileOutputStream os)
    {
        assert image != null : "Parameter 'image' of method 'writeImageData' must not be null";
        assert os != null : "Parameter 'os' of method 'writeAndReturnImageData' must not be null";

        final ImageLoader imageLoader = new ImageLoader();
        // A single frame is saved in the SWT format constant that the caller passes in.
        imageLoader.data = new ImageData[]
            {
                image.getImageData()
            };
        imageLoader.save(os, format);
    }

    @Override
    public final boolean supportsImageExport()
    {
        return true;
    }

    @Override
    public final OperationResult exportToImage(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        // The extension is checked only by the assertion. The SWT type is then taken from the
        // extension. Any Throwable, from opening the stream through painting to writing, is
        // recorded as FAILED_TO_CREATE_FILE and the result returned early. The finally block still
        // disposes the image on both paths.
        final OperationResult result = new OperationResult("Export image");
        boolean validExtension = false;
        for (int i = 0; i < ImageExtension.values().length; i++)
        {
            if (FileUtility.getExtension(targetFile).equals(ImageExtension.values()[i].getExtension()))
            {
                validExtension = true;
                break;
            }
        }
        assert validExtension : "Invalid image extension: " + targetFile.getAbsolutePath();

        final String targetFileExtension = FileUtility.getExtension(targetFile);
        final int imageType = ImageExtension.getSwtImageType(targetFileExtension);
        Image image = null;
        // The stream is opened before the image is painted, so a file that cannot be opened fails
        // before any image is allocated.
        try (final TFileOutputStream outputStream = new TFileOutputStream(targetFile))
        {
            image = createImage(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), getFigureForImageExport());
            writeImageData(image, imageType, outputStream);
        }
        catch (Throwable e)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_FILE, e, "Failed to export image.");
            return result;
        }
        finally
        {
            if (image != null)
            {
                image.dispose();
            }
        }
        return result;
    }

    protected final void refreshUIElements()
    {
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    @Override
    public final Search supportsSearch()
    {
        // Text search is offered only while the view is ready.
        return isReady() ? Search.FIND_TEXT : Search.NONE;
    }

    @Override
    protected final ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    public final NamedElement getLinkNamedElement(Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        // Elements that are not nodes map to null. A node whose element is an architecture
        // assignment maps to the element it represents.
        NamedElement elementForLink = null;
        if (element instanceof RepresentationNode)
        {
            final RepresentationNode node = (RepresentationNode) element;
            elementForLink = node.getElement();
        }

        if (elementForLink instanceof IArchitectureAssignmentElement)
        {
            elementForLink = ((IArchitectureAssignmentElement) elementForLink).getRepresentedElement();
        }

        return elementForLink;
    }

    protected String getHideSelfArcsHandledItemId()
    {
        // A null id disables the hide-self-arcs item lookup, update and persistence.
        return null;
    }

    protected boolean getHideSelfArcsDefaultValue()
    {
        // Default applied by loadPersistedViewOptionsValues when the preference key is missing.
        return false;
    }

    public final void extendFocus(List<Element> selection, boolean onlyVisible)
    {
        assert selection != null : "Parameter 'selection' of method 'extendFocus' must not be null";

        final DrawableWidget drawableWidget = getDrawableWidget();
        assert drawableWidget != null : "Parameter 'drawableWidget' of method 'extendFocus' must not be null";
        final NodeAndEdgeRepresentation currentRepresentation = drawableWidget.getUnderlyingRepresentation();
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'extendFocus' must not be null";

        // The subclass builds the command from the registry's provider and the current
        // representation. The callback captures the widget fetched here, not a later one.
        final ExtendFocusCommand<? extends NodeAndEdgeRepresentation> command = getExtendFocusCommand(WorkbenchRegistry.getInstance()
                .getProvider(), drawableWidget.getUnderlyingRepresentation(), selection, onlyVisible);
        UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);
                // On success the new representation is shown without fitting, the original input
                // is always highlighted, the state is recorded and the selection is pushed out
                // again. On error, and also when the widget has been disposed, the command's
                // representation is removed without events and the view is hidden.
                if (exception == null && !drawableWidget.isDisposed())
                {
                    drawableWidget.removeListeners();
                    drawableWidget.setRedraw(false);

                    final NodeAndEdgeRepresentation representation = command.getRepresentation();
                    drawableWidget.show(representation, EnumSet.noneOf(ShowOption.class));
                    getSelectionProviderAdapter().handleSelectionChanged();

                    getDrawableWidget().highlightOriginalInput();
                    updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());

                    saveViewState(drawableWidget, NavigationState.Type.CONTENT_EXTENDED_FOCUS_WITH_DEPENDENCIES);

                    refreshSelection();

                    drawableWidget.setRedraw(true);
                    drawableWidget.addListeners(DrawableSlaveView.this);
                    refreshUIElements();
                }
                else
                {
                    removeRepresentationFromModel(command.getRepresentation(), false, false);
                    hideView();
                }
            }
        });
    }

    public final void removeFromFocus(List<Element> selection)
    {
        assert selection != null : "Parameter 'selection' of method 'removeFromFocus' must not be null";

        final DrawableWidget drawableWidget = getDrawableWidget();
        assert drawableWidget != null : "Parameter 'drawableWidget' of method 'removeFromFocus' must not be null";
        final NodeAndEdgeRepresentation currentRepresentation = drawableWidget.getUnderlyingRepresentation();
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'removeFromFocus' must not be null";

        // Same flow as extendFocus with a removal command, and the state is recorded with the same
        // CONTENT_EXTENDED_FOCUS_WITH_DEPENDENCIES type.
        final RemoveFromFocusCommand<? extends NodeAndEdgeRepresentation> command = getRemoveFromFocusCommand(
                WorkbenchRegistry.getInstance().getProvider(), drawableWidget.getUnderlyingRepresentation(), selection);
        UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);
                // On error or a disposed widget the else branch removes the command's
                // representation without events and hides the view.
                if (exception == null && !drawableWidget.isDisposed())
                {
                    drawableWidget.removeListeners();
                    drawableWidget.setRedraw(false);

                    final NodeAndEdgeRepresentation representation = command.getRepresentation();
                    drawableWidget.show(representation, EnumSet.noneOf(ShowOption.class));
                    getSelectionProviderAdapter().handleSelectionChanged();

                    getDrawableWidget().highlightOriginalInput();
                    updateHandledMenuItemState(getHighlightOriginalSelectionHandledItemId(), isOriginalSelectionHighlighted());

                    saveViewState(drawableWidget, NavigationState.Type.CONTENT_EXTENDED_FOCUS_WITH_DEPENDENCIES);

                    refreshSelection();

                    drawableWidget.setRedraw(true);
                    drawableWidget.addListeners(DrawableSlaveView.this);
                    refreshUIElements();
                }
                else
                {
                    removeRepresentationFromModel(command.getRepresentation(), false, false);
                    hideView();
                }
            }
        });
    }

    protected abstract ExtendFocusCommand<? extends NodeAndEdgeRepresentation> getExtendFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection, boolean onlyVisible);

    protected abstract RemoveFromFocusCommand<? extends NodeAndEdgeRepresentation> getRemoveFromFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection);

    @Override
    public abstract void requestHome();

    protected abstract void focusRepresentationInView(Collection<RepresentationNode> elements, Set<CoreParserDependencyType> dependencyTypesForEdges,
            FocusMode mode, EnumSet<RepresentationProperty> properties);

    protected abstract IFigure getFigureForImageExport();

    protected abstract CreateRepresentationCommand<? extends NodeAndEdgeRepresentation> getCommandForPresentationModification(
            NodeAndEdgeRepresentation representation, PresentationMode presentationMode);

    protected String getHighlightOriginalSelectionHandledItemId()
    {
        // A null id leaves m_highlightInputItem null, so isHighlightInputMenuItemSelected returns
        // false and updateHandledMenuItemState ignores the id.
        return null;
    }

    protected String getShowOnlyDependenciesOfSelectedNodesHandledItemId()
    {
        // A null id leaves the item field null, so updateViewOptions skips the widget update for
        // this option.
        return null;
    }

    protected String getShowOnlyViolationsHandledItemId()
    {
        // A null id skips the violations toggle and its broker event.
        return null;
    }

    protected String getOnlyVisibleHandledItemId()
    {
        return null;
    }
}
