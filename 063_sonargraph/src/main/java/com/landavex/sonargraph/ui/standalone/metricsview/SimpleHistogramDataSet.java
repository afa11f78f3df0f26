/*
 * Adapts a non-empty list of JFreeChart histogram bins to an interval XY dataset with a single
 * series, so a chart can draw one bar per bin. Item index i maps to bin i. The x interval spans
 * the bin's boundaries, x is its midpoint, and y is its count. Any series index other than 0 trips
 * an assertion.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import java.util.List;

import org.jfree.data.statistics.HistogramBin;
import org.jfree.data.xy.AbstractIntervalXYDataset;

final class SimpleHistogramDataSet extends AbstractIntervalXYDataset
{
    private static final long serialVersionUID = 1L;

    private final List<HistogramBin> m_bins;

    SimpleHistogramDataSet(List<HistogramBin> bins)
    {
        assert bins != null && !bins.isEmpty() : "Parameter 'bins' of method 'SimpleHistogramDataSet' must not be empty";
        m_bins = bins;
    }

    @Override
    public Number getStartX(int series, int item)
    {
        assert series == 0 : "Unexpected series: " + series;
        return m_bins.get(item).getStartBoundary();
    }

    @Override
    public Number getEndX(int series, int item)
    {
        assert series == 0 : "Unexpected series: " + series;
        return m_bins.get(item).getEndBoundary();
    }

    @Override
    public Number getX(int series, int item)
    {
        assert series == 0 : "Unexpected series: " + series;
        final HistogramBin bin = m_bins.get(item);
        // The midpoint of the bin boundaries, so a bin from 10.0 to 20.0 yields x = 15.0.
        final double x = ((bin.getStartBoundary()) + bin.getEndBoundary()) / 2;
        return x;
    }

    @Override
    public Number getY(int series, int item)
    {
        assert series == 0 : "Unexpected series: " + series;

        final HistogramBin bin = m_bins.get(item);

        // The bin count is an int and is widened to double, so the returned Number is a Double.
        return (double) bin.getCount();
    }

    @Override
    public int getItemCount(int series)
    {
        assert series == 0 : "Unexpected series: " + series;
        return m_bins.size();
    }

    @Override
    public int getSeriesCount()
    {
        return 1;
    }

    @Override
    public Comparable<?> getSeriesKey(int series)
    {
        //TODO language strings
        assert series == 0 : "Unexpected series: " + series;
        return "Elements";
    }

    @Override
    public Number getStartY(int series, int item)
    {
        // Start and end y both equal the count, so each bar's y interval collapses to the single
        // count value.
        return getY(series, item);
    }

    @Override
    public Number getEndY(int series, int item)
    {
        return getY(series, item);
    }
}
