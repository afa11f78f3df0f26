/*
 * Lists the task definitions that changed in a software system diff in a sortable property table.
 * The constructor declares the columns, each bound to bean properties read through the adapter
 * from createBeanAdapter. show then takes the task definition diffs from the resolutions part of
 * the given diff, keeps only changed ones, hands them to the table and marks the tab title when
 * any remain.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.TaskDefinitionDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.integration.access.model.ITaskDefinition;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;

final class TaskDiffTab
        extends AbstractTableViewerBasedDiffTab<TaskDefinitionDiff<? extends ITaskDefinition, ? extends TaskDefinition>>
{
    TaskDiffTab(final CTabFolder parent)
    {
        super(parent, "Task", "ResolutionsView", "change");

        final PropertyTableViewer<TaskDefinitionDiff<? extends ITaskDefinition, ? extends TaskDefinition>> tableViewer = getPropertyTableViewer();
        // Arguments are header, displayed property, sort property, image property (null for none),
        // width and column type; the Priority column, for example, reads getPriority,
        // getPriorityForSort and getPriorityImage from the adapter.
        tableViewer.addColumn("Change", "change", "change", "changeImage", 150, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Details", "changeDetails", "changeDetails", null, 300, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Definition", "definition", "definition", "definitionImage", 200, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Description", "description", "description", null, 300, PropertyTableViewer.ColumnType.TEXT);
        // Sorting uses priorityForSort, the enum ordinal, so the column orders by Priority
        // declaration order instead of by the shown text.
        tableViewer.addColumn("Priority", "priority", "priorityForSort", "priorityImage", 100, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Assignee", "assignee", "assignee", null, 150, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Created", "created", "created", null, 100, PropertyTableViewer.ColumnType.TEXT);
        tableViewer.addColumn("Matched", "matched", "matched", null, 50, PropertyTableViewer.ColumnType.NUMBER);
    }

    @Override
    protected BeanPropertyReader.BeanAdapter<TaskDefinitionDiff<? extends ITaskDefinition, ? extends TaskDefinition>> createBeanAdapter()
    {
        return new TaskDefinitionDiffBeanAdapter();
    }

    @Override
    void show(final SoftwareSystemDiff systemDiff)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'show' must not be null";

        final ResolutionsDiff resolutionsDiff = systemDiff.getUniqueExistingChild(ResolutionsDiff.class);
        // getChildren is queried with the raw class, so each element is cast back to the wildcard
        // type; unmodified diffs are dropped so only changed task definitions appear.
        final List<TaskDefinitionDiff<?, ?>> taskDiffs = resolutionsDiff.getChildren(TaskDefinitionDiff.class).stream()
                .filter(t -> t.getChange() != IDiffElement.Change.UNMODIFIED).map(t -> (TaskDefinitionDiff<?, ?>) t).collect(Collectors.toList());
        getPropertyTableViewer().showData(taskDiffs);
        // An empty list, as when every task is unmodified, clears the flag.
        setExclamationMarkInTabTitle(taskDiffs.size() > 0);
    }
}
