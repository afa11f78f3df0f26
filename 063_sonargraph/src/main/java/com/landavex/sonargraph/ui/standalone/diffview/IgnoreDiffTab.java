/*
 * Lists, in one tab of the diff view, the ignore definitions whose change is anything other than
 * unmodified. The constructor defines the table columns once, and createBeanAdapter supplies the
 * adapter through which each row is read. show then fills the table from a system diff and flags
 * the tab title when any entry remains.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.IgnoreDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;

final class IgnoreDiffTab extends AbstractTableViewerBasedDiffTab<IgnoreDefinitionDiff>
{
    protected IgnoreDiffTab(final CTabFolder parent)
    {
        super(parent, "Ignore", "Ignore", "change");

        final PropertyTableViewer<IgnoreDefinitionDiff> tableViewer = getPropertyTableViewer();
        // Each column pairs a title with a property name. Only Change and Definition also name an
        // image property, and Matched is the only column typed as a number.
        tableViewer.addColumn("Change", "change", "change", "changeImage", 150, ColumnType.TEXT);
        tableViewer.addColumn("Details", "changeDetails", "changeDetails", null, 300, ColumnType.TEXT);
        tableViewer.addColumn("Definition", "definition", "definition", "definitionImage", 200, ColumnType.TEXT);
        tableViewer.addColumn("Description", "description", "description", null, 300, ColumnType.TEXT);
        tableViewer.addColumn("Created", "created", "created", null, 100, ColumnType.TEXT);
        tableViewer.addColumn("Matched", "matched", "matched", null, 50, ColumnType.NUMBER);
    }

    @Override
    IgnoreDefinitionDiffBeanAdapter createBeanAdapter()
    {
        return new IgnoreDefinitionDiffBeanAdapter();
    }

    @Override
    void show(final SoftwareSystemDiff systemDiff)
    {
        // The ignore definitions are stored in ResolutionsDiff.
        final ResolutionsDiff resolutionsDiff = systemDiff.getUniqueExistingChild(ResolutionsDiff.class);
        // Unmodified definitions are dropped, so the table and the marker below reflect only
        // added, removed or otherwise changed entries.
        final List<IgnoreDefinitionDiff> ignoreDiffs = resolutionsDiff.getChildren(IgnoreDefinitionDiff.class).stream().filter(r -> r.getChange() != IDiffElement.Change.UNMODIFIED).collect(Collectors.toList());
        getPropertyTableViewer().showData(ignoreDiffs);

        // An empty filtered list clears the exclamation mark, while one or more entries set it.
        setExclamationMarkInTabTitle(ignoreDiffs.size() > 0);
    }
}
