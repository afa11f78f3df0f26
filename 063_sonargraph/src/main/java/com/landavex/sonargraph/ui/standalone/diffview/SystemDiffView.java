/*
 * Shows how the current software system differs from a chosen baseline, in a tab folder that holds
 * a configuration page and nine diff tabs. Analyzer lifecycle events from the event manager update
 * a status label. When the system-diff analyzer publishes a result, every tab in m_diffViewTabs is
 * refilled from that same SoftwareSystemDiff. The field m_selectedViewComponent is shared state:
 * tab-folder clicks, viewer selection changes, component selection and navigation restore write
 * it, while search support, selection queries and navigation-state recording read it. Viewer
 * selection listeners are detached while tabs are filled, cleared or restored, so that
 * programmatic changes do not re-enter selectionChanged and record spurious navigation states.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerExecutionLevelChangedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.DuplicateCodeBlockOccurrenceDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.IgnoreDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.RefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.TaskDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ModuleDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.RootDirectoryDiff;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * Acts as the selection listener for the viewers of all nine diff tabs (ISelectionChangedListener)
 * and for the tab folder itself (SelectionListener); both routes end by updating the current
 * component, the search handler and the navigation history.
 */
public final class SystemDiffView extends WorkbenchSlaveView implements ISelectionChangedListener, SelectionListener
{
    /**
     * Holds the nine diff tabs in the order createViewContent adds them, which is also the initial
     * capacity; it drives bulk fill, clear and listener (de)registration, the interaction-control
     * list and the lookup from a tab item to its tab. The configuration page is not in this list,
     * so it is never filled with a diff or cleared by clearDiffViewTabs.
     */
    private final List<DiffViewTab<?, ?>> m_diffViewTabs = new ArrayList<>(9);

    /**
     * Header above the status line; it is refreshed from the software system together with the
     * configuration page whenever the status may have changed.
     */
    private SystemDiffViewHeader m_header;
    /**
     * Value label next to the bold "Status:" caption; its text and tooltip are rebuilt only by
     * updateStatus and reset in softwareSystemHide.
     */
    private Label m_status;

    private CTabFolder m_tabFolder;
    /**
     * Configuration page of the tab folder; it is shown from the software system rather than from
     * a diff, and it is the selected page after creation.
     */
    private SystemDiffViewConfiguration m_configuration;

    /**
     * Typed references to the same tab objects held in m_diffViewTabs, used for per-component
     * dispatch; the Tree-based tabs (system info, workspace, cycles, duplicates) keep navigation
     * state through TreeBasedViewNavigationStateUtility, the Table-based ones as descriptors of
     * their selected elements.
     */
    private DiffViewTab<Tree, TreeViewer> m_systemInfoTab;
    private DiffViewTab<Table, TableViewer> m_metricTab;
    private DiffViewTab<Tree, TreeViewer> m_workspaceTab;
    private DiffViewTab<Table, TableViewer> m_issuesTab;
    private DiffViewTab<Table, TableViewer> m_ignoresTab;
    private DiffViewTab<Table, TableViewer> m_tasksTab;
    private DiffViewTab<Table, TableViewer> m_refactoringsTab;
    private DiffViewTab<Tree, TreeViewer> m_cyclesTab;
    private DiffViewTab<Tree, TreeViewer> m_duplicatesTab;

    /**
     * Starts at CONFIGURATION to match the configuration page selected in createViewContent; it
     * must never become null, because several methods switch on it and a switch on a null enum
     * throws NullPointerException.
     */
    private SystemDiffViewComponent m_selectedViewComponent = SystemDiffViewComponent.CONFIGURATION;
    /**
     * Search handler of the diff tab that is current; it is replaced whenever another tab becomes
     * current, and the initial one comes from the system info tab.
     */
    private BaseTextSearchHandler m_textSearchHandler;
    /**
     * View options whose control currently sits in the tab folder's top-right area; widgetSelected
     * disposes it before installing the options of the newly selected tab, so at most one such
     * control exists.
     */
    private DiffTabFolderViewOptions m_previousViewOptions;
    /**
     * True from analyzers-started until analyzers-finished or a system-diff result arrives; while
     * set, updateStatus reports that it is waiting instead of reading error issues or the diff
     * timestamp.
     */
    private boolean m_analyzersRunning;

    @Override
    public IViewId getViewId()
    {
        return ViewId.SYSTEM_DIFF_VIEW;
    }

    /**
     * Builds the status text and tooltip from the system's diff provider. Trace: baseline set,
     * analyzer runs on the current level, system not empty, not running, no errors, diff present
     * gives "<baseline> baseline active. System diff computed on <timestamp>."; a null baseline
     * type gives "Inactive."; a null system gives "n/a".
     */
    private void updateStatus(final SoftwareSystem softwareSystem)
    {
        String text = "";
        String tooltip = null;
        // A non-null system is required to reach the diff provider; the other cases fall through
        // to the fixed texts set at the end.
        if (softwareSystem != null)
        {
            final ISystemDiffProvider diffProvider = softwareSystem.getExtension(ISystemDiffProvider.class);
            final SystemDiffConfiguration diffConfiguration = diffProvider.getSystemDiffConfiguration();
            final BaselineType baselineType = diffConfiguration.getBaselineType();
            // A null baseline type means no baseline is configured, so nothing else about the diff
            // is reported.
            if (baselineType != null)
            {
                text = baselineType.getPresentationName() + " baseline active. ";
                final boolean executesOnCurrentLevel = diffProvider.executesOnCurrentAnalyzerExecutionLevel();
                final boolean systemIsClearable = softwareSystem.isClearable();
                // Only when the analyzer runs on the current execution level and the system has
                // content can a diff result or its errors exist; any other combination explains
                // why there is none.
                if (executesOnCurrentLevel && systemIsClearable)
                {
                    if (m_analyzersRunning)
                    {
                        text += "Waiting for analyzers to complete...";
                    }
                    else
                    {
                        // Computation errors win over any stored diff: the tab content is cleared
                        // for them in handleSystemDiffResultAvailable, so the status reports the
                        // failure too.
                        final List<Issue> issues = diffProvider.getSystemDiffComputationErrorIssues();
                        if (!issues.isEmpty())
                        {
                            // Issue descriptions are joined with ",\n", so two issues with
                            // descriptions "A" and "B" give the tooltip "A,\nB"; the status text
                            // itself stays short.
                            tooltip = issues.stream().map(i -> i.getDescription()).collect(Collectors.joining(",\n"));
                            text += "Failed to compute system diff!";
                        }
                        else
                        {
                            final SoftwareSystemDiff systemDiff = diffProvider.getSoftwareSystemDiff();
                            // With no diff yet and no errors, the text stays at "<baseline>
                            // baseline active. " with nothing appended.
                            if (systemDiff != null)
                            {
                                // The stored creation timestamp is a millisecond value wrapped in
                                // a Date and rendered through the ISO 8601 formatter.
                                text += "System diff computed on " + Iso8601DateFormat.formatDateAndTime(new Date(systemDiff.getTimeStampOfDeltaCreation())) + ".";
                            }
                        }
                    }
                }
                else
                {
                    // The two reasons are chained: an empty system on the right level ends with
                    // ".", while an empty system on the wrong level ends with " and " so the level
                    // message follows in the same sentence.
                    if (!systemIsClearable)
                    {
                        text += "System is empty" + (executesOnCurrentLevel ? "." : " and ");
                    }
                    if (!executesOnCurrentLevel)
                    {
                        // The message names the execution level the system-diff analyzer is bound
                        // to, read from CoreAnalyzerId rather than from the provider.
                        final String info = "System diff analyzer is only executed for analyzer execution level '" + CoreAnalyzerId.SYSTEM_DIFF.getExecutionLevel()
                                .getPresentationName() + "'.";
                        // When it follows the " and " of the empty-system clause, the message's
                        // first character is passed through StringUtility.firstCharacterCase; on
                        // its own it is appended unchanged.
                        text += !systemIsClearable ? StringUtility.firstCharacterCase(info, true) : info;
                    }
                }
            }
            else
            {
                text = "Inactive.";
            }
        }
        else
        {
            text = "n/a";
        }
        // Setting the tooltip on every call, even to null, removes an error tooltip left from an
        // earlier failed computation.
        m_status.setText(text);
        m_status.setToolTipText(tooltip);
    }

    /**
     * Registers this view on every tab viewer; it must always be paired with
     * removeDiffViewTabListeners so that no viewer ends up registered twice or not at all.
     */
    private void addDiffViewTabListeners()
    {
        m_diffViewTabs.forEach(tab -> tab.getViewer().addSelectionChangedListener(this));
    }

    private void removeDiffViewTabListeners()
    {
        m_diffViewTabs.forEach(tab -> tab.getViewer().removeSelectionChangedListener(this));
    }

    /**
     * Listeners are detached while the tabs are emptied, so that any selection change fired by
     * clearing does not reach selectionChanged, which would record a navigation state and rewrite
     * the current component.
     */
    private void clearDiffViewTabs()
    {
        removeDiffViewTabListeners();
        m_diffViewTabs.forEach(tab -> tab.clear());
        addDiffViewTabListeners();
    }

    /**
     * A level change can move the system between the "runs on current level" and "only executed
     * for" status branches, so status, header and configuration are redrawn; the tab contents are
     * left as they are.
     */
    private void handleAnalyzerExecutionLevelChanged()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        updateStatus(softwareSystem);
        if (softwareSystem != null)
        {
            m_header.show(softwareSystem);
            m_configuration.show(softwareSystem);
        }
    }

    /**
     * Only the flag and the status change here; the tabs keep showing the previous diff until a
     * new result or a clear event arrives.
     */
    private void handleAnalyzersStarted()
    {
        m_analyzersRunning = true;
        updateStatus(getSoftwareSystem());
    }

    private void handleAnalyzersFinished()
    {
        m_analyzersRunning = false;
        updateStatus(getSoftwareSystem());
    }

    /**
     * The system is read only for the assertion; the tabs are emptied, while the status and header
     * wait for the following events.
     */
    private void handleSystemDiffResultCleared()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'handleSystemDiffResultCleared' must not be null";
        clearDiffViewTabs();
    }

    /**
     * Handles a system-diff result as well as a re-show of the view. A result implies the
     * analyzers are done, so the running flag is reset before the status is rebuilt. A system must
     * be present, since its provider is read directly for the error issues. The tabs are filled
     * only when there are no computation errors and the diff is non-null; in every other case they
     * are cleared, so stale content never stays next to an error status.
     */
    private void handleSystemDiffResultAvailable(final SoftwareSystemDiff systemDiff)
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        m_analyzersRunning = false;
        updateStatus(softwareSystem);
        m_header.show(softwareSystem);
        m_configuration.show(softwareSystem);
        final List<Issue> issues = softwareSystem.getExtension(ISystemDiffProvider.class).getSystemDiffComputationErrorIssues();
        if (issues.isEmpty() && systemDiff != null)
        {
            // Listeners are off during the fill so that selections restored or reset by the tabs
            // do not record navigation states.
            removeDiffViewTabListeners();
            m_diffViewTabs.forEach(tab -> tab.show(systemDiff));
            addDiffViewTabListeners();
        }
        else
        {
            clearDiffViewTabs();
        }
    }

    /**
     * With no diff yet while the workbench is calculating, the view only shows the waiting status
     * and leaves the tabs alone; otherwise it reuses the result path, which clears the tabs if the
     * stored diff is null. The base class is called last, after the content is in place.
     */
    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemShow' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();

        final SoftwareSystemDiff systemDiff = softwareSystem.getExtension(ISystemDiffProvider.class).getSoftwareSystemDiff();
        if (systemDiff == null && WorkbenchRegistry.getInstance().hasState(WorkbenchState.CALCULATING))
        {
            m_analyzersRunning = true;
            updateStatus(softwareSystem);
            m_header.show(softwareSystem);
            m_configuration.show(softwareSystem);
        }
        else
        {
            handleSystemDiffResultAvailable(systemDiff);
        }

        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        // Only a cleared workspace or a changed baseline alters what the status, header and
        // configuration show; tab content is refreshed by the analyzer events instead.
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.BASELINE_MODIFIED))
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            updateStatus(softwareSystem);
            m_header.show(softwareSystem);
            m_configuration.show(softwareSystem);
        }
        super.softwareSystemModified(modification, restoredFromHistory);

    }

    /**
     * Returns the view to its empty state before the base class hides it; the status text becomes
     * "" here rather than the initial "n/a", and the running flag is reset so a later show starts
     * clean.
     */
    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemHide' must not be null";

        m_configuration.clear();
        m_header.clear();
        clearDiffViewTabs();
        m_status.setText("");
        m_status.setToolTipText(null);
        m_analyzersRunning = false;
        super.softwareSystemHide(mode);
    }

    /**
     * Records the current component and its selection or tree state; no tree expansion event or
     * operation drives this call, so both are null.
     */
    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";
        addStateInfo(state, null, null);
    }

    /**
     * Text search is offered only while a diff tab is current; the configuration page has no diff
     * tab and yields NONE.
     */
    @Override
    public Search supportsSearch()
    {
        return getSelectedDiffTab() != null ? Search.FIND_TEXT : Search.NONE;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }

    /**
     * Lays out a two-column grid: the header spans both columns, then the "Status:" caption and
     * the status value share a row, and the tab folder spans both columns and takes all remaining
     * space. The configuration page is created first, then the nine diff tabs in the order
     * m_diffViewTabs keeps. Five event handlers are attached with this view as owner;
     * destroyViewContent detaches each of them by event class and owner.
     */
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        Composite content = new Composite(viewContentArea, SWT.NONE);
        content.setLayout(new GridLayout(2, false));
        content.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_header = new SystemDiffViewHeader(content);
        m_header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Label statusTextLabel = new Label(content, SWT.NONE);
        statusTextLabel.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        statusTextLabel.setText("Status:");
        statusTextLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        m_status = new Label(content, SWT.NONE);
        m_status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_status.setText("n/a");

        m_tabFolder = SwtUtility.createTabFolder(content);
        // The folder takes the content's background colour so it blends with the header area.
        m_tabFolder.setBackground(content.getBackground());
        m_tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        m_configuration = new SystemDiffViewConfiguration(m_tabFolder);

        // Preferences are scoped to this view's id; only the issues, cycles and duplicates tabs
        // receive them.
        final IEclipsePreferences preferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone", getViewId());

        m_systemInfoTab = new SystemInfoDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_systemInfoTab);

        m_metricTab = new MetricValueDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_metricTab);

        m_workspaceTab = new WorkspaceDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_workspaceTab);

        m_issuesTab = new IssueDiffTab(m_tabFolder, preferences);
        m_diffViewTabs.add(m_issuesTab);

        m_ignoresTab = new IgnoreDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_ignoresTab);

        m_tasksTab = new TaskDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_tasksTab);

        m_refactoringsTab = new RefactoringDiffTab(m_tabFolder);
        m_diffViewTabs.add(m_refactoringsTab);

        m_cyclesTab = new CycleDiffTab(m_tabFolder, preferences);
        m_diffViewTabs.add(m_cyclesTab);

        m_duplicatesTab = new DuplicateDiffTab(m_tabFolder, preferences);
        m_diffViewTabs.add(m_duplicatesTab);

        // Matches the CONFIGURATION default of m_selectedViewComponent; the folder's selection
        // listener is added only afterwards.
        m_tabFolder.setSelection(m_configuration.getTabItem());

        // A search handler exists from the start even though the configuration page is selected;
        // supportsSearch still returns NONE until a diff tab becomes current.
        m_textSearchHandler = m_systemInfoTab.createTextSearchHandler(getViewId().getPresentationName());

        m_tabFolder.addSelectionListener(this);
        // The top-right area stays empty until a diff tab with view options is selected.
        m_tabFolder.setTopRight(null);

        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersStartedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Each handler first applies the inherited canHandleEvent check, so events that
                // check rejects are ignored.
                if (canHandleEvent(event))
                {
                    handleAnalyzersStarted();
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<AnalyzersFinishedEvent>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersFinishedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (canHandleEvent(event))
                {
                    handleAnalyzersFinished();
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // Only results without an originator are taken, and of those only the system-diff
                // analyzer's; the results of other analyzers never touch this view.
                if (canHandleEvent(event) && event.getOriginator() == null)
                {
                    final AnalyzerResult analyzerResult = event.getResult();
                    if (analyzerResult.getId() == CoreAnalyzerId.SYSTEM_DIFF)
                    {
                        // A null diff is passed on as is; handleSystemDiffResultAvailable then
                        // clears the tabs.
                        handleSystemDiffResultAvailable(analyzerResult.getUniqueChild(SoftwareSystemDiff.class));
                    }
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultClearedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                // A clear event may name several analyzers; the tabs are emptied only when the
                // system-diff analyzer is among them.
                if (canHandleEvent(event) && event.contains(CoreAnalyzerId.SYSTEM_DIFF))
                {
                    handleSystemDiffResultCleared();
                }
            }
        });
        EventManager.getInstance().attach(new EventHandler<AnalyzerExecutionLevelChangedEvent>(AnalyzerExecutionLevelChangedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerExecutionLevelChangedEvent event)
            {
                if (canHandleEvent(event))
                {
                    handleAnalyzerExecutionLevelChanged();
                }
            }
        });
    }

    /**
     * Detaches exactly the five handlers attached in createViewContent, matched by event class and
     * this owner, before the base class tears down the widgets.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersFinishedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerExecutionLevelChangedEvent.class, this);
        super.destroyViewContent();
    }

    /**
     * With a diff tab current and a non-null selection, each selected object is cast to
     * NamedElement and its getElement() result is collected, so an empty selection yields an empty
     * list. With no diff tab or a null selection, the result falls back to the software system
     * itself, or to an empty list when there is none.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        final DiffViewTab<?, ?> selectedTab = getSelectedDiffTab();
        final IStructuredSelection selection = (selectedTab != null ? selectedTab.getSelection() : null);
        final List<Element> selectedElements = new ArrayList<>();
        if (selection != null)
        {
            for (final Object next : selection.toList())
            {
                assert next instanceof IDiffElement : "Wrong class: " + next.getClass().getCanonicalName();
                selectedElements.add(((NamedElement) next).getElement());
            }
            return selectedElements;
        }
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        return softwareSystem != null ? Collections.singletonList((Element) softwareSystem) : Collections.emptyList();
    }

    /**
     * Maps the current component to its diff tab; CONFIGURATION and any unmatched value yield
     * null, which callers read as "no diff tab is current".
     */
    private DiffViewTab<?, ?> getSelectedDiffTab()
    {
        switch (m_selectedViewComponent)
        {
        case SYSTEM_INFO:
            return m_systemInfoTab;
        case METRICS:
            return m_metricTab;
        case WORKSPACE:
            return m_workspaceTab;
        case ISSUES:
            return m_issuesTab;
        case IGNORE:
            return m_ignoresTab;
        case TASK:
            return m_tasksTab;
        case REFACTORING:
            return m_refactoringsTab;
        case CYCLES:
            return m_cyclesTab;
        case DUPLICATES:
            return m_duplicatesTab;
        case CONFIGURATION:
        default:
            return null;
        }
    }

    /**
     * Unlike getSelectedDiffTab, this also covers the configuration page; an unmatched value trips
     * the assertion and returns null.
     */
    @Override
    public Control getSelectedViewComponent()
    {
        switch (m_selectedViewComponent)
        {
        case CONFIGURATION:
            return m_configuration.getControl();
        case SYSTEM_INFO:
            return m_systemInfoTab.getControl();
        case METRICS:
            return m_metricTab.getControl();
        case WORKSPACE:
            return m_workspaceTab.getControl();
        case ISSUES:
            return m_issuesTab.getControl();
        case IGNORE:
            return m_ignoresTab.getControl();
        case TASK:
            return m_tasksTab.getControl();
        case REFACTORING:
            return m_refactoringsTab.getControl();
        case CYCLES:
            return m_cyclesTab.getControl();
        case DUPLICATES:
            return m_duplicatesTab.getControl();
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
            return null;
        }
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // The tab controls come in m_diffViewTabs order, followed by the configuration page as the
        // last entry.
        final List<Control> controls = new ArrayList<>(m_diffViewTabs.stream().map(tab -> tab.getControl()).collect(Collectors.toList()));
        controls.add(m_configuration);
        return controls;
    }

    @Override
    public List<Control> getViewComponents()
    {
        return getControlsForInteraction();
    }

    /**
     * Compares by identity against each component's control; a control that matches none leaves
     * m_selectedViewComponent unchanged.
     */
    @Override
    protected void componentSelected(final Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";
        if (component == m_configuration.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.CONFIGURATION;
        }
        else if (component == m_systemInfoTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.SYSTEM_INFO;
        }
        else if (component == m_metricTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.METRICS;
        }
        else if (component == m_workspaceTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.WORKSPACE;
        }
        else if (component == m_issuesTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.ISSUES;
        }
        else if (component == m_ignoresTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.IGNORE;
        }
        else if (component == m_tasksTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.TASK;
        }
        else if (component == m_refactoringsTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.REFACTORING;
        }
        else if (component == m_cyclesTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.CYCLES;
        }
        else if (component == m_duplicatesTab.getControl())
        {
            m_selectedViewComponent = SystemDiffViewComponent.DUPLICATES;
        }
    }

    @Override
    public boolean doubleClicked(final Element doubleClickedElement)
    {
        return DiffViewDoubleClickSupport.handleDoubleClick(doubleClickedElement, getSoftwareSystem(), getInstallation());
    }

    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        return DiffViewUtility.getLinkNamedElement(element);
    }

    /**
     * Listeners are detached for the whole handling so that selection changes caused downstream do
     * not re-enter. The firing viewer decides the current component and the new search handler.
     * Then a CONTENT_SELECTED navigation state is recorded, search data is refreshed and the
     * selection is forwarded to the selection provider. The component must be set before
     * addStateInfo, which switches on it.
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        removeDiffViewTabListeners();

        final Object source = event.getSource();

        assert source != null : "Parameter 'source' of method 'selectionChanged' must not be null";

        final String viewPresentationName = getViewId().getPresentationName();

        // The source is compared by identity against each tab's viewer, so only the nine viewers
        // registered by addDiffViewTabListeners are expected here.
        if (source == m_systemInfoTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.SYSTEM_INFO;
            m_textSearchHandler = m_systemInfoTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_metricTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.METRICS;
            m_textSearchHandler = m_metricTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_workspaceTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.WORKSPACE;
            m_textSearchHandler = m_workspaceTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_issuesTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.ISSUES;
            m_textSearchHandler = m_issuesTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_cyclesTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.CYCLES;
            m_textSearchHandler = m_cyclesTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_ignoresTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.IGNORE;
            m_textSearchHandler = m_ignoresTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_tasksTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.TASK;
            m_textSearchHandler = m_tasksTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_refactoringsTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.REFACTORING;
            m_textSearchHandler = m_refactoringsTab.createTextSearchHandler(viewPresentationName);
        }
        else if (source == m_duplicatesTab.getViewer())
        {
            m_selectedViewComponent = SystemDiffViewComponent.DUPLICATES;
            m_textSearchHandler = m_duplicatesTab.createTextSearchHandler(viewPresentationName);
        }
        else
        {
            assert false : "Unhandled source: " + source.getClass().getName();
        }

        // The state is created only after the component field has been updated, so it records the
        // tab that produced the selection.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        addStateInfo(state, null, null);
        ViewNavigationManager.getInstance().addNavigationState(state);

        // Runs after m_textSearchHandler has been replaced, so search data comes from the tab that
        // now has the selection.
        initializeTextSearchData();
        getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection) event.getSelection());

        addDiffViewTabListeners();
    }

    /**
     * Clears only when the given control belongs to the current diff tab; for the configuration
     * page or another tab's control nothing happens.
     */
    @Override
    public void clearSelection(final Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";
        final DiffViewTab<?, ?> selectedTab = getSelectedDiffTab();
        if (selectedTab != null && selectedTab.getControl() == control)
        {
            selectedTab.clearSelection();
        }
    }

    /**
     * Redraw is suspended so that switching tabs and reapplying selections appear at once, and
     * listeners are detached so that the restored selections do not record fresh navigation
     * states; both are undone in reverse order afterwards.
     */
    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        getContentArea().setRedraw(false);
        removeDiffViewTabListeners();
        restoreState(state);
        addDiffViewTabListeners();
        getContentArea().setRedraw(true);

    }

    /**
     * Counterpart of addStateInfo. It reads the stored component, selects its tab item and
     * reapplies what was saved. Tree tabs get their view state back through the utility. Table
     * tabs get the descriptors stored under TABLE_SELECTION resolved to the given element class
     * and set as the viewer selection. The configuration page only has its tab selected.
     */
    private void restoreState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        // The stored constant replaces the current component directly; a state without it would
        // violate the non-null rule the assertion checks.
        m_selectedViewComponent = (SystemDiffViewComponent) state.getConstant(SystemDiffViewStateData.SELECTED_VIEW_COMPONENT);

        assert m_selectedViewComponent != null : "'m_selectedViewComponent' of method 'restoreNavigationState' must not be null";

        switch (m_selectedViewComponent)
        {
        case CONFIGURATION:
            m_tabFolder.setSelection(m_configuration.getTabItem());
            break;
        case SYSTEM_INFO:
            m_tabFolder.setSelection(m_systemInfoTab.getTabItem());
            TreeBasedViewNavigationStateUtility.restoreViewState(m_systemInfoTab.getViewer(), state, getElementResolver());
            break;
        case METRICS:
            m_tabFolder.setSelection(m_metricTab.getTabItem());
            // Descriptors that the element resolver cannot resolve are left out of the restored
            // selection by getElements, which returns only what it resolves; an empty result
            // simply leaves the table unselected.
            StructuredSelection selectionMetric = new StructuredSelection(
                    state.getElements(SystemDiffViewElementGroup.TABLE_SELECTION, MetricValueDiff.class, getElementResolver()).toArray());
            m_metricTab.getViewer().setSelection(selectionMetric);
            break;
        case WORKSPACE:
            m_tabFolder.setSelection(m_workspaceTab.getTabItem());
            TreeBasedViewNavigationStateUtility.restoreViewState(m_workspaceTab.getViewer(), state, getElementResolver());
            break;
        case ISSUES:
            m_tabFolder.setSelection(m_issuesTab.getTabItem());
            final StructuredSelection selection = new StructuredSelection(
                    state.getElements(SystemDiffViewElementGroup.TABLE_SELECTION, NamedElement.class, getElementResolver()).toArray());
            m_issuesTab.getViewer().setSelection(selection);
            break;
        case CYCLES:
            m_tabFolder.setSelection(m_cyclesTab.getTabItem());
            TreeBasedViewNavigationStateUtility.restoreViewState(m_cyclesTab.getViewer(), state, getElementResolver());
            break;
        case IGNORE:
            m_tabFolder.setSelection(m_ignoresTab.getTabItem());
            StructuredSelection selectionIgnore = new StructuredSelection(
                    state.getElements(SystemDiffViewElementGroup.TABLE_SELECTION, IgnoreDefinitionDiff.class, getElementResolver()).toArray());
            m_ignoresTab.getViewer().setSelection(selectionIgnore);
            break;
        case TASK:
            m_tabFolder.setSelection(m_tasksTab.getTabItem());
            StructuredSelection selectionTask = new StructuredSelection(
                    state.getElements(SystemDiffViewElementGroup.TABLE_SELECTION, TaskDefinitionDiff.class, getElementResolver()).toArray());
            m_tasksTab.getViewer().setSelection(selectionTask);
            break;
        case REFACTORING:
            m_tabFolder.setSelection(m_refactoringsTab.getTabItem());
            StructuredSelection selectionRefactoring = new StructuredSelection(
                    state.getElements(SystemDiffViewElementGroup.TABLE_SELECTION, RefactoringDefinitionDiff.class, getElementResolver()).toArray());
            m_refactoringsTab.getViewer().setSelection(selectionRefactoring);
            break;
        case DUPLICATES:
            m_tabFolder.setSelection(m_duplicatesTab.getTabItem());
            TreeBasedViewNavigationStateUtility.restoreViewState(m_duplicatesTab.getViewer(), state, getElementResolver());
            break;
        default:
            break;
        }
    }

    /**
     * Writes the current component's view state into a navigation state. Tree tabs store their
     * view state through TreeBasedViewNavigationStateUtility, passing along the expansion event
     * and operation. Table tabs store descriptor strings of the selected elements that match the
     * tab's element type under TABLE_SELECTION; a tab with no matching selection stores an empty
     * set. The component constant is added last, for every component including CONFIGURATION,
     * since restoreState relies on it.
     */
    private void addStateInfo(final NavigationState state, final TreeExpansionEvent event, final TreeBasedViewNavigationStateUtility.TreeOperation operation)
    {
        assert state != null : "Parameter 'state' of method 'addStateInfo' must not be null";

        switch (m_selectedViewComponent)
        {
        case SYSTEM_INFO:
            final Map<IStateData, Object> stateData = new HashMap<>(1);
            TreeBasedViewNavigationStateUtility.createViewState(state, getElementResolver(), m_systemInfoTab.getViewer(), event, operation, stateData);
            break;
        case METRICS:
            // Filters getSelectedElements to the tab's type before building descriptors; elements
            // of any other type are dropped silently.
            final List<MetricValueDiff> metricToAdd = getSelectedElements().stream()
                    .filter(e -> (e instanceof MetricValueDiff))
                    .map(e -> (MetricValueDiff) e)
                    .collect(Collectors.toList());
            final Set<String> metricDescriptors = NavigationState.getDescriptors(metricToAdd, getElementResolver());
            state.addElementsInformation(SystemDiffViewElementGroup.TABLE_SELECTION, metricDescriptors);
            break;
        case WORKSPACE:
            final Map<IStateData, Object> workspaceStateData = new HashMap<>(1);
            TreeBasedViewNavigationStateUtility.createViewState(state,
                    getElementResolver(),
                    m_workspaceTab.getViewer(),
                    event,
                    operation,
                    workspaceStateData);
            break;
        case ISSUES:
            final List<NamedElement> issuesToAdd = getSelectedElements().stream()
                    .filter(e -> (e instanceof NamedElement))
                    .map(e -> (NamedElement) e)
                    .collect(Collectors.toList());
            final Set<String> issueDescriptors = NavigationState.getDescriptors(issuesToAdd, getElementResolver());
            state.addElementsInformation(SystemDiffViewElementGroup.TABLE_SELECTION, issueDescriptors);
            break;
        case IGNORE:
            final List<IgnoreDefinitionDiff> ignoreToAdd = getSelectedElements().stream()
                    .filter(e -> (e instanceof IgnoreDefinitionDiff))
                    .map(e -> (IgnoreDefinitionDiff) e)
                    .collect(Collectors.toList());
            final Set<String> ignoreDescriptors = NavigationState.getDescriptors(ignoreToAdd, getElementResolver());
            state.addElementsInformation(SystemDiffViewElementGroup.TABLE_SELECTION, ignoreDescriptors);
            break;
        case TASK:
            final List<TaskDefinitionDiff<?, ?>> taskToAdd = getSelectedElements().stream()
                    .filter(e -> (e instanceof TaskDefinitionDiff<?, ?>))
                    .map(e -> (TaskDefinitionDiff<?, ?>) e)
                    .collect(Collectors.toList());
            final Set<String> taskDescriptors = NavigationState.getDescriptors(taskToAdd, getElementResolver());
            state.addElementsInformation(SystemDiffViewElementGroup.TABLE_SELECTION, taskDescriptors);
            break;
        case REFACTORING:
            final List<RefactoringDefinitionDiff<?, ?>> refactoringToAdd = getSelectedElements().stream()
                    .filter(e -> (e instanceof RefactoringDefinitionDiff<?, ?>))
                    .map(e -> (RefactoringDefinitionDiff<?, ?>) e)
                    .collect(Collectors.toList());
            final Set<String> refactoringDescriptors = NavigationState.getDescriptors(refactoringToAdd, getElementResolver());
            state.addElementsInformation(SystemDiffViewElementGroup.TABLE_SELECTION, refactoringDescriptors);
            break;
        case CYCLES:
            final Map<IStateData, Object> cycleStateData = new HashMap<>(1);
            TreeBasedViewNavigationStateUtility.createViewState(state,
                    getElementResolver(),
                    m_cyclesTab.getViewer(),
                    event,
                    operation,
                    cycleStateData);
            break;
        case DUPLICATES:
            final Map<IStateData, Object> duplicateStateData = new HashMap<>(1);
            TreeBasedViewNavigationStateUtility.createViewState(state,
                    getElementResolver(),
                    m_duplicatesTab.getViewer(),
                    event,
                    operation,
                    duplicateStateData);
            break;
        default:
            break;
        }
        // Always written, even for the configuration page where nothing else is stored, so every
        // recorded state can be restored.
        state.addConstant(SystemDiffViewStateData.SELECTED_VIEW_COMPONENT, m_selectedViewComponent);
    }

    /**
     * Reacts only to selections of the tab folder. Any previous view-options control is disposed
     * first. For a diff tab, its options are installed top-right (or the area cleared), the
     * component and search handler are updated, a navigation state is recorded and a selection is
     * published. The configuration page only updates the component, records a state and refreshes
     * search data; no selection is published for it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        if (event.getSource() == m_tabFolder)
        {
            final CTabItem selectedTab = m_tabFolder.getSelection();
            // Tab items are matched by identity; the configuration page is not in m_diffViewTabs,
            // so it yields an empty Optional and is handled by the last branch.
            final Optional<DiffViewTab<?, ?>> tabOptional = m_diffViewTabs.stream().filter(tab -> tab.getTabItem() == selectedTab).findFirst();
            if (m_previousViewOptions != null)
            {
                m_previousViewOptions.dispose();
                m_previousViewOptions = null;
            }
            if (tabOptional.isPresent())
            {
                DiffViewTab<?, ?> tab = tabOptional.get();
                final DiffTabFolderViewOptions viewOptions = tab.getViewOptions();
                if (viewOptions != null)
                {
                    // The options control is built on the tab folder and labelled with the tab's
                    // title, then right-aligned in the folder's top-right area.
                    final Control menu = viewOptions.createControl(m_tabFolder, tab.getTitle());
                    m_tabFolder.setTopRight(menu, SWT.RIGHT);
                }
                else
                {
                    m_tabFolder.setTopRight(null);
                }
                // Stored even when null, so the next tab switch knows whether anything needs
                // disposing.
                m_previousViewOptions = viewOptions;

                final String viewPresentationName = getViewId().getPresentationName();

                if (selectedTab == m_systemInfoTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.SYSTEM_INFO;
                    m_textSearchHandler = m_systemInfoTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_metricTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.METRICS;
                    m_textSearchHandler = m_metricTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_workspaceTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.WORKSPACE;
                    m_textSearchHandler = m_workspaceTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_issuesTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.ISSUES;
                    m_textSearchHandler = m_issuesTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_cyclesTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.CYCLES;
                    m_textSearchHandler = m_cyclesTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_ignoresTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.IGNORE;
                    m_textSearchHandler = m_ignoresTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_tasksTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.TASK;
                    m_textSearchHandler = m_tasksTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_refactoringsTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.REFACTORING;
                    m_textSearchHandler = m_refactoringsTab.createTextSearchHandler(viewPresentationName);
                }
                else if (selectedTab == m_duplicatesTab.getTabItem())
                {
                    m_selectedViewComponent = SystemDiffViewComponent.DUPLICATES;
                    m_textSearchHandler = m_duplicatesTab.createTextSearchHandler(viewPresentationName);
                }
                else
                {
                    assert false : "Unhandled tab item: " + selectedTab.getText();
                }
                // Recorded after the component switch, so the navigation history gets an entry for
                // the tab change itself, not just for row selections.
                final NavigationState state = ViewNavigationManager.getInstance()
                        .createNavigationState(getViewId(), getSecondaryId(), NavigationState.Type.CONTENT_SELECTED);
                addStateInfo(state, null, null);
                ViewNavigationManager.getInstance().addNavigationState(state);
                initializeTextSearchData();

                final DiffViewTab<?, ?> diffTab = getSelectedDiffTab();
                if (diffTab != null)
                {
                    IStructuredSelection selection = diffTab.getSelection();
                    // A viewer with no selection is represented by its control, so the selection
                    // provider always receives a non-null selection when a diff tab is opened.
                    if (selection == null)
                    {
                        selection = new StructuredSelection(diffTab.getControl());
                    }
                    getSelectionProviderAdapter().handleSelectionChanged(selection);
                }
            }
            else if (selectedTab == m_configuration.getTabItem())
            {
                m_selectedViewComponent = SystemDiffViewComponent.CONFIGURATION;
                final NavigationState state = ViewNavigationManager.getInstance()
                        .createNavigationState(getViewId(), getSecondaryId(), NavigationState.Type.CONTENT_SELECTED);
                addStateInfo(state, null, null);
                ViewNavigationManager.getInstance().addNavigationState(state);
                initializeTextSearchData();
            }
        }
    }

    /**
     * Default selection, such as a double-click on a tab item, needs no handling beyond
     * widgetSelected.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent e)
    {
        //nothing to do
    }

    /**
     * Expects exactly one diff element and picks the tab that can show it by type. Issue diffs go
     * to the cycles or duplicates tab for cycle-group and duplicate-block issues, otherwise to the
     * issues tab. Ignore, refactoring and task definitions go to their own tabs. Cyclic elements,
     * duplicate occurrences and module or root-directory diffs go to the cycles, duplicates and
     * workspace tabs. Any other type leaves the view unchanged.
     */
    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert sourceViewId != null : "Parameter 'sourceViewId' of method 'finishShowInView' must not be null";
        assert elements != null && elements.size() == 1 : "Parameter 'elements' of method 'finishShowInView' must be a single element";
        assert elements.get(0) instanceof IDiffElement : "Unexpected class in method 'finishShowInView': " + elements.get(0);

        // The status is refreshed first so it is current whether or not a tab is found for the
        // element.
        updateStatus(getSoftwareSystem());

        final IDiffElement element = (IDiffElement) elements.get(0);

        final DiffViewTab<?, ?> tab;
        // Specific issue types are tested before the generic fallback, so a cycle-group issue
        // lands in the cycles tab rather than the issues tab.
        if (element instanceof IIssueDiff)
        {
            if (element instanceof CycleGroupIssueDiff)
            {
                tab = m_cyclesTab;
            }
            else if (element instanceof DuplicateCodeBlockIssueDiff)
            {
                tab = m_duplicatesTab;
            }
            else
            {
                tab = m_issuesTab;
            }
        }
        else if (element instanceof ResolutionDefinitionDiff)
        {
            if (element instanceof IgnoreDefinitionDiff)
            {
                tab = m_ignoresTab;
            }
            else if (element instanceof RefactoringDefinitionDiff)
            {
                tab = m_refactoringsTab;
            }
            else if (element instanceof TaskDefinitionDiff)
            {
                tab = m_tasksTab;
            }
            else
            {
                // A resolution definition of any type other than the three handled ones has no tab
                // here.
                tab = null;
            }
        }
        else if (element instanceof CyclicElementDiff)
        {
            tab = m_cyclesTab;
        }
        else if (element instanceof DuplicateCodeBlockOccurrenceDiff)
        {
            tab = m_duplicatesTab;
        }
        else if (element instanceof ModuleDiff || element instanceof RootDirectoryDiff)
        {
            tab = m_workspaceTab;
        }
        else
        {
            tab = null;
        }
        // The tab item is selected before the element is selected in its viewer.
        if (tab != null)
        {
            m_tabFolder.setSelection(tab.getTabItem());
            final StructuredSelection selection = new StructuredSelection(element);
            tab.getViewer().setSelection(selection);
        }
    }

    /**
     * Selects the tab item of the requested component after refreshing the status; an enumeration
     * that is not a SystemDiffViewComponent only refreshes the status, and no selection is set in
     * any viewer here.
     */
    @Override
    public void showViewComponent(final IStandardEnumeration viewComponent)
    {
        assert viewComponent != null : "Parameter 'viewComponent' of method 'showViewComponent' must not be null";
        updateStatus(getSoftwareSystem());
        if (viewComponent instanceof SystemDiffViewComponent)
        {
            switch ((SystemDiffViewComponent) viewComponent)
            {
            case CONFIGURATION:
                m_tabFolder.setSelection(m_configuration.getTabItem());
                break;
            case SYSTEM_INFO:
                m_tabFolder.setSelection(m_systemInfoTab.getTabItem());
                break;
            case METRICS:
                m_tabFolder.setSelection(m_metricTab.getTabItem());
                break;
            case WORKSPACE:
                m_tabFolder.setSelection(m_workspaceTab.getTabItem());
                break;
            case ISSUES:
                m_tabFolder.setSelection(m_issuesTab.getTabItem());
                break;
            case IGNORE:
                m_tabFolder.setSelection(m_ignoresTab.getTabItem());
                break;
            case TASK:
                m_tabFolder.setSelection(m_tasksTab.getTabItem());
                break;
            case REFACTORING:
                m_tabFolder.setSelection(m_refactoringsTab.getTabItem());
                break;
            case CYCLES:
                m_tabFolder.setSelection(m_cyclesTab.getTabItem());
                break;
            case DUPLICATES:
                m_tabFolder.setSelection(m_duplicatesTab.getTabItem());
                break;
            default:
                break;
            }
        }
    }
}
