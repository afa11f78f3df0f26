/*
 * Builds a JFreeChart histogram of one metric's values inside an SWT composite, drawn in the UI
 * resource manager's colours. setValues keeps only the valid values and sorts them, resets the
 * plot, and picks series and axis bounds that also take in any thresholds lying outside the
 * values. createDataSet then cuts those bounds into seven equal slices, splits slices at the
 * thresholds through splitBinIfNecessary, and counts the sorted values into the bins. The metric
 * descriptor stored by setValues and cleared by reset decides whether generateToolTip prints bin
 * bounds as decimals or as integers. A threshold provider must be set before setValues is called.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.awt.BasicStroke;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.HistogramBin;
import org.jfree.data.xy.XYDataset;
import org.jfree.swt.SWTUtils;

/**
 * Acts as its own tooltip generator, so the renderer asks generateToolTip for each bar's text.
 */
final class Histogram extends Chart implements XYToolTipGenerator
{
    private static final String LABEL_Y_AXIS = "Number of elements in range"; //$NON-NLS-1$
    private static final String LABEL_X_AXIS = "Metric value"; //$NON-NLS-1$

    /**
     * Count of equal-width slices; threshold splits can add at most one bin per threshold, so a
     * dataset holds seven to nine bins.
     */
    private static final int NUMBER_OF_BINS = 7;

    /**
     * One generator instance shared by every series and item; with its default format each bar's
     * label shows its y value, the element count.
     */
    private final XYItemLabelGenerator m_labelGenerator = new StandardXYItemLabelGenerator();
    /**
     * Null while no histogram is shown; generateToolTip then returns no text.
     */
    private IMetricDescriptor m_currentMetricDescriptor;

    Histogram(Composite parent)
    {
        // No title, no dataset yet, vertical bars, no legend, tooltips on and no URLs; setValues
        // supplies the dataset later.
        super(parent, ChartFactory.createHistogram(null, LABEL_X_AXIS, LABEL_Y_AXIS, null, PlotOrientation.VERTICAL, false, true, false));

        final XYPlot plot = getChart().getXYPlot();
        plot.setNoDataMessage("n/a"); //$NON-NLS-1$
        plot.setNoDataMessagePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        // A null background paint means the plot area gets no fill of its own.
        plot.setBackgroundPaint(null);
        plot.setOutlinePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.setRangeGridlinePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));

        final HistogramXYBarRenderer renderer = new HistogramXYBarRenderer();
        renderer.setItemLabelAnchorOffset(5d);
        renderer.setDrawBarOutline(false);
        renderer.setShadowVisible(false);
        // Trims a tenth of each bar's width so neighbouring bins are drawn apart.
        renderer.setMargin(0.1);
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setDefaultLegendTextPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        // Bar tooltips come from generateToolTip below.
        renderer.setDefaultToolTipGenerator(this);

        plot.getDomainAxis().setLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getDomainAxis().setTickMarkPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setTickMarkPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getDomainAxis().setTickLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setTickLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.setRenderer(renderer);

        // Zooming stays off so the domain range chosen in setValues is the one shown.
        setDomainZoomable(false);
        setRangeZoomable(false);
    }

    /**
     * Returns the same generator whatever series or item is asked for.
     */
    public XYItemLabelGenerator getItemLabelGenerator(int series, int item)
    {
        return m_labelGenerator;
    }

    @Override
    protected String getType()
    {
        return "Histogram"; //$NON-NLS-1$
    }

    @Override
    public String generateToolTip(XYDataset dataset, int series, int item)
    {
        // Only the assertion checks the type; with assertions off any other dataset fails at the
        // cast below with a ClassCastException.
        assert dataset != null && dataset instanceof SimpleHistogramDataSet : "Unexpected class in method 'generateToolTip': " + dataset; //$NON-NLS-1$
        if (m_currentMetricDescriptor == null)
        {
            return null;
        }
        final SimpleHistogramDataSet histogramDataset = (SimpleHistogramDataSet) dataset;
        final String from;
        final String to;
        // Integer metrics print truncated bounds, e.g. a bin from 3.0 to 5.57 reads "[3 - 5]".
        if (m_currentMetricDescriptor.isFloat())
        {
            from = NumberUtility.format(Double.valueOf(histogramDataset.getStartX(series, item).doubleValue()), true);
            to = NumberUtility.format(Double.valueOf(histogramDataset.getEndX(series, item).doubleValue()), true);
        }
        else
        {
            from = String.valueOf(histogramDataset.getStartX(series, item).intValue());
            to = String.valueOf(histogramDataset.getEndX(series, item).intValue());
        }
        // The count is cast to int, giving text such as "[3 - 5]: 4 element(s)".
        return "[" + from + " - " + to + "]: " + (int) histogramDataset.getYValue(series, item) + " element(s)"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Puts the plot back into its empty state: no descriptor, no threshold markers, no dataset,
     * fixed 0 to 10 axes and the default labels.
     */
    private void reset(XYPlot plot)
    {
        assert plot != null : "Parameter 'plot' of method 'reset' must not be null"; //$NON-NLS-1$
        m_currentMetricDescriptor = null;
        plot.setNoDataMessage("n/a"); //$NON-NLS-1$
        plot.clearDomainMarkers();
        // A null dataset is what isEmpty tests for.
        plot.setDataset(null);
        plot.getDomainAxis().setRange(0.0, 10.0);
        plot.getDomainAxis().setLabel(LABEL_X_AXIS);
        plot.getRangeAxis().setRange(0.0, 10.0);
        plot.getRangeAxis().setLabel(LABEL_Y_AXIS);
    }

    @Override
    protected void clear()
    {
        reset(getChart().getXYPlot());
    }

    @Override
    protected boolean isEmpty()
    {
        // Empty means no dataset, which holds after reset and after setValues rejects too few
        // values.
        if (getChart().getXYPlot().getDataset() == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Which side of the thresholds the bin loop in createDataSet is on; it only ever moves
     * forward, from less-than to in-between to greater-than.
     */
    static enum ValueRange
    {
        LESS_THAN_LOWER_THRESHOLD, INBETWEEN_LOWER_AND_UPPER_THRESHOLD, GREATER_THAN_UPPER_THRESHOLD;
    }

    /**
     * Result of a split: the boundary where the next bin begins and the value range that bin falls
     * in.
     */
    static final class SplitBinResult
    {
        private final double m_startBoundary;
        private final ValueRange m_valueRange;

        SplitBinResult(double startBoundary, ValueRange valueRange)
        {
            assert valueRange != null : "Parameter 'valueRange' of method 'SplitBinResult' must not be null"; //$NON-NLS-1$

            m_startBoundary = startBoundary;
            m_valueRange = valueRange;
        }

        double getStartBoundary()
        {
            return m_startBoundary;
        }

        ValueRange getValueRange()
        {
            return m_valueRange;
        }
    }

    /**
     * If the slice from currentStartBoundary to nextEndBoundary crosses the threshold that closes
     * the current range, appends a bin ending at that threshold and returns where the rest of the
     * slice starts; otherwise returns null and leaves bins unchanged.
     */
    private SplitBinResult splitBinIfNecessary(ValueRange currentValueRange, double currentStartBoundary, double nextEndBoundary,
            double lowerThresholdAsDouble, double upperThresholdAsDouble, List<HistogramBin> bins, boolean isFloat)
    {
        assert currentValueRange != null : "Parameter 'currentValueRange' of method 'splitBinIfNecessary' must not be null"; //$NON-NLS-1$

        switch (currentValueRange)
        {
            case LESS_THAN_LOWER_THRESHOLD:
                if (nextEndBoundary >= lowerThresholdAsDouble && currentStartBoundary < lowerThresholdAsDouble)
                {
                    // The closing bin stops just below the lower threshold, by 1e-06 for floats
                    // and 1 for integers, because a value equal to the lower threshold counts as
                    // in-between. Math.max keeps the end from falling below the start: integer
                    // start 4, threshold 4.5 gives max(4, 3.5) = 4.
                    bins.add(new HistogramBin(currentStartBoundary, Math.max(currentStartBoundary, lowerThresholdAsDouble - (isFloat ? 1e-06 : 1.0))));
                    return new SplitBinResult(lowerThresholdAsDouble, ValueRange.INBETWEEN_LOWER_AND_UPPER_THRESHOLD);
                }
                break;
            case INBETWEEN_LOWER_AND_UPPER_THRESHOLD:
                // The upper threshold itself belongs to the middle range, so the bin ends at it; a
                // slice ending exactly on the threshold is not split because the test is strict.
                if (nextEndBoundary > upperThresholdAsDouble && currentStartBoundary <= upperThresholdAsDouble)
                {
                    bins.add(new HistogramBin(currentStartBoundary, upperThresholdAsDouble));
                    return new SplitBinResult(upperThresholdAsDouble, ValueRange.GREATER_THAN_UPPER_THRESHOLD);
                }
                break;
            // No threshold lies beyond the upper one, so nothing is split here.
            case GREATER_THAN_UPPER_THRESHOLD:
                break;
            default:
                assert false : "Unhandled value range: " + currentValueRange; //$NON-NLS-1$
        }
        return null;
    }

    private SimpleHistogramDataSet createDataSet(List<Number> metrics, double seriesMinValue, double seriesMaxValue, Number lowerThreshold, Number upperThreshold,
            boolean isFloat)
    {
        assert metrics != null && !metrics.isEmpty() : "Parameter 'metrics' of method 'createDataSet' must not be empty"; //$NON-NLS-1$

        // A missing threshold becomes an extreme double, so its split condition cannot fire for
        // finite bounds.
        final double lowerThresholdAsDouble = lowerThreshold != null ? lowerThreshold.doubleValue() : -Double.MAX_VALUE;
        final double upperThresholdAsDouble = upperThreshold != null ? upperThreshold.doubleValue() : Double.MAX_VALUE;
        final List<HistogramBin> bins = new ArrayList<>();

        // E.g. bounds 0 and 14 give a slice width of 2.
        final double binWidth = (seriesMaxValue - seriesMinValue) / NUMBER_OF_BINS;

        // The list is sorted, so its first value decides which range the lowest bin starts in.
        final double firstValueAsDouble = metrics.get(0).doubleValue();
        ValueRange currentValueRange;
        if (firstValueAsDouble < lowerThresholdAsDouble)
        {
            currentValueRange = ValueRange.LESS_THAN_LOWER_THRESHOLD;
        }
        else if (firstValueAsDouble <= upperThresholdAsDouble)
        {
            currentValueRange = ValueRange.INBETWEEN_LOWER_AND_UPPER_THRESHOLD;
        }
        else
        {
            currentValueRange = ValueRange.GREATER_THAN_UPPER_THRESHOLD;
        }

        double currentStartBoundary = seriesMinValue;

        // Each slice is tested twice so one slice holding both thresholds can be split at each.
        // E.g. bounds 0 to 14, integer lower threshold 3: slice [2, 4] becomes bins [2, 2] and [3,
        // 4].
        for (int i = 0; i < NUMBER_OF_BINS; i++)
        {
            final double nextEndBoundary = currentStartBoundary + binWidth;

            SplitBinResult splitBinResult = splitBinIfNecessary(currentValueRange, currentStartBoundary, nextEndBoundary, lowerThresholdAsDouble,
                    upperThresholdAsDouble, bins, isFloat);
            if (splitBinResult != null)
            {
                currentStartBoundary = splitBinResult.getStartBoundary();
                currentValueRange = splitBinResult.getValueRange();
            }
            splitBinResult = splitBinIfNecessary(currentValueRange, currentStartBoundary, nextEndBoundary, lowerThresholdAsDouble, upperThresholdAsDouble, bins,
                    isFloat);
            if (splitBinResult != null)
            {
                currentStartBoundary = splitBinResult.getStartBoundary();
                currentValueRange = splitBinResult.getValueRange();
            }

            // The last bin ends at seriesMaxValue itself, so repeated additions of binWidth cannot
            // leave the largest value past the last end.
            bins.add(new HistogramBin(currentStartBoundary, i == NUMBER_OF_BINS - 1 ? seriesMaxValue : nextEndBoundary));
            // The next slice starts at the unsplit slice end, not at a split point.
            currentStartBoundary = nextEndBoundary;
        }

        int currentBinIndex = 0;
        HistogramBin currentBin = bins.get(currentBinIndex);

        // Values are sorted, so the bin index only moves forward; each value lands in the first
        // bin whose end is at least the value, so a value on a shared boundary counts in the lower
        // bin.
        for (Number nextMetric : metrics)
        {
            final double nextMetricAsDouble = nextMetric.doubleValue();

            while (nextMetricAsDouble > currentBin.getEndBoundary())
            {
                currentBin = bins.get(++currentBinIndex);
            }

            assert currentBin != null : "'currentBin' of method 'createDataSet' must not be null"; //$NON-NLS-1$
            currentBin.incrementCount();
        }

        return new SimpleHistogramDataSet(bins);
    }

    /**
     * Shows the valid values of one metric, or clears the chart when fewer than five are valid.
     */
    void setValues(IMetricDescriptor metricDescriptor, List<IMetricValue> metricValues)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'setValues' must not be null"; //$NON-NLS-1$
        assert metricValues != null : "Parameter 'metricValues' of method 'setValues' must not be null"; //$NON-NLS-1$
        assert getThresholdProvider() != null : "ThresholdProvider must be set before calling 'setValues'"; //$NON-NLS-1$

        // Sorting ascending is required: createDataSet walks bins in one pass and min and max are
        // read from the ends.
        final List<Number> sortedMetricValues = metricValues.stream().filter(IMetricValue::isValid).map(IMetricValue::getValue).sorted().collect(Collectors.toList());
        final XYPlot plot = getChart().getXYPlot();
        // Resetting first removes the previous metric's markers and dataset, also when the method
        // returns early below.
        reset(plot);

        if (sortedMetricValues.size() < 5) //Fewer than 5 valid values: no histogram is shown
        {
            clear();
            return;
        }
        // Set only once a dataset will be shown, so tooltips stay off for a cleared chart.
        m_currentMetricDescriptor = metricDescriptor;

        final double minValue = sortedMetricValues.get(0).doubleValue();
        final double maxValue = sortedMetricValues.get(sortedMetricValues.size() - 1).doubleValue();

        assert maxValue >= minValue : "maxValue >= minValue " + sortedMetricValues; //$NON-NLS-1$

        final IMetricThreshold threshold = getThresholdProvider().getThreshold(metricDescriptor);

        final Number lowerThreshold;
        final Number upperThreshold;
        if (threshold != null)
        {
            lowerThreshold = threshold.getLowerThreshold();
            upperThreshold = threshold.getUpperThreshold();
        }
        else
        {
            lowerThreshold = null;
            upperThreshold = null;
        }

        double domainAxisMinValue = 0.0;
        double domainAxisMaxValue = 0.0;

        double seriesMinValue = 0.0;
        double seriesMaxValue = 0.0;
        boolean domainAxisMinValueIsThreshold = false;
        // A threshold outside the values widens both the series and the axis so its marker is
        // visible; a threshold inside the values leaves the bounds alone.
        if (lowerThreshold != null && lowerThreshold.doubleValue() < minValue)
        {
            domainAxisMinValue = seriesMinValue = lowerThreshold.doubleValue();
            domainAxisMinValueIsThreshold = true;
        }
        else
        {
            domainAxisMinValue = seriesMinValue = minValue;
        }

        boolean domainAxisMaxValueIsThreshold = false;
        if (upperThreshold != null && upperThreshold.doubleValue() > maxValue)
        {
            domainAxisMaxValue = seriesMaxValue = upperThreshold.doubleValue();
            domainAxisMaxValueIsThreshold = true;
        }
        else
        {
            domainAxisMaxValue = seriesMaxValue = maxValue;
        }
        assert domainAxisMaxValue >= domainAxisMinValue : "seriesMaxValue >= seriesMinValue"; //$NON-NLS-1$

        if (domainAxisMinValueIsThreshold || domainAxisMaxValueIsThreshold)
        {
            // Padding keeps a threshold marker off the plot edge: 1.5% of the span, e.g. axis 0 to
            // 20 gives 0.3, or 0.1 when the span is zero.
            final double offset = (domainAxisMinValue == domainAxisMaxValue) ? 0.1 : (domainAxisMaxValue - domainAxisMinValue) * 0.015;

            if (domainAxisMinValueIsThreshold)
            {
                domainAxisMinValue -= offset;
            }
            if (domainAxisMaxValueIsThreshold)
            {
                domainAxisMaxValue += offset;
            }
        }

        // All values equal with no widening threshold: the axis gets 0.5 on each side and the
        // series 0.1, so binWidth is not zero. E.g. all values 5 give axis 4.5 to 5.5 and series
        // 4.9 to 5.1.
        if (domainAxisMinValue == domainAxisMaxValue)
        {
            domainAxisMinValue -= 0.5;
            domainAxisMaxValue += 0.5;
            seriesMinValue = minValue - 0.1;
            seriesMaxValue = maxValue + 0.1;
        }

        plot.getDomainAxis().setLabel(metricDescriptor.getPresentationName());
        plot.getDomainAxis().setRange(domainAxisMinValue, domainAxisMaxValue);
        // Unlike the fixed 0 to 10 range set by reset, the count axis now fits the highest bin.
        plot.getRangeAxis().setAutoRange(true);
        plot.setDataset(createDataSet(sortedMetricValues, seriesMinValue, seriesMaxValue, lowerThreshold, upperThreshold,
                m_currentMetricDescriptor.isFloat()));

        final XYItemRenderer renderer = plot.getRenderer();
        // Item labels on series 0 show each bar's count above it.
        renderer.setSeriesItemLabelGenerator(0, m_labelGenerator);
        renderer.setSeriesPaint(0, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE)));
        renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);

        // Thresholds are drawn as 2-pixel vertical lines, dark red for lower and red for upper;
        // reset removes them again through clearDomainMarkers.
        if (lowerThreshold != null)
        {
            final Marker marker = new ValueMarker(lowerThreshold.doubleValue());
            marker.setPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.DARK_RED)));
            marker.setStroke(new BasicStroke(2.0f));
            plot.addDomainMarker(marker);
        }
        if (upperThreshold != null)
        {
            final Marker marker = new ValueMarker(upperThreshold.doubleValue());
            marker.setPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.RED)));
            marker.setStroke(new BasicStroke(2.0f));
            plot.addDomainMarker(marker);
        }
    }
}
