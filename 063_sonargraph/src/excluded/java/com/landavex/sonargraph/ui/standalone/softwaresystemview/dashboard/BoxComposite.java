/*
 * Builds one dashboard box as an SWT composite: a gradient header above a three-column grid that
 * holds one row of widgets for each element of the box model, and keeps those widgets current as
 * the system changes. The constructor creates the widgets and records them in maps keyed by
 * element or kind. The public event methods then walk those maps to refresh labels, counters,
 * metric values and baseline trends. The trendEnabled flag is shared state that is re-read from
 * the system's diff provider on several paths. A Timer makes the analyzer activity label blink
 * while a calculation runs, and it is cancelled when the calculation ends or the content composite
 * is disposed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview.dashboard;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.BoxElement;
import com.landavex.sonargraph.core.model.dashboard.IssueCounter;
import com.landavex.sonargraph.core.model.dashboard.Metric;
import com.landavex.sonargraph.core.model.dashboard.QualityGateInfo;
import com.landavex.sonargraph.core.model.dashboard.ResolutionCounter;
import com.landavex.sonargraph.core.model.dashboard.Separator;
import com.landavex.sonargraph.core.model.dashboard.SystemInfo;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionApplicability;
import com.landavex.sonargraph.core.model.resolution.ResolutionFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.ui.swt.base.LayoutUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Fills its parent through a FillLayout with a single content grid. It also listens for the
 * disposal of that grid, so the blink timer stops together with the widgets it updates.
 */
public final class BoxComposite extends DashboardBase implements DisposeListener
{
    /**
     * Width of the content grid: a label row uses two columns for the name and one for the value,
     * while the header and separators span all three.
     */
    private final static int COLUMN_COUNT = 3;

    /**
     * One name/value label pair per system info kind. The put in addBoxElement asserts that each
     * kind appears at most once in a box. Later updates only rewrite the second (value) label.
     */
    private final Map<SystemInfo.Kind, StrictPair<Label, Label>> systemInfoLabels = new THashMap<>();
    /**
     * Same layout and rule as systemInfoLabels, for the active, passed and failed quality gate
     * counts.
     */
    private final Map<QualityGateInfo.Kind, StrictPair<Label, Label>> qualityGateInfoLabels = new THashMap<>();
    /**
     * Counter widgets keyed by the model element. Each refresh recomputes the count against the
     * full issue list, and handleIssueDiff sets the baseline count used for the trend.
     */
    private final Map<IssueCounter, TrendWidget> issueCounterTrends = new THashMap<>();
    private final Map<ResolutionCounter, TrendWidget> resolutionCounterTrends = new THashMap<>();
    /**
     * A null value marks a metric that has no visible widget, either because no descriptor was
     * found for a non-script metric or because its language is not used. Every loop over this map
     * skips null values, and handleLanguageSpecificMetrics may later turn a null into a widget.
     */
    private final Map<Metric, MetricTrendWidget> metricTrends = new THashMap<>();

    /**
     * Grid that holds all rows. It is the parent for widgets created after construction and the
     * target of every relayout.
     */
    private final Composite content;
    /**
     * Value label of the ANALYZER_ACTIVITY row. It stays null when the box has no such element, so
     * every analyzer-state path checks or asserts it first.
     */
    private Label analyzerStateLabel;
    /**
     * Non-null only while a calculation is running and the label blinks. checkCalculating treats
     * null as the sign that blinking has not started yet.
     */
    private Timer updateTimer;
    /**
     * Whether trend parts are shown. It starts from the constructor argument and is overwritten
     * with the diff provider's licensed-and-enabled flag in checkSystemDiff and
     * calculationStateChanged.
     */
    private boolean trendEnabled;

    /**
     * Builds the widgets in box order, then runs one full refresh with an empty modification set,
     * so labels, quality gates and counters hold values before the first event arrives. Each
     * resolved metric descriptor is added to the caller's metricDescriptors set as a side effect.
     */
    public BoxComposite(Composite parent, Box box, SoftwareSystem system, IMetricsProvider metricsProvider,
            Set<IMetricDescriptor> metricDescriptors, boolean showTrend)
    {
        super(parent);
        assert box != null : "Parameter 'box' of method 'BoxView' must not be null";
        assert system != null : "Parameter 'system' of method 'BoxComposite' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'BoxComposite' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'BoxComposite' must not be null";

        // FillLayout lets the single content child take the whole area of this composite.
        setLayout(new FillLayout());
        trendEnabled = showTrend;
        this.content = new Composite(this, SWT.NONE);
        this.content.setLayout(LayoutUtility.createGridLayout(COLUMN_COUNT));
        CLabel header = new CLabel(this.content, SWT.CENTER);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, COLUMN_COUNT, 1));
        // Two-colour gradient that changes at 80 percent, drawn vertically because the last
        // argument is true.
        header.setBackground(new Color[] { UiResourceManager.getInstance().getColor(UiResourceManager.HEADER_GRADIENT_START_COLOR),
                UiResourceManager.getInstance().getColor(UiResourceManager.HEADER_GRADIENT_END_COLOR) }, new int[] { 80 }, true);
        header.setText(box.getName());
        // Only a few known box names map to an icon. Any other header shows text only.
        final String imageName = getImageForBox(box.getName());
        if (imageName != null)
        {
            header.setImage(UiResourceManager.getInstance().getImage(imageName));
        }

        // Passed through addBoxElement so that a run of consecutive Separator elements draws one
        // separator line only.
        boolean lastElementWasSeparator = false;
        for (BoxElement nextBoxElement : box.getChildren(BoxElement.class))
        {
            lastElementWasSeparator = addBoxElement(this.content, nextBoxElement, metricsProvider, metricDescriptors,
                    lastElementWasSeparator);
        }

        // An empty set skips the language, workspace-cleared and metric-reset branches, so this
        // call only fills labels, quality gates and counters.
        softwareSystemModified(system, EnumSet.noneOf(Modification.class));

        // The listener is registered on content rather than on this composite. The timer is
        // cancelled as soon as the grid is disposed.
        this.content.addDisposeListener(this);
    }

    /**
     * Creates the widgets for one element and returns the new separator flag. The flag becomes
     * false after any element that drew a row and true after a drawn separator. It is left
     * unchanged after a suppressed separator or a skipped metric. Example: Metric, Separator,
     * Separator, Metric draws one line. Separator, unresolved Metric, Separator also draws one
     * line, because the skipped metric keeps the flag true.
     */
    private boolean addBoxElement(Composite parent, BoxElement boxElement, IMetricsProvider metricsProvider,
            Set<IMetricDescriptor> metricDescriptors, boolean lastElementWasSeparator)
    {
        assert parent != null : "Parameter 'parent' of method 'addBoxElement' must not be null";
        assert boxElement != null : "Parameter 'boxElement' of method 'addBoxElement' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'addBoxElement' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'addBoxElement' must not be null";

        if (boxElement instanceof SystemInfo)
        {
            SystemInfo nextSystemInfo = (SystemInfo) boxElement;
            SystemInfo.Kind nextKind = nextSystemInfo.getKind();
            Label name = new Label(parent, SWT.NONE);
            name.setText(nextSystemInfo.getName() + ":");
            name.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, COLUMN_COUNT - 1, 1));
            name.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LABEL_FOREGROUND_COLOR));
            Label value = new Label(parent, SWT.LEFT);
            value.setLayoutData(new GridData(SWT.FILL, 64, true, false));
            StrictPair<Label, Label> previousLabels = this.systemInfoLabels.put(nextKind, new StrictPair<Label, Label>(name, value));
            assert previousLabels == null : "'previousLabels' of method 'BoxView' must be null";

            // The activity label is filled at once from the current workbench state, so it starts
            // blinking if a calculation is already running when the box is built.
            if (nextKind == SystemInfo.Kind.ANALYZER_ACTIVITY)
            {
                this.analyzerStateLabel = value;
                checkCalculating(WorkbenchRegistry.getInstance().isInState(WorkbenchState.CALCULATING));
            }
            lastElementWasSeparator = false;
        }
        else if (boxElement instanceof QualityGateInfo)
        {
            QualityGateInfo nextQualityGateInfo = (QualityGateInfo) boxElement;
            QualityGateInfo.Kind nextKind = nextQualityGateInfo.getKind();
            Label name = new Label(parent, SWT.NONE);
            name.setText(nextQualityGateInfo.getName() + ":");
            name.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, COLUMN_COUNT - 1, 1));
            name.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.LABEL_FOREGROUND_COLOR));
            Label value = new Label(parent, SWT.NONE);
            value.setLayoutData(new GridData(SWT.FILL, 64, true, false));
            StrictPair<Label, Label> previousLabels = this.qualityGateInfoLabels.put(nextKind, new StrictPair<Label, Label>(name, value));
            assert previousLabels == null : "'previousLabels' of method 'BoxView' must be null";
            lastElementWasSeparator = false;
        }
        else if (boxElement instanceof IssueCounter)
        {
            IssueCounter nextIssueCounter = (IssueCounter) boxElement;
            // The widget places itself in the parent grid. Its value is filled later by
            // processIssueCounter, and its baseline by handleIssueDiff.
            TrendWidget trend = new TrendWidget(parent, nextIssueCounter.getName(), this.trendEnabled);
            this.issueCounterTrends.put(nextIssueCounter, trend);
            lastElementWasSeparator = false;
        }
        else if (boxElement instanceof ResolutionCounter)
        {
            ResolutionCounter nextResolutionCounter = (ResolutionCounter) boxElement;
            TrendWidget trend = new TrendWidget(parent, nextResolutionCounter.getName(), this.trendEnabled);
            this.resolutionCounterTrends.put(nextResolutionCounter, trend);
            lastElementWasSeparator = false;
        }
        else if (boxElement instanceof Metric)
        {
            Metric nextMetric = (Metric) boxElement;
            IMetricDescriptor metricDescriptor = nextMetric.getMetricDescriptor();

            // A metric without an attached descriptor is looked up by its id and level standard
            // names. The same fallback is repeated wherever a metric's descriptor is needed.
            if (metricDescriptor == null)
            {
                metricDescriptor = metricsProvider.findMetricByIdAndLevel(nextMetric.getIdStandardName(),
                        nextMetric.getLevelStandardName());
            }

            // Script-based metrics get a widget even without a descriptor. In that case they carry
            // no description and add nothing to metricDescriptors.
            if (metricDescriptor != null || nextMetric.isScriptBased())
            {
                String description = metricDescriptor != null ? metricDescriptor.getMetricId().getDescription() : null;
                MetricTrendWidget valueTrend = new MetricTrendWidget(parent, nextMetric.getName(), this.trendEnabled, description);
                this.metricTrends.put(nextMetric, valueTrend);
                if (metricDescriptor != null)
                {
                    // The caller's set collects the descriptors whose values this box needs.
                    metricDescriptors.add(metricDescriptor);
                }
                lastElementWasSeparator = false;
            }
            else
            {
                // The metric stays in the map with a null widget, so a later language change can
                // still create it. The separator flag is left unchanged because no row was drawn.
                this.metricTrends.put(nextMetric, null);
            }
        }
        else if (boxElement instanceof Separator)
        {
            // Suppresses a second separator that directly follows another.
            if (lastElementWasSeparator == false)
            {
                LayoutUtility.createSeparator(parent, COLUMN_COUNT);
                lastElementWasSeparator = true;
            }
        }
        else
        {
            assert false : "Unhandled box element: " + boxElement.getClass().getName();
        }

        return lastElementWasSeparator;
    }

    /**
     * Writes the activity text from the running flag and from the current and last applied
     * execution levels in the workbench settings. The state is RUNNING when running. Otherwise it
     * is FINISHED when some level has been applied, and HAVE_NOT_BEEN_RUN when none has.
     */
    private void updateSystemAnalyzerStateLabel(boolean running)
    {
        assert this.analyzerStateLabel != null : "Parameter 'm_systemAnalyzersState' of method 'updateSystemAnalyzerStateLabel' must not be null";
        final AnalyzerExecutionLevel currentAnalyzerExecutionLevel = WorkbenchRegistry.getInstance().getAnalyzerExecutionSettings()
                .getAnalyzerExecutionLevel();
        final AnalyzerExecutionLevel lastAppliedAnalyzerExecutionLevel = WorkbenchRegistry.getInstance().getAnalyzerExecutionSettings()
                .getLastAppliedAnalyzerExecutionLevel();
        final AnalyzerState state;
        if (running)
        {
            state = AnalyzerState.RUNNING;
        }
        else if (lastAppliedAnalyzerExecutionLevel != null)
        {
            state = AnalyzerState.FINISHED;
        }
        else
        {
            state = AnalyzerState.HAVE_NOT_BEEN_RUN;
        }
        // The state's presentation name is always the prefix. The blink task tests this prefix
        // against the RUNNING name to decide whether it may hide the label.
        StringBuilder builder = new StringBuilder(state.getPresentationName());
        switch (state)
        {
        // When nothing has run yet, the only level to show is the one currently set.
        case HAVE_NOT_BEEN_RUN:
            builder.append(" (execution level '").append(currentAnalyzerExecutionLevel.getPresentationName()).append("')");
            break;
        // RUNNING expects a level to have been applied already and shows that applied level, not
        // the current setting.
        case RUNNING:
            assert lastAppliedAnalyzerExecutionLevel != null : "'m_lastAppliedAnalyzerExecutionLevel' of method 'updateSystemAnalyzerStateLabel' must not be null";
            builder.append(" (execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName()).append("')");
            break;
        case FINISHED:
            assert lastAppliedAnalyzerExecutionLevel != null : "'m_lastAppliedAnalyzerExecutionLevel' of method 'updateSystemAnalyzerStateLabel' must not be null";
            // When the setting changed after the last run, both levels appear, for example
            // "(applied execution level 'A', currently set execution level 'B')".
            if (lastAppliedAnalyzerExecutionLevel.equals(currentAnalyzerExecutionLevel))
            {
                builder.append(" (execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName()).append("')");
            }
            else
            {
                builder.append(" (applied execution level '").append(lastAppliedAnalyzerExecutionLevel.getPresentationName())
                        .append("', currently set execution level '")
                        .append(currentAnalyzerExecutionLevel.getPresentationName()).append("')");
            }
            break;

        default:
            assert false : "Unhandled state: " + state;
        }

        this.analyzerStateLabel.setText(builder.toString());
    }

    /**
     * Starts or stops the blinking of the activity label. When calculating and no timer exists
     * yet, it writes the RUNNING text in the active colour and starts a timer; further calls while
     * calculating change nothing. When not calculating, it drops any timer and restores the
     * finished or not-run text, the default colour and visibility. analyzerStateLabel must be set
     * before this is called.
     */
    private void checkCalculating(boolean calculating)
    {
        assert this.analyzerStateLabel != null : "Parameter 'm_systemAnalyzersState' of method 'checkCalculating' must not be null";

        if (!calculating)
        {
            if (this.updateTimer != null)
            {
                // A cancelled java.util.Timer cannot schedule again, so the field is cleared and
                // the next calculation creates a fresh timer.
                this.updateTimer.cancel();
                this.updateTimer = null;
            }
            if (!this.analyzerStateLabel.isDisposed())
            {
                updateSystemAnalyzerStateLabel(false);
                this.analyzerStateLabel.setForeground(UiResourceManager.getInstance().getDefaultForegroundColor());
                // Forces visibility because the last blink tick may have left the label hidden.
                this.analyzerStateLabel.setVisible(true);
            }
        }
        else
        {
            /* Let the analyzer state label blink while the analyzers are running */
            if (!this.analyzerStateLabel.isDisposed())
            {
                if (this.updateTimer == null)
                {
                    // Text and colour are set once when blinking starts. The task itself only
                    // toggles visibility.
                    updateSystemAnalyzerStateLabel(true);
                    this.analyzerStateLabel.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.ACTIVE_FOREGROUND_COLOR));
                    // The task runs on the timer's own thread, so every widget access is handed to
                    // the UI thread.
                    TimerTask timerTask = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            /* Need to invoke the code in the SWT UI thread. */
                            UserInterfaceAdapter.getInstance().runInUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Checked again inside the UI runnable because the label may
                                    // be disposed between the tick and the execution of the
                                    // runnable.
                                    if (BoxComposite.this.analyzerStateLabel != null && !BoxComposite.this.analyzerStateLabel.isDisposed())
                                    {
                                        // A hidden label is shown again. A visible label is hidden
                                        // only while its text still starts with the RUNNING name,
                                        // so once the text switches to a finished state a late
                                        // tick cannot hide it.
                                        boolean setVisible = BoxComposite.this.analyzerStateLabel.getVisible() == false;
                                        if (setVisible)
                                        {
                                            BoxComposite.this.analyzerStateLabel.setVisible(true);
                                        }
                                        else if (BoxComposite.this.analyzerStateLabel.getText().startsWith(AnalyzerState.RUNNING.getPresentationName()))
                                        {
                                            /* Keep visible when finished */
                                            BoxComposite.this.analyzerStateLabel.setVisible(false);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // The argument false makes the timer thread a non-daemon thread, which is why
                    // it must be cancelled explicitly.
                    this.updateTimer = new Timer(false);
                    // First tick after 1000 ms, then one every 750 ms. The label therefore
                    // alternates between shown and hidden every 750 ms, giving a full blink cycle
                    // of 1500 ms.
                    this.updateTimer.scheduleAtFixedRate(timerTask, 1000, 750);
                }
            }
        }
        // Relayout because the label text, and with it its width, may have changed.
        this.content.layout();
    }

    /**
     * Handles the start or end of a calculation. On start, every shown metric value is cleared,
     * and its trend is reset when trends are enabled. After that the activity label and the system
     * info rows are refreshed.
     */
    public void calculationStateChanged(SoftwareSystem system, boolean calculating)
    {
        assert system != null : "Parameter 'system' of method 'calculationStateChanged' must not be null";

        final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
        // The trend flag is read directly here rather than through checkSystemDiff, so resetTrend
        // depends only on licensing and the calculating flag, not on whether a diff exists.
        this.trendEnabled = systemDiffProvider.isLicensedAndEnabled();
        final boolean resetTrend = this.trendEnabled && calculating;

        if (calculating)
        {
            /* Reset metric trends */
            for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
            {
                final MetricTrendWidget nextMetricTrend = nextEntry.getValue();
                if (nextMetricTrend != null)
                {
                    nextMetricTrend.setValue(null, this.trendEnabled, resetTrend);
                }
            }
            this.content.layout();
        }

        /* State of analyzers */
        if (this.analyzerStateLabel != null)
        {
            checkCalculating(calculating);
        }

        processSystemInfo(system);
    }

    /**
     * Creates widgets for metrics whose language is now used by the system and disposes the widget
     * of metrics whose language is no longer used. Metrics with no language are never
     * touched. A newly created widget is added as the last child of the content grid.
     */
    private void handleLanguageSpecificMetrics(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'handleLanguageSpecificMetrics' must not be null";
        final List<Metric> removed = new ArrayList<>();
        final Set<Language> usedLanguages = system.getUsedLanguages();

        for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
        {
            Metric nextMetric = nextEntry.getKey();
            final Language nextLanguage = nextMetric.getLanguage();

            /* No language specific metric */
            if (nextLanguage == null)
            {
                continue;
            }

            /* Language specific metric */
            if (usedLanguages.contains(nextLanguage))
            {
                // Only a null entry gets a new widget. An existing widget is kept as it is.
                if (nextEntry.getValue() == null)
                {
                    /* Initialize widget */
                    final IMetricDescriptor descriptor = nextMetric.getMetricDescriptor();
                    // The description comes only from the descriptor attached to the metric,
                    // without the id/level lookup the constructor uses, and falls back to an empty
                    // string.
                    final MetricTrendWidget valueTrend = new MetricTrendWidget(this.content, nextMetric.getName(), this.trendEnabled,
                            descriptor != null ? descriptor.getDescription() : "");
                    this.metricTrends.put(nextMetric, valueTrend);
                }
            }
            else
            {
                final MetricTrendWidget valueTrend = nextEntry.getValue();
                if (valueTrend != null)
                {
                    valueTrend.dispose();
                    removed.add(nextMetric);
                }
            }
        }

        /* Update map. */
        for (Metric nextRemovedMetric : removed)
        {
            this.metricTrends.put(nextRemovedMetric, null);
        }

        this.content.layout();
    }

    /**
     * Maps an issue's resolution to the mode whose standard name IssueCounter.match expects. No
     * resolution gives NONE and an ignore definition gives IGNORE. Any other resolution is
     * expected to be a task definition and gives TASK.
     */
    private ResolutionMode getResolutionMode(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getResolutionMode' must not be null";
        final IResolution resolution = issue.getResolution();
        if (resolution == null)
        {
            return ResolutionMode.NONE;
        }
        if (resolution instanceof IgnoreDefinition)
        {
            return ResolutionMode.IGNORE;
        }
        assert resolution instanceof TaskDefinition : "Unexpected class: " + resolution;
        return ResolutionMode.TASK;
    }

    /**
     * For each counter, counts the issues of the current model that match its severity, category
     * and resolution mode, and pushes that count to its widget. Every counter scans the whole
     * list, so the work is counters times issues; two counters and 500 issues mean 1000 match
     * calls.
     */
    private void processIssueCounter(SoftwareSystem softwareSystem, boolean resetTrend)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processIssueCounter' must not be null";

        // Returns early so the issue list is not fetched when the box shows no counter.
        if (this.issueCounterTrends.isEmpty())
        {
            return;
        }
        Collection<Issue> allIssues = softwareSystem.getCurrentModel().getAllIssues(false, false, false);

        for (Map.Entry<IssueCounter, TrendWidget> nextEntry : this.issueCounterTrends.entrySet())
        {
            IssueCounter nextIssueCounter = nextEntry.getKey();

            int numberOfIssues = 0;
            for (Issue nextIssue : allIssues)
            {
                if (nextIssueCounter.match(nextIssue.getSeverity().getStandardName(), nextIssue.getId().getCategory().getStandardName(),
                        getResolutionMode(nextIssue).getStandardName()))
                {
                    numberOfIssues++;
                }
            }

            // A counter with no matching issue still receives 0, so an old value is always
            // overwritten.
            nextEntry.getValue().setValue(numberOfIssues, this.trendEnabled, resetTrend);
        }
    }

    /**
     * Each counter builds its own filter and asks the current model for the matching resolutions.
     * The widget shows the size of that list.
     */
    private void processResolutionCounter(SoftwareSystem system, boolean resetTrend)
    {
        assert system != null : "Parameter 'system' of method 'processResolutionCounter' must not be null";

        for (Map.Entry<ResolutionCounter, TrendWidget> nextEntry : this.resolutionCounterTrends.entrySet())
        {
            ResolutionCounter nextResolutionCounter = nextEntry.getKey();
            final ResolutionFilter resolutionFilter = nextResolutionCounter.createResolutionFilter();
            final List<Resolution> resolutions = system.getCurrentModel().getResolutions(Resolution.class, resolutionFilter);

            TrendWidget trend = nextEntry.getValue();
            trend.setValue(resolutions.size(), this.trendEnabled, resetTrend);
        }
    }

    /**
     * Tallies the checked quality gates. Each checked gate counts as active, and also as passed or
     * failed according to its status. A checked gate with a null or other status counts only as
     * active. Example: three checked gates, one passed, one failed and one without a result, show
     * 3, 1 and 1.
     */
    private void processQualityGateInfo(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'processQualityGateInfo' must not be null";

        // Returns early so the quality gate provider is not queried when the box has no quality
        // gate rows.
        if (this.qualityGateInfoLabels.isEmpty())
        {
            return;
        }

        int active = 0;
        int passed = 0;
        int failed = 0;
        final IQualityGateProvider qualityGateProvider = system.getExtension(IQualityGateProvider.class);
        for (QualityGate nextQualityGate : qualityGateProvider.getAvailableQualityGates())
        {
            if (nextQualityGate.isChecked())
            {
                active++;
                QualityGateResultStatus nextStatus = nextQualityGate.getStatus();
                if (nextStatus != null)
                {
                    if (nextStatus == QualityGateResultStatus.FAILED)
                    {
                        failed++;
                    }
                    else if (nextStatus == QualityGateResultStatus.PASSED)
                    {
                        passed++;
                    }
                }
            }
        }

        for (Map.Entry<QualityGateInfo.Kind, StrictPair<Label, Label>> nextEntry : this.qualityGateInfoLabels.entrySet())
        {
            QualityGateInfo.Kind nextKind = nextEntry.getKey();
            final Label nextValue = nextEntry.getValue().getSecond();

            switch (nextKind)
            {
            case ACTIVE:
                nextValue.setText(Integer.toString(active));
                break;
            case PASSED:
                nextValue.setText(Integer.toString(passed));
                break;
            case FAILED:
                nextValue.setText(Integer.toString(failed));
                break;
            default:
                assert false : "Unhandled quality gate info kind: " + nextKind;
            }
        }
    }

    /**
     * Rewrites the value label of every system info row from the system. ANALYZER_ACTIVITY is left
     * alone because its text comes from checkCalculating and updateSystemAnalyzerStateLabel.
     */
    public void processSystemInfo(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'processSystemInfo' must not be null";

        for (Map.Entry<SystemInfo.Kind, StrictPair<Label, Label>> nextEntry : this.systemInfoLabels.entrySet())
        {
            SystemInfo.Kind nextKind = nextEntry.getKey();
            final Label nextValue = nextEntry.getValue().getSecond();

            switch (nextKind)
            {
            case NAME:
                nextValue.setText(system.getName());
                break;
            case LANGUAGES:
                final Set<Language> usedLanguages = system.getUsedLanguages();
                // Languages are joined with ", " and the last two characters are then removed;
                // entries A and B give "A, B". An empty set shows None instead, which also keeps
                // the deletion within range.
                if (!usedLanguages.isEmpty())
                {
                    StringBuilder usedLanguagesText = new StringBuilder();
                    for (Language nextLanguage : system.getUsedLanguages())
                    {
                        usedLanguagesText.append(nextLanguage.getPresentationName()).append(", ");
                    }
                    usedLanguagesText.delete(usedLanguagesText.length() - 2, usedLanguagesText.length());
                    nextValue.setText(usedLanguagesText.toString());
                }
                else
                {
                    nextValue.setText("None");
                }
                break;
            case STATE:
                nextValue.setText(system.state());
                break;
            case ANALYZER_ACTIVITY:
                break;
            case BASELINE:
                final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
                final Pair<String, TFile> activeBaselineInfo = systemDiffProvider.getActiveBaselineInfo();
                // Shows the baseline name as text and its file's normalized absolute path as the
                // tooltip, or an empty tooltip when no file is set.
                nextValue.setText(activeBaselineInfo.getFirst());
                nextValue.setToolTipText(activeBaselineInfo.getSecond() != null ? activeBaselineInfo.getSecond().getNormalizedAbsolutePath() : "");
                break;
            default:
                assert false : "Unhandled system info kind: " + nextKind;
            }
        }
    }

    /**
     * Central refresh for model changes, in a fixed order. First, language-dependent widgets are
     * created or disposed. Next, labels and quality gates are updated. Then checkSystemDiff
     * refreshes trendEnabled and the reset flag before the counters use them. Last, metric values
     * are cleared for the modifications that make them invalid.
     */
    public void softwareSystemModified(SoftwareSystem system, EnumSet<Modification> modification)
    {
        assert system != null : "Parameter 'system' of method 'softwareSystemModified' must not be null";
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        if (modification.contains(Modification.AVAILABLE_LANGUAGES_MODIFIED))
        {
            /* Update the language specific metrics before calling processSystemInfo. */
            handleLanguageSpecificMetrics(system);
        }

        processSystemInfo(system);
        processQualityGateInfo(system);

        // True when trends are enabled but no diff exists. In that case the counters start a new
        // trend instead of comparing against old data.
        final boolean resetTrend = checkSystemDiff(system);

        processIssueCounter(system, resetTrend);
        processResolutionCounter(system, resetTrend);

        /* State of analyzers */
        if (modification.contains(Modification.WORKSPACE_CLEARED))
        {
            if (this.analyzerStateLabel != null && !this.analyzerStateLabel.isDisposed())
            {
                updateSystemAnalyzerStateLabel(false);
            }
        }

        /* Reset metric trends */
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.AVAILABLE_LANGUAGES_MODIFIED)
                || modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
        {
            for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
            {
                final MetricTrendWidget nextMetricWidget = nextEntry.getValue();
                if (nextMetricWidget != null)
                {
                    nextMetricWidget.setValue(null, this.trendEnabled, resetTrend);
                }
            }
        }
    }

    /**
     * Quality gates are refreshed on every analyzer change. Issue and resolution counters are
     * refreshed only when issues were modified.
     */
    public void analyzerModification(SoftwareSystem system, EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification)
    {
        assert system != null : "Parameter 'system' of method 'analyzerModification' must not be null";
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        processQualityGateInfo(system);

        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            final boolean resetTrend = checkSystemDiff(system);
            processIssueCounter(system, resetTrend);
            processResolutionCounter(system, resetTrend);
        }
    }

    /**
     * Has a side effect: it updates trendEnabled from the diff provider, and later setValue calls
     * pass that flag on to the widgets.
     */
    private boolean checkSystemDiff(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'checkSystemDiff' must not be null";

        final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
        this.trendEnabled = systemDiffProvider.isLicensedAndEnabled();

        /* Reset the trend if trends are enabled but no system diff is available */
        return this.trendEnabled && systemDiffProvider.getSoftwareSystemDiff() == null;
    }

    /**
     * Adds the descriptor of every shown metric to the caller's set and resolves missing
     * descriptors by id and level name. Metrics with a null widget, and script metrics without a
     * descriptor, add nothing.
     */
    public void collectNeededMetrics(IMetricsProvider metricsProvider, Set<IMetricDescriptor> metricDescriptors)
    {
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'collectNeededMetrics' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'collectNeededMetrics' must not be null";

        for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
        {
            if (nextEntry.getValue() != null)
            {
                Metric nextMetric = nextEntry.getKey();
                IMetricDescriptor metricDescriptor = nextMetric.getMetricDescriptor();
                if (metricDescriptor == null)
                {
                    metricDescriptor = metricsProvider.findMetricByIdAndLevel(nextMetric.getIdStandardName(), nextMetric.getLevelStandardName());
                }
                if (metricDescriptor != null)
                {
                    metricDescriptors.add(metricDescriptor);
                }
            }
        }
    }

    /**
     * For each shown metric, passes the first value the event holds for its descriptor to the
     * widget, but only when that value differs from the one already shown. Unchanged values
     * therefore trigger no widget update or trend reset.
     */
    public void processAvailableMetricValues(IMetricsProvider metricsProvider, MetricValuesAvailableEvent event, boolean isSystemDiffActive,
            boolean resetTrend)
    {
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'processAvailableMetricValues' must not be null";
        assert event != null : "Parameter 'event' of method 'processAvailableMetricValues' must not be null";

        for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
        {
            if (nextEntry.getValue() != null)
            {
                Metric nextMetric = nextEntry.getKey();
                IMetricDescriptor metricDescriptor = nextMetric.getMetricDescriptor();
                if (metricDescriptor == null)
                {
                    metricDescriptor = metricsProvider.findMetricByIdAndLevel(nextMetric.getIdStandardName(), nextMetric.getLevelStandardName());
                }

                if (metricDescriptor != null)
                {
                    final List<IMetricValue> values = event.getMetricValues(metricDescriptor);
                    // A metric missing from the event, or with an empty value list, keeps its
                    // current value.
                    if (values != null && !values.isEmpty())
                    {
                        final MetricTrendWidget nextMetricWidget = nextEntry.getValue();
                        final Number oldValue = nextMetricWidget.getValue();
                        final Number value = values.get(0).getValue();

                        // Values are compared as floats, so 12 and 12.0 count as equal and skip
                        // the update, while 12 and 13 update. Any change between null and non-null
                        // also updates. The null check on value comes first, so the float
                        // comparison only runs when both values are non-null.
                        if ((oldValue != null && value == null) || (oldValue == null && value != null)
                                || (oldValue != null && Float.compare(oldValue.floatValue(), value.floatValue()) != 0))
                        {
                            nextMetricWidget.setValue(value, isSystemDiffActive, resetTrend);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the blink timer when the content grid is disposed, so the non-daemon timer thread does
     * not keep ticking after its widgets are gone.
     */
    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        if (this.updateTimer != null)
        {
            this.updateTimer.cancel();
            this.updateTimer = null;
        }
    }

    /**
     * Rewrites the activity text as not running. It touches neither the blink timer nor the label
     * colour.
     */
    public void refreshAnalyzerState()
    {
        if (this.analyzerStateLabel != null && !this.analyzerStateLabel.isDisposed())
        {
            updateSystemAnalyzerStateLabel(false);
        }
    }

    /**
     * Applies a computed system diff. Metric widgets get their absolute difference and change, and
     * counters get a baseline count to compare against. Counter work is skipped when the box has
     * no counters of that type. layout(true) discards cached sizes, so trend widgets whose content
     * changed are measured again.
     */
    public void handleTrendInfo(SoftwareSystem system, ISystemDiffProvider systemDiffProvider, SoftwareSystemDiff systemDiff,
            IMetricsProvider metricsProvider)
    {
        assert system != null : "Parameter 'system' of method 'handleTrendInfo' must not be null";
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'handleSystemDiff' must not be null";
        assert systemDiff != null : "Parameter 'systemDiff' of method 'handleSystemDiff' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'handleTrendInfo' must not be null";

        handleMetricDiff(systemDiffProvider, systemDiff, metricsProvider);

        if (!this.issueCounterTrends.isEmpty())
        {
            handleIssueDiff(systemDiff);
        }

        if (!this.resolutionCounterTrends.isEmpty())
        {
            handleResolutionDiff(systemDiff);
        }

        this.content.layout(true);
    }

    /**
     * Sets each resolution counter's baseline to the number of baseline resolutions that match its
     * kind and applicability. A resolution with zero matching elements counts as not applicable.
     * Example: four baseline resolutions of one kind, one of them matching nothing, give 3 for the
     * applicable counter of that kind and 1 for the not-applicable one.
     */
    private void handleResolutionDiff(SoftwareSystemDiff softwareSystemDiff)
    {
        ResolutionsDiff resolutionsDiff = softwareSystemDiff.getUniqueExistingChild(ResolutionsDiff.class);
        final List<ResolutionDefinitionDiff> diffResolutions = resolutionsDiff.getChildren(ResolutionDefinitionDiff.class).stream()
                .filter(r -> r.getBaseline() != null).collect(Collectors.toList());

        for (Map.Entry<ResolutionCounter, TrendWidget> nextEntry : this.resolutionCounterTrends.entrySet())
        {
            ResolutionCounter nextResolutionCounter = nextEntry.getKey();

            Integer baselineResolutionCount = null;
            if (diffResolutions != null)
            {
                int numberOfBaselineResolutions = 0;
                for (ResolutionDefinitionDiff<?, ?> next : diffResolutions)
                {
                    // The baseline side is read as an integration access resolution, which
                    // provides the kind and the matching element count used below.
                    com.landavex.sonargraph.integration.access.model.IResolution resolution = (com.landavex.sonargraph.integration.access.model.IResolution) next
                            .getBaseline();
                    final ResolutionApplicability applicability = resolution.getMatchingElementsCount() == 0 ? ResolutionApplicability.NOT_APPLICABLE
                            : ResolutionApplicability.APPLICABLE;
                    if (nextResolutionCounter.match(resolution.getKind(), applicability.getStandardName()))
                    {
                        numberOfBaselineResolutions++;
                    }
                }
                baselineResolutionCount = numberOfBaselineResolutions;
            }
            final TrendWidget standardTrend = nextEntry.getValue();
            standardTrend.setBaselineValue(baselineResolutionCount);
        }
    }

    /**
     * Applies the same scheme to issues: each counter's baseline is the number of baseline issues
     * that match its severity, category name and resolution type.
     */
    private void handleIssueDiff(SoftwareSystemDiff softwareSystemDiff)
    {
        IssuesDiff issuesDiff = softwareSystemDiff.getUniqueExistingChild(IssuesDiff.class);
        // Only diff entries with a baseline issue are kept, so issues that are new since the
        // baseline are not counted.
        final List<IIssueDiff> diffIssues = issuesDiff.getChildren(i -> i instanceof IIssueDiff && ((IIssueDiff) i).getBaseline() != null,
                IIssueDiff.class);

        for (Map.Entry<IssueCounter, TrendWidget> nextEntry : this.issueCounterTrends.entrySet())
        {
            IssueCounter nextIssueCounter = nextEntry.getKey();

            Integer baselineIssueCount = null;
            if (diffIssues != null)
            {
                int numberOfBaselineIssues = 0;
                for (IIssueDiff next : diffIssues)
                {
                    IIssue issue = next.getBaseline();
                    if (nextIssueCounter.match(issue.getSeverity().getStandardName(), issue.getIssueType().getCategory().getName(),
                            issue.getResolutionType().getStandardName()))
                    {
                        numberOfBaselineIssues++;
                    }
                }
                baselineIssueCount = numberOfBaselineIssues;
            }
            final TrendWidget standardTrend = nextEntry.getValue();
            standardTrend.setBaselineValue(baselineIssueCount);
        }
    }

    /**
     * For each shown metric, looks up the diff for its descriptor and shows the absolute
     * difference and the change. When no descriptor or no diff is found, the trend part is hidden
     * instead, so an outdated trend does not stay on screen.
     */
    private void handleMetricDiff(ISystemDiffProvider systemDiffProvider, SoftwareSystemDiff systemDiff, IMetricsProvider metricsProvider)
    {
        for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
        {
            MetricTrendWidget valueTrend = nextEntry.getValue();
            if (valueTrend != null)
            {
                Metric nextMetric = nextEntry.getKey();
                IMetricDescriptor metricDescriptor = nextMetric.getMetricDescriptor();
                if (metricDescriptor == null)
                {
                    metricDescriptor = metricsProvider.findMetricByIdAndLevel(nextMetric.getIdStandardName(), nextMetric.getLevelStandardName());
                }
                if (metricDescriptor != null)
                {
                    final MetricValueDiff diff = systemDiffProvider.getMetricDiff(systemDiff, metricDescriptor);
                    if (diff != null)
                    {
                        valueTrend.setTrend(diff.getValueDiffAbsolute(), diff.getChange());
                        // Skips the hide call below once a trend has been set.
                        continue;
                    }
                }

                valueTrend.showTrend(false);
            }
        }
    }

    /**
     * Removes trend data from every widget. When the system diff is enabled the trend is cleared,
     * otherwise it is hidden. Counter widgets are cast to CounterTrendWidget for hiding. Finally
     * the baseline row is read again from the diff provider, because the active baseline may have
     * changed.
     */
    public void clearTrendInfo(SoftwareSystem system, boolean isSystemDiffEnabled)
    {
        assert system != null : "Parameter 'system' of method 'clearTrendInfo' must not be null";

        for (Map.Entry<Metric, MetricTrendWidget> nextEntry : this.metricTrends.entrySet())
        {
            MetricTrendWidget trendInfo = nextEntry.getValue();
            if (trendInfo != null)
            {
                if (isSystemDiffEnabled)
                {
                    trendInfo.clearTrend();
                }
                else
                {
                    trendInfo.showTrend(false);
                }
            }
        }

        for (Map.Entry<IssueCounter, TrendWidget> nextEntry : this.issueCounterTrends.entrySet())
        {
            final TrendWidget standardTrend = nextEntry.getValue();
            if (isSystemDiffEnabled)
            {
                standardTrend.clearTrend();
            }
            else
            {
                ((CounterTrendWidget) standardTrend).showTrend(false);
            }
        }

        for (Map.Entry<ResolutionCounter, TrendWidget> nextEntry : this.resolutionCounterTrends.entrySet())
        {
            final TrendWidget standardTrend = nextEntry.getValue();
            if (isSystemDiffEnabled)
            {
                standardTrend.clearTrend();
            }
            else
            {
                ((CounterTrendWidget) standardTrend).showTrend(false);
            }
        }

        for (Map.Entry<SystemInfo.Kind, StrictPair<Label, Label>> nextEntry : this.systemInfoLabels.entrySet())
        {
            if (nextEntry.getKey() == SystemInfo.Kind.BASELINE)
            {
                final Label baseline = nextEntry.getValue().getSecond();
                final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
                final Pair<String, TFile> activeBaselineInfo = systemDiffProvider.getActiveBaselineInfo();
                baseline.setText(activeBaselineInfo.getFirst());
                baseline.setToolTipText(activeBaselineInfo.getSecond() != null ? activeBaselineInfo.getSecond().getNormalizedAbsolutePath() : "");
            }
        }
    }

    /**
     * Matches a box name, ignoring case, to an image key of the resource manager. Unknown names
     * return null, and the header then shows text only.
     */
    private static String getImageForBox(String boxName)
    {
        assert boxName != null : "Parameter 'boxName' of method 'getImageForBox' must not be null";

        if (boxName.equalsIgnoreCase("Info"))
        {
            return "SoftwareSystemView";
        }
        if (boxName.equalsIgnoreCase("Quality Gates"))
        {
            return "QualityGate";
        }
        if (boxName.equalsIgnoreCase("Issues"))
        {
            return "IssuesView";
        }
        if (boxName.equalsIgnoreCase("Structure"))
        {
            return "GraphView";
        }
        if (boxName.equalsIgnoreCase("Tasks"))
        {
            return "ResolutionsView";
        }
        if (boxName.equalsIgnoreCase("Size"))
        {
            return "MetricsView";
        }
        return null;
    }

    /**
     * States shown in the activity label. Both names are derived from the constant names through
     * StringUtility. The RUNNING presentation name also serves as the prefix that the blink task
     * tests.
     */
    static enum AnalyzerState implements IStandardEnumeration
    {
        HAVE_NOT_BEEN_RUN, RUNNING, FINISHED;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }
}
