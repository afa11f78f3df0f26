/*
 * Shows the metrics of one element in a table: the first selected element, or the whole software
 * system when the selection is empty. Each row is a metric descriptor, and
 * MetricDescriptorBeanAdapter turns it into column properties, reading the values back from this
 * view through getValue. showMetrics asks the installation's metrics provider for the element and
 * its descriptors. It fills m_elementMetrics with null values, shows the rows, then runs a
 * RequestMetricValuesCommand with this view as originator. The values come back in a
 * MetricValuesAvailableEvent, which fills the map and refreshes the table. System show,
 * modification and hide, analyzer changes and view selection changes all re-run or undo this
 * cycle, with the table's selection listener detached while rows are refilled.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.command.system.RequestMetricValuesCommand;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.MetricValuesAvailableEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.AbstractHorizontalSeparator;
import com.landavex.sonargraph.ui.swt.base.HorizontalSeparator;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Acts as the workbench view, as the originator of metric value requests, as the value source for
 * the bean adapter, as the listener for table selection, and as the listener for separator layout
 * changes.
 */
public final class ElementMetricsView extends WorkbenchView
        implements IOriginator, MetricDescriptorBeanAdapter.IMetricValueProvider, ISelectionChangedListener,
        AbstractHorizontalSeparator.ILayoutListener
{
    /**
     * Separator captions used instead of an element name when no descriptors are found; which one
     * appears depends on whether a system is open.
     */
    private static final String NO_SYSTEM_OPENED = "No System Opened";
    private static final String ELEMENT_HAS_NO_METRICS = "Element Has No Metrics";
    /**
     * Names the value column; the n/a mapper and the cell image provider both key on it.
     */
    private static final String VALUE_PROPERTY = "value";

    private final MetricDescriptorBeanAdapter m_metricDescriptorBeanAdapter; // uses this view as metric value provider

    private HorizontalSeparator m_elementSeparator;

    private PropertyTableViewer<IMetricDescriptor> m_elementMetricsViewer;
    private PropertyTableViewerBasedTextSearchHandler m_elementMetricsViewerTextSearchHandler;

    /**
     * The element whose metrics are shown, taken from the metrics provider's answer, so it can
     * differ from the selected element; null when nothing is displayed.
     */
    private NamedElement m_displayingMetricsOf;
    /**
     * Keys are exactly the table rows; a value stays null until a MetricValuesAvailableEvent
     * supplies it.
     */
    private final Map<IMetricDescriptor, IMetricValue> m_elementMetrics; //only one value is shown per metric descriptor

    public ElementMetricsView()
    {
        m_metricDescriptorBeanAdapter = new MetricDescriptorBeanAdapter(this);
        m_elementMetrics = new THashMap<>();
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.ELEMENT_METRICS_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        // Only installation-category events are disabled for this view.
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        final Composite composite = new Composite(viewContentArea, SWT.NONE);
        // All spacing and margins are zeroed so the separator and table sit flush against the view
        // edges.
        final GridLayout gridLayout = new GridLayout(1, false /* NOT equal width */);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        composite.setLayout(gridLayout);

        m_elementSeparator = new HorizontalSeparator(composite, NO_SYSTEM_OPENED);
        // The separator stretches horizontally but keeps its natural height, leaving the vertical
        // space to the table.
        m_elementSeparator.setLayoutData(new GridData(SWT.FILL, 0, true /* grabExcessHorizontalSpace */, false /* grabExcessVerticalSpace */));

        // Rows are descriptors; the sort starts ascending on the categoriesSort property of the
        // bean adapter.
        m_elementMetricsViewer = new PropertyTableViewer<>(composite,
                //
                m_metricDescriptorBeanAdapter,
                //
                "categoriesSort", //the initial sort property
                true, //initial ascending
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // Each column gives a header, a display property, a sort property and an optional image
        // property; only the Metric column shows an image.
        m_elementMetricsViewer.addColumn("Metric", "name", "name", "metricImage", 40, PropertyTableViewer.ColumnType.TEXT);
        m_elementMetricsViewer.addColumn("Categories", "categories", "categoriesSort", null, 18, PropertyTableViewer.ColumnType.TEXT);
        m_elementMetricsViewer.addColumn("Provider", "provider", "provider", null, 18, PropertyTableViewer.ColumnType.TEXT);
        m_elementMetricsViewer.addColumn("Min", "lowerThreshold", "lowerThreshold", null, 8, PropertyTableViewer.ColumnType.NUMBER);
        m_elementMetricsViewer.addColumn("Max", "upperThreshold", "upperThreshold", null, 8, PropertyTableViewer.ColumnType.NUMBER);
        m_elementMetricsViewer.addColumn("Value", VALUE_PROPERTY, VALUE_PROPERTY, null, 8, PropertyTableViewer.ColumnType.NUMBER);
        // A null value, as held for rows whose value has not arrived yet, is displayed as n/a.
        m_elementMetricsViewer.addColumnValueMapper(VALUE_PROPERTY, null, "n/a");
        // Further sort properties: main category, then metric name, both ascending.
        m_elementMetricsViewer.addSortProperty("mainCategory", true /* ascending */, false);
        m_elementMetricsViewer.addSortProperty("metricName", true /* ascending */, false);

        // Only the value cell can carry an image, namely the icon of a threshold violation that
        // the displayed element has for that row's descriptor.
        m_elementMetricsViewer.setCellImageProvider(new PropertyTableViewer.ICellImageProvider<IMetricDescriptor>()
        {
            @Override
            public Image getCellImage(PropertyTableViewer<IMetricDescriptor> viewer, IMetricDescriptor metricDescriptor, String propertyName,
                    Image columnImage)
            {
                if (!VALUE_PROPERTY.equals(propertyName))
                {
                    return null;
                }

                // Without a displayed element or an open system there are no issues to look up.
                if (m_displayingMetricsOf == null || getSoftwareSystem() == null)
                {
                    return null;
                }

                final IMetricValue value = m_elementMetrics.get(metricDescriptor);
                // A row whose value has not arrived gets no icon, even if a violation exists.
                if (value == null)
                {
                    return null;
                }

                //determine whether metric value is in a warning state due to a threshold violation
                final Collection<Issue> thresholdViolations = m_displayingMetricsOf.getIssues(CoreIssueId.THRESHOLD_VIOLATION);
                // The first violation whose threshold refers to the same descriptor instance
                // (identity comparison) decides the icon; any later ones are ignored.
                ThresholdViolationIssue found = null;
                for (Issue issue : thresholdViolations)
                {
                    // The cast expects every issue under this id to be a ThresholdViolationIssue;
                    // anything else throws ClassCastException.
                    final ThresholdViolationIssue thv = (ThresholdViolationIssue) issue;
                    if (thv.getThreshold().getMetricDescriptor() == value.getMetricDescriptor())
                    {
                        found = thv;
                        break;
                    }
                }

                if (found != null)
                {
                    // A resolved violation shows the resolution's image rather than the issue's
                    // own image.
                    final IResolution resolution = found.getResolution();
                    if (resolution == null)
                    {
                        return UiResourceManager.getInstance().getImage(found.getImageResourceName());
                    }
                    return UiResourceManager.getInstance().getImage(resolution.getImageResourceName());
                }
                return null;
            }
        });

        m_elementMetricsViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true /* grabExcessHorizontalSpace */, true /* grabExcessVerticalSpace */));
        m_elementMetricsViewerTextSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_elementMetricsViewer, getViewId().getPresentationName());

        // Initial fill from the current selection; the event handlers below are attached only
        // afterwards.
        showMetrics(getSelectionProviderAdapter().getCurrentSelection());

        // Replies to requests made by other originators are dropped, so only values requested by
        // this view reach the map.
        EventManager.getInstance().attach(new EventHandler<MetricValuesAvailableEvent>(MetricValuesAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(MetricValuesAvailableEvent event)
            {
                if (ElementMetricsView.this.canHandleEvent(event) && event.getOriginator() == ElementMetricsView.this)
                {
                    handleMetricValuesAvailableEvent(event);
                }
            }
        });

        // When analyzers start, the table is rebuilt from the current selection, which clears all
        // values and requests them again.
        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersStartedEvent event)
            {
                if (ElementMetricsView.this.canHandleEvent(event))
                {
                    showMetrics(getSelectionProviderAdapter().getCurrentSelection());
                }
            }
        });

        m_elementSeparator.setLayoutListener(this);

        m_elementMetricsViewer.getTableViewer().addSelectionChangedListener(this);
    }

    @Override
    protected void destroyViewContent()
    {
        // Detaches both handlers attached in createViewContent, matched by event class and this
        // view as owner.
        EventManager.getInstance().detach(MetricValuesAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_elementMetricsViewer.getTable());
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_elementMetricsViewerTextSearchHandler;
    }

    @Override
    public IMetricValue getValue(IMetricDescriptor metricDescriptor)
    {
        // Called by the bean adapter for the value column; it returns null for a pending value or
        // for a descriptor that is not a row.
        return m_elementMetrics.get(metricDescriptor);
    }

    private void showMetrics(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'showMetrics' must not be null";
        /*
         * the selection listener is switched off while the table is refilled
         */
        m_elementMetricsViewer.getTableViewer().removeSelectionChangedListener(this);
        // State is reset before the lookup, so a null or empty answer leaves an empty table rather
        // than stale rows.
        m_displayingMetricsOf = null;
        m_elementMetrics.clear();
        final SoftwareSystem system = getSoftwareSystem();
        // Only the first selected element counts: selecting three packages shows the first one's
        // metrics. The element is null when no system is open and nothing is selected.
        final Element element = elements.isEmpty() ? system : elements.get(0);
        final Set<IMetricDescriptor> metricDescriptors;

        /*
         * Without an element a message is displayed instead
         */
        if (element != null)
        {
            final IMetricsProvider metricsProvider = getSoftwareSystemProvider().getInstallation().getExtension(IMetricsProvider.class);
            // The returned pair's first item is the element actually displayed and requested for;
            // a null result is treated like an element without metrics.
            final StrictPair<NamedElement, Set<IMetricDescriptor>> result = metricsProvider.getMetricDescriptorsForElement(element);
            if (result != null)
            {
                m_displayingMetricsOf = result.getFirst();
                metricDescriptors = result.getSecond();
            }
            else
            {
                metricDescriptors = Collections.emptySet();
            }
        }
        else
        {
            metricDescriptors = Collections.emptySet();
        }

        // In this branch the adapter's element and the table are cleared, and the separator
        // explains why.
        if (metricDescriptors.isEmpty())
        {
            if (system == null)
            {
                m_elementSeparator.set(NO_SYSTEM_OPENED, null);
            }
            else
            {
                m_elementSeparator.set(ELEMENT_HAS_NO_METRICS, null);
            }
            m_metricDescriptorBeanAdapter.setElement(null);
            m_elementMetricsViewer.showData(null);
        }
        else
        {
            /*
             * show the descriptors without values, then request the values - the table is updated when they arrive
             */
            metricDescriptors.forEach(d -> m_elementMetrics.put(d, null));
            m_elementSeparator.set(m_displayingMetricsOf.getPresentationName(false), UiResourceManager.getInstance().getImage(m_displayingMetricsOf));
            m_metricDescriptorBeanAdapter.setElement(m_displayingMetricsOf);
            m_elementMetricsViewer.showData(m_elementMetrics.keySet());

            // This view is passed as originator, which is the condition the
            // MetricValuesAvailableEvent handler checks before it accepts the reply.
            UserInterfaceAdapter.getInstance()
                    .run(new RequestMetricValuesCommand(getSoftwareSystemProvider(), metricDescriptors, m_displayingMetricsOf, true, this));
        }
        // The listener is restored only after the refill, so programmatic table changes never
        // propagate as a view selection.
        m_elementMetricsViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private void handleMetricValuesAvailableEvent(MetricValuesAvailableEvent event)
    {
        assert event != null : "Parameter 'event' of method 'handleMetricValuesAvailableEvent' must not be null";

        boolean metricsChanged = false;
        for (IMetricDescriptor nextMetricDescriptor : event.getMetricDescriptors())
        {
            // Values for descriptors that are not rows, for example from a reply to an earlier
            // selection, are ignored.
            if (m_elementMetrics.containsKey(nextMetricDescriptor))
            {
                final List<IMetricValue> nextMetricValues = event.getMetricValues(nextMetricDescriptor);
                // An empty value list leaves the row at null, so it keeps showing n/a.
                if (!nextMetricValues.isEmpty())
                {
                    // Only the first value is kept: with three values for one descriptor the row
                    // shows the first.
                    final Optional<IMetricValue> val = nextMetricValues.stream().findFirst();
                    m_elementMetrics.put(nextMetricDescriptor, val.isPresent() ? val.get() : null);
                    metricsChanged = true;
                }
            }
        }
        if (metricsChanged)
        {
            // The same key set is shown again, which refreshes the value column and its icons.
            m_elementMetricsViewer.showData(m_elementMetrics.keySet());
        }
    }

    @Override
    protected void softwareSystemShow(ShowMode mode)
    {
        // The threshold provider of the newly shown system is installed before the rows are
        // rebuilt.
        m_metricDescriptorBeanAdapter.setThresholdProvider(getSoftwareSystem().getExtension(IThresholdProvider.class));
        showMetrics(getSelectionProviderAdapter().getCurrentSelection());
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        // Any kind of modification rebuilds the table and requests values again.
        showMetrics(getSelectionProviderAdapter().getCurrentSelection());
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // A new descriptor can add rows, so the table is rebuilt. A new value only re-requests
        // values for the existing rows, and is skipped when there are none; m_displayingMetricsOf
        // is set whenever the map has rows.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.METRIC_DESCRIPTOR_ADDED))
        {
            showMetrics(getSelectionProviderAdapter().getCurrentSelection());
        }
        else if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.METRIC_VALUE_ADDED) && !m_elementMetrics.isEmpty())
        {
            UserInterfaceAdapter.getInstance().run(
                    new RequestMetricValuesCommand(getSoftwareSystemProvider(), m_elementMetrics.keySet(), m_displayingMetricsOf, true, this));
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        // Super runs first. The table is then cleared with the selection listener detached, so the
        // clearing does not propagate a selection, and the threshold provider is dropped.
        super.softwareSystemHide(mode);
        m_elementMetricsViewer.getTableViewer().removeSelectionChangedListener(this);
        m_metricDescriptorBeanAdapter.setElement(null);
        m_displayingMetricsOf = null;
        m_elementSeparator.reset();
        m_elementMetrics.clear();
        m_elementMetricsViewer.showData(null);
        m_metricDescriptorBeanAdapter.setThresholdProvider(null);
        m_elementMetricsViewer.getTableViewer().addSelectionChangedListener(this);
    }

    @Override
    protected void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";
        showMetrics(elements);
    }

    @Override
    public List<Element> getSelectedElements()
    {
        assert m_elementMetricsViewer != null : "Parameter 'm_elementMetricsViewer' of method 'getSelectedElements' must not be null";

        // Selected rows are turned into the elements of their values, and rows whose value is
        // pending contribute nothing. Any other selected object is cast to Element. With no
        // selection the result is the displayed element, or an empty list when none is displayed.
        final IStructuredSelection selection = m_elementMetricsViewer.getSelection();
        if (selection != null && !selection.isEmpty())
        {
            final List<Element> selected = new ArrayList<>();
            for (Object next : selection.toList())
            {
                if (next instanceof IMetricDescriptor)
                {
                    final IMetricValue nextMetricValue = m_elementMetrics.get(next);
                    if (nextMetricValue != null)
                    {
                        selected.add(nextMetricValue.getElement());
                    }
                }
                else
                {
                    selected.add((Element) next);
                }
            }
            return selected;
        }
        return m_displayingMetricsOf != null ? Collections.singletonList(m_displayingMetricsOf) : Collections.emptyList();
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        // Passes the selected rows on, as elements, to the shared selection handling of the
        // workbench.
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    @Override
    public void layoutAdapted()
    {
        // A layout change in the separator re-lays out the whole content area, including all
        // descendants, but only while the view is active.
        if (isActive())
        {
            getContentArea().layout(true, true);
        }
    }
}
