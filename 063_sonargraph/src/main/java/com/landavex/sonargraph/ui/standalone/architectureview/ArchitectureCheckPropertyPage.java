/*
 * Property page for the architecture check analyzer that lists the architecture files checked by
 * that analyzer. The generic checked-files base page does the work, and this subclass supplies
 * only the architecture-specific parts. Those parts are the analyzer id and dialog id, a
 * one-column table bound to the configuration through a bean adapter, and the files available from
 * the current system's architecture provider. They also include the dialog used to add an entry.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.settings.AbstractFileEntryDialog;
import com.landavex.sonargraph.ui.standalone.settings.CheckedFilesAnalyzerPropertyPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class ArchitectureCheckPropertyPage
        extends CheckedFilesAnalyzerPropertyPage<ArchitectureCheckConfiguration, ArchitectureFile>
{
    public ArchitectureCheckPropertyPage()
    {
        // The analyzer id passed here ties the page to the architecture check configuration that
        // the base class edits.
        super(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.ARCHITECTURE_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected PropertyTableViewer<String> createPropertyTableViewer(Composite composite, ArchitectureCheckConfiguration configuration)
    {
        assert composite != null : "Parameter 'composite' of method 'createPropertyTableViewer' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'createPropertyTableViewer' must not be null";
        // Multi-row full-line selection lets several files be selected at once.
        final PropertyTableViewer<String> architectureFileTable = new PropertyTableViewer<>(composite,
                new ArchitectureFileEntryBeanAdapter(configuration), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // This is a single text column headed 'Architecture File' with width value 100.
        architectureFileTable.addColumn("Architecture File", "file", "file", "fileImage", 100, PropertyTableViewer.ColumnType.TEXT);
        // FILL/FILL with grab true in both directions makes the table take all spare space in the
        // composite.
        architectureFileTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        return architectureFileTable;
    }

    @Override
    protected List<ArchitectureFile> getAvailableFilesFromProvider()
    {
        // This line requires an open software system with an architecture provider extension,
        // since the chain is not null-checked.
        return getSoftwareSystem().getExtension(IArchitectureProvider.class).getAvailableArchitectureFiles();
    }

    @Override
    protected AbstractFileEntryDialog<ArchitectureFile> createFileEntryDialog(Shell shell,
            AbstractFileEntryDialog.IDataProvider<ArchitectureFile> dataProvider)
    {
        // The dialog is parented to this page's own shell.
        return new ArchitectureFileEntryDialog(getShell(), dataProvider);
    }
}
