/*
 * Renders one dashboard box as an SWT composite: a gradient header followed by one widget group
 * per box element, laid out on a four-column grid. Separators, a single collapsible details
 * section, system info rows, a quality gate summary, a source file breakdown, red/yellow/green
 * elements, issue counters, resolution counters and metrics are each turned into widgets in the
 * constructor. The widgets are kept in maps keyed by their model element, so the later update
 * calls can refresh values and baseline trends: system modification, analyzer modification, newly
 * available metric values, system diff, trend clearing and quality gate status. The shared flag
 * m_showTrend is recomputed from the diff provider on most updates and is passed to every widget's
 * setValue. While analysis runs, a timer makes the analyzer activity label blink; the timer is
 * cancelled when calculation ends or the composite is disposed. The expanded or collapsed state of
 * the details section is stored in preferences.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.dashboard.AdditionalDetailsSeparator;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.BoxElement;
import com.landavex.sonargraph.core.model.dashboard.IssueCounter;
import com.landavex.sonargraph.core.model.dashboard.Metric;
import com.landavex.sonargraph.core.model.dashboard.QualityGateStatusElement;
import com.landavex.sonargraph.core.model.dashboard.RedYellowGreenElement;
import com.landavex.sonargraph.core.model.dashboard.ResolutionCounter;
import com.landavex.sonargraph.core.model.dashboard.Separator;
import com.landavex.sonargraph.core.model.dashboard.SimpleMetricChartType;
import com.landavex.sonargraph.core.model.dashboard.SourceFileDiscriminationElement;
import com.landavex.sonargraph.core.model.dashboard.SystemInfo;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionApplicability;
import com.landavex.sonargraph.core.model.resolution.ResolutionFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget;
import com.landavex.sonargraph.ui.swt.base.HorizontalSeparator;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The composite listens to its own disposal so it can stop the blink timer. It also listens to the
 * details separator so it can store the expansion state and tell its content listener about it.
 * Callers feed updates through the package-private methods and are expected to call them on the UI
 * thread, because they touch widgets directly.
 */
final class BoxComposite extends Composite implements DisposeListener, DetailsSeparatorWidget.IExpansionStateListener
{
    /**
     * One name/value label pair per system info kind; only the second label of each pair is
     * rewritten on updates.
     */
    private final Map<SystemInfo.Kind, StrictPair<Label, Label>> m_systemInfoKindToLabels;
    /**
     * Widget per issue counter; its value is recounted from the issue collection, and its baseline
     * comes from the issues diff.
     */
    private final Map<IssueCounter, StandardTrend> m_issueCounterToTrends;
    /**
     * Widget per resolution counter; its value comes from the current model's resolutions, and its
     * baseline comes from the resolutions diff.
     */
    private final Map<ResolutionCounter, StandardTrend> m_resolutionCounterToTrends;
    /**
     * A metric whose descriptor could not be resolved and that is not script based is stored with
     * a null widget, so every loop over this map must skip null values.
     */
    private final Map<Metric, MetricTrend> m_metricToTrends;
    /**
     * Red/yellow/green elements and their widgets; the values are read as system-level metrics
     * through the installation's metric accessor.
     */
    private final Map<RedYellowGreenElement, RedYellowGreenWithMetricTrend> m_entangledCodeMap;

    /**
     * Value label of the analyzer activity row, or null when the box has no such row; the
     * calculation handling and the blink timer only act when it is set.
     */
    private Label m_systemAnalyzersState;
    /**
     * Non-null only while a blink task is scheduled; checkCalculating uses this to avoid starting
     * a second timer.
     */
    private Timer m_timer;

    /**
     * True when the diff provider has an active baseline file; it is overwritten by
     * calculationStateChanged, checkSystemDiff and processAvailableMetricValues before widgets are
     * updated.
     */
    private boolean m_showTrend;
    /**
     * Only created when the box contains a quality gate status element; processQualityGateStatus
     * does nothing while it is null.
     */
    private QualityGatesStatus m_qualityGateStatus;
    /**
     * Only created when the box contains a source file discrimination element; both size update
     * paths check it for null.
     */
    private SourceFileDiscrimination m_sourceFileDiscrimination;
    /**
     * Notified after the user expands or collapses the details section; optional, and may stay
     * null.
     */
    private IContentChangedListener m_contentChangeListener;

    /**
     * Lets the owner react, for example by relaying out, when the visible content of the box
     * changes size.
     */
    public interface IContentChangedListener
    {
        void contentChanged();
    }

    /**
     * firstColumnWidth is handed to every value widget so that labels line up across rows.
     * metricDescriptors is an output set: the descriptor of each resolved metric is added to it,
     * so the caller learns which metric values to request.
     */
    BoxComposite(Composite parent, Box box, SoftwareSystem system, Collection<Issue> issues, IMetricsProvider metricsProvider,
            Set<IMetricDescriptor> metricDescriptors, boolean showTrend, int firstColumnWidth)
    {
        super(parent, SWT.NONE);
        assert box != null : "Parameter 'box' of method 'BoxView' must not be null";
        assert system != null : "Parameter 'system' of method 'BoxComposite' must not be null";
        assert issues != null : "Parameter 'issues' of method 'BoxComposite' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'BoxComposite' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'BoxComposite' must not be null";

        m_systemInfoKindToLabels = new THashMap<>();
        m_issueCounterToTrends = new THashMap<>();
        m_resolutionCounterToTrends = new THashMap<>();
        m_metricToTrends = new THashMap<>();
        m_entangledCodeMap = new THashMap<>();

        m_showTrend = showTrend;
        // Four columns: system info names span three of them and values take the fourth, while the
        // other elements span all four or lay themselves out.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginHeight = 2;
        gridLayout.horizontalSpacing = 3;
        gridLayout.verticalSpacing = 3;
        gridLayout.marginWidth = 2;
        this.setLayout(gridLayout);
        CLabel header = new CLabel(this, SWT.CENTER);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
        // A vertical gradient from the header color to the background color, with the color change
        // at 80 percent of the height.
        header.setBackground(new Color[] { UiResourceManager.getInstance().getHeaderColor(), UiResourceManager.getInstance().getBackgroundColor() },
                new int[] { 80 }, true);
        header.setText(box.getName());
        String imageName = box.getImageResourceName();
        // A blank or whitespace-only image name leaves the header without an image instead of
        // looking up an empty resource.
        if (imageName != null && imageName.trim().length() > 0)
        {
            header.setImage(UiResourceManager.getInstance().getImage(imageName));
        }
        // Null counts as "not a separator", so the first element of a box is never skipped.
        final Predicate<Object> isSeparator = o -> o != null && (o instanceof Separator || o instanceof AdditionalDetailsSeparator);

        // This holds the last element that actually produced a widget. Elements that added
        // nothing, such as a separator for another language or an unresolved metric, do not reset
        // it. So separator, skipped metric, separator still drops the second separator.
        Object previouslyAddedElement = null;
        // Null until the details separator has been added. Only elements that come after it are
        // passed to it, so the rows above it stay visible at all times.
        DetailsSeparatorWidget detailsSeparator = null;
        for (BoxElement nextBoxElement : box.getChildren(BoxElement.class))
        {
            if (isSeparator.test(previouslyAddedElement) && isSeparator.test(nextBoxElement))
            {
                /*
                 * If two separators follow each other without any content in between do not add current one.
                 */
                continue;
            }
            // The return value is the created widget, or null when the element produced nothing.
            // This includes the AdditionalDetailsSeparator case, which returns its own widget.
            final Object added = addBoxElement(system, this, nextBoxElement, metricsProvider, metricDescriptors, detailsSeparator, firstColumnWidth);
            if (added != null)
            {
                previouslyAddedElement = nextBoxElement;
            }

            // A box is expected to hold at most one details section. With assertions disabled, a
            // second one would replace the first as the target for the following rows.
            if (added instanceof DetailsSeparatorWidget)
            {
                assert detailsSeparator == null : "Unexpected second details separator for box: " + box.getName();
                detailsSeparator = (DetailsSeparatorWidget) added;
            }
        }

        // The box registers itself only after all rows have been added. Its changeExpansionState
        // stores the state and notifies the content listener; it does not show or hide the rows
        // itself.
        if (detailsSeparator != null)
        {
            detailsSeparator.addVisibilityChangeListener(this);
        }

        // An empty modification set fills in the initial values without the workspace branch that
        // clears the metric values.
        softwareSystemModified(system, issues, EnumSet.noneOf(Modification.class), firstColumnWidth);
        // Needed so that widgetDisposed can cancel a timer that is still running.
        addDisposeListener(this);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    void setContentChangedListener(IContentChangedListener listener)
    {
        assert listener != null : "Parameter 'listener' of method 'addContentChangeListener' must not be null";
        m_contentChangeListener = listener;
    }

    /**
     * Returns the widget created for the element, or null when the element is skipped. The null
     * return tells the constructor whether the previous-separator tracking should advance. The
     * switch is an instanceof chain, so element subclasses are matched by the first branch that
     * fits.
     */
    private Object addBoxElement(SoftwareSystem system, Composite parent, BoxElement boxElement, IMetricsProvider metricsProvider,
            Set<IMetricDescriptor> metricDescriptors, DetailsSeparatorWidget detailsSeparator, int firstColumnWidth)
    {
        assert parent != null : "Parameter 'parent' of method 'addBoxElement' must not be null";
        assert boxElement != null : "Parameter 'boxElement' of method 'addBoxElement' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'addBoxElement' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'addBoxElement' must not be null";

        if (boxElement instanceof Separator)
        {
            final Separator separatorElement = (Separator) boxElement;
            // A separator that names a language is only shown when that language equals the
            // system's language; a separator without a language is always shown.
            if (separatorElement.getLanguage() != null && (separatorElement.getLanguage() == null || !system.getLanguage().equals(separatorElement.getLanguage())))
            {
                return null;
            }
            // Without a label the separator is a plain horizontal line spanning all four columns.
            if (separatorElement.getLabel() == null)
            {
                final Control separator = SwtUtility.placeHorizontalSeparator(parent, 4);
                registerWithDetailsSeparator(detailsSeparator, separator);
                return separator;
            }
            // A labelled separator shows its text and image in the shared separator color, filling
            // the full row width.
            final HorizontalSeparator separator = new HorizontalSeparator(parent, separatorElement.getLabel(),
                    UiResourceManager.getInstance().getColor(DetailsSeparatorWidget.SEPARATOR_COLOR));
            separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
            separator.set(separatorElement.getLabel(),
                    UiResourceManager.getInstance().getImage(separatorElement.getImageResourceName()));

            registerWithDetailsSeparator(detailsSeparator, separator);
            return separator;
        }
        else if (boxElement instanceof AdditionalDetailsSeparator)
        {
            // The element's fully qualified name serves both as the separator's identifier and as
            // the prefix of its preference key. This lets each box's details section remember its
            // own state.
            String id = boxElement.getFullyQualifiedName();
            // The initial state is restored from preferences, so a section the user left expanded
            // opens expanded again.
            final DetailsSeparatorWidget separator = new DetailsSeparatorWidget(parent, getExpansionState(id), id);
            separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
            return separator;
        }
        else if (boxElement instanceof SystemInfo)
        {
            final SystemInfo nextSystemInfo = (SystemInfo) boxElement;
            final SystemInfo.Kind nextKind = nextSystemInfo.getKind();
            final Label name = new Label(parent, SWT.NONE);
            name.setText(nextSystemInfo.getName() + ":");
            // The name cell spans three columns, which leaves the fourth column for the value.
            GridData gridData = new GridData(SWT.NONE, SWT.NONE, false, false, 3, 1);
            name.setLayoutData(gridData);
            name.setForeground(UiResourceManager.getInstance().getColor(IBoxCompositeContribution.LABEL_COLOR));

            final Label value = new Label(parent, SWT.LEFT);
            value.setLayoutData(new GridData(SWT.FILL, SWT.WRAP, true, false));
            // Each kind may appear once per box. A duplicate would replace the earlier pair in the
            // map, and only the new pair would then be updated.
            final StrictPair<Label, Label> previousLabels = m_systemInfoKindToLabels.put(nextKind, new StrictPair<Label, Label>(name, value));
            assert previousLabels == null : "'previousLabels' of method 'BoxView' must be null";
            // The analyzer activity label is driven by the calculation state rather than by
            // processSystemInfo. It is initialised here from the workbench's current calculating
            // state, so a box created during analysis starts blinking straight away.
            if (nextKind == SystemInfo.Kind.ANALYZER_ACTIVITY)
            {
                m_systemAnalyzersState = value;
                checkCalculating(WorkbenchRegistry.getInstance().hasState(WorkbenchState.CALCULATING));
            }

            registerWithDetailsSeparator(detailsSeparator, name, value);
            // The name label stands for the pair, which is enough for the separator tracking in
            // the constructor.
            return name;
        }
        else if (boxElement instanceof QualityGateStatusElement)
        {
            // firstColumnWidth keeps the status columns aligned with the other rows.
            m_qualityGateStatus = new QualityGatesStatus(parent, firstColumnWidth);
            registerWithDetailsSeparator(detailsSeparator, m_qualityGateStatus);
            return m_qualityGateStatus;
        }
        else if (boxElement instanceof SourceFileDiscriminationElement)
        {
            m_sourceFileDiscrimination = new SourceFileDiscrimination(parent, firstColumnWidth);
            registerWithDetailsSeparator(detailsSeparator, m_sourceFileDiscrimination);
            return m_sourceFileDiscrimination;
        }
        else if (boxElement instanceof RedYellowGreenElement)
        {
            // The red, yellow and green descriptions are handed to the widget; the numbers
            // themselves are filled in later by processEntangledCodeInfo.
            final RedYellowGreenElement ryg = (RedYellowGreenElement) boxElement;
            final RedYellowGreenWithMetricTrend entangledCodeElement = new RedYellowGreenWithMetricTrend(parent, ryg.getName(), ryg.getDescription(),
                    m_showTrend, ryg.getRedDescription(), ryg.getYellowDescription(), ryg.getGreenDescription(), firstColumnWidth);
            registerWithDetailsSeparator(detailsSeparator, entangledCodeElement);
            // Updates go through this map, which is keyed by the model element instance.
            m_entangledCodeMap.put(ryg, entangledCodeElement);
            return entangledCodeElement;
        }
        else if (boxElement instanceof IssueCounter)
        {
            final IssueCounter issueCounter = (IssueCounter) boxElement;
            // The count is set later by processIssueCounter. Here the widget only gets its name
            // and the current trend flag.
            final StandardTrend trend = new StandardTrend(parent, issueCounter.getName(), m_showTrend, firstColumnWidth);
            m_issueCounterToTrends.put(issueCounter, trend);
            registerWithDetailsSeparator(detailsSeparator, trend);
            return trend;
        }
        else if (boxElement instanceof ResolutionCounter)
        {
            final ResolutionCounter resolutionCounter = (ResolutionCounter) boxElement;
            // The count is set later by processResolutionCounter, which uses a filter created from
            // this counter.
            final StandardTrend trend = new StandardTrend(parent, resolutionCounter.getName(), m_showTrend, firstColumnWidth);
            m_resolutionCounterToTrends.put(resolutionCounter, trend);
            registerWithDetailsSeparator(detailsSeparator, trend);
            return trend;
        }
        else if (boxElement instanceof Metric)
        {
            final Metric metric = (Metric) boxElement;
            // A descriptor stored on the metric takes priority. Otherwise it is looked up by the
            // metric's id and level standard names in the metrics provider.
            IMetricDescriptor metricDescriptor = metric.getMetricDescriptor();
            if (metricDescriptor == null)
            {
                metricDescriptor = metricsProvider.findMetricByIdAndLevel(metric.getIdStandardName(), metric.getLevelStandardName());
            }
            // A metric that cannot be resolved and is not script based gets no widget. It is still
            // recorded with a null value, and the null return means it does not count as added.
            if (metricDescriptor == null && !metric.isScriptBased())
            {
                m_metricToTrends.put(metric, null);
                return null;
            }
            // Script-based metrics may have no descriptor, in which case the widget gets no
            // description.
            final String description = metricDescriptor != null ? metricDescriptor.getMetricId().getDescription() : null;
            final MetricTrend valueTrend;
            // A chart type of NONE gives a plain value row; any other chart type gives the variant
            // with a stacked bar.
            if (metric.getChartType() == SimpleMetricChartType.NONE)
            {
                valueTrend = new MetricTrend(parent, metric.getName(), m_showTrend, description, firstColumnWidth);
            }
            else
            {
                valueTrend = new MetricTrendWithStackedBar(parent, metric.getName(), m_showTrend, description, firstColumnWidth);
            }
            registerWithDetailsSeparator(detailsSeparator, valueTrend);
            m_metricToTrends.put(metric, valueTrend);
            if (metricDescriptor != null)
            {
                // Only resolved descriptors are collected, because a script-based metric without a
                // descriptor cannot be requested.
                metricDescriptors.add(metricDescriptor);
            }
            return valueTrend;
        }
        else
        {
            assert false : "Unhandled box element: " + boxElement.getClass().getName();
            return null;
        }
    }

    /**
     * Called with the details separator found so far, which is null for elements above it; in that
     * case nothing is registered. Widgets that implement the listener interface handle their own
     * visibility. Any other Control is wrapped in the default listener.
     */
    private void registerWithDetailsSeparator(DetailsSeparatorWidget detailsSeparator, Object... objects)
    {
        assert objects != null : "Parameter 'objects' of method 'registerWithDetailsSeparator' must not be null";
        if (detailsSeparator == null)
        {
            return;
        }

        for (Object next : objects)
        {
            if (next instanceof DetailsSeparatorWidget.IExpansionStateListener)
            {
                DetailsSeparatorWidget.IExpansionStateListener listener = (DetailsSeparatorWidget.IExpansionStateListener) next;
                detailsSeparator.addVisibilityChangeListener(listener);
                // The current state is applied at once, so rows created under a collapsed section
                // start out hidden instead of waiting for the next toggle.
                listener.changeExpansionState(detailsSeparator.getState(), detailsSeparator.getIdentifier());
            }
            else if (next instanceof Control)
            {
                // Each plain control gets its own default listener, for example both labels of a
                // system info row.
                DetailsSeparatorWidget.DefaultExpansionStateListener listener = new DetailsSeparatorWidget.DefaultExpansionStateListener((Control) next);
                detailsSeparator.addVisibilityChangeListener(listener);
                listener.changeExpansionState(detailsSeparator.getState(), detailsSeparator.getIdentifier());
            }
            else
            {
                assert false : "Unsupported class for details section: " + next.getClass().getCanonicalName();
            }
        }
    }

    /**
     * Must only be called when the analyzer label exists. When calculation stops, the blink timer
     * is cancelled and the label is reset to idle text, normal color and visible. When calculation
     * starts, a blink timer is scheduled, but only if none is running yet.
     */
    private void checkCalculating(boolean calculating)
    {
        assert m_systemAnalyzersState != null : "Parameter 'm_systemAnalyzersState' of method 'checkCalculating' must not be null";
        if (calculating == false)
        {
            // The timer is cancelled before the label is touched, so no queued blink can hide the
            // label again after it has been reset.
            if (m_timer != null)
            {
                m_timer.cancel();
                m_timer = null;
            }
            // A disposed label is left alone, but the timer is still cancelled above.
            if (!m_systemAnalyzersState.isDisposed())
            {
                AnalyzerStateUpdater.updateSystemAnalyzerState(m_systemAnalyzersState, false);
                m_systemAnalyzersState.setForeground(UiResourceManager.getInstance().getForegroundColor());
                m_systemAnalyzersState.setVisible(true);
            }
        }
        else
        {

            // Checking for a null timer prevents repeated "calculating" notifications from
            // stacking several timers on one label.
            if (!m_systemAnalyzersState.isDisposed() && m_timer == null)
            {
                AnalyzerStateUpdater.updateSystemAnalyzerState(m_systemAnalyzersState, true);
                // Dark green marks the label as active for as long as analysis runs.
                m_systemAnalyzersState.setForeground(UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREEN));
                TimerTask timerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // TimerTask.run executes on the timer's own thread, so the widget access
                        // is handed to the UI thread through the adapter.
                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (m_systemAnalyzersState != null && !m_systemAnalyzersState.isDisposed())
                                {
                                    // The label toggles on each tick. It is hidden only when its
                                    // text starts with the running state's presentation name, so
                                    // any other text stays visible.
                                    boolean setVisible = !m_systemAnalyzersState.getVisible();
                                    if (setVisible)
                                    {
                                        m_systemAnalyzersState.setVisible(true);
                                    }
                                    else if (m_systemAnalyzersState.getText().startsWith(AnalyzerState.RUNNING.getPresentationName()))
                                    {
                                        m_systemAnalyzersState.setVisible(false);
                                    }
                                }
                            }
                        });
                    }
                };
                // A non-daemon timer thread keeps running until it is cancelled, which happens
                // either in checkCalculating(false) or in widgetDisposed.
                m_timer = new Timer(false);
                // The first toggle happens after 1000 ms and then every 750 ms, so the label is
                // visible for 750 ms and hidden for 750 ms.
                m_timer.scheduleAtFixedRate(timerTask, 1000, 750);
            }
        }
        // Layout is needed because the text and visibility of the analyzer label may have changed
        // its size.
        layout();
    }

    /**
     * Called when analysis starts or stops. m_showTrend is recomputed here from whether a baseline
     * file is active. On start, every metric value is cleared. Afterwards the analyzer label is
     * updated, if the box has one, and the system info rows are refreshed, which includes the
     * state text.
     */
    void calculationStateChanged(SoftwareSystem system, boolean calculating)
    {
        assert system != null : "Parameter 'system' of method 'calculationStateChanged' must not be null";
        final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
        m_showTrend = systemDiffProvider.getActiveBaselineFile() != null;

        // Trends are only reset at the start of a calculation and only when a baseline is active,
        // because the old differences no longer apply once values are recomputed.
        final boolean resetTrend = m_showTrend && calculating;

        if (calculating)
        {
            // The values are cleared to null because they are stale once recalculation starts;
            // processAvailableMetricValues fills them in again.
            for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
            {
                MetricTrend nextMetricTrend = nextEntry.getValue();
                if (nextMetricTrend != null)
                {
                    nextMetricTrend.setValue(null, m_showTrend, resetTrend);
                }
            }
            layout();
        }
        if (m_systemAnalyzersState != null)
        {
            checkCalculating(calculating);
        }
        processSystemInfo(system);
    }

    /**
     * Turns an issue's resolution into the mode used by IssueCounter.match. No resolution gives
     * NONE, an ignore definition gives IGNORE, and anything else is treated as a task.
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
     * Each counter is tested against every issue, so the cost grows with counters times issues.
     * For example, if a counter matches the error severity and the issues are error/task,
     * warning/none and error/none, the counter shows 2. A counter that matches nothing shows 0,
     * not null.
     */
    private void processIssueCounter(SoftwareSystem softwareSystem, Collection<Issue> allIssues, boolean resetTrend)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processIssueCounter' must not be null";
        assert allIssues != null : "Parameter 'allIssues' of method 'processIssueCounter' must not be null";
        if (m_issueCounterToTrends.isEmpty())
        {
            return;
        }
        for (Map.Entry<IssueCounter, StandardTrend> nextEntry : m_issueCounterToTrends.entrySet())
        {
            IssueCounter nextIssueCounter = nextEntry.getKey();

            int numberOfIssues = 0;

            for (Issue nextIssue : allIssues)
            {
                // Matching uses the standard names of the severity, the issue category and the
                // resolution mode. processIssueTrends matches baseline issues on the category's
                // name instead.
                if (nextIssueCounter.match(nextIssue.getSeverity().getStandardName(), nextIssue.getId().getCategory().getStandardName(),
                        getResolutionMode(nextIssue).getStandardName()))
                {
                    numberOfIssues++;
                }
            }
            nextEntry.getValue().setValue(numberOfIssues, m_showTrend, resetTrend);
        }
    }

    /**
     * Each counter builds its own filter, and the count is the number of resolutions in the
     * current model that pass it. With no counters the loop does nothing.
     */
    private void processResolutionCounter(SoftwareSystem system, boolean resetTrend)
    {
        assert system != null : "Parameter 'system' of method 'processResolutionCounter' must not be null";
        for (Map.Entry<ResolutionCounter, StandardTrend> nextEntry : m_resolutionCounterToTrends.entrySet())
        {
            ResolutionCounter nextResolutionCounter = nextEntry.getKey();
            ResolutionFilter resolutionFilter = nextResolutionCounter.createResolutionFilter();

            int resolutionCount = system.getCurrentModel().getResolutions(Resolution.class, resolutionFilter).size();
            final StandardTrend trend = nextEntry.getValue();
            trend.setValue(resolutionCount, m_showTrend, resetTrend);
        }
    }

    /**
     * Rewrites the value label of each row that the box contains. Kinds that are not present are
     * never touched.
     */
    private void processSystemInfo(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'processSystemInfo' must not be null";
        for (Map.Entry<SystemInfo.Kind, StrictPair<Label, Label>> nextEntry : m_systemInfoKindToLabels.entrySet())
        {
            final SystemInfo.Kind nextKind = nextEntry.getKey();
            final Label nextValue = nextEntry.getValue().getSecond();
            switch (nextKind)
            {
            case NAME:
                nextValue.setText(system.getName());
                break;
            case LANGUAGES:
                nextValue.setText(system.getLanguage().getPresentationName());
                break;
            case STATE:
                nextValue.setText(system.state());
                break;
            // The analyzer activity label blinks and is set from the calculation state, so
            // overwriting it here would undo that.
            case ANALYZER_ACTIVITY:
                //Updated in checkCalculating
                break;
            // The baseline info pair holds the display text first and the tooltip second. A
            // missing tooltip becomes an empty string so that no earlier tooltip stays behind.
            case BASELINE:
                final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
                final Pair<String, String> activeBaselineInfo = systemDiffProvider.getBaselineInfo();
                nextValue.setText(activeBaselineInfo.getFirst());
                nextValue.setToolTipText(activeBaselineInfo.getSecond() != null ? activeBaselineInfo.getSecond() : "");
                break;
            default:
                assert false : "Unhandled system info kind: " + nextKind;
            }
        }
    }

    /**
     * checkSystemDiff must run before the counter and entangled code updates, because it refreshes
     * m_showTrend and gives them the reset flag. Size info does not depend on trends, so it is
     * read straight from the metric accessor.
     */
    void softwareSystemModified(SoftwareSystem system, Collection<Issue> issues, EnumSet<Modification> modification, int firstColumnWidth)
    {
        assert system != null : "Parameter 'system' of method 'softwareSystemModified' must not be null";
        assert issues != null : "Parameter 'issues' of method 'softwareSystemModified' must not be null";
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        processSystemInfo(system);
        boolean resetTrend = checkSystemDiff(system);
        processIssueCounter(system, issues, resetTrend);
        processResolutionCounter(system, resetTrend);
        processSizeInfo(system);
        processEntangledCodeInfo(system, resetTrend);

        // After the workspace is cleared, the analyzer label is reset to its idle text so it does
        // not show activity from before.
        if (modification.contains(Modification.WORKSPACE_CLEARED) && m_systemAnalyzersState != null && !m_systemAnalyzersState.isDisposed())
        {
            AnalyzerStateUpdater.updateSystemAnalyzerState(m_systemAnalyzersState, false);
        }

        // Any workspace or virtual model change makes the current metric values stale, so they are
        // cleared to null. New values arrive later through processAvailableMetricValues.
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.WORKSPACE_MODIFIED)
                || modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
        {
            for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
            {
                MetricTrend nextMetricWidget = nextEntry.getValue();
                if (nextMetricWidget != null)
                {
                    nextMetricWidget.setValue(null, m_showTrend, resetTrend);
                }
            }
        }
    }

    /**
     * Reads four system-level source file counts. If any of them is unavailable, all four are
     * shown as 0 rather than as a partial breakdown. The setter takes them in the order fully
     * analyzed, issue-ignoring, test, excluded, which differs from the order in which they are
     * read.
     */
    private void processSizeInfo(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'processSizeInfo' must not be null";
        if (m_sourceFileDiscrimination == null)
        {
            return;
        }
        final ISoftwareSystemProvider systemProvider = system.getExtension(ISoftwareSystemProvider.class);
        final IMetricAccessor metricAccessor = systemProvider.getInstallation().getExtension(IMetricAccessor.class);
        // The last argument false is passed on every read of this accessor in this class.
        final Function<IMetricId, Number> retriever = id -> metricAccessor.getMetricValue(system, system, CoreMetricLevel.SYSTEM, id, false);
        final Number fullAnalysis = retriever.apply(CoreMetricId.CORE_SOURCEFILES_FULLY_ANALYZED);
        final Number test = retriever.apply(CoreMetricId.CORE_SOURCEFILES_TEST);
        final Number issueIgnore = retriever.apply(CoreMetricId.CORE_SOURCEFILES_ISSUE_IGNORE);
        final Number excluded = retriever.apply(CoreMetricId.CORE_SOURCEFILES_EXCLUDED);

        if (fullAnalysis != null && test != null && issueIgnore != null && excluded != null)
        {
            m_sourceFileDiscrimination.setDiscriminationValues(fullAnalysis.intValue(), issueIgnore.intValue(), test.intValue(), excluded.intValue());
        }
        else
        {
            m_sourceFileDiscrimination.setDiscriminationValues(0, 0, 0, 0);
        }
    }

    /**
     * A lighter variant of softwareSystemModified. It recounts issues and resolutions and
     * refreshes the red/yellow/green elements, but leaves the system info rows, the size breakdown
     * and the metric values unchanged.
     */
    void analyzerModification(SoftwareSystem system, Collection<Issue> issues)
    {
        assert system != null : "Parameter 'system' of method 'analyzerModification' must not be null";
        assert issues != null : "Parameter 'issues' of method 'analyzerModification' must not be null";

        boolean resetTrend = checkSystemDiff(system);
        processIssueCounter(system, issues, resetTrend);
        processResolutionCounter(system, resetTrend);
        processEntangledCodeInfo(system, resetTrend);
    }

    /**
     * For each element it reads three system-level counts: red, red plus yellow, and all. If all
     * three are available, they feed the bar, and the main value is set when the element has a
     * descriptor. If any one is missing, the bar is zeroed and the value is cleared.
     */
    private void processEntangledCodeInfo(SoftwareSystem softwareSystem, boolean resetTrend)
    {
        if (m_entangledCodeMap.isEmpty())
        {
            return;
        }

        final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        final IMetricAccessor metricAccessor = systemProvider.getInstallation().getExtension(IMetricAccessor.class);
        final Function<IMetricDescriptor, Number> retriever = desc -> metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                desc.getMetricId(), false);

        for (Map.Entry<RedYellowGreenElement, RedYellowGreenWithMetricTrend> entry : m_entangledCodeMap.entrySet())
        {
            final RedYellowGreenElement element = entry.getKey();
            final RedYellowGreenWithMetricTrend trendUi = entry.getValue();

            // The constructor never stores a null here, but the check keeps the loop consistent
            // with the other maps.
            if (trendUi == null)
            {
                continue;
            }

            final Number redValue = retriever.apply(element.getRedMetric());
            final Number redAndYellowValue = retriever.apply(element.getRedAndYellowMetric());
            final Number allValue = retriever.apply(element.getAllMetric());

            // For example, red 2, red and yellow 5, and all 12 give a bar with 2 red, 3 yellow and
            // 7 green, assuming the widget takes the differences.
            if (redValue != null && redAndYellowValue != null && allValue != null)
            {
                trendUi.setDiscriminationValues(redValue.intValue(), redAndYellowValue.intValue(), allValue.intValue());
                if (element.getMetricDescriptor() != null)
                {
                    trendUi.setValue(retriever.apply(element.getMetricDescriptor()), m_showTrend, resetTrend);
                }
            }
            else
            {
                trendUi.setDiscriminationValues(0, 0, 0);
                trendUi.setValue(null, m_showTrend, resetTrend);
            }
        }
    }

    /**
     * Same as processEntangledCodeInfo, except that the main value is always set with reset true
     * and then the baseline difference is applied. The resetTrend argument is only used in the
     * branch where values are missing.
     */
    private void processEntangledCodeInfoTrends(SoftwareSystem softwareSystem, ISystemDiffProvider systemDiffProvider, SoftwareSystemDiff systemDiff,
            boolean resetTrend)
    {
        if (m_entangledCodeMap.isEmpty())
        {
            return;
        }

        final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        final IMetricAccessor metricAccessor = systemProvider.getInstallation().getExtension(IMetricAccessor.class);
        final Function<IMetricDescriptor, Number> retriever = desc -> metricAccessor.getMetricValue(softwareSystem, softwareSystem, CoreMetricLevel.SYSTEM,
                desc.getMetricId(), false);

        for (Map.Entry<RedYellowGreenElement, RedYellowGreenWithMetricTrend> entry : m_entangledCodeMap.entrySet())
        {
            final RedYellowGreenElement element = entry.getKey();
            final RedYellowGreenWithMetricTrend uiTrend = entry.getValue();

            if (uiTrend == null)
            {
                continue;
            }

            final Number redValue = retriever.apply(element.getRedMetric());
            final Number redAndYellowValue = retriever.apply(element.getRedAndYellowMetric());
            final Number allValue = retriever.apply(element.getAllMetric());

            if (redValue != null && redAndYellowValue != null && allValue != null)
            {
                uiTrend.setDiscriminationValues(redValue.intValue(), redAndYellowValue.intValue(), allValue.intValue());
                if (element.getMetricDescriptor() != null)
                {
                    final Number value = retriever.apply(element.getMetricDescriptor());
                    // Resetting first clears the old trend, which the diff lookup below then
                    // replaces or leaves cleared.
                    uiTrend.setValue(value, m_showTrend, true);
                    final MetricValueDiff diff = systemDiffProvider.getMetricDiff(systemDiff, element.getMetricDescriptor());
                    // Without a diff entry the trend stays as the reset above left it. With an
                    // entry that lacks a baseline value, the trend is reset explicitly.
                    if (diff != null)
                    {
                        if (diff.getBaseline() != null)
                        {
                            uiTrend.setTrend(diff.getValueDiffAbsolute(), diff.getChange());
                        }
                        else
                        {
                            uiTrend.resetTrend();
                        }
                    }
                }
            }
            else
            {
                uiTrend.setDiscriminationValues(0, 0, 0);
                uiTrend.setValue(null, m_showTrend, resetTrend);
            }
        }
    }

    /**
     * Sets m_showTrend from whether a baseline file is active and returns whether trends should be
     * reset. With a baseline and no computed diff yet the result is true. With a baseline and a
     * diff, or without a baseline, it is false.
     */
    private boolean checkSystemDiff(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'checkSystemDiff' must not be null";
        final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
        m_showTrend = systemDiffProvider.getActiveBaselineFile() != null;
        boolean resetTrend = m_showTrend && systemDiffProvider.getSoftwareSystemDiff() == null;
        return resetTrend;
    }

    /**
     * Adds to the given set the descriptor of every metric in this box that has a widget, resolved
     * the same way as at construction. Metrics without a widget or without a resolvable descriptor
     * add nothing.
     */
    void collectNeededMetricDescriptors(IMetricsProvider metricsProvider, Set<IMetricDescriptor> metricDescriptors)
    {
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'collectNeededMetrics' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'collectNeededMetrics' must not be null";

        for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
        {
            if (nextEntry.getValue() != null)
            {
                final Metric nextMetric = nextEntry.getKey();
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
     * Applies one batch of computed metric values to the metric rows, then refreshes the source
     * file breakdown and the red/yellow/green elements. The caller decides whether trends are
     * shown and whether they are reset.
     */
    void processAvailableMetricValues(SoftwareSystem softwareSystem, IMetricsProvider metricsProvider, MetricValuesAvailableEvent event,
            boolean isSystemDiffActive, boolean resetTrend)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processAvailableMetricValues' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'processAvailableMetricValues' must not be null";
        assert event != null : "Parameter 'event' of method 'processAvailableMetricValues' must not be null";

        // -1 means "not seen in this event". Counts are only recorded for metrics that have a row
        // in this box.
        int fullyAnalyzedFiles = -1;
        int issueIgnoringFiles = -1;
        int testFiles = -1;
        int excludedFiles = -1;
        m_showTrend = isSystemDiffActive;
        for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
        {
            if (nextEntry.getValue() != null)
            {
                final Metric nextMetric = nextEntry.getKey();
                IMetricDescriptor metricDescriptor = nextMetric.getMetricDescriptor();

                if (metricDescriptor == null)
                {
                    metricDescriptor = metricsProvider.findMetricByIdAndLevel(nextMetric.getIdStandardName(), nextMetric.getLevelStandardName());
                }

                if (metricDescriptor != null)
                {
                    // Only the first value in the list is used. A missing or empty list leaves the
                    // row unchanged.
                    final List<IMetricValue> values = event.getMetricValues(metricDescriptor);
                    if (values != null && !values.isEmpty())
                    {
                        final MetricTrend nextMetricWidget = nextEntry.getValue();
                        final Number oldValue = nextMetricWidget.getValue();
                        final Number value = values.get(0).getValue();
                        //Only update the widget if the value has changed
                        if ((oldValue != null && value == null) || (oldValue == null && value != null)
                                || (oldValue != null && value != null && Float.compare(oldValue.floatValue(), value.floatValue()) != 0))
                        {
                            nextMetricWidget.setValue(value, m_showTrend, resetTrend);
                        }

                        // The four source file metrics also feed the breakdown, matched by
                        // identity against the core metric ids.
                        if (value != null)
                        {
                            if (metricDescriptor.getMetricId() == CoreMetricId.CORE_SOURCEFILES_FULLY_ANALYZED)
                            {
                                fullyAnalyzedFiles = value.intValue();
                            }
                            else if (metricDescriptor.getMetricId() == CoreMetricId.CORE_SOURCEFILES_ISSUE_IGNORE)
                            {
                                issueIgnoringFiles = value.intValue();
                            }
                            else if (metricDescriptor.getMetricId() == CoreMetricId.CORE_SOURCEFILES_TEST)
                            {
                                testFiles = value.intValue();
                            }
                            else if (metricDescriptor.getMetricId() == CoreMetricId.CORE_SOURCEFILES_EXCLUDED)
                            {
                                excludedFiles = value.intValue();
                            }
                        }
                    }
                }
            }
        }

        // The breakdown is only updated when all four counts were present in this event. For
        // example, with fully analyzed 40, issue-ignoring 2, test 10 and excluded 3, all four are
        // set; if excluded is missing, the previous breakdown stays.
        if (m_sourceFileDiscrimination != null && fullyAnalyzedFiles != -1 && issueIgnoringFiles != -1 && testFiles != -1 && excludedFiles != -1)
        {
            m_sourceFileDiscrimination.setDiscriminationValues(fullyAnalyzedFiles, issueIgnoringFiles, testFiles, excludedFiles);
        }

        // The red/yellow/green values are read again from the metric accessor, not from the event.
        processEntangledCodeInfo(softwareSystem, resetTrend);
    }

    /**
     * Cancelling here stops the timer thread, so no blink task keeps running against a disposed
     * label.
     */
    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
    }

    /**
     * Resets the analyzer label to its idle text when the execution level changes, unless the
     * label is absent or disposed.
     */
    void handleAnalyzerExecutionLevelChanged()
    {
        if (m_systemAnalyzersState != null && !m_systemAnalyzersState.isDisposed())
        {
            AnalyzerStateUpdater.updateSystemAnalyzerState(m_systemAnalyzersState, false);
        }
    }

    /**
     * A null result list resets the status display. Otherwise the counts come from the quality
     * gate provider's available gates, not from the list. For example, one checked gate that
     * failed, one checked gate that passed and one unchecked gate give 1 failed, 1 passed and 1
     * inactive. A checked gate with no status or another status is counted in none of them.
     */
    void processQualityGateStatus(List<QualityGateResult> qualityGateResults, SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processQualityGateStatus' must not be null";
        if (m_qualityGateStatus == null)
        {
            return;
        }
        if (qualityGateResults == null)
        {
            m_qualityGateStatus.resetStatusInfo();
            return;
        }
        int failed = 0;
        int passed = 0;
        int inactive = 0;

        for (QualityGate nextQualityGate : softwareSystem.getExtension(IQualityGateProvider.class).getAvailableQualityGates())
        {
            if (nextQualityGate.isChecked())
            {
                final QualityGateResultStatus nextStatus = nextQualityGate.getStatus();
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
            else
            {
                inactive++;
            }
        }
        m_qualityGateStatus.setStatusInfo(failed, passed, inactive);
    }

    /**
     * Applies a computed baseline diff: metric trends always, issue and resolution baselines only
     * when the box has such counters, then red/yellow/green trends. A final full layout is done
     * because trend widgets may change size.
     */
    void processSystemDiff(SoftwareSystem system, ISystemDiffProvider systemDiffProvider, SoftwareSystemDiff systemDiff, IMetricsProvider metricsProvider)
    {
        assert system != null : "Parameter 'system' of method 'handleTrendInfo' must not be null";
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'handleSystemDiff' must not be null";
        assert systemDiff != null : "Parameter 'systemDiff' of method 'handleSystemDiff' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'handleTrendInfo' must not be null";

        processMetricTrends(systemDiffProvider, systemDiff, metricsProvider);

        if (!m_issueCounterToTrends.isEmpty())
        {
            processIssueTrends(systemDiff);
        }

        if (!m_resolutionCounterToTrends.isEmpty())
        {
            processResolutionTrends(systemDiff);
        }

        // m_showTrend is used as the reset flag here; it only matters where the red/yellow/green
        // values are missing.
        processEntangledCodeInfoTrends(system, systemDiffProvider, systemDiff, m_showTrend);
        layout(true);
    }

    /**
     * Counts, per resolution counter, the baseline resolutions that match its kind and
     * applicability, and stores that count as the widget's baseline value. The current count is
     * left unchanged.
     */
    private void processResolutionTrends(SoftwareSystemDiff softwareSystemDiff)
    {
        final ResolutionsDiff resolutionsDiff = softwareSystemDiff.getUniqueExistingChild(ResolutionsDiff.class);
        // Only diff entries that have a baseline side are kept, so resolutions added since the
        // baseline are not counted.
        final List<ResolutionDefinitionDiff> diffResolutions = resolutionsDiff.getChildren(ResolutionDefinitionDiff.class).stream()
                .filter(r -> r.getBaseline() != null).collect(Collectors.toList());

        for (Map.Entry<ResolutionCounter, StandardTrend> nextEntry : m_resolutionCounterToTrends.entrySet())
        {
            final ResolutionCounter nextResolutionCounter = nextEntry.getKey();
            Integer baselineResolutionCount = null;
            if (diffResolutions != null)
            {
                int numberOfBaselineResolutions = 0;
                for (ResolutionDefinitionDiff<?, ?> next : diffResolutions)
                {
                    final com.landavex.sonargraph.integration.access.model.IResolution resolution = (com.landavex.sonargraph.integration.access.model.IResolution) next
                            .getBaseline();

                    final ResolutionApplicability applicability;
                    // A baseline resolution that matched no elements counts as not applicable. For
                    // example, a task matching 0 elements is only counted by a counter that
                    // accepts not-applicable tasks.
                    if (resolution.getMatchingElementsCount() == 0)
                    {
                        applicability = ResolutionApplicability.NOT_APPLICABLE;
                    }
                    else
                    {
                        applicability = ResolutionApplicability.APPLICABLE;
                    }

                    if (nextResolutionCounter.match(resolution.getKind(), applicability.getStandardName()))
                    {
                        numberOfBaselineResolutions++;
                    }
                }
                baselineResolutionCount = numberOfBaselineResolutions;
            }
            final StandardTrend standardTrend = nextEntry.getValue();
            standardTrend.setBaselineValue(baselineResolutionCount);
        }
    }

    /**
     * The baseline counterpart of processIssueCounter. Only diff entries with a baseline issue are
     * counted, and they are matched on severity, issue type category name and resolution type. The
     * result becomes each counter's baseline value.
     */
    private void processIssueTrends(SoftwareSystemDiff softwareSystemDiff)
    {
        final IssuesDiff issuesDiff = softwareSystemDiff.getUniqueExistingChild(IssuesDiff.class);
        final List<IIssueDiff> diffIssues = issuesDiff.getChildren(i -> i instanceof IIssueDiff && ((IIssueDiff) i).getBaseline() != null, IIssueDiff.class);
        for (Map.Entry<IssueCounter, StandardTrend> nextEntry : m_issueCounterToTrends.entrySet())
        {
            final IssueCounter nextIssueCounter = nextEntry.getKey();
            Integer baselineIssueCount = null;
            if (diffIssues != null)
            {
                int numberOfBaselineIssues = 0;
                for (IIssueDiff next : diffIssues)
                {
                    final IIssue issue = next.getBaseline();
                    // Baseline issues come from the integration model, so the resolution type
                    // stands in for the resolution mode used for current issues.
                    if (nextIssueCounter.match(issue.getSeverity().getStandardName(), issue.getIssueType().getCategory().getName(),
                            issue.getResolutionType().getStandardName()))
                    {
                        numberOfBaselineIssues++;
                    }
                }
                baselineIssueCount = numberOfBaselineIssues;
            }
            final StandardTrend standardTrend = nextEntry.getValue();
            standardTrend.setBaselineValue(baselineIssueCount);
        }
    }

    /**
     * For each metric row, it looks up the descriptor and then the diff. The trend is shown only
     * when a diff with a baseline value exists, as the absolute difference and the change. Every
     * other case resets the trend, including a missing descriptor, a missing diff or a metric that
     * did not exist in the baseline.
     */
    private void processMetricTrends(ISystemDiffProvider systemDiffProvider, SoftwareSystemDiff systemDiff, IMetricsProvider metricsProvider)
    {
        for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
        {
            final MetricTrend valueTrend = nextEntry.getValue();
            if (valueTrend == null)
            {
                continue;
            }

            final Metric nextMetric = nextEntry.getKey();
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
                    if (diff.getBaseline() != null)
                    {
                        valueTrend.setTrend(diff.getValueDiffAbsolute(), diff.getChange());
                    }
                    else
                    {
                        valueTrend.resetTrend();
                    }
                }
                else
                {
                    valueTrend.resetTrend();
                }
            }
            else
            {
                valueTrend.resetTrend();
            }
        }
    }

    /**
     * When diffing is still enabled, the trends are reset so they can be filled again. Otherwise
     * they are hidden. This covers metric rows, both counter kinds and the red/yellow/green
     * widgets. The baseline row's text and tooltip are also refreshed so that they match the
     * provider's current baseline.
     */
    void clearTrendInfo(SoftwareSystem system, boolean isSystemDiffEnabled)
    {
        assert system != null : "Parameter 'system' of method 'clearTrendInfo' must not be null";
        for (Map.Entry<Metric, MetricTrend> nextEntry : m_metricToTrends.entrySet())
        {
            final MetricTrend trendInfo = nextEntry.getValue();
            if (trendInfo == null)
            {
                continue;
            }
            if (isSystemDiffEnabled)
            {
                trendInfo.resetTrend();
            }
            else
            {
                trendInfo.showTrend(false);
            }
        }

        for (Map.Entry<IssueCounter, StandardTrend> nextEntry : m_issueCounterToTrends.entrySet())
        {
            final StandardTrend standardTrend = nextEntry.getValue();
            if (isSystemDiffEnabled)
            {
                standardTrend.resetTrend();
            }
            else
            {
                standardTrend.showTrend(false);
            }
        }

        for (Map.Entry<ResolutionCounter, StandardTrend> nextEntry : m_resolutionCounterToTrends.entrySet())
        {
            final StandardTrend standardTrend = nextEntry.getValue();
            if (isSystemDiffEnabled)
            {
                standardTrend.resetTrend();
            }
            else
            {
                standardTrend.showTrend(false);
            }
        }

        for (Map.Entry<SystemInfo.Kind, StrictPair<Label, Label>> nextEntry : m_systemInfoKindToLabels.entrySet())
        {
            // Only the baseline row depends on the diff settings; the other system info rows are
            // left as they are.
            if (nextEntry.getKey() == SystemInfo.Kind.BASELINE)
            {
                final Label baseline = nextEntry.getValue().getSecond();
                final ISystemDiffProvider systemDiffProvider = system.getExtension(ISystemDiffProvider.class);
                final Pair<String, String> activeBaselineInfo = systemDiffProvider.getBaselineInfo();
                baseline.setText(activeBaselineInfo.getFirst());
                baseline.setToolTipText(activeBaselineInfo.getSecond() != null ? activeBaselineInfo.getSecond() : "");
            }
        }

        for (Map.Entry<RedYellowGreenElement, RedYellowGreenWithMetricTrend> nextEntry : m_entangledCodeMap.entrySet())
        {
            if (nextEntry.getValue() != null)
            {
                if (isSystemDiffEnabled)
                {
                    nextEntry.getValue().resetTrend();
                }
                else
                {
                    nextEntry.getValue().showTrend(false);
                }
            }
        }
    }

    /**
     * The state is written under the identifier plus ".expanded" as a boolean that is true only
     * when expanded. getExpansionState reads it back when the section is next created. The content
     * listener is then told so the owner can adapt to the changed height.
     */
    @Override
    public void changeExpansionState(DetailsSeparatorWidget.ExpansionState expansionState, String identifier)
    {
        assert expansionState != null : "Parameter 'expansionState' of method 'changeExpansionState' must not be null";
        assert identifier != null : "Parameter 'identifier' of method 'changeExpansionState' must not be null";
        PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone").putBoolean(identifier + ".expanded",
                expansionState == DetailsSeparatorWidget.ExpansionState.EXPANDED);
        if (m_contentChangeListener != null)
        {
            m_contentChangeListener.contentChanged();
        }
    }

    /**
     * A section the user has never toggled has no stored key and starts collapsed.
     */
    private DetailsSeparatorWidget.ExpansionState getExpansionState(String identifier)
    {
        final boolean expanded = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone").getBoolean(identifier + ".expanded", false);
        return expanded ? DetailsSeparatorWidget.ExpansionState.EXPANDED : DetailsSeparatorWidget.ExpansionState.COLLAPSED;
    }
}
