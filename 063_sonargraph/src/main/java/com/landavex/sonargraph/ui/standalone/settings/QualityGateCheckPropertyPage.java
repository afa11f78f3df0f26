/*
 * Sets up the property page for the quality-gate check analyzer by filling in the hooks of
 * CheckedFilesAnalyzerPropertyPage. The page shows the gates chosen so far in a table and offers
 * the gates known to the current software system as candidates. New gates are added through a
 * quality-gate flavour of the file-entry dialog. The table reads its rows through
 * QualityGateEntryBeanAdapter over the same configuration object the page edits.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.QualityGateCheckConfiguration;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class QualityGateCheckPropertyPage extends CheckedFilesAnalyzerPropertyPage<QualityGateCheckConfiguration, QualityGate>
{
    public QualityGateCheckPropertyPage()
    {
        // The analyzer id given to the base constructor ties this page to the quality-gates
        // analyzer.
        super(CoreAnalyzerId.QUALITY_GATES);
    }

    @Override
    public IDialogId getDialogId()
    {
        return CoreDialogId.QUALITY_GATE_ANALYZER_PROPERTY_PAGE;
    }

    @Override
    protected PropertyTableViewer<String> createPropertyTableViewer(Composite composite, QualityGateCheckConfiguration configuration)
    {
        assert composite != null : "Parameter 'composite' of method 'createPropertyTableViewer' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'createPropertyTableViewer' must not be null";
        // Rows are read through a QualityGateEntryBeanAdapter wrapping the configuration, and
        // MULTI_FULL_LINE lets the user select several whole rows at once.
        final PropertyTableViewer<String> qualityGateTable = new PropertyTableViewer<>(composite,
                new QualityGateEntryBeanAdapter(configuration), PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // A single column titled "Quality Gate" takes its text and image from the adapter under
        // the property names given here.
        qualityGateTable.addColumn("Quality Gate", "file", "file", "fileImage", 100, PropertyTableViewer.ColumnType.TEXT);
        // FILL with grab in both directions lets the table take all spare space in the composite.
        qualityGateTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return qualityGateTable;
    }

    @Override
    protected List<QualityGate> getAvailableFilesFromProvider()
    {
        // Candidates come from the IQualityGateProvider extension of the current software system.
        return getSoftwareSystem().getExtension(IQualityGateProvider.class).getAvailableQualityGates();
    }

    @Override
    protected AbstractFileEntryDialog<QualityGate> createFileEntryDialog(Shell shell, AbstractFileEntryDialog.IDataProvider<QualityGate> dataProvider)
    {
        // The dialog is parented to the page's own shell and gets its entries from the given data
        // provider.
        return new QualityGateFileEntryDialog(getShell(), dataProvider);
    }
}
