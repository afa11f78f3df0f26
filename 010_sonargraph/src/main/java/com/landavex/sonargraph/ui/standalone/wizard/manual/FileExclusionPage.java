/*
 * Wizard page with two SWT lists, one for source files kept in the project and one for excluded
 * files, plus a button under each that moves the selected entries to the other list. Entries are
 * paths relative to the software system directory, computed from every root directory of every
 * module that the mapper reports. m_excludedFilesSet is the state that lasts: it survives hiding
 * and reshowing the page, setVisible rebuilds both lists from it, and getExcludedFiles hands it to
 * the wizard. The page is complete from the start, because excluding nothing is a valid choice.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IModuleToRootsMapper;
import com.landavex.sonargraph.ui.standalone.wizard.shared.ISoftwareSystemDirectoryProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

final class FileExclusionPage extends StandardWizardPage
{
    private final IModuleToRootsMapper m_mapper;
    private final ISoftwareSystemDirectoryProvider m_directoryProvider;
    private List m_includedFilesListWidget;
    private List m_excludedFilesListWidget;
    private Button m_includeButton;
    private Button m_excludeButton;
    /**
     * A LinkedHashSet holds each path once and keeps insertion order. exclude sorts a copy for
     * display, but setVisible shows the set in insertion order.
     */
    private final Set<String> m_excludedFilesSet = new LinkedHashSet<>();

    FileExclusionPage(String pageName, IModuleToRootsMapper mapper, ISoftwareSystemDirectoryProvider dp)
    {
        super(pageName, "Select source files to be excluded from the project");

        assert mapper != null : "Parameter 'mapper' of method 'FileExclusionPage' must not be null";
        assert dp != null : "Parameter 'dp' of method 'FileExclusionPage' must not be null";

        m_mapper = mapper;
        m_directoryProvider = dp;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.SYSTEM_CREATION_SOURCE_FILE_EXCLUSION_PAGE;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected void createContent(Composite composite)
    {
        final Label label1 = new Label(composite, SWT.NONE);
        label1.setText("Source files included in project:");
        label1.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        // SWT.MULTI lets several files be moved in one click.
        m_includedFilesListWidget = new List(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        final GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd1.minimumHeight = 60;
        gd1.minimumWidth = 200;
        m_includedFilesListWidget.setLayoutData(gd1);
        m_includedFilesListWidget.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // The exclude button is enabled only while at least one included file is selected.
                m_excludeButton.setEnabled(m_includedFilesListWidget.getSelectionCount() > 0);
            }
        });

        m_excludeButton = new Button(composite, SWT.NONE);
        m_excludeButton.setEnabled(false);
        m_excludeButton.setText("Exclude from Project");
        m_excludeButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
        m_excludeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                exclude(m_includedFilesListWidget.getSelection());
            }
        });

        final Label label2 = new Label(composite, SWT.NONE);
        label2.setText("Source files excluded from project:");
        label2.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

        m_excludedFilesListWidget = new List(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        final GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd2.minimumHeight = 60;
        gd2.minimumWidth = 200;
        m_excludedFilesListWidget.setLayoutData(gd2);
        m_excludedFilesListWidget.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                m_includeButton.setEnabled(m_excludedFilesListWidget.getSelectionCount() > 0);
            }
        });

        m_includeButton = new Button(composite, SWT.NONE);
        m_includeButton.setEnabled(false);
        m_includeButton.setText("Add to Project");
        m_includeButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
        m_includeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                include(m_excludedFilesListWidget.getSelection());
            }
        });
        // Always complete, so the wizard can go past this page without excluding anything.
        setPageComplete(true);
    }

    /**
     * Called after moving entries, because the moved items are no longer selected and a button
     * left enabled would act on an empty selection.
     */
    private void updateSelection()
    {
        m_includeButton.setEnabled(m_excludedFilesListWidget.getSelectionCount() > 0);
        m_excludeButton.setEnabled(m_includedFilesListWidget.getSelectionCount() > 0);
    }

    private void exclude(String[] excludes)
    {
        // The items come from the included list's own selection, so each one is present to remove.
        // Adding one that is already in the set changes nothing.
        Arrays.stream(excludes).forEach(excluded -> {
            m_includedFilesListWidget.remove(excluded);
            m_excludedFilesSet.add(excluded);
        });

        // The excluded list is rebuilt sorted. For example, a set of [b.cpp, a.cpp] is shown as
        // a.cpp, b.cpp.
        final java.util.List<String> excludedFiles = new ArrayList<>(m_excludedFilesSet);
        Collections.sort(excludedFiles);

        // Redraw is switched off while the list is cleared and refilled, and switched back on
        // afterwards.
        m_excludedFilesListWidget.setRedraw(false);
        m_excludedFilesListWidget.removeAll();
        excludedFiles.forEach(f -> m_excludedFilesListWidget.add(f));
        m_excludedFilesListWidget.setRedraw(true);

        updateSelection();
    }

    private void include(String[] includes)
    {
        // The current items and the returned ones are merged and the whole list is sorted. For
        // example, included [a, c] plus returned [b] gives [a, b, c].
        final java.util.List<String> existingItems = Arrays.asList(m_includedFilesListWidget.getItems());
        final java.util.List<String> includedFiles = new ArrayList<>(existingItems.size() + includes.length);
        includedFiles.addAll(existingItems);
        Arrays.stream(includes).forEach(included -> {
            includedFiles.add(included);
            m_excludedFilesListWidget.remove(included);
            // Removing from the set as well means the file is no longer reported by
            // getExcludedFiles.
            m_excludedFilesSet.remove(included);
        });

        Collections.sort(includedFiles);

        m_includedFilesListWidget.setRedraw(false);
        m_includedFilesListWidget.removeAll();
        includedFiles.forEach(f -> m_includedFilesListWidget.add(f));
        m_includedFilesListWidget.setRedraw(true);
        updateSelection();
    }

    Collection<String> getExcludedFiles()
    {
        // Returns the field itself rather than a copy, so the caller sees any later moves.
        return m_excludedFilesSet;
    }

    @Override
    public void setVisible(boolean visible)
    {
        final java.util.List<String> sourceFiles = new ArrayList<>();

        // super.setVisible is called before the lists are refilled, and the lists are rebuilt on
        // hide as well as on show.
        super.setVisible(visible);

        final TFile rootDir = m_directoryProvider.getSoftwareSystemDirectory();

        // When the page is hidden, sourceFiles stays empty, so the included list ends up cleared
        // while the excluded list is refilled.
        if (visible)
        {
            for (String moduleName : m_mapper.getModuleNames())
            {
                for (DirectoryBean dir : m_mapper.getRootDirectoriesFor(moduleName))
                {
                    for (SourceFileBean sb : dir.getAllSourceFiles())
                    {
                        // Excluded files are stored as paths relative to the system directory
                        final String path = FileUtility.calculateRelativePath(sb.getFile(), rootDir);
                        // Files already excluded stay out of the included list. An excluded path
                        // no longer under any root stays in the set and is still shown as
                        // excluded.
                        if (!m_excludedFilesSet.contains(path))
                        {
                            sourceFiles.add(path);
                        }
                    }
                }
            }
        }

        // Only the included list is sorted here. The excluded list below follows the set's
        // insertion order.
        Collections.sort(sourceFiles);

        m_includedFilesListWidget.removeAll();
        m_excludedFilesListWidget.removeAll();

        sourceFiles.forEach(s -> m_includedFilesListWidget.add(s));
        m_excludedFilesSet.forEach(s -> m_excludedFilesListWidget.add(s));
    }
}
