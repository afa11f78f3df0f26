/*
 * Draws a histogram of one metric's values for a set of elements, splitting the values into
 * threshold violations and normal values that are coloured differently. setValues is the entry
 * point: it resets the plot, builds a HistogramDataset through createDataset and addSeries, fits
 * both axes, installs a tooltip generator and colours each series. Then it optionally adds domain
 * markers at the thresholds. createDataset fills m_presentRanges, which addSeries reads to place
 * single-bin series, and addSeries widens m_rangeMin and m_rangeMax, which adjustAxis then uses.
 * The order of these calls inside setValues therefore matters.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.swt.SWTUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractHistogram extends ChartComposite
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractHistogram.class);
    /**
     * Records which of the three value ranges have at least one value in the current dataset. It
     * is cleared and refilled by createDataset before any series is added, because addSeries reads
     * it.
     */
    private final Set<MetricsRange> m_presentRanges = new HashSet<>();
    /**
     * Domain bounds for the axis: seeded from the caller's min and max in setValues, then widened
     * by addSeries whenever a series' bin interval reaches outside them.
     */
    private double m_rangeMin = 0d;
    private double m_rangeMax = 0d;
    private boolean m_showThresholdMarkers;

    private enum MetricsRange
    {
        VIOLATIONS_LOWER, NORMAL, VIOLATIONS_UPPER
    }

    /**
     * Returns how many bins of width binRange cover [min, max], rounding up so the last partial
     * bin is kept. For example, max 10, min 0 and binRange 3 give 3.33, which becomes 4 bins. A
     * zero range or zero bin width yields a single bin instead of dividing by zero or returning 0.
     */
    private static int calculateBinCount(final double max, final double min, final double binRange)
    {
        final double localRange = max - min;
        final int result;
        if (binRange == 0.0 || localRange == 0.0)
        {
            result = 1;
        }
        else
        {
            final double binCount = localRange / binRange;
            result = (int) Math.ceil(binCount);
        }
        return result;
    }

    /**
     * Builds a vertical histogram chart without a title or legend and with tooltips on, then
     * themes every visible part with the UI foreground colour and a transparent background. When
     * showThresholdMarkers is true, setValues later draws lines at the threshold values.
     */
    public AbstractHistogram(final Composite parent, final String domainAxis, final String rangeAxis, boolean showThresholdMarkers)
    {
        super(parent, ChartFactory.createHistogram(null, domainAxis, rangeAxis, null, PlotOrientation.VERTICAL, false, true, false), "Histogram"); //$NON-NLS-1$

        m_showThresholdMarkers = showThresholdMarkers;

        setLayout(new FillLayout());
        setBackground(UiResourceManager.getInstance().getBackgroundColor());

        final XYPlot plot = getChart().getXYPlot();
        plot.setNoDataMessage("No data available");
        plot.setNoDataMessagePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.setBackgroundPaint(null);
        plot.setOutlinePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.setRangeGridlinePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));

        // The renderer is replaced here, so per-series paints and the tooltip generator set in
        // setValues go to this HistogramRenderer instance.
        final XYBarRenderer renderer = new HistogramRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setShadowVisible(false);
        renderer.setMargin(0.1d);
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setBaseLegendTextPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));

        plot.getDomainAxis().setLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getDomainAxis().setTickMarkPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setTickMarkPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getDomainAxis().setTickLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));
        plot.getRangeAxis().setTickLabelPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));

        plot.setRenderer(renderer);
    }

    @Override
    public final void clearDataset()
    {
        final XYPlot xyPlot = getChart().getXYPlot();
        xyPlot.setNoDataMessage("No data available");
        xyPlot.setDataset(null);
    }

    @Override
    public final boolean isDatasetEmpty()
    {
        final XYDataset dataset = getChart().getXYPlot().getDataset();
        if (dataset == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Replaces whatever the chart shows with a histogram of numericValues, where min and max are
     * the bounds of the values to plot. The threshold provider must be set first, and the list
     * must hold at least one value.
     */
    public final void setValues(final IMetricDescriptor metricDescriptor, final List<Number> numericValues, final Number min, final Number max)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'setValues' must not be null";
        assert (numericValues != null && !numericValues.isEmpty()) : "Parameter 'numericValues' of method 'setValues' must not be empty";
        assert getThresholdProvider() != null : "ThresholdProvider must be set before calling 'setValues'";

        LOG.debug("Setting values for metric {}", metricDescriptor);

        final XYPlot xyPlot = getChart().getXYPlot();
        // The old dataset and markers are cleared first, so an early return below leaves an empty
        // plot rather than the previous metric's chart.
        xyPlot.setDataset(null);
        xyPlot.clearDomainMarkers();
        m_rangeMin = min.doubleValue();
        m_rangeMax = max.doubleValue();

        // A list with exactly one value shows a message instead of a histogram. Several equal
        // values still pass and are handled as the single distinct value case in adjustAxis.
        if (numericValues.size() == 1)
        {
            xyPlot.setNoDataMessage("Histogram is not displayed for single values");
            xyPlot.setDataset(null);
            return;
        }

        final IMetricThreshold thresholdDefinition = getThresholdProvider().getThreshold(metricDescriptor);
        final IntervalXYDataset dataSet = createDataset(thresholdDefinition, numericValues, min, max);

        // Runs after createDataset so that the axis uses m_rangeMin and m_rangeMax as already
        // widened by addSeries.
        adjustAxis(metricDescriptor, xyPlot, numericValues, m_rangeMin, m_rangeMax);

        xyPlot.getRenderer().setBaseToolTipGenerator(new HistogramTooltipGenerator(min, max, metricDescriptor));

        final XYItemRenderer renderer = xyPlot.getRenderer();
        for (int i = 0; i < dataSet.getSeriesCount(); i++)
        {
            final Object seriesKey = dataSet.getSeriesKey(i);
            RGB seriesColor = null;
            // Keys are compared by reference; this matches because createHistogramDataset passes
            // the same string literals, which Java interns.
            if (seriesKey == "Elements")
            {
                seriesColor = getElementColor();
            }
            else if (seriesKey == "Threshold Violations")
            {
                seriesColor = UiResourceManager.THRESHOLD_VIOLATION_RGB;
            }
            else
            {
                assert false : "Unsupported series '" + seriesKey;
            }
            renderer.setSeriesPaint(i, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(seriesColor)));
        }

        xyPlot.setDataset(dataSet);

        // A marker is drawn only when the threshold lies within the data, at or above min for the
        // lower threshold and at or below max for the upper one, so markers never force the axis
        // outward.
        if (m_showThresholdMarkers && thresholdDefinition != null)
        {
            if (thresholdDefinition.getLowerThreshold() != null && min.doubleValue() <= thresholdDefinition.getLowerThreshold().doubleValue())
            {
                addThresholdMarkerToPlot(thresholdDefinition.getLowerThreshold(), xyPlot);
            }
            if (thresholdDefinition.getUpperThreshold() != null && max.doubleValue() >= thresholdDefinition.getUpperThreshold().doubleValue())
            {
                addThresholdMarkerToPlot(thresholdDefinition.getUpperThreshold(), xyPlot);
            }
        }
    }

    private void addThresholdMarkerToPlot(final Number thresholdValue, final XYPlot xyPlot)
    {
        assert thresholdValue != null : "Parameter 'threshold' of method 'addThresholdMarkerToPlot' must not be null";
        assert xyPlot != null : "Parameter 'xyPlot' of method 'addThresholdMarkerToPlot' must not be null";

        final Marker marker = new ValueMarker(thresholdValue.doubleValue());
        marker.setPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.THRESHOLD_VIOLATION_RGB)));
        xyPlot.addDomainMarker(marker);
    }

    abstract RGB getElementColor();

    /**
     * Sorts each value into one of three lists: below the lower threshold, above the upper
     * threshold, or normal. Values equal to a threshold count as normal. It then records the
     * non-empty ranges and builds the dataset with one bucket size shared by all series, so bars
     * of different series line up.
     */
    protected IntervalXYDataset createDataset(final IMetricThreshold thresholdDefinition, final List<Number> numericValues, final Number min, final Number max)
    {
        final List<Double> avual = new ArrayList<>(0);
        final List<Double> violationsHigh = new ArrayList<>(0);
        final List<Double> violationsLow = new ArrayList<>(0);

        m_presentRanges.clear();

        final double red1 = getLowerThreshold(thresholdDefinition);
        final double red2 = getUpperThreshold(thresholdDefinition);

        for (final Number metricValue : numericValues)
        {
            final double value = metricValue.doubleValue();
            if (value < red1)
            {
                violationsLow.add(value);
            }
            else if (value > red2)
            {
                violationsHigh.add(value);
            }
            else
            {
                avual.add(value);
            }
        }

        if (!violationsLow.isEmpty())
        {
            m_presentRanges.add(MetricsRange.VIOLATIONS_LOWER);
        }
        if (!violationsHigh.isEmpty())
        {
            m_presentRanges.add(MetricsRange.VIOLATIONS_UPPER);
        }
        if (!avual.isEmpty())
        {
            m_presentRanges.add(MetricsRange.NORMAL);
        }

        // The bin count depends on distinct values, not the list size, so 100 copies of two values
        // still give only 2 bins.
        final long distinctCount = numericValues.stream().distinct().count();
        final int bins = calculateNumberOfBins(distinctCount);
        LOG.debug("Number of bins: {}", bins);
        // For example, min 0, max 100 and 40 distinct values give 10 bins and a bucket size of 10.
        final double bucketSize = (max.doubleValue() - min.doubleValue()) / (double) bins;
        final HistogramDataset dataset = createHistogramDataset(violationsLow, avual, violationsHigh, bucketSize);

        return dataset;
    }

    /**
     * Sets the x-axis to whole-number bounds around the data and picks integer or decimal tick
     * units from the metric type. It also handles the case where all values are equal.
     */
    private void adjustAxis(final IMetricDescriptor metricDescriptor, final XYPlot plot, final List<Number> numericValues, final Number min, final Number max)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'adjustAxis' must not be null"; //$NON-NLS-1$
        assert plot != null : "Parameter 'plot' of method 'adjustAxis' must not be null"; //$NON-NLS-1$
        assert numericValues != null : "Parameter 'numericValues' of method 'adjustAxis' must not be null"; //$NON-NLS-1$

        final ValueAxis yAxis = plot.getRangeAxis();
        yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        final long distinctValuesCount = numericValues.stream().distinct().count();

        final ValueAxis xAxis = plot.getDomainAxis();
        if (min.doubleValue() < max.doubleValue())
        {
            // Integer minimums above zero move one unit left so the first bar is not flush with
            // the axis. For example, min 3.0 gives a lower bound of 2, while 2.4 and 0.0 give 2
            // and 0.
            double lowerBound = Math.floor(min.doubleValue());
            if (lowerBound == min.doubleValue() && lowerBound > 0.0)
            {
                lowerBound = lowerBound - 1;
            }

            double upperBound = Math.ceil(max.doubleValue());
            // An integral max is pushed one unit right unless adjustMaxValue says otherwise. For
            // example, max 5 becomes an upper bound of 6.
            if (upperBound == max.doubleValue() && AbstractHistogram.this.adjustMaxValue(metricDescriptor.getMetricId(), upperBound))
            {
                upperBound = upperBound + 1;
            }

            ((NumberAxis) xAxis).setRange(lowerBound, upperBound);
        }
        else
        {
            ((NumberAxis) xAxis).setAutoRangeIncludesZero(true);
        }

        xAxis.setLabel(metricDescriptor.getPresentationName());
        if (!metricDescriptor.getMetricId().isFloat())
        {
            xAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
        else
        {
            xAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
        }

        // With one distinct value, a zero value gets the fixed range end 2. Any other value v gets
        // an upper bound of 1.2·v, which overrides the bound set by setRange above.
        if (distinctValuesCount == 1)
        {
            if (numericValues.get(0).doubleValue() == 0d)
            {
                xAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
                xAxis.setUpperBound(2);
            }
            else
            {
                xAxis.setUpperBound(numericValues.get(0).doubleValue() * 1.2);
            }
            yAxis.setUpperMargin(0.1);
        }
        else
        {
            xAxis.setUpperMargin(0.1);
        }
    }

    /**
     * Decides whether an integral maximum should get an extra unit on the axis. It returns false
     * only when a best value exists and neither best nor worst exceeds 1, and additionally either
     * the max is at most 1 or a worst value exists. For example, max 1.0 with best 0 and no worst
     * returns false, so a 0..1 metric ends at 1. Max 5 with best 0 and no worst returns true.
     */
    private boolean adjustMaxValue(final IMetricId metricId, final double maxValue)
    {
        assert metricId != null : "Parameter 'metricId' of method 'adjustMaxValue' must not be null";

        boolean adjust = true;

        if ((maxValue <= 1.0 || metricId.getWorstValue().isPresent()) && metricId.getBestValue().isPresent())
        {
            if (metricId.getBestValue().isPresent() && metricId.getBestValue().get().floatValue() > 1.0f)
            {
                adjust = true;
            }
            else if (metricId.getWorstValue().isPresent() && metricId.getWorstValue().get().floatValue() > 1.0f)
            {
                adjust = true;
            }
            else
            {
                adjust = false;
            }
        }
        return adjust;
    }

    /**
     * Series are added in the fixed order lower violations, upper violations, normal, and only for
     * non-empty lists. Series indices, and so the paints set in setValues, follow this order.
     */
    private HistogramDataset createHistogramDataset(final List<Double> violationsLow, final List<Double> avual, final List<Double> violationsHigh,
            final double bucketSize)
    {
        final HistogramDataset dataset = new HistogramDataset();
        if (violationsLow.size() > 0)
        {
            addSeries(dataset, bucketSize, "Threshold Violations", violationsLow, MetricsRange.VIOLATIONS_LOWER);
        }
        if (violationsHigh.size() > 0)
        {
            addSeries(dataset, bucketSize, "Threshold Violations", violationsHigh, MetricsRange.VIOLATIONS_UPPER);
        }
        if (avual.size() > 0)
        {
            addSeries(dataset, bucketSize, "Elements", avual, MetricsRange.NORMAL);
        }
        return dataset;
    }

    private int calculateNumberOfBins(final long distinctCount)
    {
        final int bins;
        if (distinctCount == 1)
        {
            bins = 1;
        }
        else
        {
            if (distinctCount < 11)
            {
                bins = (int) distinctCount;
            }
            else if (distinctCount < 50)
            {
                bins = 10;
            }
            else if (distinctCount < 100)
            {
                bins = 20;
            }
            else if (distinctCount < 250)
            {
                bins = 25;
            }
            else
            {
                bins = 30;
            }
        }
        return bins;
    }

    /**
     * Adds one series spanning its own min to max, either divided into ceil(spread / bucketSize)
     * bins or as one narrow bin. It widens m_rangeMin and m_rangeMax to cover the interval used.
     */
    private void addSeries(final HistogramDataset dataset, final double bucketSize, final String seriesKey, final List<Double> seriesValues,
            final MetricsRange metricRange)
    {
        assert seriesValues.size() > 0 : "values may not be empty"; //$NON-NLS-1$

        // -Double.MAX_VALUE, not Double.MIN_VALUE, is the most negative double, so any value
        // replaces it as max.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;

        final double[] doubleValues = new double[seriesValues.size()];
        int i = 0;
        for (double value : seriesValues)
        {
            doubleValues[i++] = value;
            if (min > value)
            {
                min = value;
            }
            if (max < value)
            {
                max = value;
            }
        }

        final double halfBucketSize = bucketSize / 2.0;
        double defMin = min;
        double defMax = max;
        final int binCount;
        // When the values are closer together than half a bucket, one bin half a bucket wide is
        // used. It is anchored so it points away from neighbouring series: upper violations extend
        // right from their min, lower violations extend left from their max. For example, bucket
        // size 10 and upper violations all at 50 give the bin [50, 55].
        if (max - min < halfBucketSize)
        {
            binCount = 1;
            // Normal values extend right when no upper violations exist, and left when upper but
            // no lower violations exist. When both violation ranges exist, the bin spans exactly
            // min to max.
            if (metricRange == MetricsRange.NORMAL)
            {
                if (!m_presentRanges.contains(MetricsRange.VIOLATIONS_UPPER))
                {
                    defMin = min;
                    defMax = min + halfBucketSize;
                }
                else if (!m_presentRanges.contains(MetricsRange.VIOLATIONS_LOWER))
                {
                    defMin = max - halfBucketSize;
                    defMax = max;
                }
                else
                {
                    defMin = min;
                    defMax = max;
                }
            }
            else if (metricRange == MetricsRange.VIOLATIONS_UPPER)
            {
                defMin = min;
                defMax = min + halfBucketSize;
            }
            else
            {
                defMin = max - halfBucketSize;
                defMax = max;
            }
        }
        else
        {
            // For example, values from 0 to 35 with bucket size 10 give ceil(3.5), which is 4
            // bins.
            binCount = calculateBinCount(max, min, bucketSize);
        }

        m_rangeMax = defMax > m_rangeMax ? defMax : m_rangeMax;
        m_rangeMin = defMin < m_rangeMin ? defMin : m_rangeMin;
        dataset.addSeries(seriesKey, doubleValues, binCount, defMin, defMax);
    }

    /**
     * Wraps an already built chart without the theming, renderer setup or axis styling of the
     * other constructor. Threshold markers stay off.
     */
    public AbstractHistogram(final Composite parent, final JFreeChart jFreeChart, final String type)
    {
        super(parent, jFreeChart, type);
    }

    /**
     * Builds tooltips of the form "Range [start - end]: count seriesKey". The ends are clamped to
     * the min and max passed to setValues, so edge bins that stick out past the data are not shown
     * beyond it. Integer metrics get integer bounds.
     */
    private static final class HistogramTooltipGenerator implements XYToolTipGenerator
    {
        private final Number m_min;
        private final Number m_max;
        private final IMetricDescriptor m_metricDescriptor;

        private HistogramTooltipGenerator(final Number min, final Number max, final IMetricDescriptor metricDescriptor)
        {
            m_min = min;
            m_max = max;
            m_metricDescriptor = metricDescriptor;
        }

        @Override
        public String generateToolTip(final XYDataset dataset, final int series, final int item)
        {
            final HistogramDataset dataSet = (HistogramDataset) dataset;

            if (!m_metricDescriptor.getMetricId().isFloat())
            {
                return createIntegerToolTip(series, item, dataSet);
            }

            return createFloatToolTip(series, item, dataSet);
        }

        private String createFloatToolTip(final int series, final int item, final HistogramDataset dataSet)
        {
            final double start = dataSet.getStartX(series, item).doubleValue();
            final double end = dataSet.getEndX(series, item).doubleValue();

            String begin = "["; //$NON-NLS-1$

            // A bin starts with "]" to show its start value as excluded, when the previous bin in
            // the same series has a nonzero count, this bin does not start at min and it has a
            // nonzero width. Otherwise it keeps "[".
            if (item != 0 && start != m_min.doubleValue() && start != end)
            {
                final double prevYVal = dataSet.getYValue(series, item - 1);
                if (prevYVal == 0d)
                {
                    begin = "["; //$NON-NLS-1$
                }
                else
                {
                    begin = "]"; //$NON-NLS-1$
                }
            }
            double tooltipStart = start;
            double tooltipEnd = end;
            if (tooltipStart < m_min.doubleValue())
            {
                tooltipStart = m_min.doubleValue();
            }
            if (tooltipEnd > m_max.doubleValue())
            {
                tooltipEnd = m_max.doubleValue();
            }
            final String toolTip = "Range " + begin + NumberUtility.format(Double.valueOf(tooltipStart), true) + " - " + //$NON-NLS-1$
                    NumberUtility.format(Double.valueOf(tooltipEnd), true) + "]: " + (int) (dataSet.getYValue(series, item)) + //$NON-NLS-1$
                    ' ' + (dataSet.getSeriesKey(series)).toString();
            return toolTip;
        }

        /**
         * Bin edges are truncated to int, so neighbouring bins can share or overlap a boundary
         * value. The previous bin of the same series is checked to avoid showing a value twice.
         */
        private String createIntegerToolTip(final int series, final int item, final HistogramDataset dataSet)
        {
            int xStart = dataSet.getStartX(series, item).intValue();
            final int xEnd = dataSet.getEndX(series, item).intValue();
            final int yEnd = (int) dataSet.getYValue(series, item);

            String begin = "["; //$NON-NLS-1$

            if (xStart != m_min.intValue() && item != 0)
            {
                final int prevEndXVal = dataSet.getEndX(series, item - 1).intValue();
                final double prevYVal = dataSet.getYValue(series, item - 1);
                // If the previous non-empty bin ends exactly at this start, the start moves up by
                // one and keeps "[". For example, a previous bin ending at 3 and this bin from 3
                // to 6 show as "[4 - 6]". If the previous end is past the start, "]" is used
                // instead.
                if (prevEndXVal >= xStart && prevYVal != 0d)
                {
                    if (prevEndXVal == xStart)
                    {
                        begin = "["; //$NON-NLS-1$
                        xStart++;
                    }
                    else
                    {
                        begin = "]"; //$NON-NLS-1$
                    }
                }
            }
            int tooltipStart = xStart;
            int tooltipEnd = xEnd;
            if (tooltipStart < m_min.intValue())
            {
                tooltipStart = m_min.intValue();
            }
            if (tooltipEnd > m_max.intValue())
            {
                tooltipEnd = m_max.intValue();
            }
            final String toolTip = "Range " + begin + tooltipStart + " - " + tooltipEnd + "]: " + yEnd +
                    ' ' + (dataSet.getSeriesKey(series)).toString();
            LOG.debug("Tooltip for item {}: {}", item, toolTip);
            return toolTip;
        }
    }
}
