/*
 * Shows a workbench view that lists recently used systems while no software system is open, and
 * otherwise renders the open system's dashboard as a two-column grid of box widgets fed with
 * issues, metric values, system diff trends and quality gate results. A header row of links runs
 * workbench commands, activates the issues view or launches help pages, and a separator below it
 * names the current dashboard. The workbench lifecycle hooks (show, hide, modified, analyzer
 * modification) build, update or dispose the box widgets. The event handlers attached in
 * createViewContent forward analyzer events to the same boxes. Metric values are not computed
 * here: the view gathers the metric descriptors the boxes need, runs a request command with itself
 * as originator, and hands the values to the boxes when the matching event arrives. m_boxViews is
 * the state all these paths share, and it is emptied together with the disposal of the dashboard
 * widgets.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.RequestMetricValuesCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.BoxElement;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.IDashboardProvider;
import com.landavex.sonargraph.core.model.dashboard.Row;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.event.AnalyzerExecutionLevelChangedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent.AnalyzerModification;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.standalone.documentation.ui.help.HelpRegistry;
import com.landavex.sonargraph.ui.swt.base.HorizontalSeparator;
import com.landavex.sonargraph.ui.swt.base.LinkWithImage;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.ISoftwareSystemView;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SoftwareSystemView extends WorkbenchView implements ISoftwareSystemView, BoxComposite.IContentChangedListener, IOriginator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SoftwareSystemView.class);

    /**
     * Base text of the installation link; installationModified appends the issue count, giving for
     * example "Installation Issues (3)".
     */
    private static final String INSTALLATION_ISSUES = "Installation Issues";
    /**
     * Box widgets of the dashboard currently shown, in row order and then box order. Every event
     * and lifecycle handler iterates this list, and softwareSystemHide clears it right after
     * disposing their parent, so the handlers only reach live widgets.
     */
    private final List<BoxComposite> m_boxViews;
    private ScrolledComposite m_scrolledComposite;
    private Composite m_scrolledCompositeContent;
    private Composite m_header;
    private LinkWithImage m_installationIssues;
    private LinkWithImage m_systemOpen;
    private LinkWithImage m_systemOpenSnapshot;
    private LinkWithImage m_systemRefresh;
    private LinkWithImage m_systemClear;
    private LinkWithImage m_systemClose;
    private LinkWithImage m_userManual;
    private LinkWithImage m_landavexBlog;
    private HorizontalSeparator m_systemDashboardSeparator;
    /**
     * Holder for the dashboard, created once per view; the per-system content is created inside it
     * on show and disposed on hide.
     */
    private Composite m_dashboardComposite;
    /**
     * Kept so showLastUsedSystems can set its exclude flag and make the hidden section take no
     * space in the grid.
     */
    private GridData m_dashboardLayoutData;
    /**
     * Dashboard content of the open system; null while no system is shown.
     */
    private Composite m_systemDashboardContent;
    private LastRecentlyUsedSystemsWidget m_lastUsedSystems;
    /**
     * Kept for the same exclude toggling as the dashboard layout data.
     */
    private GridData m_lastUsedSystemsGridData;

    public SoftwareSystemView()
    {
        m_boxViews = new ArrayList<>();
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.SOFTWARE_SYSTEM_VIEW;
    }

    /**
     * Lays out the visible sections first, then the scrolled content and the scrolled composite.
     * Finally it sets the minimum size to the content's preferred size. Because both axes expand,
     * scrollbars appear only when the view is smaller than that size, so any change in box content
     * must end with a call here.
     */
    private void reLayout()
    {
        if (m_lastUsedSystems.isVisible())
        {
            m_lastUsedSystems.layout(true, true);
        }
        if (m_dashboardComposite.isVisible())
        {
            m_dashboardComposite.layout(true, true);
        }
        m_scrolledCompositeContent.layout(true, true);

        m_scrolledComposite.layout(true, true);
        m_scrolledComposite.setMinSize(m_scrolledCompositeContent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Runs a workbench command by id through the Eclipse command and handler services, with no
     * parameters. Nothing happens when the id is unknown or the command is disabled, so a click on
     * a link whose command is unavailable has no effect.
     */
    private void executeCommand(final String commandId)
    {
        assert commandId != null && commandId.length() > 0 : "Parameter 'commandId' of method 'executeCommand' must not be empty";

        final ECommandService commandService = this.getEclipseContext().get(ECommandService.class);

        final Command command = commandService.getCommand(commandId);
        if (command != null && command.isEnabled())
        {
            final EHandlerService handlerService = getEclipseContext().get(EHandlerService.class);

            // An empty parameter map suits commands that take no parameters; a null result skips
            // execution.
            final ParameterizedCommand parameterizedCommand = commandService.createCommand(commandId, Collections.<String, Object> emptyMap());
            if (parameterizedCommand != null)
            {
                handlerService.executeHandler(parameterizedCommand);
            }
        }
    }

    /**
     * Builds the header links, the separator, the recently used systems list and the hidden
     * dashboard holder inside one scrolled composite. It then attaches the analyzer event handlers
     * and picks the initial section from whether a system is already open. Each handler is
     * registered with this view as owner, and destroyViewContent detaches by event class and
     * owner, so every handler added here needs a matching detach there.
     */
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_scrolledComposite = new ScrolledComposite(viewContentArea, SWT.H_SCROLL | SWT.V_SCROLL);
        m_scrolledComposite.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        m_scrolledCompositeContent = new Composite(m_scrolledComposite, SWT.NONE);
        m_scrolledCompositeContent.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_scrolledCompositeContent.setLayout(new GridLayout(1, false));

        // INHERIT_FORCE makes every child draw with the content's background color.
        m_scrolledCompositeContent.setBackgroundMode(SWT.INHERIT_FORCE);

        m_header = new Composite(m_scrolledCompositeContent, SWT.NONE);
        m_header.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        // Eight columns hold the eight links in one row; the separator spans all eight and
        // therefore wraps to a row of its own.
        m_header.setLayout(new GridLayout(8, false));

        m_installationIssues = new LinkWithImage(m_header, INSTALLATION_ISSUES, "Installation");
        m_installationIssues.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_installationIssues.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // The issues view is activated through the workbench registry's context and part
                // service rather than this view's context.
                RcpUtility.activateView(WorkbenchRegistry.getInstance().getEclipseContext(), WorkbenchRegistry.getInstance().getPartService(),
                        ViewId.ISSUES_VIEW);
            }
        });

        m_systemOpen = new LinkWithImage(m_header, "Open", "OpenSystem");
        m_systemOpen.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_systemOpen.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                executeCommand("com.landavex.sonargraph.standalone.command.openSoftwareSystem");
            }
        });

        m_systemOpenSnapshot = new LinkWithImage(m_header, "Open Snapshot", "LoadSnapshot");
        m_systemOpenSnapshot.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_systemOpenSnapshot.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                executeCommand("com.landavex.sonargraph.standalone.command.openSoftwareSystemFromSnapshot");
            }
        });

        m_systemRefresh = new LinkWithImage(m_header, "Refresh", "Refresh");
        // Refresh, Clear and Close start disabled; softwareSystemShow enables them for an open
        // system and softwareSystemHide disables them again.
        m_systemRefresh.setEnabled(false);
        m_systemRefresh.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_systemRefresh.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                executeCommand("com.landavex.sonargraph.standalone.command.refreshSoftwareSystem");
            }
        });

        m_systemClear = new LinkWithImage(m_header, "Clear", "Clear");
        m_systemClear.setEnabled(false);
        m_systemClear.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_systemClear.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                executeCommand("com.landavex.sonargraph.standalone.command.clearSoftwareSystem");
            }
        });

        m_systemClose = new LinkWithImage(m_header, "Close", "Close");
        m_systemClose.setEnabled(false);
        m_systemClose.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_systemClose.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                executeCommand("com.landavex.sonargraph.standalone.command.closeSoftwareSystem");
            }
        });

        m_userManual = new LinkWithImage(m_header, "User Manual", "Help");
        m_userManual.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_userManual.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                // Opens a page of the local help in the platform's default program.
                Program.launch(HelpRegistry.getInstance().getUrlForLocalHtmlFile("motivation.html"));
            }
        });

        m_landavexBlog = new LinkWithImage(m_header, "Blog", "Blog");
        m_landavexBlog.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        m_landavexBlog.addListener(SWT.MouseDown, new Listener()
        {
            @Override
            public void handleEvent(final Event event)
            {
                Program.launch("http://blog.vendor.example");
            }
        });

        // Placeholder title until updateDashboardSeparator sets the dashboard name;
        // softwareSystemHide calls reset on it.
        m_systemDashboardSeparator = new HorizontalSeparator(m_header, " No System Opened ");
        m_systemDashboardSeparator.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 8, 1));

        m_lastUsedSystems = new LastRecentlyUsedSystemsWidget(m_scrolledCompositeContent, getEclipseContext(), getSoftwareSystemProvider());
        m_lastUsedSystemsGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_lastUsedSystems.setLayoutData(m_lastUsedSystemsGridData);
        // Entries are filled at creation so the list is ready even before the first show.
        m_lastUsedSystems.recreateEntries();

        m_dashboardComposite = new Composite(m_scrolledCompositeContent, SWT.NONE);
        m_dashboardComposite.setLayout(new GridLayout(1, false));
        m_dashboardLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_dashboardComposite.setLayoutData(m_dashboardLayoutData);
        // Hidden until a system is shown; its exclude flag is set by showLastUsedSystems at the
        // end of this method.
        m_dashboardComposite.setVisible(false);

        m_scrolledComposite.setContent(m_scrolledCompositeContent);
        m_scrolledComposite.setExpandVertical(true);
        m_scrolledComposite.setExpandHorizontal(true);

        EventManager.getInstance().attach(new EventHandler<MetricValuesAvailableEvent>(MetricValuesAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final MetricValuesAvailableEvent event)
            {
                // Only events accepted by canHandleEvent reach the dashboard; the same filter
                // guards every handler below.
                if (canHandleEvent(event))
                {
                    LOGGER.debug("Received metric values available event");
                    handleMetricValuesAvailableEvent(event);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersStartedEvent event)
            {
                if (canHandleEvent(event))
                {
                    notifyCalculationStateChanged(true);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzersFinishedEvent>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersFinishedEvent event)
            {
                if (canHandleEvent(event))
                {
                    notifyCalculationStateChanged(false);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                if (canHandleEvent(event))
                {
                    // A system diff result carries one SoftwareSystemDiff child that becomes trend
                    // data, while a quality gate result carries a list of QualityGateResult
                    // children; one result can match at most one of the two ids.
                    if (event.getResult().getId() == CoreAnalyzerId.SYSTEM_DIFF)
                    {
                        handleSystemDiff(event.getResult().getUniqueChild(SoftwareSystemDiff.class));
                    }
                    if (event.getResult().getId() == CoreAnalyzerId.QUALITY_GATES)
                    {
                        handleQualityGateInfo(event.getResult().getChildren(QualityGateResult.class));
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultClearedEvent event)
            {
                if (canHandleEvent(event))
                {
                    // A cleared result is forwarded as null: handleSystemDiff turns it into
                    // clearing trend info, and handleQualityGateInfo passes the null on to the
                    // boxes.
                    if (event.contains(CoreAnalyzerId.SYSTEM_DIFF))
                    {
                        handleSystemDiff(null);
                    }
                    if (event.contains(CoreAnalyzerId.QUALITY_GATES))
                    {
                        handleQualityGateInfo(null);
                    }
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

        // The view can be created while a system is already open, so the visible section follows
        // the provider's current state.
        showLastUsedSystems(!getSoftwareSystemProvider().hasSoftwareSystem());

        // The whole tree is laid out only after the initial section has been chosen.
        reLayout();
    }

    /**
     * Adds the boxes of all rows one after another to a grid of two equal-width columns, so row
     * boundaries are not kept: a first row of three boxes and a second row of one yield two grid
     * rows of two. Each box becomes a BoxComposite with this view as content listener, and each is
     * added to m_boxViews. The same descriptor set is handed to every box, and softwareSystemShow
     * checks it afterwards to decide whether to request metric values.
     */
    private Composite createDashboard(final Composite parent, final Dashboard dashboard, final SoftwareSystem system,
            final Collection<Issue> issues, final IMetricsProvider metricsProvider, final Set<IMetricDescriptor> metricDescriptors)
    {
        assert parent != null : "Parameter 'parent' of method 'createDashboard' must not be null";
        assert dashboard != null : "Parameter 'dashboard' of method 'createDashboard' must not be null";
        assert system != null : "Parameter 'system' of method 'createDashboard' must not be null";
        assert issues != null : "Parameter 'issues' of method 'createDashboard' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'createDashboard' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'createDashboard' must not be null";

        final Composite dashboardComposite = new Composite(parent, SWT.NONE);
        final GridData dashboardCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        dashboardComposite.setLayoutData(dashboardCompositeLayoutData);
        final GridLayout gridLayout = new GridLayout(2, true);
        dashboardComposite.setLayout(gridLayout);

        // Trend display depends only on whether a baseline file is active for the system diff.
        final boolean showTrend = system.getExtension(ISystemDiffProvider.class).getActiveBaselineFile() != null;

        // The label column width is computed once over the whole dashboard, so label columns line
        // up across all boxes.
        final int firstColumnWidth = computeFirstColumnWidth(dashboard, dashboardComposite);

        for (final Iterator<Row> rowIter = dashboard.getChildren(Row.class).iterator(); rowIter.hasNext();)
        {
            final Row nextRow = rowIter.next();
            for (final Iterator<Box> boxIter = nextRow.getChildren(Box.class).iterator(); boxIter.hasNext();)
            {
                final Box box = boxIter.next();
                final BoxComposite nextBoxView = new BoxComposite(dashboardComposite, box, system, issues, metricsProvider, metricDescriptors,
                        showTrend, firstColumnWidth);
                final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
                nextBoxView.setLayoutData(layoutData);
                nextBoxView.setContentChangedListener(this);
                m_boxViews.add(nextBoxView);
            }
        }
        return dashboardComposite;
    }

    /**
     * Returns, in pixels, the widest box element label in the composite's font, with one extra
     * character appended, or 0 when no element has a label. A label is measured only when its
     * length exceeds maxLength - 10. For labels of length 20, 8 and 15: 20 is measured and sets
     * maxLength to 20; 8 is skipped because 8 > 10 fails; 15 > 10 holds, so it is measured but
     * changes maxWidth only if it is wider in pixels.
     */
    private int computeFirstColumnWidth(final Dashboard dashboard, final Composite composite)
    {
        // A GC holds a native resource; it is disposed before returning.
        final GC gc = new GC(composite);
        gc.setFont(composite.getFont());

        int maxLength = 0;
        int maxWidth = 0;
        for (final Row nextRow : dashboard.getChildren(Row.class))
        {
            for (final Box nextBox : nextRow.getChildren(Box.class))
            {
                for (final BoxElement nextElement : nextBox.getChildren(BoxElement.class))
                {
                    if (nextElement.getLabel() != null)
                    {
                        final int length = nextElement.getLabel().length();
                        if (length > maxLength - 10)
                        {
                            // The appended character adds one glyph of margin to the measured
                            // width.
                            final int width = gc.textExtent(nextElement.getLabel() + "2").x;
                            if (width > maxWidth)
                            {
                                maxWidth = width;
                            }
                            if (length > maxLength)
                            {
                                maxLength = length;
                            }
                        }
                    }
                }
            }
        }
        gc.dispose();

        return maxWidth;
    }

    /**
     * Hands newly available metric values to every box with two flags: showTrend when a baseline
     * is active, and resetTrend when no diff has been computed yet. After that, an existing diff
     * is applied again through handleSystemDiff, so trend info is layered over the fresh values.
     * The metrics provider comes from the installation, not from the system.
     */
    private void handleMetricValuesAvailableEvent(final MetricValuesAvailableEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleMetricValuesAvailableEvent' must not be null";

        final IMetricsProvider metricsProvider = getSoftwareSystemProvider().getInstallation().getExtension(IMetricsProvider.class);
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "'softwareSystem' of method 'handleMetricValuesAvailableEvent' must not be null";

        final boolean showTrend = softwareSystem.getExtension(ISystemDiffProvider.class).getActiveBaselineFile() != null;
        final SoftwareSystemDiff systemDiff = softwareSystem.getExtension(ISystemDiffProvider.class).getSoftwareSystemDiff();
        final boolean resetTrend = systemDiff == null;

        for (final BoxComposite nextBox : m_boxViews)
        {
            nextBox.processAvailableMetricValues(getSoftwareSystem(), metricsProvider, event, showTrend, resetTrend);
        }
        final SoftwareSystemDiff diff = getSoftwareSystem().getExtension(ISystemDiffProvider.class).getSoftwareSystemDiff();
        if (diff != null)
        {
            handleSystemDiff(diff);
        }
    }

    private void handleAnalyzerExecutionLevelChanged()
    {
        for (final BoxComposite nextBoxView : m_boxViews)
        {
            nextBoxView.handleAnalyzerExecutionLevelChanged();
        }
    }

    /**
     * A null diff means the result is gone: each box clears its trend info and learns whether a
     * baseline is still active. A non-null diff goes to each box with the system's diff provider
     * and the installation's metrics provider.
     */
    private void handleSystemDiff(final SoftwareSystemDiff systemDiff)
    {
        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "'system' of method 'handleSystemDiff' must not be null";

        if (systemDiff == null)
        {
            final boolean isSystemDiffEnabled = system.getExtension(ISystemDiffProvider.class).getActiveBaselineFile() != null;
            for (final BoxComposite nextBoxView : m_boxViews)
            {
                nextBoxView.clearTrendInfo(system, isSystemDiffEnabled);
            }
        }
        else
        {
            final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
            final IMetricsProvider metricsProvider = WorkbenchRegistry.getInstance().getProvider().getInstallation()
                    .getExtension(IMetricsProvider.class);

            for (final BoxComposite nextBoxView : m_boxViews)
            {
                nextBoxView.processSystemDiff(system, systemDiffProvider, systemDiff, metricsProvider);
            }
        }
    }

    /**
     * Forwards quality gate results to every box. The boxes receive an empty list right after a
     * system is shown and null when the result is cleared, so they must accept both.
     */
    protected void handleQualityGateInfo(final List<QualityGateResult> qualityGateResults)
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'handleQualityGateInfo' must not be null";

        for (final BoxComposite nextBoxView : m_boxViews)
        {
            nextBoxView.processQualityGateStatus(qualityGateResults, softwareSystem);
        }
    }

    /**
     * Called with true when analyzers start and false when they finish; each box receives the open
     * system along with the flag.
     */
    private void notifyCalculationStateChanged(final boolean calculating)
    {
        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "'system' of method 'notifyCalculationStateChanged' must not be null";

        for (final BoxComposite nextBoxView : m_boxViews)
        {
            nextBoxView.calculationStateChanged(system, calculating);
        }
    }

    /**
     * Detaches the six event classes attached in createViewContent before the base class destroys
     * the view.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(MetricValuesAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersFinishedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerExecutionLevelChangedEvent.class, this);
        super.destroyViewContent();
    }

    /**
     * Counts only issues of the installation configuration category in the current installation
     * model and shows that count on the header link.
     */
    @Override
    protected void installationModified()
    {
        final IssueFilter filter = new IssueFilter();
        filter.add(IssueCategory.INSTALLATION_CONFIGURATION);

        final int issues = WorkbenchRegistry.getInstance().getProvider().getInstallation().getCurrentModel().getIssueList(filter).getNumberOfIssues();
        m_installationIssues.setText(INSTALLATION_ISSUES + " (" + issues + ")");
    }

    /**
     * The open system is the view's whole selection; without a system the list is empty.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        return softwareSystem != null ? Collections.<Element> singletonList(softwareSystem) : Collections.<Element> emptyList();
    }

    /**
     * Redraw stays off while links are disabled, the dashboard content is disposed and the layout
     * is redone, so only the final state is painted. The box list is cleared right after the
     * disposal, and only then is the recently used list shown and laid out.
     */
    @Override
    protected void softwareSystemHide(final HideMode mode)
    {
        super.softwareSystemHide(mode);

        getContentArea().setRedraw(false);

        m_systemRefresh.setEnabled(false);
        m_systemClear.setEnabled(false);
        m_systemClose.setEnabled(false);
        //open remains always enabled
        m_systemDashboardSeparator.reset();

        m_dashboardComposite.setVisible(false);
        if (m_systemDashboardContent != null)
        {
            m_systemDashboardContent.dispose();
            m_systemDashboardContent = null;
        }
        m_boxViews.clear();

        showLastUsedSystems(true);

        reLayout();

        getContentArea().setRedraw(true);
    }

    /**
     * Builds the dashboard for the opened system with redraw suppressed, then turns redraw back on
     * before requesting metric values. The request runs only when the boxes need at least one
     * descriptor. Boxes then get an empty quality gate list before any analyzer result arrives,
     * and the base class is notified last.
     */
    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "'system' of method 'softwareSystemShow' must not be null";

        getContentArea().setRedraw(false);

        showLastUsedSystems(false);

        // Refresh and Clear are enabled only when their core commands are available for this
        // system; Close is enabled for any shown system.
        m_systemRefresh.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.REFRESH_SOFTWARE_SYSTEM, system));
        m_systemRefresh.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE));
        m_systemClear.setEnabled(SonargraphCommand.isAvailable(CoreCommandId.CLEAR_SOFTWARE_SYSTEM, system));
        m_systemClear.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE));
        m_systemClose.setEnabled(true);
        m_systemClose.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE));

        this.updateDashboardSeparator(system);

        Collection<Issue> issues = system.getCurrentModel().getAllIssues(false, false, false);
        final Dashboard currentDashboard = system.getExtension(IDashboardProvider.class).getDashboard();

        final IMetricsProvider metricsProvider = WorkbenchRegistry.getInstance().getProvider().getInstallation()
                .getExtension(IMetricsProvider.class);

        // Filled during createDashboard and read once the widgets are laid out.
        final Set<IMetricDescriptor> metricDescriptors = new THashSet<>();
        m_systemDashboardContent = createDashboard(m_dashboardComposite, currentDashboard, system, issues, metricsProvider, metricDescriptors);
        m_dashboardComposite.setVisible(true);

        reLayout();

        getContentArea().setRedraw(true);

        if (metricDescriptors.isEmpty() == false)
        {
            LOGGER.debug("Request metric values...");

            UserInterfaceAdapter.getInstance()
                    .run(new RequestMetricValuesCommand(getSoftwareSystemProvider(), metricDescriptors, system, false, this));
        }
        handleQualityGateInfo(Collections.<QualityGateResult> emptyList());
        super.softwareSystemShow(mode);
    }

    /**
     * Lets each box add its needed descriptors to one shared set, so a descriptor used by several
     * boxes is requested only once. No command runs when the set stays empty.
     */
    private void collectAndRequestMetricValues()
    {
        final IMetricsProvider metricsProvider = getSoftwareSystemProvider().getInstallation().getExtension(IMetricsProvider.class);

        final Set<IMetricDescriptor> metricDescriptors = new THashSet<>();
        for (final BoxComposite nextBox : m_boxViews)
        {
            nextBox.collectNeededMetricDescriptors(metricsProvider, metricDescriptors);
        }
        if (metricDescriptors.isEmpty() == false)
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'collectAndRequestMetricValues' must not be null";
            UserInterfaceAdapter.getInstance()
                    .run(new RequestMetricValuesCommand(getSoftwareSystemProvider(), metricDescriptors, softwareSystem, false, this));
        }
    }

    /**
     * Updates the existing boxes after the system changes, so the dashboard must already have been
     * built by softwareSystemShow. The label width is recomputed from the current dashboard, each
     * box receives the current issues and the modification set, and metric values are requested
     * again unless the workspace was cleared.
     */
    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        final SoftwareSystem system = getSoftwareSystem();
        assert system != null : "'system' of method 'softwareSystemModified' must not be null";

        final Collection<Issue> issues = system.getCurrentModel().getAllIssues(false, false, false);
        assert m_systemDashboardContent != null : "'m_systemDashBoardContent' of method 'softwareSystemModified' must not be null";

        getContentArea().setRedraw(false);

        final Set<IMetricDescriptor> metricDescriptors = Collections.emptySet();

        // Recomputed here because the dashboard's labels can differ from those used when the boxes
        // were created.
        final int firstColumnWidth = computeFirstColumnWidth(
                system.getExtension(IDashboardProvider.class).getDashboard(), m_dashboardComposite);

        for (final BoxComposite nextBox : m_boxViews)
        {
            nextBox.softwareSystemModified(system, issues, modification, firstColumnWidth);
        }

        if (!modification.contains(Modification.WORKSPACE_CLEARED))
        {
            collectAndRequestMetricValues();
        }

        reLayout();

        getContentArea().setRedraw(true);

        if (metricDescriptors.isEmpty() == false)
        {
            UserInterfaceAdapter.getInstance()
                    .run(new RequestMetricValuesCommand(getSoftwareSystemProvider(), metricDescriptors, system, false, this));
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    /**
     * Sets the separator title to the dashboard file name without extension, padded with a space
     * on each side and shown with an icon, and returns that dashboard.
     */
    private Dashboard updateDashboardSeparator(final SoftwareSystem system)
    {
        final Dashboard currentDashboard = system.getExtension(IDashboardProvider.class).getDashboard();
        m_systemDashboardSeparator.set(" " + FileUtility.getFileNameWithoutExtension(currentDashboard.getFile()) + " ",
                UiResourceManager.getInstance().getImage("icon_16x16"));
        return currentDashboard;
    }

    /**
     * The two checks are independent, so one modification set can refresh the boxes' issues and
     * also request metric values again. Redraw is suppressed around both, and the base class is
     * notified last.
     */
    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModification> modification, final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        getContentArea().setRedraw(false);

        if (modification.contains(AnalyzerModification.ISSUE_MODIFIED))
        {
            final SoftwareSystem system = getSoftwareSystem();
            final Collection<Issue> issues = system.getCurrentModel().getAllIssues(false, false, false);

            for (final BoxComposite nextBoxView : m_boxViews)
            {
                nextBoxView.analyzerModification(system, issues);
            }
        }
        if (modification.contains(AnalyzerModification.METRIC_VALUE_ADDED) || modification.contains(AnalyzerModification.METRIC_DESCRIPTOR_ADDED))
        {
            collectAndRequestMetricValues();
        }
        getContentArea().setRedraw(true);
        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Rebuilds the recently used entries whenever open data changes. A layout pass, with redraw
     * suppressed, follows only while the list is visible, since a hidden list is excluded from the
     * grid.
     */
    @Override
    public void softwareSystemOpenDataModified()
    {
        if (m_lastUsedSystems.isVisible())
        {
            getContentArea().setRedraw(false);
            m_lastUsedSystems.recreateEntries();
            reLayout();
            getContentArea().setRedraw(true);
        }
        else
        {
            m_lastUsedSystems.recreateEntries();
        }
    }

    /**
     * Shows exactly one of the recently used list and the dashboard. Visibility and the GridData
     * exclude flag are switched together so the hidden section takes no space; for show=true the
     * list is visible and laid out while the dashboard is hidden and excluded. Entries are rebuilt
     * each time the list is shown, and the caller must run reLayout.
     */
    protected void showLastUsedSystems(final boolean show)
    {
        m_lastUsedSystems.setVisible(show);
        m_lastUsedSystemsGridData.exclude = !show;
        m_dashboardComposite.setVisible(!show);
        m_dashboardLayoutData.exclude = show;
        if (show)
        {
            m_lastUsedSystems.recreateEntries();
        }
    }

    /**
     * Called by a BoxComposite when its content changes; laying out the whole view lets the
     * scrolled minimum size follow the new content size.
     */
    @Override
    public void contentChanged()
    {
        getContentArea().setRedraw(false);
        reLayout();
        getContentArea().setRedraw(true);
    }
}
