/*
 * Shows a labelled stacked bar splitting the source files into fully analyzed, issue-ignoring,
 * test and excluded counts, each with number and percentage. The constructor adds a label, the bar
 * and a filler cell to the parent's grid layout. setDiscriminationValues rebuilds the bar parts
 * from the four counts. changeExpansionState hides or shows all three widgets together, and their
 * GridData objects are kept as fields so it can toggle the exclude flags.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.standalone.softwaresystemview.StackedBarWidget.BarPartInfo;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.StackedBarWidget.ValueType;
import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget.ExpansionState;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SourceFileDiscrimination implements IBoxCompositeContribution
{
    private final Label m_label;
    private final StackedBarWidget m_stackedBarWidget;

    private final GridData m_gridDataLabel;
    private final GridData m_gridDataBarWidget;

    private final Label m_filler;
    private final GridData m_gridDataFiller;

    public SourceFileDiscrimination(final Composite parent, final int firstColumnWidth)
    {
        m_label = new Label(parent, SWT.NULL);
        m_label.setText("Source file discrimination: ");
        m_label.setToolTipText("Discrimination of the code base into \n"
                + "(1) files that are fully analyzed,\n(2) files that only parser problems and architecture violations are reported for,\n(3) files marked as test code and\n(4) excluded files.");
        // The label's width hint is the caller's firstColumnWidth, fixing the width of the first
        // column this row occupies.
        m_gridDataLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
        m_gridDataLabel.widthHint = firstColumnWidth;
        m_label.setLayoutData(m_gridDataLabel);
        m_label.setForeground(UiResourceManager.getInstance().getColor(LABEL_COLOR));

        m_stackedBarWidget = new StackedBarWidget(parent, SWT.NONE, ValueType.NUMERIC_AND_PERCENT, "Source File Discrimination");
        m_gridDataBarWidget = new GridData(SWT.FILL, SWT.FILL, false, false);
        // The bar gets a 140 by 12 size hint and does not grab extra space in either direction.
        m_gridDataBarWidget.heightHint = 12;
        m_gridDataBarWidget.widthHint = 140;
        m_stackedBarWidget.setLayoutData(m_gridDataBarWidget);

        // The filler spans 2 columns and 1 row. Its layout data is cast to GridData so its exclude
        // flag can be switched with the others.
        m_filler = SwtUtility.createFillerForGridLayoutCell(parent, 2, 1);
        m_gridDataFiller = (GridData) m_filler.getLayoutData();

        // Starting with all-zero counts resets the bar, so it begins empty until real values
        // arrive.
        setDiscriminationValues(0, 0, 0, 0);
    }

    public void setDiscriminationValues(final int fullyAnalyzed, final int issueIgnoring, final int tests, final int excluded)
    {
        final int allFiles = fullyAnalyzed + issueIgnoring + tests + excluded;

        // A zero total resets the bar and returns before any percentage is computed, so no part is
        // built from a division by zero.
        if (allFiles == 0)
        {
            m_stackedBarWidget.reset();
            return;
        }

        final List<BarPartInfo> barPartInfos = new ArrayList<>(4);
        // Percentages are computed in float from the shared total. For example, 30 fully analyzed
        // out of 120 files gives 30 * 100.0f / 120 = 25.0.
        final Function<Integer, Float> numberToPercentFunction = n -> n.intValue() * 100.0f / allFiles;

        // Parts are added in a fixed order: fully analyzed, issue ignoring, test, excluded. Each
        // part carries its count, its percentage, its color and a color name string.
        barPartInfos.add(new BarPartInfo("Fully Analyzed", Integer.valueOf(fullyAnalyzed), numberToPercentFunction.apply(Integer.valueOf(fullyAnalyzed)),
                UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_BLUE), "dark blue", true));
        barPartInfos
                .add(new BarPartInfo("Issue Ignoring", Integer.valueOf(issueIgnoring), numberToPercentFunction.apply(Integer.valueOf(issueIgnoring)),
                        UiResourceManager.getInstance().getColor(UiResourceManager.VERY_LIGHT_BLUE), "blue", true));
        barPartInfos.add(new BarPartInfo("Test", Integer.valueOf(tests), numberToPercentFunction.apply(Integer.valueOf(tests)),
                UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY), "grey", true));
        barPartInfos
                .add(new BarPartInfo("Excluded", Integer.valueOf(excluded), numberToPercentFunction.apply(Integer.valueOf(excluded)),
                        UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREY), "dark grey", true));

        // The list of four parts replaces whatever the bar showed before.
        m_stackedBarWidget.setPartInfos(barPartInfos);
    }

    @Override
    public void changeExpansionState(final ExpansionState expansionState, final String identifier)
    {
        assert expansionState != null : "Parameter 'expansionState' of method 'changeExpansionState' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'changeExpansionState' must not be empty";

        // Only EXPANDED makes the row visible; any other state hides it. The identifier is only
        // checked by the assertion.
        final boolean visible = expansionState == ExpansionState.EXPANDED;

        m_label.setVisible(visible);
        // Setting exclude alongside visibility lets the grid layout drop the hidden widgets' space
        // instead of leaving a blank gap. The same pairing is repeated for the bar and the filler.
        m_gridDataLabel.exclude = !visible;

        m_stackedBarWidget.setVisible(visible);
        m_gridDataBarWidget.exclude = !visible;

        m_filler.setVisible(visible);
        m_gridDataFiller.exclude = !visible;
    }
}
