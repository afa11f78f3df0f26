/*
 * Shows one kind of issue difference from a system comparison in a tree tab and links that tab to
 * its view options. The constructor builds a TreeBasedViewOptions that gets this tab as its filter
 * provider, so the options can call back into expandAll, collapseAll, setFilters and getFilters.
 * show loads the issues diff into the tree and flags the tab title. It then asks the options to
 * re-apply their filters.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.IssuesDiff;
import com.landavex.sonargraph.ui.swt.base.view.AggregatingViewerFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.custom.CTabFolder;

abstract class AbstractTreeViewerBasedDiffTabWithViewOptions extends AbstractTreeViewerBasedDiffTab
        implements DiffTabFolderViewOptions.IViewerFilterProvider
{
    private final DiffTabFolderViewOptions m_tabFolderViewOptions;
    /**
     * Issue-diff type this tab covers: it picks the children checked for the title flag and is
     * also passed to the view options.
     */
    private final Class<? extends IIssueDiff> m_clazz;

    protected AbstractTreeViewerBasedDiffTabWithViewOptions(CTabFolder parent, String title, String imageName,
            Class<? extends IIssueDiff> clazz, IEclipsePreferences preferences, String preferencesPrefix, String menuLabel)
    {
        super(parent, title, imageName);
        assert clazz != null : "Parameter 'clazz' of method 'AbstractTreeViewerBasedDiffTabWithViewOptions' must not be null";
        m_clazz = clazz;

        m_tabFolderViewOptions = new TreeBasedViewOptions(this, preferences, preferencesPrefix, menuLabel, clazz);
    }

    @Override
    final DiffTabFolderViewOptions getViewOptions()
    {
        return m_tabFolderViewOptions;
    }

    @Override
    final void show(SoftwareSystemDiff systemDiff)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'show' must not be null";
        // The whole IssuesDiff becomes the tree input, not only the children of m_clazz.
        final IssuesDiff issuesDiff = systemDiff.getUniqueExistingChild(IssuesDiff.class);
        getTreeViewer().setInput(issuesDiff);

        // The flag is true when at least one child of type m_clazz has a change other than
        // UNMODIFIED, and that is what turns on the exclamation mark.
        boolean anyUnmodified = issuesDiff.getChildren(m_clazz).stream()
                .anyMatch(diff -> diff.getChange() != IDiffElement.Change.UNMODIFIED);
        setExclamationMarkInTabTitle(anyUnmodified);
        // Runs after setInput, so the refreshed filters act on the new issues diff.
        m_tabFolderViewOptions.updateFilters();
    }

    @Override
    public final void expandAll()
    {
        getTreeViewer().expandAll();
    }

    @Override
    public final void collapseAll()
    {
        getTreeViewer().collapseAll();
    }

    @Override
    public final void setFilters(AggregatingViewerFilter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'setFilters' must not be null";
        final TreeViewer treeViewer = getTreeViewer();
        // Replaces every filter on the tree with the one aggregating filter, so getFilters later
        // sees only its parts.
        treeViewer.setFilters(new ViewerFilter[]
        { filter });
        // The background and header count come from the filter's own counters, which follow the
        // tree's current input.
        setBackgroundColor(treeViewer, filter.getFilteredCount());
        showElementCountInHeader(treeViewer, filter.getNumberOfShownRootElements());
    }

    @Override
    public List<ViewerFilter> getFilters()
    {
        // Unpacks aggregating filters one level into their member filters and keeps other filters
        // as they are.
        final List<ViewerFilter> filters = new ArrayList<>();
        for (ViewerFilter next : getTreeViewer().getFilters())
        {
            if (next instanceof AggregatingViewerFilter)
            {
                filters.addAll(((AggregatingViewerFilter) next).getFilters());
            }
            else
            {
                filters.add(next);
            }
        }
        return filters;
    }
}
