/*
 * Lets the user work out which dependencies to cut to break up the cycle group selected in a
 * connected cycle view. Three stacked tables show the computed break-up set, an ordered remove
 * list and a keep-if-possible list. The user fills the lists by drag and drop or with Remove
 * Violations, then presses Compute to run ComputeCycleBreakUpCommand over the group's nodes and
 * both lists. m_currentComputeInfo holds the lists and before/after snapshots of them, and the
 * Compute button turns on when a snapshot differs from the one taken at the last computation.
 * Architecture-check results refresh the set of violating dependencies, and graph view changes
 * replay the cycle view's selection through handleSelection.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.ComputeCycleBreakUpCommand;
import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.event.GraphViewModifiedEvent;
import com.landavex.sonargraph.core.model.graphview.CycleBreakUpSet;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;
import com.landavex.sonargraph.core.model.graphview.GraphViewRepresentation;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.CycleBreakUpViewShowInViewSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Plays three roles for its own tables: it listens to their selection changes, it supplies the
 * From/To cell images, and it performs the drops reported by the drag-and-drop adapter.
 */
public final class CycleBreakUpView extends WorkbenchAuxiliaryView implements ISelectionChangedListener,
        PropertyTableViewer.ICellImageProvider<GraphViewDependency>, CycleBreakUpViewDragAndDropAdapter.IListener
{
    /**
     * These property names are the column keys of the From and To columns, and getCellImage
     * matches on them to decide which cells get a background.
     */
    private static final String FROM_PROPERTY = "from"; //$NON-NLS-1$
    private static final String TO_PROPERTY = "to"; //$NON-NLS-1$
    /**
     * Table captions quoted in the information dialog, so they must match the column headers
     * "[Remove] From" and "[Keep If Possible] From".
     */
    private static final String REMOVE = "[Remove]"; //$NON-NLS-1$
    private static final String KEEP_IF_POSSIBLE = "[Keep If Possible]"; //$NON-NLS-1$

    /**
     * Each table has its own bean adapter so that its FeedbackArcSetInfo can be set or cleared on
     * its own; reset always clears the break-up adapter but clears the remove and keep adapters
     * only on request.
     */
    private final GraphViewDependencyBeanAdapter m_breakUpEdgeBeanAdapter = new GraphViewDependencyBeanAdapter();
    private final GraphViewDependencyBeanAdapter m_removeEdgeBeanAdapter = new GraphViewDependencyBeanAdapter();
    private final GraphViewDependencyBeanAdapter m_keepEdgeBeanAdapter = new GraphViewDependencyBeanAdapter();
    /**
     * Dependencies that fully violate the architecture among the current nodes. Insertion order is
     * kept because performRemoveViolations inserts them at the head of the remove list in this
     * order.
     */
    private final Set<GraphViewDependency> m_currentViolations = new LinkedHashSet<>();

    private PropertyTableViewer<GraphViewDependency> m_breakUpViewer;
    private PropertyTableViewer<GraphViewDependency> m_removeViewer;
    private PropertyTableViewer<GraphViewDependency> m_keepViewer;

    private PropertyTableViewerBasedTextSearchHandler m_breakUpTextSearchHandler;
    private PropertyTableViewerBasedTextSearchHandler m_removeTextSearchHandler;
    private PropertyTableViewerBasedTextSearchHandler m_keepTextSearchHandler;
    /**
     * Child nodes of the selected cycle group node; the compute command receives this same set
     * through getNodes.
     */
    private Set<GraphViewNode> m_currentNodes;
    /**
     * Is null whenever no cycle group is shown. The event handlers return early in that case, and
     * drops and cell images assert that it is set.
     */
    private ComputeInformation m_currentComputeInfo;
    /**
     * Decides which table supplies the selection, the text search handler and the focus, and which
     * one is recorded in navigation states.
     */
    private CycleBreakUpViewComponent m_selectedComponent = CycleBreakUpViewComponent.BREAK_UP_VIEWER;
    private CycleBreakUpViewDragAndDropAdapter m_dragAndDropAdapter;
    private Button m_reset;
    private Button m_compute;
    private Button m_removeViolations;
    private BreakUpInfoComposite m_breakupInfoComposite;
    /**
     * Set to true at the end of handleSelection and to false first in disconnect. The button
     * listeners and perform check it, so they ignore input that arrives while no cycle view is
     * connected.
     */
    private boolean m_viewEnabled;

    @Override
    public IViewId getViewId()
    {
        return ViewId.CYCLE_BREAK_UP_VIEW;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public StructureMode getStructureMode()
    {
        return StructureMode.NON_RECURSIVE;
    }

    /**
     * Connects only to a cycle view that reports itself ready; the force flag plays no part in the
     * decision.
     */
    @Override
    protected boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null"; //$NON-NLS-1$

        if (view.getViewId().equals(ViewId.CYCLE_VIEW) && view.isReady())
        {
            return true;
        }

        return false;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        final Composite rootComposite = new Composite(viewContentArea, SWT.NONE);
        // Two equal-width columns: the info composite goes on the left, the buttons on the right,
        // and the sash below spans both.
        rootComposite.setLayout(CycleBreakUpViewHelper.createGridLayout(2, true));

        m_breakupInfoComposite = new BreakUpInfoComposite(rootComposite);
        m_breakupInfoComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        final Composite buttonComposite = new Composite(rootComposite, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(3, true));

        // All three buttons start disabled; reset, performRemoveViolations, perform and the event
        // handlers enable them later.
        m_removeViolations = new Button(buttonComposite, SWT.PUSH | SWT.FLAT);
        m_removeViolations.setText("Remove Violations");
        m_removeViolations.setEnabled(false);
        m_removeViolations.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_compute = new Button(buttonComposite, SWT.PUSH | SWT.FLAT);
        m_compute.setText("Compute");
        m_compute.setEnabled(false);
        m_compute.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        m_reset = new Button(buttonComposite, SWT.PUSH | SWT.FLAT);
        m_reset.setText("Reset");
        m_reset.setEnabled(false);
        m_reset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final GridData buttonCompositeGridData = new GridData(SWT.END, SWT.BEGINNING, false, false);
        // The width hint is the composite's preferred width, so the button row keeps its natural
        // size and stays at the right end of its cell instead of stretching.
        buttonCompositeGridData.widthHint = buttonComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
        buttonComposite.setLayoutData(buttonCompositeGridData);

        // Without the break-up feature no listener is attached, so the buttons do nothing even if
        // they become enabled; reset also keeps Compute disabled in that case.
        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP))
        {
            m_removeViolations.addSelectionListener(new SelectionAdapter()
            {

                /**
                 * Sent when selection occurs in the control.
                 *
                 * @param e
                 *            an event containing information about the selection
                 */
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Clicks are ignored while the view is disconnected.
                    if (m_viewEnabled)
                    {
                        performRemoveViolations();
                    }
                }
            });

            m_reset.addSelectionListener(new SelectionAdapter()
            {

                @Override
                public void widgetSelected(SelectionEvent event)
                {
                    if (m_viewEnabled)
                    {
                        performReset();
                    }
                }
            });

            m_compute.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(final SelectionEvent event)
                {
                    if (m_viewEnabled)
                    {
                        performCompute();
                    }
                }
            });
        }

        // The break-up, remove and keep tables are stacked in this order, which is the order
        // setWeights applies below.
        final SashForm sashForm = new SashForm(rootComposite, SWT.VERTICAL | SWT.NONE);
        SwtUtility.applySashSeparatorStyle(sashForm);

        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        //Break up viewer
        m_breakUpViewer = new PropertyTableViewer<>(sashForm, m_breakUpEdgeBeanAdapter, SelectionType.MULTI_FULL_LINE);
        m_breakUpViewer.addColumn("[Breakup] From", FROM_PROPERTY, null, "fromImage", 26, ColumnType.TEXT);
        m_breakUpViewer.addColumn("Dependency", "dependencyInfo", null, "dependencyImage", 8, ColumnType.TEXT);
        m_breakUpViewer.addColumn("To", TO_PROPERTY, null, "toImage", 26, ColumnType.TEXT);
        // The break-up table alone has metric columns; its bean adapter fills them from the
        // FeedbackArcSetInfo of the last computation.
        m_breakUpViewer.addColumn("Cyclicity", "cyclicity", null, null, 5, ColumnType.NUMBER);
        m_breakUpViewer.addColumn("Cyclic Nodes", "numberOfCyclicNodes", null, null, 8, ColumnType.NUMBER);
        m_breakUpViewer.addColumn("Parser Dependencies", "weight", null, null, 10, ColumnType.NUMBER);
        m_breakUpViewer.addColumn("Sum Of Parser Dependencies", "sumOfWeightInfo", null, null, 12, ColumnType.NUMBER);
        m_breakUpViewer.setCellImageProvider(this);

        //Remove viewer
        m_removeViewer = new PropertyTableViewer<>(sashForm, m_removeEdgeBeanAdapter, SelectionType.MULTI_FULL_LINE);
        m_removeViewer.addColumn("[Remove] From", FROM_PROPERTY, FROM_PROPERTY, "fromImage", 36, ColumnType.TEXT);
        m_removeViewer.addColumn("Dependency", "dependencyInfo", null, "dependencyImage", 11, ColumnType.TEXT);
        m_removeViewer.addColumn("To", TO_PROPERTY, null, "toImage", 36, ColumnType.TEXT);
        m_removeViewer.addColumn("Parser Dependencies", "weight", null, null, 11, ColumnType.NUMBER);
        m_removeViewer.setCellImageProvider(this);

        //Keep viewer
        m_keepViewer = new PropertyTableViewer<>(sashForm, m_keepEdgeBeanAdapter, SelectionType.MULTI_FULL_LINE);
        m_keepViewer.addColumn("[Keep If Possible] From", FROM_PROPERTY, FROM_PROPERTY, "fromImage", 36, ColumnType.TEXT);
        m_keepViewer.addColumn("Dependency", "dependencyInfo", null, "dependencyImage", 11, ColumnType.TEXT);
        m_keepViewer.addColumn("To", TO_PROPERTY, null, "toImage", 36, ColumnType.TEXT);
        m_keepViewer.addColumn("Parser Dependencies", "weight", null, null, 11, ColumnType.NUMBER);
        m_keepViewer.setCellImageProvider(this);

        // Each table gets its own text search handler, and getTextSearchHandler picks one by the
        // selected component.
        m_breakUpTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_breakUpViewer, getViewId().getPresentationName());
        m_keepTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_keepViewer, getViewId().getPresentationName());
        m_removeTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_removeViewer, getViewId().getPresentationName());

        // The break-up table gets half of the height and the remove and keep tables a quarter
        // each.
        sashForm.setWeights(new int[]
        { 50, 25, 25 });

        final List<PropertyTableViewer<GraphViewDependency>> viewers = new ArrayList<>(3);
        viewers.add(m_breakUpViewer);
        viewers.add(m_removeViewer);
        viewers.add(m_keepViewer);
        // The adapter handles dragging between the three tables and calls perform on this view
        // through its IListener interface.
        m_dragAndDropAdapter = new CycleBreakUpViewDragAndDropAdapter(viewers, this);

        // initialize registers the selection listeners, so it has to run after all three viewers
        // exist.
        initialize();

        // Architecture-check results decide which dependencies count as violations, so the Remove
        // Violations state is recomputed when such an analysis ends.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultStateChangedEvent>(AnalyzerResultStateChangedEvent.class, this)
        {

            @Override
            public void handleEvent(AnalyzerResultStateChangedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null"; //$NON-NLS-1$

                if (canHandleEvent(event))
                {
                    if (m_currentComputeInfo == null)
                    {
                        return;
                    }

                    // Results from any other analyzer do not touch the violation set and are
                    // ignored.
                    if (event.getResult().getId() != CoreAnalyzerId.ARCHITECTURE_CHECK)
                    {
                        return;
                    }

                    final AnalyzerState state = event.getState();
                    if (state == AnalyzerState.FINISHED)
                    {
                        // Recomputes the violations from the nodes of the current cycle group;
                        // with no nodes the set stays empty.
                        m_currentViolations.clear();

                        if (m_currentNodes != null && !m_currentNodes.isEmpty())
                        {
                            m_currentViolations.addAll(GraphViewNode.getFullyViolatingDependencies(m_currentNodes));
                        }

                        // performReset clears the computation, and the button state is set again
                        // afterwards from the refreshed violation set.
                        performReset();
                        m_removeViolations.setEnabled(enableRemoveViolations());
                    }
                    else if (state == AnalyzerState.CANCELLED || state == AnalyzerState.HAS_NOT_BEEN_RUN)
                    {
                        m_currentViolations.clear();
                        performReset();
                    }
                }
            }
        });

        // A change to a graph view that the connected cycle view shows can change the cycle
        // group's nodes. The cycle view's current selection is then replayed through
        // handleSelection, which rebuilds the nodes and violations.
        EventManager.getInstance().attach(new EventHandler<GraphViewModifiedEvent>(GraphViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(GraphViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null"; //$NON-NLS-1$

                if (canHandleEvent(event))
                {
                    if (m_currentComputeInfo == null)
                    {
                        return;
                    }
                    final WorkbenchView connectedView = getConnectedView();

                    if (connectedView != null)
                    {
                        assert connectedView != null && connectedView instanceof CycleView : "Unexpected class in method 'handleEvent': " //$NON-NLS-1$
                                + connectedView;

                        if (((CycleView) connectedView).isShowingCycle(event.getOwner()))
                        {
                            handleSelection(connectedView, connectedView.getSelectedElements());
                        }
                    }
                }
            }
        });
    }

    /**
     * Detaches both event handlers registered with this view as owner and unhooks drag and drop
     * before the base class disposes the content.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(AnalyzerResultStateChangedEvent.class, this);
        EventManager.getInstance().detach(GraphViewModifiedEvent.class, this);

        if (m_dragAndDropAdapter != null)
        {
            m_dragAndDropAdapter.disconnect();
        }

        super.destroyViewContent();
    }

    /**
     * Clears the break-up table, its adapter info and the info labels every time. Compute is
     * enabled only if the feature is available and enableCompute is true; persistEnableCompute
     * also stores that flag in the compute info, and clearRemoveAndKeep also empties the remove
     * and keep tables and their adapter info.
     */
    private void reset(boolean enableCompute, boolean clearRemoveAndKeep, boolean persistEnableCompute)
    {
        m_compute.setEnabled(CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP) && enableCompute);
        m_removeViolations.setEnabled(enableRemoveViolations());
        if (persistEnableCompute && m_currentComputeInfo != null)
        {
            m_currentComputeInfo.setEnableCompute(enableCompute);
        }
        if (clearRemoveAndKeep)
        {
            m_keepViewer.showData(null);
            m_removeViewer.showData(null);
            m_removeEdgeBeanAdapter.setFeedbackArcSetInfo(null);
            m_keepEdgeBeanAdapter.setFeedbackArcSetInfo(null);
        }
        m_breakupInfoComposite.reset();
        m_breakUpViewer.showData(null);
        m_breakUpEdgeBeanAdapter.setFeedbackArcSetInfo(null);
    }

    /**
     * True only when there are violations, a computation context exists and the remove list does
     * not already hold every violation. Example: violations {a, b} with remove [a, c] gives true;
     * with remove [b, a, c] it gives false. The hash set copy makes containsAll a lookup per
     * violation instead of a list scan.
     */
    private boolean enableRemoveViolations()
    {
        return !m_currentViolations.isEmpty() && m_currentComputeInfo != null
                ? !(new THashSet<>(m_currentComputeInfo.getRemove())).containsAll(m_currentViolations) : false;
    }

    /**
     * Does nothing when no cycle group is shown. Otherwise it resets the compute info with the
     * background color, clears all tables, enables Compute and disables Reset, since there is
     * nothing left to reset.
     */
    private void performReset()
    {
        if (m_currentComputeInfo != null)
        {
            m_currentComputeInfo.reset(UiResourceManager.getInstance().getBackgroundColor());
            reset(true, true, true);

            m_reset.setEnabled(false);
        }
    }

    /**
     * Moves the current violations out of the keep list and to the head of the remove list, then
     * refreshes snapshots, button states and tables.
     */
    private void performRemoveViolations()
    {
        final WorkbenchView connectedView = getConnectedView();
        assert connectedView != null && connectedView instanceof CycleView : "Unexpected class in method 'compute': " + connectedView; //$NON-NLS-1$
        assert m_currentComputeInfo != null : "'m_currentComputeInformation' of method 'compute' must not be null"; //$NON-NLS-1$

        if (m_currentViolations.isEmpty())
        {
            return;
        }

        // Switch off redrawing during changing the data
        m_breakUpViewer.getTable().setRedraw(false);
        m_keepViewer.getTable().setRedraw(false);
        m_removeViewer.getTable().setRedraw(false);

        boolean enableCompute = false;

        // A dependency lives in at most one of the two lists, so violations are taken out of the
        // keep list first.
        boolean changedKeep = m_currentComputeInfo.getKeep().removeAll(m_currentViolations);

        if (changedKeep)
        {
            m_currentComputeInfo.getCurrentKeep().clear();
            m_currentComputeInfo.getCurrentKeep().addAll(m_currentComputeInfo.getKeep());

            m_currentComputeInfo.getKeepAfterCompute().clear();
            m_currentComputeInfo.getKeepAfterCompute().addAll(m_currentComputeInfo.getKeep());

            // Compute turns on when the keep list now differs from the snapshot taken at the last
            // computation.
            enableCompute = !m_currentComputeInfo.getKeepBeforeCompute().equals(m_currentComputeInfo.getKeepAfterCompute());
        }

        // Check whether the remove list already starts with the violating dependencies
        boolean changedRemoved = m_currentComputeInfo.getRemove().size() < m_currentViolations.size();

        if (!changedRemoved)
        {
            // The subList bounds are valid because this branch runs only when the remove list
            // holds at least as many entries as there are violations.
            final List<GraphViewDependency> removedFirstN = new ArrayList<>(m_currentComputeInfo.getRemove().subList(0,
                    m_currentViolations.size()));
            changedRemoved = !removedFirstN.containsAll(m_currentViolations);
        }

        if (changedRemoved)
        {
            m_currentComputeInfo.getRemove().removeAll(m_currentViolations); // removes duplicates
            // After the earlier removeAll, re-inserting at index 0 puts each violation exactly
            // once at the front in violation order; for remove [a, c, b] and violations {a, b} the
            // result is [a, b, c].
            m_currentComputeInfo.getRemove().addAll(0, m_currentViolations);

            m_currentComputeInfo.getCurrentRemove().clear();
            m_currentComputeInfo.getCurrentRemove().addAll(m_currentComputeInfo.getRemove());

            m_currentComputeInfo.getRemoveAfterCompute().clear();
            m_currentComputeInfo.getRemoveAfterCompute().addAll(m_currentComputeInfo.getRemove());
            enableCompute = enableCompute || !m_currentComputeInfo.getRemoveBeforeCompute().equals(m_currentComputeInfo.getRemoveAfterCompute());
        }

        // Compute is only switched on here, never off, and only when the feature is available.
        if (!m_compute.isEnabled() && enableCompute)
        {
            m_compute.setEnabled(CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP));
            m_currentComputeInfo.setEnableCompute(true);
        }
        // Conflict and overdefined backgrounds are shown only while Compute is disabled, which
        // means the tables still match the last computation.
        m_currentComputeInfo.setUseConflictBackgroundColor(!m_compute.isEnabled());

        m_breakUpViewer.showData(m_currentComputeInfo.getCurrentBreakUp());
        m_removeViewer.showData(m_currentComputeInfo.getRemove());
        m_keepViewer.showData(m_currentComputeInfo.getKeep());

        // Reset is offered as long as any of the three lists has entries.
        m_reset.setEnabled(!m_currentComputeInfo.getCurrentBreakUp().isEmpty() || !m_currentComputeInfo.getRemove().isEmpty()
                || !m_currentComputeInfo.getKeep().isEmpty());

        // The violations now lead the remove list, either already or by the step above, so there
        // is nothing left for the button to do.
        m_removeViolations.setEnabled(false);

        // Enable redrawing
        m_breakUpViewer.getTable().setRedraw(true);
        m_keepViewer.getTable().setRedraw(true);
        m_removeViewer.getTable().setRedraw(true);
    }

    /**
     * Runs the break-up computation for the current nodes and lists and loads its result into the
     * tables, labels and snapshots.
     */
    private void performCompute()
    {
        final WorkbenchView connected = getConnectedView();
        assert connected instanceof CycleView : "Unexpected class in method 'compute': " + connected; //$NON-NLS-1$
        assert m_currentComputeInfo != null : "'m_currentComputeInformation' of method 'compute' must not be null"; //$NON-NLS-1$
        assert m_currentNodes != null && !m_currentNodes.isEmpty() : "'m_currentNodes' of method 'compute' must not be empty"; //$NON-NLS-1$

        final ComputeCycleBreakUpCommand command = new ComputeCycleBreakUpCommand(getSoftwareSystemProvider(),
                new ComputeCycleBreakUpCommand.IInteraction()
                {

                    // The interaction hands out the live node set and the live keep and remove
                    // collections of the compute info.
                    @Override
                    public Set<GraphViewNode> getNodes()
                    {
                        return m_currentNodes;
                    }

                    public Collection<GraphViewDependency> keep()
                    {
                        return m_currentComputeInfo.getKeep();
                    }

                    public Collection<GraphViewDependency> remove()
                    {
                        return m_currentComputeInfo.getRemove();
                    }
                });

        // The command runs only when it reports itself enabled; otherwise the click has no effect.
        if (command.isEnabled().isSuccess())
        {
            UserInterfaceAdapter.getInstance().run(command, new CommandResultConsumer()
            {

                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);
                    // A failed command or a view that is no longer active leaves the view
                    // unchanged.
                    if (exception != null || !isActive())
                    {
                        return;
                    }

                    final CycleBreakUpSet cycleBreakUpSet = command.getCycleBreakUpSet();
                    if (cycleBreakUpSet != null)
                    {
                        // Clears the break-up table and info labels and turns Compute off, but
                        // keeps the remove and keep tables, which are shown again below.
                        reset(false, false, true);
                        m_currentComputeInfo.getRemoveBeforeCompute().clear();
                        m_currentComputeInfo.getRemoveAfterCompute().clear();
                        m_currentComputeInfo.getKeepBeforeCompute().clear();
                        m_currentComputeInfo.getKeepAfterCompute().clear();
                        m_currentComputeInfo.getCurrentKeep().clear();
                        m_currentComputeInfo.getCurrentBreakUp().clear();
                        m_currentComputeInfo.getEndpointsToEdge().clear();
                        m_currentComputeInfo.setEnableCompute(false);

                        // The result edges are copied in iteration order into a typed set; the
                        // casts rely on the command producing GraphViewDependency edges.
                        final Set<? extends INode.IEdge> cycleBreakUpSetEdges = cycleBreakUpSet.getEdges();
                        final Set<GraphViewDependency> edges = new LinkedHashSet<>(cycleBreakUpSetEdges.size());
                        for (INode.IEdge nextEdge : cycleBreakUpSetEdges)
                        {
                            edges.add((GraphViewDependency) nextEdge);
                        }

                        final Set<? extends INode.IEdge> cycleBreakUpSetNotKeptEdges = cycleBreakUpSet.getNotKeptEdges();
                        final Set<GraphViewDependency> notKeptEdges = new LinkedHashSet<>(cycleBreakUpSetNotKeptEdges.size());
                        for (INode.IEdge nextEdge : cycleBreakUpSetNotKeptEdges)
                        {
                            notKeptEdges.add((GraphViewDependency) nextEdge);
                        }

                        final FeedbackArcSetInfo info = cycleBreakUpSet.getInfo();
                        // All three adapters share the same result so every table shows values
                        // from one computation.
                        m_breakUpEdgeBeanAdapter.setFeedbackArcSetInfo(info);
                        m_removeEdgeBeanAdapter.setFeedbackArcSetInfo(info);
                        m_keepEdgeBeanAdapter.setFeedbackArcSetInfo(info);

                        m_breakUpViewer.showData(edges);
                        m_removeViewer.showData(m_currentComputeInfo.getRemove());
                        m_keepViewer.showData(m_currentComputeInfo.getKeep());

                        m_currentComputeInfo.setCyclicNodes(NumberUtility.format(info.getNumberOfCyclicNodes()));
                        m_currentComputeInfo.setCyclicity(NumberUtility.format(info.getCyclicity()));

                        m_currentComputeInfo.setEdges(NumberUtility.format(info.getNumberOfEdges()));
                        // Both "to remove" labels have the form "count (percent%)", with the
                        // formatted count followed by the raw percent value.
                        m_currentComputeInfo.setEdgesToRemove(NumberUtility.format(info.getNumberOfEdgesToRemove()) + " (" //$NON-NLS-1$
                                + info.getPercentOfEdgesToRemove() + "%)"); //$NON-NLS-1$

                        m_currentComputeInfo.setParserDependencies(NumberUtility.format(info.getWeightOfEdges()));
                        m_currentComputeInfo.setParserDependenciesToRemove(NumberUtility.format(info.getWeightOfEdgesToRemove()) + " (" //$NON-NLS-1$
                                + info.getPercentOfWeightToRemove() + "%)"); //$NON-NLS-1$

                        m_breakupInfoComposite.updateLabels(m_currentComputeInfo);

                        m_currentComputeInfo.setFeedbackArcSetInfo(info);
                        m_currentComputeInfo.setNotKeptEdges(notKeptEdges);

                        // Before and after snapshots now both equal the live lists, so Compute
                        // stays off until an edit changes one of them.
                        m_currentComputeInfo.getRemoveBeforeCompute().clear();
                        m_currentComputeInfo.getRemoveBeforeCompute().addAll(m_currentComputeInfo.getRemove());
                        m_currentComputeInfo.getKeepBeforeCompute().addAll(m_currentComputeInfo.getKeep());

                        // Maps every break-up edge by its endpoint pair; restoring a navigation
                        // state finds edges again through the compute info from such endpoint
                        // pairs.
                        for (GraphViewDependency nextEdge : edges)
                        {
                            final Pair<NamedElement, NamedElement> endpoint = new Pair<>(nextEdge.getFromEndPoint(), nextEdge.getToEndPoint());
                            m_currentComputeInfo.addEdge(endpoint, nextEdge);
                        }

                        m_currentComputeInfo.getCurrentBreakUp().addAll(edges);
                        m_currentComputeInfo.getCurrentKeep().addAll(m_currentComputeInfo.getKeep());
                        m_currentComputeInfo.getCurrentRemove().addAll(m_currentComputeInfo.getRemove());

                        m_currentComputeInfo.getKeepAfterCompute().addAll(m_currentComputeInfo.getKeep());
                        m_currentComputeInfo.getRemoveAfterCompute().addAll(m_currentComputeInfo.getRemove());
                        // Results are fresh, so conflict and overdefined backgrounds are turned
                        // on.
                        m_currentComputeInfo.setUseConflictBackgroundColor(true);
                        m_reset.setEnabled(true);

                        notifyAboutConflictsOrOverdefinedRemove(cycleBreakUpSet);
                    }
                }
            });
        }
    }

    /**
     * Shows one information dialog when the result has edges that could not be kept or edges whose
     * removal is not needed. Example: two not-kept edges and no overdefined ones give a single
     * paragraph naming 2 edges and pointing to the keep table.
     */
    private void notifyAboutConflictsOrOverdefinedRemove(CycleBreakUpSet cycleBreakUpSet)
    {
        assert cycleBreakUpSet != null : "Parameter 'cycleBreakUpSet' of method 'notifyAboutConflictsOrOverdefinedRemove' must not be null";

        final int numberOfNotKept = cycleBreakUpSet.getNotKeptEdges().size();
        final boolean hasConflicts = numberOfNotKept > 0;
        final int numberOfOverdefined = cycleBreakUpSet.getInfo().getOverdefinedEdges().size();
        final boolean hasOverdefinitions = numberOfOverdefined > 0;

        if (hasConflicts || hasOverdefinitions)
        {
            final StringBuilder msg = new StringBuilder();

            if (hasConflicts)
            {
                msg.append("The breakup set contains ").append(numberOfNotKept).append(" edge(s) that could not be kept (yellow node icon background).\n")//
                        .append("Check the edges in the ").append(KEEP_IF_POSSIBLE).append(" table.\n");
            }

            if (hasOverdefinitions)
            {
                msg.append("The breakup set contains ").append(numberOfOverdefined)
                        .append(" edge(s) that do not need to be removed to break the cycle (grey node icon background).\n")//
                        .append("Check the edges in the ").append(REMOVE).append(" table.\n");
            }

            UserInterfaceAdapter.getInstance().information("Cycle Breakup Set Info", msg.toString());
        }
    }

    /**
     * Registers this view on all three tables; removeListeners undoes it so programmatic selection
     * changes do not reach selectionChanged.
     */
    private void addListeners()
    {
        m_breakUpViewer.getTableViewer().addSelectionChangedListener(this);
        m_keepViewer.getTableViewer().addSelectionChangedListener(this);
        m_removeViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_breakUpViewer.getTableViewer().removeSelectionChangedListener(this);
        m_keepViewer.getTableViewer().removeSelectionChangedListener(this);
        m_removeViewer.getTableViewer().removeSelectionChangedListener(this);
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        addListeners();
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Arrays.asList(m_breakUpViewer.getTable(), m_keepViewer.getTable(), m_removeViewer.getTable());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return Arrays.asList(m_breakUpViewer.getTable(), m_keepViewer.getTable(), m_removeViewer.getTable());
    }

    /**
     * Maps the clicked table to its component constant and focuses it; any other control only
     * trips the assertion.
     */
    @Override
    protected void componentSelected(Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null"; //$NON-NLS-1$
        if (component == m_breakUpViewer.getTable())
        {
            m_selectedComponent = CycleBreakUpViewComponent.BREAK_UP_VIEWER;
            m_breakUpViewer.getTable().setFocus();
        }
        else if (component == m_keepViewer.getTable())
        {
            m_selectedComponent = CycleBreakUpViewComponent.KEEP_VIEWER;
            m_keepViewer.getTable().setFocus();
        }
        else if (component == m_removeViewer.getTable())
        {
            m_selectedComponent = CycleBreakUpViewComponent.REMOVE_VIEWER;
            m_removeViewer.getTable().setFocus();
        }
        else
        {
            assert false : "Unhandled component: " + component; //$NON-NLS-1$
        }
    }

    @Override
    public Control getSelectedViewComponent()
    {
        switch (m_selectedComponent)
        {
        case BREAK_UP_VIEWER:
            return m_breakUpViewer.getTable();

        case REMOVE_VIEWER:
            return m_removeViewer.getTable();

        case KEEP_VIEWER:
            return m_keepViewer.getTable();

        default:
            assert false : "Unhandled component: " + m_selectedComponent; //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Full reset used when no cycle group is shown: clears every table without storing the Compute
     * flag, drops the compute info and the violations, disables Remove Violations and Reset,
     * restores the part name and disconnects drag and drop.
     */
    private void reset()
    {
        reset(false, true, false);
        m_currentComputeInfo = null;
        m_currentViolations.clear();
        m_removeViolations.setEnabled(enableRemoveViolations());
        m_reset.setEnabled(false);
        resetPartName();

        m_dragAndDropAdapter.disconnect();
    }

    /**
     * Resolves the cycle group and its graph view node from the cycle view's selection; when none
     * can be found the view is fully reset.
     */
    @Override
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null && connectedView instanceof CycleView : "Unexpected class in method 'handleSelection': " + connectedView; //$NON-NLS-1$
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null"; //$NON-NLS-1$

        final StrictPair<AnalyzerCycleGroup, GraphViewCycleGroupNode> cycleGroupInfo = CycleBreakUpViewShowInViewSupport.getCycleGroupInfo(
                elements, true);
        if (cycleGroupInfo != null)
        {

            final GraphViewRepresentation representation = cycleGroupInfo.getSecond().getParent(
                    GraphViewRepresentation.class, ParentMode.FIRST_PARENT);
            // The partitioning name is shown only when the representation is partitioned and the
            // cycle group node is not based on another node.
            final boolean partitioned = representation != null && representation.getPartitioning() != null
                    && cycleGroupInfo.getSecond().getBasedOn() == null;
            setPartName("'" + cycleGroupInfo.getFirst().getName() + "'" + (partitioned ? " [" + representation.getPartitioningPresentationName() + "]" : "") + " Breakup"); //$NON-NLS-1$

            // Nodes and violations are rebuilt on every selection, even when the same cycle group
            // stays selected.
            m_currentNodes = new LinkedHashSet<>(cycleGroupInfo.getSecond().getChildren(GraphViewNode.class));
            m_currentViolations.clear();
            m_currentViolations.addAll(GraphViewNode.getFullyViolatingDependencies(m_currentNodes));

            // An existing computation is kept only if both the cycle group and its node are the
            // very same objects; otherwise it is discarded and a new one is started with empty
            // tables.
            if (m_currentComputeInfo != null)
            {
                if (m_currentComputeInfo.getCurrentCycleGroup() != cycleGroupInfo.getFirst()
                        || m_currentComputeInfo.getCurrentCycleGroupNode() != cycleGroupInfo.getSecond())
                {
                    m_currentComputeInfo = null;
                }
            }

            if (m_currentComputeInfo == null)
            {
                reset(true, true, true);
                m_currentComputeInfo = new ComputeInformation();
                m_currentComputeInfo.setCurrentCycleGroup(cycleGroupInfo.getFirst(), cycleGroupInfo.getSecond());
            }
            // Drag and drop is reconnected to the cycle view on each selection, and the search
            // handlers are told to collect their find info again.
            m_dragAndDropAdapter.connect((CycleView) connectedView);

            m_breakUpTextSearchHandler.requestNewFindInfo();
            m_keepTextSearchHandler.requestNewFindInfo();
            m_removeTextSearchHandler.requestNewFindInfo();
        }
        else
        {
            reset();
        }

        // The view is enabled even when the reset branch ran.
        m_viewEnabled = true;
    }

    /**
     * Disabling comes first so that no click or drop is acted on while the view is being reset.
     */
    @Override
    protected void disconnect()
    {
        m_viewEnabled = false;
        reset();
        super.disconnect();
    }

    /**
     * Returns the elements selected in the table that currently has the component focus.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        final IStructuredSelection selection;

        switch (m_selectedComponent)
        {
        case BREAK_UP_VIEWER:
            selection = m_breakUpViewer.getSelection();
            break;

        case REMOVE_VIEWER:
            selection = m_removeViewer.getSelection();
            break;

        case KEEP_VIEWER:
            selection = m_keepViewer.getSelection();
            break;

        default:
            assert false : "Unhandled component: " + m_selectedComponent; //$NON-NLS-1$
            selection = null;
            break;
        }

        return SelectionProviderAdapter.getElementsFromSelection(selection);
    }

    /**
     * Records the selected dependencies of all three tables, not just the focused one, and which
     * table was focused, so that a restore can reselect all of them.
     */
    private void createNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationState' must not be null"; //$NON-NLS-1$

        state.addDependenciesInformation(CycleBreakUpViewDependencies.BREAK_UP_DEPENDENCIES,
                GraphViewDependency.getDescriptors(m_breakUpViewer.getSelected(), getElementResolver()));
        state.addDependenciesInformation(CycleBreakUpViewDependencies.KEEP_DEPENDENCIES,
                GraphViewDependency.getDescriptors(m_keepViewer.getSelected(), getElementResolver()));
        state.addDependenciesInformation(CycleBreakUpViewDependencies.REMOVE_DEPENDENCIES,
                GraphViewDependency.getDescriptors(m_removeViewer.getSelected(), getElementResolver()));

        switch (m_selectedComponent)
        {
        case BREAK_UP_VIEWER:
            state.addConstant(CycleBreakUpViewViewerData.SELECTED_COMPONENT, CycleBreakUpViewComponent.BREAK_UP_VIEWER);
            break;

        case REMOVE_VIEWER:
            state.addConstant(CycleBreakUpViewViewerData.SELECTED_COMPONENT, CycleBreakUpViewComponent.REMOVE_VIEWER);
            break;

        case KEEP_VIEWER:
            state.addConstant(CycleBreakUpViewViewerData.SELECTED_COMPONENT, CycleBreakUpViewComponent.KEEP_VIEWER);
            break;

        default:
            assert false : "Unhandled component: " + m_selectedComponent; //$NON-NLS-1$
            break;
        }
    }

    /**
     * Every selection change in any table refreshes the text search data, pushes a new navigation
     * state and forwards the focused table's elements to the selection provider.
     */
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null"; //$NON-NLS-1$

        initializeTextSearchData();

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);

        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    @Override
    public void completeViewNavigationState(NavigationState state)
    {
        createNavigationState(state);
    }

    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null"; //$NON-NLS-1$
        if (control == m_breakUpViewer.getTable())
        {
            m_breakUpViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_keepViewer.getTable())
        {
            m_keepViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_removeViewer.getTable())
        {
            m_removeViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    /**
     * Listeners are removed while selections are restored so that setSelection does not push new
     * navigation states. Stored endpoint pairs are resolved against the current compute info back
     * into edges, and the listeners are added again at the end.
     */
    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'performRestoreNavigationState' must not be null"; //$NON-NLS-1$

        removeListeners();
        m_selectedComponent = (CycleBreakUpViewComponent) state.getConstant(CycleBreakUpViewViewerData.SELECTED_COMPONENT);
        assert m_selectedComponent != null : "'m_selectedComponent' of method 'restoreElementSelection' must not be null"; //$NON-NLS-1$
        switch (m_selectedComponent)
        {
        case BREAK_UP_VIEWER:
            m_breakUpViewer.getTable().setFocus();
            break;

        case REMOVE_VIEWER:
            m_removeViewer.getTable().setFocus();
            break;

        case KEEP_VIEWER:
            m_keepViewer.getTable().setFocus();
            break;

        default:
            assert false : "Unhandled component: " + m_selectedComponent; //$NON-NLS-1$
            break;
        }

        Collection<Pair<NamedElement, NamedElement>> endpoints = state.getDependenciesEndpoints(
                CycleBreakUpViewDependencies.BREAK_UP_DEPENDENCIES, getElementResolver());
        List<GraphViewDependency> edges = CycleBreakUpViewHelper.getEdges(endpoints, m_currentComputeInfo);
        m_breakUpViewer.getTableViewer().setSelection(new StructuredSelection(edges));

        endpoints = state.getDependenciesEndpoints(CycleBreakUpViewDependencies.KEEP_DEPENDENCIES, getElementResolver());
        edges = CycleBreakUpViewHelper.getEdges(endpoints, m_currentComputeInfo);
        m_keepViewer.getTableViewer().setSelection(new StructuredSelection(edges));

        endpoints = state.getDependenciesEndpoints(CycleBreakUpViewDependencies.REMOVE_DEPENDENCIES, getElementResolver());
        edges = CycleBreakUpViewHelper.getEdges(endpoints, m_currentComputeInfo);
        m_removeViewer.getTableViewer().setSelection(new StructuredSelection(edges));

        addListeners();
    }

    /**
     * Applies a drop of one or more edges. Dropping into the keep or remove table inserts the
     * edges at the given location and takes them out of the other list; dropping into the break-up
     * table only takes them out of the list they came from. Returns whether anything changed.
     */
    @Override
    public boolean perform(GraphViewDependency targetEdge, DropLocation location, List<GraphViewDependency> droppedEdges,
            PropertyTableViewer<GraphViewDependency> sourceViewer, PropertyTableViewer<GraphViewDependency> targetViewer)
    {
        assert targetViewer != null : "Parameter 'targetViewer' of method 'perform' must not be null";
        assert !droppedEdges.isEmpty() : "no dropped egde";
        assert m_currentComputeInfo != null : "'m_currentComputeInformation' of method 'perform' must not be null"; //$NON-NLS-1$

        if (!m_viewEnabled)
        {
            return false;
        }

        // A drop from outside the three tables, where sourceViewer is null, is accepted only into
        // the remove or keep table.
        if (sourceViewer == null && targetViewer != m_removeViewer && targetViewer != m_keepViewer)
        {
            return false;
        }

        // Reordering within the remove table is refused; reordering within the keep table goes
        // through.
        if (sourceViewer == m_removeViewer && targetViewer == m_removeViewer)
        {
            return false;
        }

        boolean dropPerformed = false;
        // Switch off redrawing during changing the data
        m_breakUpViewer.getTable().setRedraw(false);
        m_keepViewer.getTable().setRedraw(false);
        m_removeViewer.getTable().setRedraw(false);

        if (targetViewer == m_keepViewer)
        {
            dropPerformed = CycleBreakUpViewHelper.performDropOnRemoveOrKeep(location, m_currentComputeInfo.getKeep(), droppedEdges,
                    targetEdge);

            if (dropPerformed)
            {
                m_currentComputeInfo.getRemove().removeAll(droppedEdges);
            }
        }
        else if (targetViewer == m_removeViewer)
        {
            dropPerformed = CycleBreakUpViewHelper.performDropOnRemoveOrKeep(location, m_currentComputeInfo.getRemove(), droppedEdges,
                    targetEdge);

            if (dropPerformed)
            {
                m_currentComputeInfo.getKeep().removeAll(droppedEdges);
            }
        }
        else
        {
            assert targetViewer == m_breakUpViewer : "Unexpected viewer";

            // Any source other than the remove table, including a null source, is treated as the
            // keep table; the break-up list itself is left unchanged.
            if (sourceViewer == m_removeViewer)
            {
                m_currentComputeInfo.getRemove().removeAll(droppedEdges);
            }
            else
            {
                m_currentComputeInfo.getKeep().removeAll(droppedEdges);
            }
            dropPerformed = true;
        }

        if (dropPerformed)
        {
            // Only the list that took part in the drop has its snapshots refreshed. Example:
            // remove was [a, b] at the last computation and c is dropped into it, so the after
            // snapshot [a, b, c] differs and Compute turns on; dragging c out again does not turn
            // Compute off.
            boolean enableCompute = false;

            if (sourceViewer == m_removeViewer || targetViewer == m_removeViewer)
            {
                m_currentComputeInfo.getCurrentRemove().clear();
                m_currentComputeInfo.getCurrentRemove().addAll(m_currentComputeInfo.getRemove());
                m_currentComputeInfo.getRemoveAfterCompute().clear();
                m_currentComputeInfo.getRemoveAfterCompute().addAll(m_currentComputeInfo.getRemove());
                enableCompute = !m_currentComputeInfo.getRemoveBeforeCompute().equals(m_currentComputeInfo.getRemoveAfterCompute());
            }

            if (sourceViewer == m_keepViewer || targetViewer == m_keepViewer)
            {
                m_currentComputeInfo.getCurrentKeep().clear();
                m_currentComputeInfo.getCurrentKeep().addAll(m_currentComputeInfo.getKeep());
                m_currentComputeInfo.getKeepAfterCompute().clear();
                m_currentComputeInfo.getKeepAfterCompute().addAll(m_currentComputeInfo.getKeep());
                enableCompute = enableCompute || !m_currentComputeInfo.getKeepBeforeCompute().equals(m_currentComputeInfo.getKeepAfterCompute());
            }

            if (!m_compute.isEnabled() && enableCompute)
            {
                m_compute.setEnabled(CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.CYCLE_BREAK_UP));
                m_currentComputeInfo.setEnableCompute(true);
            }
            // Backgrounds stay visible only while Compute is still disabled, because any change
            // that enabled it makes the last result out of date.
            m_currentComputeInfo.setUseConflictBackgroundColor(!m_compute.isEnabled());

            m_breakUpViewer.showData(m_currentComputeInfo.getCurrentBreakUp());
            m_removeViewer.showData(m_currentComputeInfo.getRemove());
            m_keepViewer.showData(m_currentComputeInfo.getKeep());

            m_reset.setEnabled(!m_currentComputeInfo.getCurrentBreakUp().isEmpty() || !m_currentComputeInfo.getRemove().isEmpty()
                    || !m_currentComputeInfo.getKeep().isEmpty());
        }

        // Recomputed even when the drop was refused, since the remove list may hold the violations
        // in a new way.
        m_removeViolations.setEnabled(enableRemoveViolations());

        // Enable redrawing
        m_breakUpViewer.getTable().setRedraw(true);
        m_keepViewer.getTable().setRedraw(true);
        m_removeViewer.getTable().setRedraw(true);

        return dropPerformed;
    }

    /**
     * Gives only the From and To cells a decorated endpoint image. Not-kept edges get the conflict
     * background in the keep and break-up tables while conflict coloring is on; overdefined edges
     * get the overdefined background in the remove table once a result exists. All other cells get
     * null.
     */
    @Override
    public Image getCellImage(PropertyTableViewer<GraphViewDependency> viewer, GraphViewDependency edge, String propertyName, Image columnImage)
    {
        assert viewer != null : "Parameter 'viewer' of method 'getCellImage' must not be null";
        assert edge != null : "Parameter 'edge' of method 'getCellImage' must not be null";
        assert m_currentComputeInfo != null : "'m_currentComputeInformation' of method 'getCellImage' must not be null"; //$NON-NLS-1$

        if (FROM_PROPERTY.equals(propertyName) || TO_PROPERTY.equals(propertyName))
        {
            if ((viewer == m_keepViewer || viewer == m_breakUpViewer) && m_currentComputeInfo.useConflictBackgroundColor()
                    && m_currentComputeInfo.getNotKeptEdges().contains(edge))
            {
                // The image belongs to the endpoint of the column: the target node for To, the
                // source node for From.
                return UiResourceManager.getInstance().getImage((TO_PROPERTY.equals(propertyName) ? edge.getTo() : edge.getFrom()).getImageResourceName(),
                        createImageDecoratorInfo(edge, "ConflictBackground"));
            }
            else if (viewer == m_removeViewer && m_currentComputeInfo.getFeedbackArcSetInfo() != null
                    && (m_currentComputeInfo.getFeedbackArcSetInfo().isEdgeOverDefined(edge)))
            {
                return UiResourceManager.getInstance().getImage((TO_PROPERTY.equals(propertyName) ? edge.getTo() : edge.getFrom()).getImageResourceName(),
                        createImageDecoratorInfo(edge, "OverdefinedBackground"));
            }

        }

        return null;
    }

    /**
     * Copies the edge's four decorator slots and adds the given background; an edge without
     * decorator info gets only the background.
     */
    private static ImageDecoratorInfo createImageDecoratorInfo(GraphViewDependency edge, String backgroundImage)
    {
        assert edge != null : "Parameter 'edge' of method 'createImageDecoratorInfo' must not be null"; //$NON-NLS-1$
        assert backgroundImage != null && backgroundImage.length() > 0 : "Parameter 'backgroundImage' of method 'createImageDecoratorInfo' must not be empty"; //$NON-NLS-1$

        final ImageDecoratorInfo decoratorInfo = edge.getImageResourceDecoratorInfo();
        final ImageDecoratorInfo newDecoratorInfo;
        if (decoratorInfo != null)
        {
            newDecoratorInfo = new ImageDecoratorInfo(decoratorInfo.getOne(), decoratorInfo.getTwo(), decoratorInfo.getThree(),
                    decoratorInfo.getFour(), backgroundImage);
        }
        else
        {
            newDecoratorInfo = new ImageDecoratorInfo(null, null, null, null, backgroundImage);
        }

        return newDecoratorInfo;
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    /**
     * Text search works on the table that currently has the component focus.
     */
    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        switch (m_selectedComponent)
        {
        case BREAK_UP_VIEWER:
            return m_breakUpTextSearchHandler;

        case REMOVE_VIEWER:
            return m_removeTextSearchHandler;

        case KEEP_VIEWER:
            return m_keepTextSearchHandler;

        default:
            assert false : "Unhandled component: " + m_selectedComponent; //$NON-NLS-1$
            return null;
        }
    }
}
