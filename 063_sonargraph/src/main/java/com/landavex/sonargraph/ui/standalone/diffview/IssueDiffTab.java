/*
 * Shows the issue changes of a software system diff as a table in its own tab, with filters
 * controlled by DiffTabFolderViewOptions. show takes the single IssuesDiff child, lists only
 * issues whose change is not UNMODIFIED, flags the tab title when the issue set changed, and then
 * reapplies the filters. The filter-provider methods read and replace the table viewer's filters
 * so that the view options can combine them.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.view.AggregatingViewerFilter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.custom.CTabFolder;

final class IssueDiffTab extends AbstractTableViewerBasedDiffTab<IIssueDiff> implements DiffTabFolderViewOptions.IViewerFilterProvider
{
    private final DiffTabFolderViewOptions m_tabFolderViewOptions;

    /**
     * Keeps this tab's view-option preference keys apart from those of other diff tabs.
     */
    private static final String PREFERENCES_PREFIX = "issueDiffTab.";

    public IssueDiffTab(final CTabFolder parent, final IEclipsePreferences preferences)
    {
        super(parent, "Issues", "Issue", "change");

        assert preferences != null : "Parameter 'preferences' of method 'IssueDiffTab' must not be null";

        final PropertyTableViewer<IIssueDiff> tableViewer = getPropertyTableViewer();

        // Column values and images are read by property name through the adapter from
        // createBeanAdapter; a null image property means the column shows no icon.
        tableViewer.addColumn("Issue", "issuePresentationName", "issuePresentationName", "issueImage", 200, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Severity", "severity", "severity", "severityImage", 100, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Category", "issueCategory", "issueCategory", null, 150, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Element", "elementOrFrom", "elementOrFrom", "elementOrFromImage", 200, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Change", "change", "change", "changeImage", 150, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Details", "changeDetails", "changeDetails", null, 350, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Provider", "provider", "provider", null, 150, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Resolution", "resolution", "resolution", "resolutionImage", 120, PropertyTableViewer.ColumnType.TEXT);

        // Built after the columns, with this tab as the filter provider that the view options call
        // back into.
        m_tabFolderViewOptions = new DiffTabFolderViewOptions(this, PREFERENCES_PREFIX, preferences, false, IIssueDiff.class);
    }

    @Override
    void show(final SoftwareSystemDiff systemDiff)
    {
        final IssuesDiff issuesDiff = systemDiff.getUniqueExistingChild(IssuesDiff.class);

        // Unmodified issues are left out, so an issue set in which nothing changed shows an empty
        // table.
        getPropertyTableViewer().showData(
                issuesDiff.getChildren(IIssueDiff.class).stream().filter(i -> i.getChange() != IDiffElement.Change.UNMODIFIED)
                        .collect(Collectors.toList()));
        // The flag follows the aggregate change of the IssuesDiff, not the size of the filtered
        // list.
        setExclamationMarkInTabTitle(issuesDiff.getChange() != IDiffElement.Change.UNMODIFIED);

        // Runs after the new rows are set so the current filters apply to them.
        m_tabFolderViewOptions.updateFilters();
    }

    @Override
    BeanPropertyReader.BeanAdapter<IIssueDiff> createBeanAdapter()
    {
        return new IssueDiffBeanAdapter();
    }

    @Override
    public DiffTabFolderViewOptions getViewOptions()
    {
        return m_tabFolderViewOptions;
    }

    @Override
    public List<ViewerFilter> getFilters()
    {
        return Arrays.asList(getPropertyTableViewer().getFilters());
    }

    @Override
    public void setFilters(final AggregatingViewerFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'setFilters' must not be null";

        final PropertyTableViewer<IIssueDiff> viewer = getPropertyTableViewer();
        // Replaces every viewer filter with those of the aggregate; an empty aggregate clears all
        // filtering.
        viewer.setFilters(filter.getFilters().toArray(new ViewerFilter[0]));
    }
}
