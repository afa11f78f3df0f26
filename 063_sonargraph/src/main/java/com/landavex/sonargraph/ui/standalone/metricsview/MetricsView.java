/*
 * Builds a workbench view in which the user picks a metric level, one or more metric descriptors
 * and a scope, and then sees the matching metric values as a table, a histogram and a pie chart.
 * Selecting descriptors adds one numeric column per descriptor to the values table and runs a
 * RequestMetricValuesCommand with this view as originator. The MetricValuesAvailableEvent that
 * answers it fills m_allMetricValuesMap, which is narrowed by scope and by the issue-ignoring
 * filter into m_filteredMetricValuesMap and then pushed into the widgets by updateMetricValues.
 * The show, modify and hide callbacks for the software system rebuild or clear this shared state.
 * Programmatic widget changes are bracketed by removeListeners/setRedraw(false) and
 * setRedraw(true)/addListeners, so selectionChanged does not react to the view's own updates, and
 * selections are written to and restored from navigation states.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.system.RequestMetricValuesCommand;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.core.model.system.export.MetricAccessKey;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view is the selection listener for its descriptor table, level combo, scope combo and values
 * table, and it is the originator of its own value requests, so incoming events can be matched
 * back to this instance.
 */
public final class MetricsView extends WorkbenchSlaveView implements ISelectionChangedListener, IOriginator
{
    /**
     * Records which part of the view has focus; the value decides which table feeds copy, text
     * search and the selected elements, and which chart is used for image export.
     */
    private enum ViewComponent implements IStandardEnumeration
    {
        METRICS, METRIC_VALUES, HISTOGRAM, PIECHART;

        @Override
        public String getStandardName()
        {
            // Both names are derived from the constant name through StringUtility, so renaming a
            // constant also changes the name stored in navigation states.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(MetricsView.class);

    /**
     * Adapter for the descriptor table, created without a threshold provider; softwareSystemShow
     * sets the provider and softwareSystemHide clears it, so the Min and Max columns follow the
     * current system.
     */
    private final MetricDescriptorBeanAdapter m_metricDescriptorBeanAdapter = new MetricDescriptorBeanAdapter(null);
    /**
     * Snapshot of the descriptors the provider offered at the last show or modification;
     * softwareSystemModified compares the provider's current set against it to choose between a
     * full reset and a value-only refresh.
     */
    private final Set<IMetricDescriptor> m_availableMetricDescriptors = new THashSet<>();
    /**
     * Links each selected descriptor to the values-table column added for it, so the column can be
     * removed again when the descriptor is deselected, becomes invalid or the system is hidden.
     */
    private final Map<IMetricDescriptor, TableViewerColumn> m_columnMap = new THashMap<>();
    /**
     * Kept sorted by MetricLevelComparator; it is the level combo input, so the combo order and
     * the select(0) fallback in resetViews both follow this sort.
     */
    private final Set<IMetricLevel> m_metricLevels = new TreeSet<>(new IMetricLevel.MetricLevelComparator());
    /**
     * Scopes from the metrics provider; the code treats index 0 as the software system and every
     * later index as a module, as the sublists in updateScopeCombo show.
     */
    private final List<NamedElement> m_scopeList = new ArrayList<>();
    /**
     * Unfiltered values per selected descriptor as last delivered by an event; the lists are
     * refilled in place rather than replaced, because the filtered map may hold the same list
     * objects.
     */
    private final Map<IMetricDescriptor, List<IMetricValue>> m_allMetricValuesMap = new LinkedHashMap<>();
    /**
     * Same keys as the map above, narrowed to the current scope and, when enabled, stripped of
     * issue-ignoring elements. When neither filter applies, its lists are the very list objects of
     * m_allMetricValuesMap.
     */
    private final Map<IMetricDescriptor, List<IMetricValue>> m_filteredMetricValuesMap = new LinkedHashMap<>();
    /**
     * Values of all shown descriptors keyed by element and descriptor short name; rebuilt by
     * updateMetricValues and read by the table accessor, by getSelectedElements and by the Excel
     * export.
     */
    private final Map<MetricAccessKey, IMetricValue> m_valueMap = new THashMap<>();

    private IMetricsProvider m_metricsProvider;
    private IExportProvider m_exportProvider;
    private IThresholdProvider m_thresholdProvider;
    private PropertyTableViewerBasedTextSearchHandler m_metricValuesTableTextSearchHandler, m_metricsTableTextSearchHandler;
    /**
     * Descriptors that currently have value columns, in selection order; handleMetricChanged
     * replaces this reference with the caller's set, and later code adds to and removes from it,
     * so that set must be mutable.
     */
    private Set<IMetricDescriptor> m_selectedMetricDescriptors = new LinkedHashSet<>();
    private ViewComponent m_selectedViewComponent;
    /**
     * Scope used for filtering; set to the system on show and to null on hide, and a module after
     * the user or a module-scoped metric picks one.
     */
    private NamedElement m_currentScope;
    /**
     * Mirrors the checked state of the view menu item identified by FILTER_HANDLED_ITEM_ID; read
     * again on show and whenever view options change.
     */
    private boolean m_hideIssueIgnoringElements;

    private ComboViewer m_metricLevelCombo;
    private PropertyTableViewer<IMetricDescriptor> m_metricDescriptorTable;

    private ComboViewer m_scopeCombo;
    private CTabFolder m_metricValuesTabFolder;
    private CTabItem m_metricValueTableTab;
    private PropertyTableViewer<NamedElement> m_metricValueTable;
    /**
     * Set when values were pushed while the table was not visible, for example while a chart tab
     * was in front; the paint listener then lays the table out once and resets it.
     */
    private boolean m_metricValueTableNeedsRedraw;

    private CTabItem m_histogramTab;
    private Histogram m_histogram;
    private CTabItem m_pieChartTab;
    private PieChart m_pieChart;
    private MetricsInfo m_metricsInfo;

    /**
     * Menu item id looked up in the part's first menu by checkShowIssueIgnoringElements.
     */
    private static final String FILTER_HANDLED_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.hideissueignoring";

    @Override
    public IViewId getViewId()
    {
        return ViewId.METRICS_VIEW;
    }

    @Override
    protected final EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        // Installation events are turned off for this view, so only the other event categories
        // reach its callbacks.
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // The left pane holds the level combo above the descriptor table; the right pane holds the
        // scope combo, a tab folder with the values table, histogram and pie chart, and the info
        // area below it.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.HORIZONTAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        final Composite metricsComposite = new Composite(sashForm, SWT.NONE);
        metricsComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));
        metricsComposite.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Label levelLabel = new Label(metricsComposite, SWT.NONE);
        levelLabel.setText("Level: ");

        m_metricLevelCombo = new ComboViewer(metricsComposite);
        m_metricLevelCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_metricLevelCombo.setContentProvider(ArrayContentProvider.getInstance());
        m_metricLevelCombo.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                // The combo input is always m_metricLevels, so every entry is a level and its
                // presentation name is shown.
                assert element instanceof IMetricLevel : "Unexpected class: " + element.getClass().getName();
                return ((IMetricLevel) element).getPresentationName();
            }
        });

        // Descriptors can be multi-selected, so several metrics appear side by side as value
        // columns; the table is first sorted by "categoriesSort". The column widths 40, 25, 17, 9
        // and 9 add up to 100.
        m_metricDescriptorTable = new PropertyTableViewer<>(metricsComposite, m_metricDescriptorBeanAdapter, "categoriesSort", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_metricDescriptorTable.addColumn("Metric", "name", "name", "metricImage", 40, PropertyTableViewer.ColumnType.TEXT);
        m_metricDescriptorTable.addColumn("Categories", "categories", "categoriesSort", null, 25, PropertyTableViewer.ColumnType.TEXT);
        m_metricDescriptorTable.addColumn("Provider", "provider", "provider", null, 17, PropertyTableViewer.ColumnType.TEXT);
        m_metricDescriptorTable.addColumn("Min", "lowerThreshold", "lowerThreshold", null, 9, PropertyTableViewer.ColumnType.NUMBER);
        m_metricDescriptorTable.addColumn("Max", "upperThreshold", "upperThreshold", null, 9, PropertyTableViewer.ColumnType.NUMBER);
        m_metricDescriptorTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Sort keys added after the columns: main category first, then name.
        m_metricDescriptorTable.addSortProperty("mainCategory", true, false);
        m_metricDescriptorTable.addSortProperty("name", true, false);

        final Composite metricValuesComposite = new Composite(sashForm, SWT.NONE);
        metricValuesComposite.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(2));
        metricValuesComposite.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final Label scopeLabel = new Label(metricValuesComposite, SWT.NONE);
        scopeLabel.setText("Scope: ");

        m_scopeCombo = new ComboViewer(metricValuesComposite);
        m_scopeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        m_scopeCombo.setContentProvider(ArrayContentProvider.getInstance());
        // Elements get a suffix for their kind, so a module named "core" shows as "core (Module)";
        // plain strings are the "n/a" placeholder that updateScopeCombo sets when no metric is
        // selected.
        m_scopeCombo.setLabelProvider(new LabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                if (element instanceof NamedElement)
                {
                    final StringBuilder postfix = new StringBuilder();
                    if (element instanceof SoftwareSystem)
                    {
                        postfix.append(" (System)");
                    }
                    else if (element instanceof com.landavex.sonargraph.core.model.workspace.Module)
                    {
                        postfix.append(" (Module)");
                    }
                    return ((NamedElement) element).getName() + postfix.toString();
                }
                else if (element instanceof String)
                {
                    return (String) element;
                }
                // Any other type is not expected; with assertions off, the entry shows as an empty
                // label.
                assert false : "Unexpected class in scope combo: " + element.getClass().getName();
                return "";
            }

            @Override
            public Image getImage(final Object element)
            {
                // Only model elements get an icon; the "n/a" string shows without one.
                if (element instanceof Element)
                {
                    return UiResourceManager.getInstance().getImage((Element) element);
                }
                return null;
            }
        });

        // The tab folder spans both columns of the grid so it sits under the scope label and
        // combo.
        m_metricValuesTabFolder = SwtUtility.createTabFolder(metricValuesComposite);
        m_metricValuesTabFolder.setBackground(metricValuesComposite.getBackground());
        m_metricValuesTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        //metric value Table
        m_metricValueTableTab = new CTabItem(m_metricValuesTabFolder, SWT.NONE);
        // Values tab, selected by default further down.
        m_metricValueTableTab.setText("Values");
        m_metricValueTableTab.setImage(UiResourceManager.getInstance().getImage("ListView"));

        // Only the Element column is fixed; each metric column is added later under its
        // descriptor's short name, and the accessor resolves that name through m_valueMap, with
        // the same object also drawing threshold icons in cells.
        final MetricValueAccessor accessor = new MetricValueAccessor(new MetricValueBeanAdapter());
        m_metricValueTable = new PropertyTableViewer<>(m_metricValuesTabFolder, accessor, PropertyTableViewer.SelectionType.SINGLE_COLUMN, null);
        m_metricValueTable.addColumn("Element", "element", "element", "elementImage", 350, PropertyTableViewer.ColumnType.TEXT);
        m_metricValueTable.setCellImageProvider(accessor);
        m_metricValueTableTab.setControl(m_metricValueTable);
        m_metricValueTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_metricValueTable.addPaintListener(new PaintListener()
        {
            @Override
            public void paintControl(final PaintEvent event)
            {
                // Deferred layout: the table is laid out only on its first paint after a hidden
                // update, so the newly added metric columns are sized when the tab becomes
                // visible.
                if (m_metricValueTableNeedsRedraw)
                {
                    m_metricValueTable.layout(true);
                    m_metricValueTableNeedsRedraw = false;
                }
            }
        });

        //Histogram
        m_histogramTab = new CTabItem(m_metricValuesTabFolder, SWT.NONE);
        m_histogramTab.setText("Histogram");
        m_histogramTab.setImage(UiResourceManager.getInstance().getImage("BarChartView"));

        m_histogram = new Histogram(m_metricValuesTabFolder);
        m_histogramTab.setControl(m_histogram);

        //PieChart
        m_pieChartTab = new CTabItem(m_metricValuesTabFolder, SWT.NONE);
        m_pieChartTab.setText("Pie Chart");
        m_pieChartTab.setImage(UiResourceManager.getInstance().getImage("PieChart"));

        m_pieChart = new PieChart(m_metricValuesTabFolder);
        m_pieChartTab.setControl(m_pieChart);

        //Metrics Info
        m_metricsInfo = new MetricsInfo(metricValuesComposite);
        m_metricsInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

        m_metricValuesTabFolder.setSelection(m_metricValueTableTab);

        // Focus starts on the descriptor table until the user or a navigation state picks another
        // component.
        m_selectedViewComponent = ViewComponent.METRICS;//default

        // One search handler per table; geSelectedTextSearchHandler picks the one that matches the
        // focused component.
        m_metricsTableTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_metricDescriptorTable, getViewId().getPresentationName());
        m_metricValuesTableTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_metricValueTable, getViewId().getPresentationName());
        // Listeners are attached only now because removeListeners and addListeners touch all four
        // widgets, which must exist first.
        addListeners();

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                // Results that carry no originator are handled; the descriptor table and values
                // are refreshed with listeners off so the refresh does not come back in through
                // selectionChanged.
                if (canHandleEvent(event) && event.getOriginator() == null)
                {
                    removeListeners();
                    MetricsView.this.setRedraw(false);

                    refreshViews();

                    MetricsView.this.setRedraw(true);
                    addListeners();
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<MetricValuesAvailableEvent>(MetricValuesAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final MetricValuesAvailableEvent event)
            {
                // Only answers to this view's own requests are handled, since every
                // RequestMetricValuesCommand run here passes this view as originator.
                if (canHandleEvent(event) && event.getOriginator() == MetricsView.this)
                {
                    handleMetricValuesAvailableEvent(event);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                // A changed analyzer configuration file triggers a refresh only when it belongs to
                // the metric thresholds analyzer, since thresholds feed the Min/Max columns, cell
                // icons and violation counts.
                if (canHandleEvent(event) && event.containsPathOfType(CoreFileType.ANALYZER_CONFIGURATION))
                {
                    for (final IModifiableFile next : event.getModifiableFiles())
                    {
                        final IFileType nextFileType = next.getFileType();
                        if (nextFileType == CoreFileType.ANALYZER_CONFIGURATION)
                        {
                            if (CoreAnalyzerId.METRIC_THRESHOLDS.equals(((AnalyzerConfigurationFile) next).getAnalyzerId()))
                            {
                                refreshViews();
                            }
                        }
                    }
                }
            }
        });

        // The providers are fetched last; they are used by the later callbacks, not by the widget
        // setup above.
        final Installation installation = getInstallation();
        m_metricsProvider = installation.getExtension(IMetricsProvider.class);
        m_exportProvider = installation.getExtension(IExportProvider.class);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // The four widgets the user interacts with: both tables and the drawing canvases of both
        // charts.
        return Arrays.asList(m_metricValueTable.getTable(), m_metricDescriptorTable.getTable(), m_histogram.getCanvas(), m_pieChart.getCanvas());
    }

    @Override
    protected boolean supportsSleep()
    {
        // The view never goes to sleep, so it keeps handling system and analyzer events while
        // hidden.
        return false;
    }

    @Override
    public boolean supportsImageExport()
    {
        // Image export is offered only while a chart has focus and holds data. Charts are only
        // filled for exactly one selected descriptor with at least five values, which is what
        // exportToImage asserts.
        if (getSoftwareSystemProvider().hasSoftwareSystem())
        {
            if (m_selectedViewComponent == ViewComponent.HISTOGRAM)
            {
                return !m_histogram.isEmpty();
            }
            else if (m_selectedViewComponent == ViewComponent.PIECHART)
            {
                return !m_pieChart.isEmpty();
            }
        }
        return false;
    }

    @Override
    public String getInitialExportImageName()
    {
        final SoftwareSystem system = getSoftwareSystem();
        if (system != null)
        {
            // The name is built from the system name, the single metric name without spaces and
            // parentheses, and the chart kind; for system "Foo" and metric "Avg Depth (x)" the
            // histogram name is "Foo_AvgDepthx_Histogram".
            String metrics = "";
            if (m_selectedMetricDescriptors.size() == 1)
            {
                metrics = "_" + m_selectedMetricDescriptors.iterator().next().getName().replace(" ", "").replace("(", "").replace(")", "");
            }
            else
            {
                metrics = "_metrics";
            }
            // Any component other than the histogram falls back to the "_Piechart" suffix.
            return system.getName() + metrics + (m_selectedViewComponent == ViewComponent.HISTOGRAM ? "_Histogram" : "_Piechart");
        }
        return "";
    }

    @Override
    public OperationResult exportToImage(final TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportToImage' must not be null";
        assert supportsImageExport() : "Image export not supported. Selected component: " + m_selectedViewComponent.getStandardName();

        // Picks the chart from the focused component; the assertions state that only the two chart
        // components reach this point.
        Chart chart = null;
        if (m_selectedViewComponent == ViewComponent.HISTOGRAM)
        {
            chart = m_histogram;
        }
        else if (m_selectedViewComponent == ViewComponent.PIECHART)
        {
            chart = m_pieChart;
        }
        else
        {
            assert false : "Unsupported view component: " + m_selectedViewComponent.getStandardName();
        }
        assert chart != null : "Chart must not be null";

        assert m_selectedMetricDescriptors.size() == 1 : "Image export must not be enabled for multi-metric selection";

        // The result message names the chart type and the single selected metric; an IOException
        // while writing is recorded as an error in the result instead of being thrown.
        final OperationResult result = new OperationResult("Saving " + chart.getType() + " of '"
                + m_selectedMetricDescriptors.iterator().next().getPresentationName() + "'");

        try
        {
            chart.exportToImage(targetFile);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
        return result;
    }

    /**
     * Reloads the descriptor table with the level's descriptors, drops the current metric
     * selection with its columns and values, clears the table selection and then pushes the now
     * empty filtered map, which empties the values table and charts.
     */
    private void handleMetricLevelChanged(final IMetricLevel metricLevel, final boolean requestMetricValuesIfPossible)
    {
        assert metricLevel != null : "Parameter 'metricLevel' of method 'handleMetricLevelChanged' must not be null";
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'handleMetricLevelChanged' must not be null";

        // Returns early once the table is disposed, since SWT calls on a disposed widget throw.
        if (m_metricDescriptorTable.isDisposed())
        {
            return;
        }

        final List<IMetricDescriptor> metrics = m_metricsProvider.getAvailableMetricDescriptorsForLevel(metricLevel, true);
        m_metricDescriptorTable.showData(metrics);
        clearMetricSelection();
        m_metricDescriptorTable.getTableViewer().setSelection(null);
        updateMetricValues(m_filteredMetricValuesMap);
    }

    /**
     * Brings the value columns in line with a new descriptor selection. For current {A, B} and new
     * {B, C}, a column for C is added and C alone is requested, while A loses its column and its
     * stored values; B keeps both.
     */
    private void handleMetricChanged(final Set<IMetricDescriptor> newMetricDescriptors, final boolean requestMetricValuesIfPossible)
    {
        assert newMetricDescriptors != null : "Parameter 'newMetricDescriptors' of method 'handleMetricChanged' must not be null";

        // An identical selection changes nothing, which also avoids a second request for values
        // already present.
        if (m_selectedMetricDescriptors.equals(newMetricDescriptors))
        {
            return;
        }

        final Set<IMetricDescriptor> descriptorsToRequest = new LinkedHashSet<>();
        for (final IMetricDescriptor newDescriptor : newMetricDescriptors)
        {
            // add returns true only for descriptors not yet shown, so only those get a column and
            // a request.
            if (m_selectedMetricDescriptors.add(newDescriptor))
            {
                final String metricName = newDescriptor.getShortName();
                m_columnMap.put(newDescriptor,
                        m_metricValueTable.addColumn(metricName, metricName, metricName, null, 100, PropertyTableViewer.ColumnType.NUMBER));
                descriptorsToRequest.add(newDescriptor);
            }
        }

        // At this point the current set holds old and new descriptors together; those missing from
        // the new set lose their column and their values.
        for (final IMetricDescriptor oldDescr : m_selectedMetricDescriptors)
        {
            if (!newMetricDescriptors.contains(oldDescr))
            {
                removeColumnFor(oldDescr);
                m_allMetricValuesMap.remove(oldDescr);
                m_filteredMetricValuesMap.remove(oldDescr);
            }
        }
        // From here on the caller's set is the view's set and is mutated later, which is why
        // callers pass a fresh LinkedHashSet.
        m_selectedMetricDescriptors = newMetricDescriptors;

        if (m_selectedMetricDescriptors.size() == 1)
        {
            // With a single metric, the values table is sorted by that metric's column.
            m_metricValueTable.addSortProperty(m_selectedMetricDescriptors.iterator().next().getShortName(), false, true);
        }

        m_metricValueTable.adaptColumnSizes();

        if (!newMetricDescriptors.isEmpty())
        {
            // Only the first descriptor decides the scope. A system metric forces the system
            // scope; a module metric moves away from the system to m_scopeList.get(1), the first
            // module, so at least one module scope must exist.
            final IMetricDescriptor firstDescriptor = newMetricDescriptors.iterator().next();
            final MetricScope metricScope = firstDescriptor.getMetricId().getMetricScope();
            switch (metricScope)
            {
            case SYSTEM:
                if (m_currentScope != getSoftwareSystem())
                {
                    m_currentScope = getSoftwareSystem();
                    filterAndUpdateMetricValues();
                }
                break;
            case MODULE:
                if (m_currentScope == getSoftwareSystem())
                {
                    m_currentScope = m_scopeList.get(1);
                    filterAndUpdateMetricValues();
                }
                break;
            default:
                assert false : "Unhandled scope: " + metricScope;
                break;
            }
            updateScopeCombo(metricScope);
        }
        else
        {
            updateScopeCombo(null);
        }

        // Values are requested only for the newly added descriptors and only when the caller
        // allows it; the ones already shown keep their values.
        if (!descriptorsToRequest.isEmpty() && requestMetricValuesIfPossible)
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            assert softwareSystem != null : "'softwareSystem' of method 'handleElementMetricChanged' must not be null";

            UserInterfaceAdapter.getInstance().run(
                    new RequestMetricValuesCommand(getSoftwareSystemProvider(), descriptorsToRequest, softwareSystem, false, this));
        }

        // Re-filters with the possibly changed scope and pushes the result into the widgets even
        // when no request was made.
        filterAndUpdateMetricValues();
    }

    private IMetricLevel getSelectedMetricLevel()
    {
        // Reads the level straight from the combo; callers rely on a level being selected.
        final IMetricLevel level = (IMetricLevel) ((IStructuredSelection) m_metricLevelCombo.getSelection()).getFirstElement();
        assert level != null : "Parameter 'level' of method 'getSelectedMetricLevel' must not be null";
        return level;
    }

    private void refreshViews()
    {
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'refreshViews' must not be null";
        // Stays true unless showData below replaces the table input; an explicit refresh is then
        // needed only when the set of descriptors did not change.
        boolean metricDescriptorTableNeedsRefresh = true;

        final IMetricLevel metricLevel = getSelectedMetricLevel();
        final List<IMetricDescriptor> newlyAvailableMetricDescriptors = m_metricsProvider.getAvailableMetricDescriptorsForLevel(metricLevel, true);
        final Set<IMetricDescriptor> newlyAvailableMetricDescriptorsAsSet = new THashSet<>(newlyAvailableMetricDescriptors);
        final Collection<IMetricDescriptor> currentMetricDescriptors = m_metricDescriptorTable.getInputData();
        final Set<IMetricDescriptor> currentMetricDescriptorsAsSet = currentMetricDescriptors != null ? new THashSet<>(currentMetricDescriptors)
                : Collections.emptySet();
        // Compared as sets, so a changed order alone does not reload the table.
        if (!newlyAvailableMetricDescriptorsAsSet.equals(currentMetricDescriptorsAsSet))
        {
            m_metricDescriptorTable.showData(newlyAvailableMetricDescriptors);
            metricDescriptorTableNeedsRefresh = false;
        }

        // A stored navigation state re-applies the user's last level, scope and metric selection;
        // without one, the metric selection is cleared.
        final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
        if (state != null)
        {
            applyNavigationState(state);
        }
        else
        {
            //the selected descriptor set is modified later, so it must be mutable
            handleMetricChanged(new LinkedHashSet<>(), true);
        }

        if (metricDescriptorTableNeedsRefresh)
        {
            m_metricDescriptorTable.refresh();
        }

        // Updates the info area with the first selected descriptor and its filtered values, or
        // with null and an empty list when nothing is selected.
        final IMetricDescriptor firstDescriptor = m_selectedMetricDescriptors.isEmpty() ? null : m_selectedMetricDescriptors.iterator().next();
        final List<IMetricValue> metricValues = firstDescriptor != null ? m_filteredMetricValuesMap.get(firstDescriptor) : null;
        m_metricsInfo.update(firstDescriptor, metricValues == null ? Collections.emptyList() : metricValues, m_thresholdProvider);
        m_metricValueTable.refresh();
    }

    private void updateScopeCombo(final MetricScope metricScope)
    {
        // SYSTEM shows only the system entry and disables the combo. MODULE shows every module
        // with the current scope selected and enables the combo. Null shows a disabled "n/a"
        // placeholder and resets the scope to the system.
        if (metricScope != null)
        {
            switch (metricScope)
            {
            case SYSTEM:
                // subList returns a view backed by m_scopeList, not a copy.
                final List<NamedElement> system = m_scopeList.subList(0, 1);
                m_scopeCombo.setInput(system);
                m_scopeCombo.setSelection(new StructuredSelection(system));
                m_scopeCombo.getControl().setEnabled(false);
                break;
            case MODULE:
                final List<NamedElement> modules = m_scopeList.subList(1, m_scopeList.size());
                m_scopeCombo.setInput(modules);
                m_scopeCombo.setSelection(new StructuredSelection(m_currentScope));
                m_scopeCombo.getControl().setEnabled(true);
                break;
            default:
                assert false : "Unhandled scope: " + metricScope;
                break;
            }
        }
        else
        {
            m_currentScope = getSoftwareSystem();
            m_scopeCombo.setInput(Arrays.asList("n/a"));
            m_scopeCombo.setSelection(new StructuredSelection("n/a"));
            m_scopeCombo.getControl().setEnabled(false);
        }
    }

    /**
     * Returns the input map itself when the scope is the system and issue-ignoring elements are
     * shown; otherwise it builds a new map with the same keys. For a module scope M, only values
     * whose element belongs to M stay, and those are then passed through the issue-ignoring
     * filter.
     */
    private Map<IMetricDescriptor, List<IMetricValue>> filterMetricValues(final Map<IMetricDescriptor, List<IMetricValue>> allMetricValues,
            final NamedElement currentScope)
    {
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'filterMetricValues' must not be null";
        assert allMetricValues != null : "Parameter 'allMetricValues' of method 'filterMetricValues' must not be null";
        assert currentScope != null : "Parameter 'currentScope' of method 'filterMetricValues' must not be null";

        if (currentScope == getSoftwareSystem() && !m_hideIssueIgnoringElements)
        {
            return allMetricValues;
        }
        final Map<IMetricDescriptor, List<IMetricValue>> filtered = new LinkedHashMap<>();
        for (final Map.Entry<IMetricDescriptor, List<IMetricValue>> nextEntry : allMetricValues.entrySet())
        {
            List<IMetricValue> filteredValues;
            // In system scope only the issue-ignoring filter can apply, so the scope filter is
            // skipped.
            if (currentScope == getSoftwareSystem())
            {
                filteredValues = nextEntry.getValue();
            }
            else
            {
                filteredValues = filterValuesByScope(nextEntry.getValue(), currentScope, m_metricsProvider);
            }
            filteredValues = filterIssueIgnoringElementsIfNeeded(filteredValues);
            filtered.put(nextEntry.getKey(), filteredValues);
        }
        return filtered;
    }

    private List<IMetricValue> filterIssueIgnoringElementsIfNeeded(final List<IMetricValue> filteredValues)
    {
        assert filteredValues != null : "Parameter 'filteredValues' of method 'filterIssueIgnoringElementsIfNeeded' must not be null";

        List<IMetricValue> result = filteredValues;
        // When hiding is off, the same list object is returned, which keeps the shared-list
        // identity that handleMetricValuesAvailableEvent checks.
        if (m_hideIssueIgnoringElements)
        {
            // Collectors.toList keeps the encounter order of the list even on a parallel stream.
            result = result.parallelStream().filter(v -> v.getAssociatedElement().ignoreIssues() == false).collect(Collectors.toList());
        }
        return result;
    }

    private List<IMetricValue> filterValuesByScope(final List<IMetricValue> values, final NamedElement scope, final IMetricsProvider metricsProvider)
    {
        assert values != null : "Parameter 'values' of method 'filterValuesByScope' must not be null";
        assert scope != null : "Parameter 'scope' of method 'filterValuesByScope' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'filterValuesByScope' must not be null";
        // The system scope returns the input list itself rather than a copy.
        if (scope == getSoftwareSystem())
        {
            return values;
        }
        // A value stays when the provider reports its element's module scope as the very same
        // object as the selected scope.
        return values.stream().filter(mv -> scope == metricsProvider.getModuleScopeOf(mv.getAssociatedElement())).collect(Collectors.toList());
    }

    /**
     * Stores the delivered values of every event descriptor that is still selected, refreshes the
     * matching filtered lists and then redraws once with listeners off. Values for descriptors
     * that were deselected while the request ran are ignored.
     */
    private void handleMetricValuesAvailableEvent(final MetricValuesAvailableEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleMetricValuesAvailableEvent' must not be null";
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'handleMetricValuesAvailableEvent' must not be null";

        LOGGER.debug("Handle metrics available");
        boolean elementMetricsChanged = false;
        for (final IMetricDescriptor nextMetricDescriptor : event.getMetricDescriptors())
        {
            if (m_selectedMetricDescriptors.contains(nextMetricDescriptor))
            {
                List<IMetricValue> allValues = m_allMetricValuesMap.get(nextMetricDescriptor);
                if (allValues != null)
                {
                    // The existing list is cleared and refilled instead of replaced, because the
                    // filtered map may hold this same list object.
                    allValues.clear();
                }
                else
                {
                    allValues = new ArrayList<>();
                    m_allMetricValuesMap.put(nextMetricDescriptor, allValues);
                }
                allValues.addAll(event.getMetricValues(nextMetricDescriptor));

                final List<IMetricValue> filteredPreviousValues = m_filteredMetricValuesMap.get(nextMetricDescriptor);
                List<IMetricValue> filtered = null;
                // Applies the current scope and the issue-ignoring setting to the fresh values.
                filtered = filterValuesByScope(allValues, m_currentScope, m_metricsProvider);
                filtered = filterIssueIgnoringElementsIfNeeded(filtered);
                if (filteredPreviousValues == null)
                {
                    m_filteredMetricValuesMap.put(nextMetricDescriptor, filtered);
                }
                else
                {
                    // filtered is allValues itself only when no filter applied; the stored
                    // filtered list is then the same object as allValues, refilled above, so
                    // copying would only clear the source.
                    if (filtered != allValues) //copy only if necessary
                    {
                        filteredPreviousValues.clear();
                        filteredPreviousValues.addAll(filtered);
                    }
                }
                elementMetricsChanged = true;
            }
        }

        // The widgets are updated at most once per event, and only when at least one selected
        // descriptor received values.
        if (elementMetricsChanged)
        {
            removeListeners();
            MetricsView.this.setRedraw(false);

            updateMetricValues(m_filteredMetricValuesMap);

            MetricsView.this.setRedraw(true);
            addListeners();
        }
    }

    @Override
    protected void destroyViewContent()
    {
        // Detaches the three handlers attached in createViewContent before the base class disposes
        // the content.
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(MetricValuesAvailableEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        super.destroyViewContent();
    }

    //remove invalid metrics etc.
    private void resetViews()
    {
        // Reloads the level combo and pushes the current values. Selected descriptors that became
        // invalid lose their columns and leave the selection; if none remain, all value maps are
        // emptied.
        m_metricLevelCombo.setInput(m_metricLevels);

        updateMetricValues(m_filteredMetricValuesMap);

        boolean forceLevelSelection = true;
        if (!m_selectedMetricDescriptors.isEmpty())
        {
            final Set<IMetricDescriptor> invalidDescriptors = new THashSet<>();

            for (final IMetricDescriptor next : m_selectedMetricDescriptors)
            {
                if (!next.isValid())
                {
                    invalidDescriptors.add(next);
                }
                else
                {
                    // Each valid descriptor sets the level combo and scope combo; with several
                    // descriptors, the last one decides.
                    m_metricLevelCombo.setSelection(new StructuredSelection(next.getLevel()));
                    updateScopeCombo(next.getMetricId().getMetricScope());
                    forceLevelSelection = false;
                }
            }

            invalidDescriptors.forEach(d -> removeColumnFor(d));
            m_selectedMetricDescriptors.removeAll(invalidDescriptors);
            if (m_selectedMetricDescriptors.isEmpty())
            {
                m_valueMap.clear();
                m_filteredMetricValuesMap.clear();
                m_allMetricValuesMap.clear();
            }
        }

        // With no valid selected descriptor, the first level is selected and its descriptors are
        // loaded without requesting values.
        if (forceLevelSelection && !m_metricLevels.isEmpty())
        {
            m_metricLevelCombo.getCombo().select(0);
            handleMetricLevelChanged(getSelectedMetricLevel(), false);
        }
    }

    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemShow' must not be null";
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'softwareSystemShow' must not be null";

        // The issue-ignoring flag is read first so the values filtered during the reset already
        // honor it.
        checkShowIssueIgnoringElements();

        final SoftwareSystem softwareSystem = getSoftwareSystem();

        // The threshold provider is handed to the descriptor adapter and both charts before
        // resetViews, since their contents and the violation count use it.
        m_thresholdProvider = softwareSystem.getExtension(IThresholdProvider.class);
        m_metricDescriptorBeanAdapter.setThresholdProvider(m_thresholdProvider);
        m_histogram.setThresholdProvider(m_thresholdProvider);
        m_pieChart.setThresholdProvider(m_thresholdProvider);

        // These collections are added to, not replaced; softwareSystemHide empties them, so after
        // a hide they hold only the new system's entries.
        m_availableMetricDescriptors.addAll(m_metricsProvider.getAvailableMetricDescriptors());
        m_metricLevels.addAll(m_metricsProvider.getAvailableElementMetricLevels(true, true));
        m_scopeList.addAll(m_metricsProvider.getAvailableMetricScopes(softwareSystem));
        // Each show starts in the system scope.
        m_currentScope = softwareSystem;

        removeListeners();
        MetricsView.this.setRedraw(false);

        resetViews();
        MetricsView.this.setRedraw(true);
        addListeners();

        // Values are requested after the reset, for any descriptors still selected.
        requestMetricValues();

        super.softwareSystemShow(mode);
    }

    /**
     * Drops values whose isValid is false, first from the displayed map, redrawing only if
     * something was removed, and then from the full map. Lists shared by both maps are already
     * pruned when the second loop reaches them.
     */
    private void removeInvalidValues(final Map<IMetricDescriptor, List<IMetricValue>> metricValues,
            final Map<IMetricDescriptor, List<IMetricValue>> allMetricValues)
    {
        assert metricValues != null : "Parameter 'metricValues' of method 'removeInvalidValues' must not be null";
        assert allMetricValues != null : "Parameter 'allMetricValues' of method 'removeInvalidValues' must not be null";

        boolean modified = false;
        for (final Map.Entry<IMetricDescriptor, List<IMetricValue>> nextEntry : metricValues.entrySet())
        {
            final Iterator<IMetricValue> iter = nextEntry.getValue().iterator();
            while (iter.hasNext())
            {
                final IMetricValue nextMetricValue = iter.next();
                if (!nextMetricValue.isValid())
                {
                    iter.remove();
                    modified = true;
                }
            }
        }

        if (modified)
        {
            updateMetricValues(metricValues);
        }

        for (final Map.Entry<IMetricDescriptor, List<IMetricValue>> nextEntry : allMetricValues.entrySet())
        {
            final Iterator<IMetricValue> iter = nextEntry.getValue().iterator();
            while (iter.hasNext())
            {
                final IMetricValue nextMetricValue = iter.next();
                if (!nextMetricValue.isValid())
                {
                    iter.remove();
                }
            }
        }
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert m_metricsProvider != null : "'m_metricsProvider' of method 'softwareSystemModified' must not be null";

        // The base class runs first; the view is then updated with listeners off and redraw
        // suspended.
        super.softwareSystemModified(modification, restoredFromHistory);

        removeListeners();
        MetricsView.this.setRedraw(false);

        boolean reset = false;
        final Set<IMetricDescriptor> availableMetricDescriptors = m_metricsProvider.getAvailableMetricDescriptors();

        // A changed descriptor set leads to a full reset further down; an unchanged one only
        // prunes invalid values.
        if (!availableMetricDescriptors.equals(m_availableMetricDescriptors))
        {
            m_availableMetricDescriptors.clear();
            m_availableMetricDescriptors.addAll(availableMetricDescriptors);
            reset = true;
        }

        final List<NamedElement> scopeList = m_metricsProvider.getAvailableMetricScopes(getSoftwareSystem());
        if (!scopeList.equals(m_scopeList))
        {
            m_scopeList.clear();
            m_scopeList.addAll(scopeList);
            // When the current scope vanished, a module scope falls back to the first remaining
            // module if any exists, and otherwise to the system; for scopes [System, M2] after
            // module M1 is removed, M2 becomes current.
            if (!m_scopeList.contains(m_currentScope))
            {
                if (m_currentScope != null && !(m_currentScope instanceof SoftwareSystem) && m_scopeList.size() > 1)
                {
                    m_currentScope = m_scopeList.get(1);
                }
                else
                {
                    m_currentScope = getSoftwareSystem();
                }
            }
        }

        // A reset rebuilds the levels and discards all values; otherwise only invalid values are
        // dropped and the tables refreshed.
        if (reset)
        {
            m_metricLevels.clear();
            m_allMetricValuesMap.clear();
            m_filteredMetricValuesMap.clear();
            m_metricLevels.addAll(m_metricsProvider.getAvailableElementMetricLevels(true, true));
            resetViews();
        }
        else
        {
            removeInvalidValues(m_filteredMetricValuesMap, m_allMetricValuesMap);
            refreshViews();
        }
        // Both tables may now show different content, so both search handlers are told to collect
        // fresh find information.
        m_metricsTableTextSearchHandler.requestNewFindInfo();
        m_metricValuesTableTextSearchHandler.requestNewFindInfo();

        MetricsView.this.setRedraw(true);
        addListeners();
        // Values for the selected descriptors are requested again after any modification.
        requestMetricValues();
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        // An added descriptor refreshes the descriptor table; an added value re-requests values.
        // When both flags are present, only the refresh runs.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.METRIC_DESCRIPTOR_ADDED))
        {
            refreshViews();
        }
        else if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.METRIC_VALUE_ADDED))
        {
            requestMetricValues();
        }
        super.analyzerModification(modification, analyzerId);
    }

    private void removeColumnFor(final IMetricDescriptor descriptor)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'removeColumnFor' must not be null";

        // Does nothing when the descriptor has no column; the 100 passed here is the same number
        // used when the column was added.
        final TableViewerColumn column = m_columnMap.remove(descriptor);
        if (column != null)
        {
            m_metricValueTable.removeColumn(column, 100);
        }
    }

    private void clearMetricSelection()
    {
        // Columns are removed while the set still names them, then the selection and every value
        // map are emptied and the scope combo shows "n/a".
        m_selectedMetricDescriptors.forEach(d -> removeColumnFor(d));
        m_selectedMetricDescriptors.clear();
        m_valueMap.clear();
        m_allMetricValuesMap.clear();
        m_filteredMetricValuesMap.clear();

        updateScopeCombo(null);
    }

    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        // The base class runs first; afterwards every widget input, chart, value map, provider and
        // scope is cleared, in effect undoing what softwareSystemShow set up.
        super.softwareSystemHide(mode);

        removeListeners();
        this.setRedraw(false);

        m_metricLevelCombo.setInput(null);

        m_metricDescriptorTable.showData(null);

        m_scopeCombo.setInput(null);

        m_metricValueTable.showData(null);
        m_histogram.clear();
        m_histogram.setThresholdProvider(null);
        m_pieChart.clear();
        m_pieChart.setThresholdProvider(null);
        m_allMetricValuesMap.clear();
        m_filteredMetricValuesMap.clear();
        m_availableMetricDescriptors.clear();
        m_metricLevels.clear();
        m_selectedMetricDescriptors.forEach(d -> removeColumnFor(d));
        m_selectedMetricDescriptors.clear();
        m_valueMap.clear();
        m_thresholdProvider = null;
        m_metricDescriptorBeanAdapter.setThresholdProvider(null);
        m_scopeList.clear();
        m_currentScope = null;
        m_metricsInfo.reset();

        MetricsView.this.setRedraw(true);
        addListeners();
    }

    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";

        // A metric value links to the element it was measured on; a named element links to itself;
        // anything else has no link.
        if (element instanceof IMetricValue)
        {
            return ((IMetricValue) element).getAssociatedElement();
        }
        else if (element instanceof NamedElement)
        {
            return (NamedElement) element;
        }
        return null;
    }

    private void removeListeners()
    {
        // Must detach from the same four widgets addListeners attaches to, so the two calls stay
        // paired.
        m_metricDescriptorTable.getTableViewer().removeSelectionChangedListener(this);
        m_metricLevelCombo.removeSelectionChangedListener(this);
        m_scopeCombo.removeSelectionChangedListener(this);
        m_metricValueTable.getTableViewer().removeSelectionChangedListener(this);
    }

    private void addListeners()
    {
        m_metricDescriptorTable.getTableViewer().addSelectionChangedListener(this);
        m_metricLevelCombo.addSelectionChangedListener(this);
        m_scopeCombo.addSelectionChangedListener(this);
        m_metricValueTable.getTableViewer().addSelectionChangedListener(this);
    }

    private void requestMetricValues()
    {
        // Requests values for the whole selected set, not just the newly added descriptors;
        // nothing is requested with an empty selection.
        if (!m_selectedMetricDescriptors.isEmpty())
        {
            LOGGER.debug("Request metric values");
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            assert softwareSystem != null : "'softwareSystem' of method 'requestMetricValues' must not be null";

            UserInterfaceAdapter.getInstance().run(
                    new RequestMetricValuesCommand(getSoftwareSystemProvider(), m_selectedMetricDescriptors, softwareSystem, false, this));
        }
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // Events arriving while the view is not active are ignored completely, including the
        // navigation and selection updates at the end.
        if (!isActive())
        {
            return;
        }

        // Listeners stay off while the handler changes widgets itself, so those changes do not
        // re-enter this method.
        removeListeners();

        if (event.getSource() == m_metricDescriptorTable.getTableViewer())
        {
            m_selectedViewComponent = ViewComponent.METRICS;

            final Set<IMetricDescriptor> selectedMetrics = new LinkedHashSet<>();
            if (!event.getSelection().isEmpty())
            {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // Only descriptor entries are kept; the set is created here, so
                // handleMetricChanged may keep and mutate it.
                selection.toList().stream().filter(s -> s instanceof IMetricDescriptor).forEach(s -> selectedMetrics.add((IMetricDescriptor) s));
            }
            handleMetricChanged(selectedMetrics, true);
        }
        else if (event.getSource() == m_metricLevelCombo)
        {
            IMetricLevel selected = null;
            if (!event.getSelection().isEmpty())
            {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                assert selection.getFirstElement() instanceof IMetricLevel : "Unexpected class: " + selection.getFirstElement().getClass().getName();
                selected = (IMetricLevel) selection.getFirstElement();
            }
            // The old selection and its columns are dropped before the new level's descriptors are
            // loaded.
            clearMetricSelection();
            handleMetricLevelChanged(selected, true);
        }
        else if (event.getSource() == m_scopeCombo)
        {
            if (!event.getSelection().isEmpty())
            {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                final Object firstElement = selection.getFirstElement();
                assert firstElement instanceof NamedElement || firstElement instanceof String : "Unexpected class: "
                        + firstElement.getClass().getName();
                NamedElement newScope;
                if (firstElement instanceof NamedElement)
                {
                    newScope = (NamedElement) selection.getFirstElement();
                }
                else
                {
                    // The "n/a" placeholder string stands for the system scope.
                    newScope = getSoftwareSystem();
                }

                // Scopes are compared by identity; re-selecting the current scope does not
                // re-filter.
                if (newScope != m_currentScope)
                {
                    m_currentScope = newScope;
                    filterAndUpdateMetricValues();
                }
            }
        }

        addListeners();

        // Every handled change, including a selection in the values table, records a navigation
        // state and forwards the selected elements to the selection provider.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        createNavigationState(state);
        ViewNavigationManager.getInstance().addNavigationState(state);
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    private void filterAndUpdateMetricValues()
    {
        // The filtered map object is kept and refilled, since other code holds the reference to
        // this field.
        m_filteredMetricValuesMap.clear();
        m_filteredMetricValuesMap.putAll(filterMetricValues(m_allMetricValuesMap, m_currentScope));
        updateMetricValues(m_filteredMetricValuesMap);
    }

    @Override
    public void clearSelection(final Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        // Clears the selection of whichever table matches the given control; other controls are
        // left as they are.
        if (m_metricDescriptorTable.getTable() == control)
        {
            m_metricDescriptorTable.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (m_metricValueTable.getTable() == control)
        {
            m_metricValueTable.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    @Override
    public List<Control> getViewComponents()
    {
        // Lists both the chart composites and their canvases, so componentSelected can match
        // either one.
        return Arrays.asList(m_metricDescriptorTable.getTable(), m_metricValueTable.getTable(), m_histogram, m_histogram.getCanvas(), m_pieChart,
            m_pieChart.getCanvas());
    }

    @Override
    public Control getSelectedViewComponent()
    {
        // Maps the focused component to its control; charts report their canvas.
        switch (m_selectedViewComponent)
        {
        case METRICS:
            return m_metricDescriptorTable.getTable();
        case METRIC_VALUES:
            return m_metricValueTable.getTable();
        case HISTOGRAM:
            return m_histogram.getCanvas();
        case PIECHART:
            return m_pieChart.getCanvas();
        default:
            assert false : "Unhandled component: " + m_selectedViewComponent;
            return null;
        }
    }

    @Override
    protected void componentSelected(final Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        // Brings the matching tab to the front when a values component gets focus; listeners are
        // off because switching tabs is not a user selection.
        removeListeners();

        if (m_metricDescriptorTable.getTable() == component)
        {
            m_selectedViewComponent = ViewComponent.METRICS;
        }
        else if (m_metricValueTable.getTable() == component)
        {
            m_selectedViewComponent = ViewComponent.METRIC_VALUES;
            m_metricValuesTabFolder.setSelection(m_metricValueTableTab);
        }
        else if (m_histogram == component || m_histogram.getCanvas() == component)
        {
            m_selectedViewComponent = ViewComponent.HISTOGRAM;
            m_metricValuesTabFolder.setSelection(m_histogramTab);
        }
        else if (m_pieChart == component || m_pieChart.getCanvas() == component)
        {
            m_selectedViewComponent = ViewComponent.PIECHART;
            m_metricValuesTabFolder.setSelection(m_pieChartTab);
        }
        addListeners();
    }

    @SuppressWarnings("unchecked")
    private void createNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationState' must not be null";

        String comboValue = "";
        // All four components record the same data: the selected level's standard name and the
        // selected descriptors, resolved to descriptors through the element resolver.
        switch (m_selectedViewComponent)
        {
        case METRICS:
        case METRIC_VALUES:
        case HISTOGRAM:
        case PIECHART:
            final List<?> selectedComboValues = ((StructuredSelection) m_metricLevelCombo.getSelection()).toList();
            if (!selectedComboValues.isEmpty())
            {
                comboValue = ((IMetricLevel) selectedComboValues.get(0)).getStandardName();
            }

            //get list with metric names

            final Set<NamedElement> names = new LinkedHashSet<>();

            for (final Object next : m_metricDescriptorTable.getSelection().toArray())
            {
                if (next instanceof NamedElement)
                {
                    names.add((NamedElement) next);
                }
            }
            state.addElementsInformation(ElementGroup.METRIC_NAMES, NavigationState.getDescriptors(names, getElementResolver()));
            break;
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
        }

        // The focused component, level name and scope name are stored as well; the scope name is
        // empty when no scope is set.
        state.addConstant(ViewData.VIEW_COMPONENT, m_selectedViewComponent);
        state.addString(ViewData.COMBO_VALUE, comboValue);

        final String scopeName = m_currentScope == null ? "" : m_currentScope.getName();
        state.addString(ViewData.SCOPE_VALUE, scopeName);
    }

    @Override
    public List<Element> getSelectedElements()
    {
        assert m_metricValueTable != null : "'m_elementMetricsViewer' of method 'getSelected' must not be null";

        IStructuredSelection selection = null;
        // Charts provide no selection, so they yield an empty list, which also keeps supportsCopy
        // false for them.
        switch (m_selectedViewComponent)
        {
        case METRICS:
            selection = m_metricDescriptorTable.getSelection();
            break;
        case METRIC_VALUES:
            selection = m_metricValueTable.getSelection();
            break;
        case HISTOGRAM:
        case PIECHART:
            break;
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
        }

        if (selection != null && !selection.isEmpty())
        {
            final List<Element> selected = new ArrayList<>();
            // With one metric and the values table focused, the selected row element is mapped
            // through m_valueMap to its metric value's element; the key uses the descriptor short
            // name, as updateMetricValues does.
            if (m_selectedViewComponent == ViewComponent.METRIC_VALUES && m_selectedMetricDescriptors.size() == 1)
            {
                final IMetricDescriptor descr = m_selectedMetricDescriptors.iterator().next();
                final IMetricValue val = m_valueMap.get(new MetricAccessKey((NamedElement) selection.getFirstElement(), descr.getShortName()));
                if (val != null)
                {
                    selected.add(val.getElement());
                }
            }

            // When no value was found, the selected rows themselves are returned.
            if (selected.isEmpty()) //fallback
            {
                for (final Object next : selection.toList())
                {
                    selected.add((Element) next);
                }
                return selected;
            }
            return selected;
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private void applyNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'applyNavigationState' must not be null";

        // The stored component is read and asserted, but focus is set back to the descriptor
        // table.
        final ViewComponent viewComponent = (ViewComponent) state.getConstant(ViewData.VIEW_COMPONENT);
        assert viewComponent != null : "'viewComponent' of method 'applyNavigationState' must not be null";

        m_selectedViewComponent = ViewComponent.METRICS;

        final List<?> selectedComboValues = ((StructuredSelection) m_metricLevelCombo.getSelection()).toList();

        // The stored level is applied only when exactly one level is selected and its standard
        // name differs; a name that matches no current level leaves the level unchanged.
        if (!selectedComboValues.isEmpty() && selectedComboValues.size() == 1)
        {
            final String presentComboValue = ((IMetricLevel) selectedComboValues.get(0)).getStandardName();
            if (!state.getString(ViewData.COMBO_VALUE).equals(presentComboValue))
            {
                IMetricLevel foundLevel = null;
                final String comboValue = state.getString(ViewData.COMBO_VALUE);
                for (final IMetricLevel nextLevel : m_metricLevels)
                {
                    if (nextLevel.getStandardName().equals(comboValue))
                    {
                        foundLevel = nextLevel;
                        break;
                    }
                }
                if (foundLevel != null)
                {
                    m_metricLevelCombo.setSelection(new StructuredSelection(foundLevel));
                    handleMetricLevelChanged(foundLevel, true);
                }
            }
        }

        final String scopeName = state.getString(ViewData.SCOPE_VALUE);
        final String selectedScopeName = getSelectedScopeName();
        // The scope is restored by name, taking the first scope with that name; an empty stored
        // name means no scope and is skipped.
        if (!scopeName.equals(selectedScopeName) && scopeName.length() > 0)
        {
            final NamedElement newSelection = m_scopeList.stream().filter(ne -> ne.getName().equals(scopeName)).findFirst().orElse(null);
            if (newSelection != null)
            {
                m_scopeCombo.setSelection(new StructuredSelection(newSelection));
                m_currentScope = newSelection;
                filterAndUpdateMetricValues();
            }
        }
        // The stored descriptors are resolved and selected; a non-empty result also rebuilds the
        // value columns and requests their values.
        StructuredSelection namesSelection = new StructuredSelection(
                state.getElements(ElementGroup.METRIC_NAMES, NamedElement.class, getElementResolver()).toArray());
        m_metricDescriptorTable.getTableViewer().setSelection(namesSelection);

        getSelectionProviderAdapter().handleSelectionChanged(namesSelection);

        if (!namesSelection.isEmpty())
        {
            final Set<IMetricDescriptor> selectedMetrics = new LinkedHashSet<>();
            namesSelection.toList().forEach(s -> selectedMetrics.add((IMetricDescriptor) s));
            handleMetricChanged(selectedMetrics, true);
        }
    }

    private String getSelectedScopeName()
    {
        final StructuredSelection scopeSelection = (StructuredSelection) m_scopeCombo.getSelection();
        // An empty selection or the "n/a" placeholder both count as the system scope.
        if (scopeSelection.isEmpty())
        {
            return getSoftwareSystem().getName();
        }

        final Object selectedScope = scopeSelection.getFirstElement();
        if (selectedScope instanceof NamedElement)
        {
            return ((NamedElement) selectedScope).getName();
        }

        return getSoftwareSystem().getName();
    }

    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        // Applying the state selects widgets programmatically, so listeners and redraw are off for
        // the whole step.
        removeListeners();
        setRedraw(false);
        applyNavigationState(state);
        setRedraw(true);
        addListeners();
    }

    private void setRedraw(final boolean redraw)
    {
        // Only the level combo and both tables are frozen; the charts and scope combo are not
        // included.
        m_metricLevelCombo.getCombo().setRedraw(redraw);
        m_metricDescriptorTable.setRedraw(redraw);
        m_metricValueTable.setRedraw(redraw);
    }

    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        createNavigationState(state);
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export of the shown values requires a system, a metric selection, stored values, a live
        // table with rows after its own filtering, and a table component in focus.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && !m_selectedMetricDescriptors.isEmpty() && !m_valueMap.isEmpty()
                && m_metricValueTable != null && !m_metricValueTable.isDisposed() && !m_metricValueTable.getFilteredInputData().isEmpty()
                && m_selectedViewComponent != ViewComponent.HISTOGRAM && m_selectedViewComponent != ViewComponent.PIECHART)
        {
            return true;
        }
        return false;
    }

    @Override
    public List<ExportData> getExportData(final IWorkerContext workerContext)
    {
        assert m_exportProvider != null : "'m_exportProvider' of method 'getExportData' must not be null";
        // Exports only the rows currently left in the table, with the selected descriptors, their
        // stored values and the current scope name.
        return m_exportProvider.getMetrics(m_metricValueTable.getFilteredInputData(), m_selectedMetricDescriptors, m_valueMap, m_currentScope.getName());
    }

    @Override
    public boolean supportsAllExcelExport()
    {
        // Exporting all metrics needs only a system and a table component in focus; the provider
        // collects the data itself.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_selectedViewComponent != ViewComponent.HISTOGRAM
                && m_selectedViewComponent != ViewComponent.PIECHART)
        {
            return true;
        }
        return false;
    }

    @Override
    public List<ExportData> getAllExportData(final IWorkerContext workerContext)
    {
        assert m_exportProvider != null : "'m_exportProvider' of method 'getAllExportData' must not be null";
        return m_exportProvider.getAllMetrics(workerContext);
    }

    @Override
    public boolean supportsCopy()
    {
        return !getSelectedElements().isEmpty();
    }

    @Override
    public String copy()
    {
        // Copies from the focused table; supportsCopy returns false for the charts, so they are
        // not expected here.
        switch (m_selectedViewComponent)
        {
        case METRICS:
            return m_metricDescriptorTable.getCopyToClipboardData();
        case METRIC_VALUES:
            return m_metricValueTable.getCopyToClipboardData();
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
            return null;
        }
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return geSelectedTextSearchHandler();
    }

    private PropertyTableViewerBasedTextSearchHandler geSelectedTextSearchHandler()
    {
        // The charts have no own text search, so they reuse the descriptor table's handler.
        switch (m_selectedViewComponent)
        {
        case METRICS:
            return m_metricsTableTextSearchHandler;
        case METRIC_VALUES:
            return m_metricValuesTableTextSearchHandler;
        case HISTOGRAM:
        case PIECHART:
            return m_metricsTableTextSearchHandler;
        default:
            assert false : "Unhandled view component: " + m_selectedViewComponent;
            return null;
        }
    }

    /**
     * Pushes a descriptor-to-values map into the info area, the values table and the charts. Rows
     * come only from the first map entry, while m_valueMap gets every entry, so a second metric
     * shows only for elements that also carry the first one.
     */
    private void updateMetricValues(final Map<IMetricDescriptor, List<IMetricValue>> metricDescriptorToValues)
    {
        assert metricDescriptorToValues != null : "Parameter 'metricDescriptorToValues' of method 'updateMetricValues' must not be null";

        final IMetricDescriptor firstDescriptor = m_selectedMetricDescriptors.isEmpty() ? null : m_selectedMetricDescriptors.iterator().next();
        final List<IMetricValue> metricValues = firstDescriptor != null ? metricDescriptorToValues.get(firstDescriptor) : null;
        m_metricsInfo.update(firstDescriptor, metricValues == null ? Collections.emptyList() : metricValues, m_thresholdProvider);

        // Takes the first key of the map; with LinkedHashMap this is the first descriptor
        // inserted.
        final List<IMetricValue> currentValues = metricDescriptorToValues.isEmpty() ? Collections.emptyList()
                : metricDescriptorToValues.get(metricDescriptorToValues.keySet().iterator().next());

        final List<NamedElement> currentElements = new ArrayList<>(currentValues.size());
        boolean firstElementProcessed = false;

        // The lookup map is rebuilt from scratch, so values of deselected descriptors disappear
        // from the cells.
        m_valueMap.clear();
        for (final List<IMetricValue> values : metricDescriptorToValues.values())
        {
            for (final IMetricValue val : values)
            {
                m_valueMap.put(new MetricAccessKey(val.getAssociatedElement(), val.getMetricDescriptor().getShortName()), val);
                if (!firstElementProcessed)
                {
                    currentElements.add(val.getAssociatedElement());
                }
            }
            // Set after the first list, so only that list's elements become rows.
            firstElementProcessed = true;
        }

        // The first column header info shows the violation count for a single metric, or nothing.
        m_metricValueTable.setAdditionalFirstColumnInfo(calculateAdditionalInfo(currentElements));

        LOGGER.debug("Metric values: showData");
        m_metricValueTable.showData(currentElements);

        // A hidden table is laid out on its next paint; see the paint listener.
        if (!m_metricValueTable.isVisible())
        {
            m_metricValueTableNeedsRedraw = true;
        }

        // Charts need exactly one metric and at least five values; with four values or two
        // metrics, both charts are cleared.
        if (m_selectedMetricDescriptors.size() == 1 && currentValues.size() >= 5)
        {
            m_histogram.setValues(m_selectedMetricDescriptors.iterator().next(), currentValues);
            final PieChart.ValuesContainer values = PieChart.computeValuesContainer(m_thresholdProvider, m_selectedMetricDescriptors.iterator().next(),
                currentValues);
            m_pieChart.setValues(m_selectedMetricDescriptors.iterator().next(), values);
        }
        else
        {
            m_histogram.clear();
            m_pieChart.clear();
        }
    }

    private String calculateAdditionalInfo(final List<NamedElement> input)
    {
        // Counts the rows that violate the threshold of the single selected metric; for 3 of 12
        // rows the text is the formatted count 3, the pluralized word, and the percentage from
        // NumberUtility.getPercentage(3, 12).
        if (m_thresholdProvider != null && input != null && !input.isEmpty() && m_selectedMetricDescriptors.size() == 1)
        {
            final int size = input.size();
            int violations = 0;
            if (size > 0)
            {
                final IMetricDescriptor metricDescriptor = m_selectedMetricDescriptors.iterator().next();
                // A metric without a configured threshold gets no header text at all.
                if (m_thresholdProvider.getThreshold(metricDescriptor) == null)
                {
                    return null;
                }

                for (final Object next : input)
                {
                    assert next instanceof NamedElement : "Unexpected class in method 'getFirstColumnHeader': " + next;
                    final NamedElement element = (NamedElement) next;
                    if (m_thresholdProvider.hasThresholdViolations(metricDescriptor, element))
                    {
                        violations++;
                    }
                }
            }
            final float percentage = NumberUtility.getPercentage(violations, size);
            return NumberUtility.format(Integer.valueOf(violations)) + " " + StringUtility.pluralize("violation", violations) + ", "
                    + NumberUtility.format(Float.valueOf(percentage)) + "%";
        }
        return null;
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert sourceViewId != null : "Parameter 'sourceViewId' of method 'finishShowInView' must not be null";
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";

        // Only a single descriptor is handled: its level is selected first when it differs by
        // identity from the current one, then the descriptor is selected and revealed in the
        // table.
        if (elements.size() == 1 && elements.get(0) instanceof IMetricDescriptor)
        {
            removeListeners();
            setRedraw(false);
            final IMetricDescriptor descriptor = (IMetricDescriptor) elements.get(0);
            boolean levelChanged;

            final List<?> selectedComboValues = ((StructuredSelection) m_metricLevelCombo.getSelection()).toList();
            if (selectedComboValues.size() == 1)
            {
                levelChanged = (IMetricLevel) selectedComboValues.get(0) != descriptor.getLevel();
            }
            else
            {
                levelChanged = true;
            }

            if (levelChanged)
            {
                m_metricLevelCombo.setSelection(new StructuredSelection(descriptor.getLevel()));
                handleMetricLevelChanged(descriptor.getLevel(), true);
            }
            final StructuredSelection namesSelection = new StructuredSelection(descriptor);
            m_metricDescriptorTable.getTableViewer().setSelection(namesSelection, true);
            setRedraw(true);
            addListeners();
        }
        // The base class runs in every case, also for inputs this view does not handle.
        super.finishShowInView(sourceViewId, elements, options);
    }

    @Override
    public void viewOptionsChanged()
    {
        // The flag is re-read before filtering, so toggling the menu item shows or hides
        // issue-ignoring elements at once.
        checkShowIssueIgnoringElements();
        filterAndUpdateMetricValues();
    }

    private void checkShowIssueIgnoringElements()
    {
        // Looks the item up in the part's first menu; a missing item counts as not selected, so
        // nothing is hidden.
        final MHandledMenuItem filterMenuItem = RcpUtility.findUniqueModelElement(getEclipseContext(), getPart().getMenus().get(0),
            FILTER_HANDLED_ITEM_ID, MHandledMenuItem.class);
        m_hideIssueIgnoringElements = filterMenuItem != null && filterMenuItem.isSelected();
    }

    /**
     * Keys under which the focused component, level standard name and scope name are stored in a
     * navigation state.
     */
    private enum ViewData implements IStateData
    {
        VIEW_COMPONENT, COMBO_VALUE, SCOPE_VALUE
    }

    /**
     * Element groups for navigation states; only METRIC_NAMES is written and read here.
     */
    private enum ElementGroup implements IElementGroup
    {
        METRIC_NAMES, METRIC_VALUES
    }

    /**
     * Reads the values-table cells: bean properties come from the adapter, and metric columns,
     * named by descriptor short name, come from m_valueMap; it also supplies threshold icons.
     */
    private class MetricValueAccessor extends BeanPropertyReader<NamedElement> implements PropertyTableViewer.ICellImageProvider<NamedElement>
    {
        private MetricValueAccessor(final BeanPropertyReader.BeanAdapter<NamedElement> adapter)
        {
            super(adapter);
        }

        private IMetricDescriptor findMatchingDescriptor(final String propertyName)
        {
            // Matches a column name against the selected descriptors' short names; returns null
            // for the Element column and any other bean property.
            return m_selectedMetricDescriptors.stream().filter(d -> d.getShortName().equals(propertyName)).findFirst().orElse(null);
        }

        @Override
        public Object readProperty(final NamedElement obj, final String propertyName)
        {
            // The bean property wins; only a null result falls back to the metric value stored for
            // this row element and column name.
            Object result = super.readProperty(obj, propertyName);
            if (result == null)
            {
                final IMetricValue val = m_valueMap.get(new MetricAccessKey(obj, propertyName));
                if (val != null)
                {
                    result = val.getValue();
                }
            }
            return result;
        }

        @Override
        public boolean hasProperty(final String propertyName)
        {
            // A property exists when the bean adapter knows it or a selected descriptor has that
            // short name, which keeps metric columns readable after they are added.
            if (!super.hasProperty(propertyName) && findMatchingDescriptor(propertyName) == null)
            {
                return false;
            }
            return true;
        }

        @Override
        public Image getCellImage(final PropertyTableViewer<NamedElement> viewer, final NamedElement element, final String propertyName,
                final Image columnImage)
        {
            assert element != null : "Parameter 'element' of method 'getCellImage' must not be null";

            final IMetricDescriptor descriptor = findMatchingDescriptor(propertyName);

            // Only metric columns can carry an icon; a threshold violation shows its resolution's
            // image when one exists, otherwise the issue's own image.
            if (descriptor != null)
            {
                final NamedElementIssue thresholdViolation = m_thresholdProvider.getThresholdViolationIssue(descriptor, element);
                if (thresholdViolation != null)
                {
                    final IResolution resolution = thresholdViolation.getResolution();
                    return resolution == null ? UiResourceManager.getInstance().getImage(thresholdViolation.getImageResourceName())
                            : UiResourceManager.getInstance().getImage(resolution.getImageResourceName());
                }
            }
            return null;
        }
    }
}
