/*
 * Shows summary statistics and thresholds of one metric in an SWT composite of three columns, each
 * pairing bold captions with value labels. The constructor creates every value label with "n/a".
 * update first resets all texts, then fills thresholds from the threshold provider and the count,
 * minimum, maximum, mean, standard deviation and median from the non-null values. reset only
 * restores "n/a". Both freeze redrawing while the texts change and relayout the parent so that
 * changed text widths take effect.
 */
package com.landavex.sonargraph.ui.standalone.metricsview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.system.IThresholdProvider;
import com.landavex.sonargraph.foundation.calculations.SimpleStatistics;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.Collections;
import java.util.List;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MetricsInfo extends Composite
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MetricsInfo.class);

    /**
     * Value labels rewritten by reset and update; the bold captions beside them keep their text
     * after construction.
     */
    private final Label m_values;
    private final Label m_minValue;
    private final Label m_maxValue;
    private final Label m_meanValue;
    private final Label m_stdDeviationValue;
    private final Label m_medianValue;
    private final Label m_lowerThreshold;
    private final Label m_upperThreshold;

    /**
     * Creates a label anchored top-left that grabs extra horizontal space and returns it, so the
     * constructor can keep the value labels; the assertions require a parent and a non-empty text.
     */
    private static Label addLabel(final Composite parent, final String text, boolean bold)
    {
        assert parent != null : "Parameter 'parent' of method 'addLabel' must not be null";
        assert text != null && text.length() > 0 : "Parameter 'text' of method 'addLabel' must not be empty"; //$NON-NLS-1$

        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        if (bold)
        {
            label.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
        }
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        return label;
    }

    private static Composite createColumnComposite(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createColumnComposite' must not be null";

        // Two columns pair each caption with its value; zeroed margins and spacing make the nested
        // grid sit flush inside its cell of the outer grid.
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        final Composite column = new Composite(parent, SWT.NONE);
        column.setLayout(gridLayout);
        return column;
    }

    MetricsInfo(Composite parent)
    {
        super(parent, SWT.NONE);

        // One outer column per group composite.
        final GridLayout gridLayout = new GridLayout(3, false);
        gridLayout.marginLeft = 4;
        gridLayout.marginRight = 4;
        gridLayout.marginTop = 4;
        gridLayout.marginBottom = 4;
        // In SWT marginHeight adds to marginTop and marginBottom, giving 8 pixels above and below;
        // marginWidth keeps its default and adds to the left and right margins.
        gridLayout.marginHeight = 4;
        gridLayout.horizontalSpacing = 6;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);

        final Composite firstColumn = createColumnComposite(this);
        firstColumn.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        addLabel(firstColumn, "Values: ", true); //$NON-NLS-1$
        m_values = addLabel(firstColumn, "n/a", false);

        addLabel(firstColumn, "Minimum: ", true); //$NON-NLS-1$
        m_minValue = addLabel(firstColumn, "n/a", false);
        addLabel(firstColumn, "Maximum: ", true); //$NON-NLS-1$
        m_maxValue = addLabel(firstColumn, "n/a", false);

        final Composite secondColumn = createColumnComposite(this);
        secondColumn.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        addLabel(secondColumn, "Arithmetic average: ", true); //$NON-NLS-1$
        m_meanValue = addLabel(secondColumn, "n/a", false);
        addLabel(secondColumn, "Standard deviation: ", true); //$NON-NLS-1$
        m_stdDeviationValue = addLabel(secondColumn, "n/a", false);
        addLabel(secondColumn, "Median: ", true); //$NON-NLS-1$
        m_medianValue = addLabel(secondColumn, "n/a", false);

        final Composite thirdColumn = createColumnComposite(this);
        // Only the third group grabs excess width, so the first two keep their preferred size and
        // the free space goes to the right.
        thirdColumn.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        addLabel(thirdColumn, "Lower threshold: ", true); //$NON-NLS-1$
        m_lowerThreshold = addLabel(thirdColumn, "n/a", false);
        addLabel(thirdColumn, "Upper threshold: ", true); //$NON-NLS-1$
        m_upperThreshold = addLabel(thirdColumn, "n/a", false);
    }

    /**
     * Returns the non-null values in ascending natural order; a null list gives an empty list,
     * which leaves every statistic at "n/a". Sorting needs mutually comparable Number instances,
     * so mixing for example Integer and Double throws ClassCastException.
     */
    private List<Number> getValues(final List<IMetricValue> metricValues)
    {
        if (metricValues == null)
        {
            return Collections.emptyList();
        }

        // The null check runs only with debug logging enabled; it logs each offending metric at
        // error level and then fails the assertion when assertions are enabled.
        if (LOGGER.isDebugEnabled())
        {
            final List<IMetricValue> nullValues = metricValues.stream().filter(v -> v.getValue() == null).collect(Collectors.toList());
            for (final IMetricValue next : nullValues)
            {
                LOGGER.error("Unexpected null values for metric {}", next.getMetricDescriptor().getPresentationName());
            }
            assert nullValues.isEmpty() : "Detected unexpected null values! Check log file for details!";
        }

        // Nulls are dropped in any case, so values 3, null and 1 give [1, 3].
        return metricValues.stream().map(v -> v.getValue()).filter(n -> n != null).sorted().collect(Collectors.toList());
    }

    void reset()
    {
        // Redraw stays off while eight texts change and is restored after layout, so the view
        // repaints once.
        setRedraw(false);

        m_values.setText("n/a"); //$NON-NLS-1$
        m_minValue.setText("n/a"); //$NON-NLS-1$
        m_maxValue.setText("n/a"); //$NON-NLS-1$
        m_meanValue.setText("n/a"); //$NON-NLS-1$
        m_stdDeviationValue.setText("n/a"); //$NON-NLS-1$
        m_medianValue.setText("n/a"); //$NON-NLS-1$
        m_lowerThreshold.setText("n/a"); //$NON-NLS-1$
        m_upperThreshold.setText("n/a"); //$NON-NLS-1$

        // changed and all set to true make the layout recompute the sizes of every descendant, as
        // the new texts may differ in width from the old ones.
        getParent().layout(true, true);
        setRedraw(true);
    }

    void update(final IMetricDescriptor metricDescriptor, final List<IMetricValue> metricValues, final IThresholdProvider thresholdProvider)
    {
        setRedraw(false);

        // Starting from "n/a" keeps a previous metric's numbers from surviving when no threshold
        // or no values are available.
        m_values.setText("n/a"); //$NON-NLS-1$
        m_minValue.setText("n/a"); //$NON-NLS-1$
        m_maxValue.setText("n/a"); //$NON-NLS-1$
        m_meanValue.setText("n/a"); //$NON-NLS-1$
        m_stdDeviationValue.setText("n/a"); //$NON-NLS-1$
        m_medianValue.setText("n/a"); //$NON-NLS-1$
        m_lowerThreshold.setText("n/a"); //$NON-NLS-1$
        m_upperThreshold.setText("n/a"); //$NON-NLS-1$

        if (metricDescriptor != null)
        {
            // A null provider is treated the same as no threshold for the descriptor.
            final IMetricThreshold metricThreshold = thresholdProvider != null ? thresholdProvider.getThreshold(metricDescriptor) : null;
            if (metricThreshold != null)
            {
                m_lowerThreshold.setText(NumberUtility.format(metricThreshold.getLowerThreshold()));
                m_upperThreshold.setText(NumberUtility.format(metricThreshold.getUpperThreshold()));
            }

            final List<Number> values = getValues(metricValues);
            if (!values.isEmpty())
            {
                m_values.setText(NumberUtility.format(values.size()));
                // Ascending order from getValues makes the first and last entries minimum and
                // maximum; [1, 3, 8] shows 3 values, minimum 1 and maximum 8.
                m_minValue.setText(NumberUtility.format(values.get(0)));
                m_maxValue.setText(NumberUtility.format(values.get(values.size() - 1)));
                final OptionalDouble mean = SimpleStatistics.average(values);
                // A statistic stays "n/a" when SimpleStatistics returns an empty OptionalDouble.
                if (mean.isPresent())
                {
                    m_meanValue.setText(NumberUtility.format(mean.getAsDouble()));
                }
                final OptionalDouble stdDeviation = SimpleStatistics.standardDeviation(values);
                if (stdDeviation.isPresent())
                {
                    m_stdDeviationValue.setText(NumberUtility.format(stdDeviation.getAsDouble()));
                }
                m_medianValue.setText(NumberUtility.format(SimpleStatistics.median(values)));
            }
        }

        getParent().layout(true, true);
        setRedraw(true);
    }
}
