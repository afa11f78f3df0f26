/*
 * Classifies metric values against thresholds and shows the counts as a JFreeChart pie inside the
 * SWT chart base class. computeValuesContainer walks the values once, compares each with the lower
 * and upper threshold, checks the element's threshold violation issue and tallies seven counts
 * into an immutable ValuesContainer. setValues writes those counts into a new dataset keyed by the
 * section label constants, which the constructor also uses to give each section its colour, so
 * labels and colours match. clear drops the dataset, which isEmpty then reports as empty and the
 * plot renders as the no-data message.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.text.NumberFormat;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.util.Rotation;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.swt.SWTUtils;

final class PieChart extends Chart
{
    /**
     * Each constant is both a dataset key and the visible section label, and it links the colour
     * set in the constructor to the count set in setValues.
     */
    private static final String ELEMENTS = "element(s)";
    private static final String LOWER_VIOLATION = "lower threshold violation(s)";
    private static final String UPPER_VIOLATION = "upper threshold violation(s)";
    private static final String LOWER_VIOLATION_ISSUE_IGNORED = "ignored lower threshold violation(s) by ignore definition(s)";
    private static final String UPPER_VIOLATION_ISSUE_IGNORED = "ignored upper threshold violation(s) by ignore definition(s)";
    private static final String LOWER_VIOLATION_ISSUE_FILTERED_ELEMENTS = "ignored lower threshold violation(s) by issue filter";
    private static final String UPPER_VIOLATION_ISSUE_FILTERED_ELEMENTS = "ignored upper threshold violation(s) by issue filter";

    /**
     * Immutable counts per pie section; setValues reads the private fields directly, which Java
     * allows to the enclosing class.
     */
    static final class ValuesContainer
    {
        private final int m_normalValues;
        private final int m_lowerThresholdViolations;
        private final int m_upperThresholdViolations;
        private final int m_lowerIgnoredThresholdViolations;
        private final int m_upperIgnoredThresholdViolations;
        private final int m_lowerThresholdViolationsOfIssueFilteredElements;
        private final int m_upperThresholdViolationsOfIssueFilteredElements;

        ValuesContainer(int normalValues, int lowerThresholdViolations, int upperThresholdViolations, int lowerIgnoredThresholdViolations,
                int upperIgnoredThresholdViolations, int lowerThresholdViolationsOfIssueFilteredElements,
                int upperThresholdViolationsOfIssueFilteredElements)
        {
            m_normalValues = normalValues;
            m_lowerThresholdViolations = lowerThresholdViolations;
            m_upperThresholdViolations = upperThresholdViolations;
            m_lowerIgnoredThresholdViolations = lowerIgnoredThresholdViolations;
            m_upperIgnoredThresholdViolations = upperIgnoredThresholdViolations;
            m_lowerThresholdViolationsOfIssueFilteredElements = lowerThresholdViolationsOfIssueFilteredElements;
            m_upperThresholdViolationsOfIssueFilteredElements = upperThresholdViolationsOfIssueFilteredElements;
        }

        public int getNumberOfValues()
        {
            // Sum of all seven counts, for example 5 normal values, 2 lower and 1 upper violation
            // give 8; setValues asserts it is positive.
            return m_normalValues + m_lowerThresholdViolations + m_upperThresholdViolations + m_lowerIgnoredThresholdViolations
                    + m_upperIgnoredThresholdViolations + m_lowerThresholdViolationsOfIssueFilteredElements
                    + m_upperThresholdViolationsOfIssueFilteredElements;
        }
    }

    static ValuesContainer computeValuesContainer(final IThresholdProvider thresholdProvider, final IMetricDescriptor metricDescriptor,
            final List<IMetricValue> values)
    {
        // The assertions require a provider, a descriptor and a non-empty list of values.
        assert thresholdProvider != null : "Parameter 'thresholdProvider' of method 'computeValuesContainer' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'computeValuesContainer' must not be null";
        assert values != null && values.size() > 0 : "Parameter 'values' of method 'computeValuesContainer' must not be empty";

        final IMetricThreshold threshold = thresholdProvider.getThreshold(metricDescriptor);
        if (threshold == null)
        {
            // Without a threshold every value counts as normal, so 12 values give 12 normals and
            // zero in every other count.
            return new ValuesContainer(values.size(), 0, 0, 0, 0, 0, 0);
        }

        // Both bounds are compared as doubles, so integer and decimal metric values go through one
        // comparison.
        final double lowerThreshold = threshold.getLowerThreshold().doubleValue();
        final double upperThreshold = threshold.getUpperThreshold().doubleValue();

        int normals = 0;
        int lowerThresholdViolations = 0;
        int upperThresholdViolations = 0;
        int lowerIgnoredThresholdViolations = 0;
        int upperIgnoredThresholdViolations = 0;
        int lowerThresholdViolationOfIssueFilteredElements = 0;
        int upperThresholdViolationOfIssueFilteredElements = 0;

        for (final IMetricValue next : values)
        {
            final double value = next.getValue().doubleValue();
            final NamedElementIssue issue = thresholdProvider.getThresholdViolationIssue(metricDescriptor, next.getAssociatedElement());

            // With no issue, a value outside the bounds counts as an issue-filtered violation and
            // a value inside as normal; with bounds 0 to 10, the value 12 without an issue adds to
            // the upper filtered count.
            if (issue == null)
            {
                if (value < lowerThreshold)
                {
                    ++lowerThresholdViolationOfIssueFilteredElements;
                }
                else if (value > upperThreshold)
                {
                    ++upperThresholdViolationOfIssueFilteredElements;
                }
                else
                {
                    ++normals;
                }
            }
            else
            {
                // With an issue the checks run in order: the element ignores issues, then a
                // resolution that ignores, then a plain violation; the first match wins, so an
                // ignoring element counts as filtered even if its resolution also ignores. With
                // bounds 0 to 10, the value -3 on an element that does not ignore issues, whose
                // resolution ignores, adds to the lower ignored count.
                if (value < lowerThreshold)
                {
                    if (next.getAssociatedElement().ignoreIssues())
                    {
                        ++lowerThresholdViolationOfIssueFilteredElements;
                    }
                    else if (issue.getResolution() != null && issue.getResolution().ignores())
                    {
                        ++lowerIgnoredThresholdViolations;
                    }
                    else
                    {
                        ++lowerThresholdViolations;
                    }
                }
                else if (value > upperThreshold)
                {
                    if (next.getAssociatedElement().ignoreIssues())
                    {
                        ++upperThresholdViolationOfIssueFilteredElements;
                    }
                    else if (issue.getResolution() != null && issue.getResolution().ignores())
                    {
                        ++upperIgnoredThresholdViolations;
                    }
                    else
                    {
                        ++upperThresholdViolations;
                    }
                }
            }

        }
        return new ValuesContainer(normals, lowerThresholdViolations, upperThresholdViolations, lowerIgnoredThresholdViolations,
                upperIgnoredThresholdViolations, lowerThresholdViolationOfIssueFilteredElements, upperThresholdViolationOfIssueFilteredElements);
    }

    PieChart(final Composite parent)
    {
        // Creates the pie with no title, no dataset, no legend, no tooltips and no URLs, and hands
        // it to the base class.
        super(parent, ChartFactory.createPieChart(null, null, false, false, false));
        final PiePlot<?> plot = (PiePlot<?>) getChart().getPlot();

        final NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        // In StandardPieSectionLabelGenerator {0} is the key, {1} the count and {2} the
        // percentage, so 3 upper violations out of 8 values read "[37.5%] 3 upper threshold
        // violation(s)", with at most two fraction digits.
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("[{2}] {1} {0}", NumberFormat.getInstance(), percentFormat)); //$NON-NLS-1$
        // Sections with a zero count get no slice and no label, so only categories that occur
        // appear.
        plot.setIgnoreZeroValues(true);
        plot.setStartAngle(340.0);
        plot.setOutlineVisible(false);
        // Shadow paint equal to the background makes the slice shadows blend in.
        plot.setShadowPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getBackgroundColor()));
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(1);
        plot.setNoDataMessage("n/a"); //$NON-NLS-1$
        plot.setNoDataMessagePaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getForegroundColor()));

        // Green for values within the bounds, red shades for active violations, and greys from
        // dark to very light for ignored and filtered violations.
        plot.setSectionPaint(ELEMENTS, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.GREEN)));

        plot.setSectionPaint(LOWER_VIOLATION, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.DARK_RED)));
        plot.setSectionPaint(UPPER_VIOLATION, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.RED)));
        plot.setSectionPaint(LOWER_VIOLATION_ISSUE_IGNORED,
                SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREY)));
        plot.setSectionPaint(UPPER_VIOLATION_ISSUE_IGNORED, SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.GREY)));
        plot.setSectionPaint(LOWER_VIOLATION_ISSUE_FILTERED_ELEMENTS,
                SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY)));
        plot.setSectionPaint(UPPER_VIOLATION_ISSUE_FILTERED_ELEMENTS,
                SWTUtils.toAwtColor(UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_GREY)));

        plot.setBackgroundPaint(SWTUtils.toAwtColor(UiResourceManager.getInstance().getBackgroundColor()));
    }

    @Override
    protected String getType()
    {
        return "Pie Chart"; //$NON-NLS-1$
    }

    /**
     * Assumes a threshold provider is set on the base class and at least one counted value. Builds
     * a new dataset on each call and adds all seven keys in a fixed order, so sections keep their
     * position; zero counts are still added and hidden by setIgnoreZeroValues.
     */
    void setValues(final IMetricDescriptor metricDescriptor, final ValuesContainer valueInfo)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'setValues' must not be null";
        assert valueInfo != null : "Parameter 'valueInfo' of method 'setValues' must not be null";
        assert valueInfo.getNumberOfValues() > 0 : "ValueInfo must not be empty";
        assert getThresholdProvider() != null : "ThresholdProvider must be set before calling 'setValues'";

        final PiePlot<?> plot = (PiePlot<?>) getChart().getPlot();

        final DefaultPieDataset result = new DefaultPieDataset();

        result.setValue(ELEMENTS, valueInfo.m_normalValues);
        result.setValue(LOWER_VIOLATION, valueInfo.m_lowerThresholdViolations);
        result.setValue(UPPER_VIOLATION, valueInfo.m_upperThresholdViolations);
        result.setValue(LOWER_VIOLATION_ISSUE_IGNORED, valueInfo.m_lowerIgnoredThresholdViolations);
        result.setValue(UPPER_VIOLATION_ISSUE_IGNORED, valueInfo.m_upperIgnoredThresholdViolations);
        result.setValue(LOWER_VIOLATION_ISSUE_FILTERED_ELEMENTS, valueInfo.m_lowerThresholdViolationsOfIssueFilteredElements);
        result.setValue(UPPER_VIOLATION_ISSUE_FILTERED_ELEMENTS, valueInfo.m_upperThresholdViolationsOfIssueFilteredElements);

        // Replaces any earlier dataset, so the counts of a previous metric do not remain.
        plot.setDataset(result);
    }

    @Override
    public boolean isEmpty()
    {
        final PiePlot<?> plot = (PiePlot<?>) getChart().getPlot();
        // Only a null dataset counts as empty; a dataset whose counts are all zero does not.
        if (plot.getDataset() == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void clear()
    {
        final PiePlot<?> plot = (PiePlot<?>) getChart().getPlot();
        // A null dataset makes isEmpty return true and lets the plot show its "n/a" message.
        plot.setDataset(null);
    }
}
