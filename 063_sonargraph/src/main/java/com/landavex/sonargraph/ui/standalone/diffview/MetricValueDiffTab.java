/*
 * Shows the metric differences of a system comparison as a table tab. The constructor defines six
 * columns and a color provider. show takes the MetricValueDiff children of the system diff's
 * metrics node, drops the unchanged ones and passes the rest to the table. The color provider
 * colors only the two numeric diff columns, red for worsened and green for improved values, and
 * leaves very small differences uncolored.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.MetricsDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ICellColorProvider;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;

final class MetricValueDiffTab extends AbstractTableViewerBasedDiffTab<MetricValueDiff>
{
    protected MetricValueDiffTab(CTabFolder parent)
    {
        // The last argument, 'metricName', is the same property that the Metric column below is
        // bound to.
        super(parent, "System Metrics", "Metrics", "metricName");
        final var tableViewer = getPropertyTableViewer();

        // The strings after the label are bean property names, with an optional image property,
        // followed by a width and a column type; only the two diff columns use ColumnType.NUMBER.
        tableViewer.addColumn("Metric", "metricName", "metricName", "image", 200, ColumnType.TEXT);
        tableViewer.addColumn("Categories", "category", "category", null, 200, ColumnType.TEXT);
        tableViewer.addColumn("Change", "change", "change", "changeImage", 150, ColumnType.TEXT);
        tableViewer.addColumn("Value Diff", "valueDiffAbsolute", "valueDiffAbsolute", null, 150, ColumnType.NUMBER);
        tableViewer.addColumn("Value Diff (%)", "valueDiffRelative", "valueDiffRelative", null, 150, ColumnType.NUMBER);
        tableViewer.addColumn("Details", "changeDetails", "changeDetails", null, 350, ColumnType.TEXT);

        tableViewer.setCellColorProvider(new ICellColorProvider<MetricValueDiff>()
        {

            @Override
            public Color getCellColor(PropertyTableViewer<MetricValueDiff> viewer, MetricValueDiff object, String propertyName)
            {
                // No column gets a cell background color.
                return null;
            }

            @Override
            public Color getForeground(PropertyTableViewer<MetricValueDiff> viewer, MetricValueDiff diff, String propertyName)
            {
                final Number valueDiff;
                // Only the absolute and relative diff columns get a foreground color; every other
                // property returns null at once.
                if (propertyName.equals("valueDiffAbsolute"))
                {
                    valueDiff = diff.getValueDiffAbsolute();
                }
                else if (propertyName.equals("valueDiffRelative"))
                {
                    valueDiff = diff.getValueDiffRelative();
                }
                else
                {
                    return null;
                }

                // A diff with no numeric value for this column gets no color.
                if (valueDiff == null)
                {
                    return null;
                }

                // Dropping the sign lets one threshold test cover both directions. For example,
                // -0.005 becomes 0.005, which is below 0.01 and stays uncolored, while -0.5
                // becomes 0.5 and goes on to the switch on the change kind.
                final float roundedDiff = Math.abs(valueDiff.floatValue());

                //Differences below this threshold are not highlighted
                if (Float.compare(roundedDiff, 0.01f) < 0)
                {
                    return null;
                }

                // The color comes from the change kind, not from the sign of the value: only
                // WORSENED gives red and only IMPROVED gives green.
                switch (diff.getChange())
                {
                    case ADDED:
                    case MODIFIED:
                    case RESOLUTION_ADDED:
                    case RESOLUTION_REMOVED:
                    case REMOVED:
                    case UNMODIFIED:
                        return null;
                    case WORSENED:
                        return UiResourceManager.getInstance().getColor(UiResourceManager.RED);
                    case IMPROVED:
                        return UiResourceManager.getInstance().getColor(UiResourceManager.GREEN);
                    default:
                        return null;
                }
            }

        });
    }

    @Override
    MetricValueDiffBeanAdapter createBeanAdapter()
    {
        return new MetricValueDiffBeanAdapter();
    }

    @Override
    void show(SoftwareSystemDiff systemDiff)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'show' must not be null";

        // Unchanged metric values are filtered out, so the table lists only metrics whose change
        // is something other than UNMODIFIED.
        final var metricsDiff = systemDiff.getUniqueExistingChild(MetricsDiff.class);
        final List<MetricValueDiff> metricDiffs = (List) metricsDiff.getChildren(MetricValueDiff.class).stream()
                .filter(d -> d.getChange() != IDiffElement.Change.UNMODIFIED).collect(Collectors.toList());
        getPropertyTableViewer().showData(metricDiffs);

        // The tab marker follows the change state of the metrics node itself, not whether the
        // filtered list is empty.
        setExclamationMarkInTabTitle(metricsDiff.getChange() != IDiffElement.Change.UNMODIFIED);
    }
}
