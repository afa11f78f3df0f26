/*
 * A feedback dialog for reporting parsing problems that adds a list of diagnostic files to the
 * usual feedback form and a checkbox for whether to attach them. createFeedbackComposite builds
 * the nested composite and keeps it in m_feedbackComposite. applyData, attachAdditionalFiles and
 * saveData all go through that field, so they depend on the composite being created first. The
 * attach choice starts from a per-bundle preference, follows the checkbox while the dialog is
 * open, and is written back in saveData. Subclasses supply the bundle id that picks the preference
 * node, and the default subject.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog.feedback;

import com.landavex.sonargraph.ui.standalone.base.dialog.StandaloneProxySettingsProvider;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.feedback.FeedbackDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class ReportParsingProblemDialog extends FeedbackDialog
{
    /**
     * Preference key holding the negation of the attach choice, so an absent key (read with
     * default false) means the files are attached.
     */
    private final static String DONT_ATTACH_DIAGNOSTIC_FILES = "Feedback_Dont_Attach_Diagnostic_Files";
    private final List<TFile> m_diagnosticFiles;
    private ParsingReportFeedbackComposite m_feedbackComposite;

    private class ParsingReportFeedbackComposite extends DialogFeedbackComposite
    {
        private org.eclipse.swt.widgets.List m_filesList;
        private Button m_attachDiagnosticFilesCheckBox;
        private boolean m_attachDiagnosticFiles;

        public ParsingReportFeedbackComposite(Composite parent, int style, int columns, String introText, TFile logFile)
        {
            super(parent, style, columns, introText, logFile, new StandaloneProxySettingsProvider());
        }

        /**
         * Extends the inherited widgets with rows laid out in the two columns passed by
         * createFeedbackComposite. The separator spans both cells, and then each pair fills one
         * row: the note label with its text, the files label with the list, and a filler with the
         * checkbox so that the checkbox sits in the second column.
         */
        @Override
        protected void addAdditionalWidgets()
        {
            super.addAdditionalWidgets();

            final Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
            final GridData layoutSeparator = new GridData(SWT.FILL, 1, true, false, 2, 1);
            layoutSeparator.minimumWidth = 300;
            layoutSeparator.widthHint = 300;
            separator.setLayoutData(layoutSeparator);

            final Label note = new Label(this, SWT.NONE);
            note.setLayoutData(new GridData(1, SWT.TOP, false, false));
            note.setText("NOTE:");

            final Label infoText = new Label(this, SWT.WRAP);
            infoText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
            infoText.setText(
                    "The diagnostic files contain expanded source code and additional detailed information required to solve the parsing problems.\nIf you do not want to send us these files, uncheck the checkbox below!\n\n");

            final Label diagnosticFilesLabel = new Label(this, SWT.NONE);
            diagnosticFilesLabel.setLayoutData(new GridData(1, SWT.TOP, false, false));
            diagnosticFilesLabel.setText("Diagnostic Files: ");

            m_filesList = new org.eclipse.swt.widgets.List(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            final GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            layoutData.minimumHeight = 100;
            layoutData.heightHint = 200;
            layoutData.minimumWidth = 300;
            layoutData.widthHint = 300;
            m_filesList.setLayoutData(layoutData);

            SwtUtility.createFillerForGridLayoutCell(this);
            m_attachDiagnosticFilesCheckBox = new Button(this, SWT.CHECK);
            m_attachDiagnosticFilesCheckBox.setText("Attach diagnostic files");
            m_attachDiagnosticFilesCheckBox.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Keeps the field in step with the checkbox, so attachAdditionalFiles reads
                    // the field rather than the widget.
                    m_attachDiagnosticFiles = m_attachDiagnosticFilesCheckBox.getSelection();
                }
            });

            // Initial state: a stored true under DONT_ATTACH_DIAGNOSTIC_FILES leaves the box
            // unchecked, while a stored false or no entry checks it.
            final IEclipsePreferences settings = getPreferences(getBundleId());
            assert settings != null : "settings must not be null";
            m_attachDiagnosticFiles = !settings.getBoolean(DONT_ATTACH_DIAGNOSTIC_FILES, false);
            m_attachDiagnosticFilesCheckBox.setSelection(m_attachDiagnosticFiles);
        }

        public boolean attachAdditionalFiles()
        {
            return m_attachDiagnosticFiles;
        }

        public org.eclipse.swt.widgets.List getList()
        {
            return m_filesList;
        }

        @Override
        protected String getContextInfoLabel()
        {
            return "Details: ";
        }
    }

    /**
     * The list is kept by reference, so entries the caller adds before applyData runs still show
     * up in the dialog.
     */
    public ReportParsingProblemDialog(Shell parentShell, TFile logFile, List<TFile> diagnosticFiles)
    {
        super(parentShell, logFile, "com.landavex.sonargraph.standalone", new StandaloneProxySettingsProvider());
        assert diagnosticFiles != null : "Parameter 'diagnosticFiles' of method 'ReportParsingProblemDialog' must not be null";

        m_diagnosticFiles = diagnosticFiles;
    }

    protected abstract String getBundleId();

    protected abstract String getDefaultSubject();

    /**
     * Fills the subject and the file list once the composite exists. Each file becomes its
     * normalized absolute path, the paths are sorted as strings, and each one is inserted at its
     * own index, so the widget shows them in sorted order. For example, "/b/x.txt" and "/a/y.txt"
     * appear as "/a/y.txt" then "/b/x.txt". An empty list leaves the widget empty.
     */
    @Override
    protected void applyData()
    {
        setSubject(getDefaultSubject());

        final List<String> files = new ArrayList<>();
        for (final TFile next : m_diagnosticFiles)
        {
            files.add(next.getNormalizedAbsolutePath());
        }
        Collections.sort(files);
        for (int i = 0; i < files.size(); i++)
        {
            m_feedbackComposite.getList().add(files.get(i), i);
        }
    }

    @Override
    protected DialogFeedbackComposite createFeedbackComposite(Composite composite)
    {
        m_feedbackComposite = new ParsingReportFeedbackComposite(composite, SWT.NONE, 2,
                "Your feedback will be forwarded to support@vendor.example. We will try to get back to you as quickly as possible.", getLogFile());
        return m_feedbackComposite;
    }

    /**
     * Delegates to the composite, so it is only valid after createFeedbackComposite has run.
     */
    public boolean attachAdditionalFiles()
    {
        return m_feedbackComposite.attachAdditionalFiles();
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.REPORT_PARSING_PROBLEMS;
    }

    /**
     * Lets the composite store its own settings first. It then writes the inverted attach choice
     * to the same bundle's preference node that addAdditionalWidgets read at startup, and returns
     * that node.
     */
    @Override
    protected IEclipsePreferences saveData()
    {
        m_feedbackComposite.storeSettings();

        final IEclipsePreferences settings = getPreferences(getBundleId());
        settings.putBoolean(DONT_ATTACH_DIAGNOSTIC_FILES, !attachAdditionalFiles());
        return settings;
    }
}
