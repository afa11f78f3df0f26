/*
 * Lets the user add or remove extra include directories for a C++ project analyzer while showing
 * which includes still look unresolved. createContent builds two tables: one lists include
 * references, the other lists the added directories with a count of files each one resolves.
 * Adding or removing a directory goes through the analyzer, which returns the new unresolved set.
 * Both tables are then refilled, and updateSelection recomputes whether the remove button is
 * enabled. setVisible refreshes the same data each time the page is shown, so createContent must
 * have run before the page becomes visible.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeReference;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;

final public class IncludeAnalyzerPage extends StandardWizardPage
{
    /**
     * Enabled only while m_selection is non-null, which updateSelection keeps in step.
     */
    private Button m_removeIncludeDirectoryButton;
    private PropertyTableViewer<TFile> m_directoryList;
    /**
     * The analyzer is asked for anew through the provider on every use rather than stored in a
     * field.
     */
    private final IProjectAnalyzerProvider m_analyzerProvider;
    private PropertyTableViewer<IncludeReference> m_unresolvedIncludesTable;

    /**
     * The getter names here match the property names "path", "includedName" and "lineNumber" that
     * the unresolved-includes columns are given below.
     */
    private static class IncludeReferenceBeanAdapter extends BeanPropertyReader.BeanAdapter<IncludeReference>
    {
        private IncludeReference m_reference;

        @Override
        protected void setAdaptedObject(final IncludeReference adaptedObject)
        {
            m_reference = adaptedObject;
        }

        public String getPath()
        {
            return m_reference.getPath();
        }

        public String getIncludedName()
        {
            return m_reference.getIncludedName();
        }

        /**
         * The "lineNumber" property is backed by getLineNo, so the column key differs from the
         * model method name.
         */
        public Number getLineNumber()
        {
            return m_reference.getLineNo();
        }
    }

    /**
     * Non-static because getNumberOfResolvedFiles needs m_analyzerProvider from the enclosing
     * page.
     */
    private class ExtraIncludeDirectoryBeanAdapter extends BeanPropertyReader.BeanAdapter<TFile>
    {
        private TFile m_dir;

        @Override
        protected void setAdaptedObject(final TFile adaptedObject)
        {
            m_dir = adaptedObject;
        }

        public String getPath()
        {
            return m_dir.getAbsolutePath();
        }

        public Number getNumberOfResolvedFiles()
        {
            // Queried from the analyzer on every read, so the Matches column reflects the
            // analyzer's state at the moment the table is filled.
            return m_analyzerProvider.getProjectAnalyzer().getNumberOfResolvedFiles(m_dir);
        }
    }

    /**
     * Null stands for no selected rows. updateSelection turns an empty list into null, so the
     * remove handler needs only a null check.
     */
    private List<TFile> m_selection = null;

    public IncludeAnalyzerPage(final String pageName, final IProjectAnalyzerProvider provider)
    {
        super(pageName, "Handle Missing Include Directories");
        m_analyzerProvider = provider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.SYSTEM_MISSING_INCLUDE_WIZARD_PAGE;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label unresolvedIncludesLabel = new Label(composite, SWT.NONE);
        unresolvedIncludesLabel.setText("Potentially unresolved includes:");
        unresolvedIncludesLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_unresolvedIncludesTable = new PropertyTableViewer<IncludeReference>(composite,
                new IncludeReferenceBeanAdapter(), "includedName", true, SelectionType.SINGLE_FULL_LINE);

        final GridData unresolvedIncludesGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        unresolvedIncludesGridData.minimumWidth = 300;
        unresolvedIncludesGridData.minimumHeight = 80;

        // The Line column uses NUMBER to match the Number returned by getLineNumber.
        m_unresolvedIncludesTable.addColumn("Included From", "path", "path", null, 200, ColumnType.TEXT);
        m_unresolvedIncludesTable.addColumn("Included Name", "includedName", "includedName", null, 100, ColumnType.TEXT);
        m_unresolvedIncludesTable.addColumn("Line", "lineNumber", "lineNumber", null, 50, ColumnType.NUMBER);
        m_unresolvedIncludesTable.setLayoutData(unresolvedIncludesGridData);

        final Label directoryListLabel = new Label(composite, SWT.NONE);
        directoryListLabel.setText("Added include directories:");
        directoryListLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_directoryList = new PropertyTableViewer<TFile>(composite, new ExtraIncludeDirectoryBeanAdapter(),
                SelectionType.MULTI_FULL_LINE);

        m_directoryList.addColumn("Path", "path", null, null, 300, ColumnType.TEXT);
        m_directoryList.addColumn("Matches", "numberOfResolvedFiles", null, null, 50, ColumnType.NUMBER);

        final GridData directoryListGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        directoryListGridData.minimumWidth = 300;
        directoryListGridData.minimumHeight = 80;

        m_directoryList.setLayoutData(directoryListGridData);
        // Each selection change in the directory table updates m_selection and the remove button.
        m_directoryList.getTable().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent evt)
            {
                updateSelection();
            }
        });

        final Button addButton = new Button(composite, SWT.PUSH);
        addButton.setText("Add Include Directory");
        addButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
        addButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                final DirectoryDialog directoryDialog = new DirectoryDialog(getShell(), SWT.NONE);
                final String path = directoryDialog.open();

                // SWT's DirectoryDialog returns null when the user cancels, in which case nothing
                // changes.
                if (path != null)
                {
                    // The analyzer returns the includes still unresolved after adding the
                    // directory, so no separate query is needed for the first table.
                    final Collection<IncludeReference> unresolved = m_analyzerProvider.getProjectAnalyzer()
                            .addExtraIncludeDirectory(new TFile(path));
                    m_unresolvedIncludesTable.showData(unresolved);
                    m_directoryList.showData(m_analyzerProvider.getProjectAnalyzer().getExtraIncludeDirectories());
                    // Re-reads the selection from the refilled table so the button state matches
                    // the rows now shown.
                    updateSelection();
                }
            }
        });

        m_removeIncludeDirectoryButton = new Button(composite, SWT.PUSH);
        m_removeIncludeDirectoryButton.setText("Remove Include Directory");
        m_removeIncludeDirectoryButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                if (m_selection != null)
                {
                    final Collection<IncludeReference> unresolved = m_analyzerProvider.getProjectAnalyzer()
                            .removeExtraIncludeDirectories(m_selection);
                    // Cleared before the refresh so the removed directories are not kept as a
                    // stale selection; updateSelection then reads the table again.
                    m_selection = null;
                    m_unresolvedIncludesTable.showData(unresolved);
                    m_directoryList.showData(m_analyzerProvider.getProjectAnalyzer().getExtraIncludeDirectories());
                    updateSelection();
                }
            }
        });
        // Starts disabled because no directory row is selected yet.
        m_removeIncludeDirectoryButton.setEnabled(false);
        m_removeIncludeDirectoryButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
        // The page is marked complete without checking for unresolved includes, so it never holds
        // the wizard back.
        setPageComplete(true);
    }

    private void updateSelection()
    {
        m_selection = m_directoryList.getSelected();
        // For example, selecting two rows gives size 2 and enables the button; deselecting all
        // gives size 0, which becomes null and disables it.
        if (m_selection.size() == 0)
        {
            m_selection = null;
        }
        m_removeIncludeDirectoryButton.setEnabled(m_selection != null);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        // The superclass runs first, then the tables are refilled on each show. This makes changes
        // the analyzer went through while the page was hidden appear.
        super.setVisible(visible);

        if (visible)
        {
            final IProjectAnalyzer analyzer = m_analyzerProvider.getProjectAnalyzer();
            m_unresolvedIncludesTable.showData(analyzer.getUnresolvedIncludes());
            // Calls the provider again instead of reusing analyzer, which gives the same result
            // only if the provider keeps returning the same analyzer.
            m_directoryList.showData(m_analyzerProvider.getProjectAnalyzer().getExtraIncludeDirectories());
            updateSelection();
        }
    }
}
