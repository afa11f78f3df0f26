/*
 * Shows the refactoring definitions that differ between two system states as a table tab. The
 * constructor lays out nine columns, and property names such as priorityImage and assignee match
 * getters of RefactoringDefinitionDiffBeanAdapter. show takes the RefactoringDefinitionDiff
 * children of the system diff's resolutions node, drops the unchanged ones and passes the rest to
 * the table.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.RefactoringDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionsDiff;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.integration.access.model.IRefactoring;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.custom.CTabFolder;

final class RefactoringDiffTab
        extends AbstractTableViewerBasedDiffTab<RefactoringDefinitionDiff<? extends IRefactoring, ? extends RefactoringDefinition>>
{
    RefactoringDiffTab(CTabFolder parent)
    {
        // The last argument, 'change', matches the property of the first column.
        super(parent, "Refactoring", "RefactoringsView", "change");

        final var tableViewer = getPropertyTableViewer();

        tableViewer.addColumn("Change", "change", "change", "changeImage", 150, ColumnType.TEXT);
        tableViewer.addColumn("Details", "changeDetails", "changeDetails", null, 300, ColumnType.TEXT);
        tableViewer.addColumn("Definition", "definition", "definition", "definitionImage", 200, ColumnType.TEXT);
        tableViewer.addColumn("Status", "status", "status", null, 200, ColumnType.TEXT);
        tableViewer.addColumn("Description", "description", "description", null, 300, ColumnType.TEXT);
        tableViewer.addColumn("Information", "information", "information", null, 200, ColumnType.TEXT);
        // This column displays the priority's presentation name, but its third property is
        // priorityForSort, the enum ordinal from the adapter, rather than the displayed text.
        tableViewer.addColumn("Priority", "priority", "priorityForSort", "priorityImage", 100, ColumnType.TEXT);
        tableViewer.addColumn("Assignee", "assignee", "assignee", null, 150, ColumnType.TEXT);
        tableViewer.addColumn("Created", "created", "created", null, 100, ColumnType.TEXT);
    }

    @Override
    protected BeanPropertyReader.BeanAdapter<RefactoringDefinitionDiff<? extends IRefactoring, ? extends RefactoringDefinition>> createBeanAdapter()
    {
        return new RefactoringDefinitionDiffBeanAdapter();
    }

    @Override
    void show(SoftwareSystemDiff systemDiff)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'show' must not be null";

        final var resolutionsDiff = systemDiff.getUniqueExistingChild(ResolutionsDiff.class);
        // Only changed definitions are kept. The raw List cast adapts the element type returned by
        // getChildren to the wildcard diff type this tab declares.
        final List<RefactoringDefinitionDiff<?, ?>> refactoringDiffs = (List) resolutionsDiff.getChildren(RefactoringDefinitionDiff.class).stream()
                .filter(r -> r.getChange() != IDiffElement.Change.UNMODIFIED).collect(Collectors.toList());

        getPropertyTableViewer().showData(refactoringDiffs);

        // Unlike the metrics tab, the marker depends on the filtered list: any changed refactoring
        // definition sets it, and an empty list passes false.
        setExclamationMarkInTabTitle(refactoringDiffs.size() > 0);
    }
}
