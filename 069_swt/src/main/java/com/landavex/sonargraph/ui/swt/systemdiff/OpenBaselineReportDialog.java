/*
 * Dialog for choosing a baseline report file, either by entering or browsing a path or by picking
 * a row from a table of recently used baselines. Both routes write the single field
 * m_baselineReport, which decides whether OK is enabled and which getBaselineReport hands back to
 * the caller. Picking a row copies its path into the path widget and shows the row's stored
 * description; editing the path clears the row selection and asks the software system's diff
 * extension for that file's description. applyData fills the table and sets the OK state, using
 * widgets built in fillDialogArea.
 */
package com.landavex.sonargraph.ui.swt.systemdiff;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;
import com.landavex.sonargraph.ui.swt.dialog.UiSwtDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class OpenBaselineReportDialog extends StandardDialog
{
    //SECTION INSTANCE VARIABLES

    private final List<BaselineInfo> m_recentlyUsedList;
    /**
     * The chosen report; null means nothing is chosen and OK stays disabled.
     */
    private TFile m_baselineReport;
    private TableViewer m_tableViewer;
    private ValidatingPathWidget m_pathWidget;
    private StyledText m_descriptionText;

    public OpenBaselineReportDialog(final Shell shell, final List<BaselineInfo> recentlyUsedList)
    {
        super(shell, "Select Baseline Report");
        assert recentlyUsedList != null : "Parameter 'recentlyUsedList' of method 'OpenBaselineReportDialog' must not be null";

        m_recentlyUsedList = recentlyUsedList;
        // Preselects the most recent entry, so with a list [a, b] the path widget starts on a's
        // file; an empty list starts with null.
        m_baselineReport = m_recentlyUsedList.isEmpty() ? null : m_recentlyUsedList.get(0).getFile();
    }

    @Override
    protected IDialogId getDialogId()
    {
        return UiSwtDialogId.OPEN_BASELINE_DIALOG;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // The validator limits accepted paths to report XML files, and the widget starts on the
        // preselected report.
        m_pathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                if (inputModified)
                {
                    // Cleared before the assignment below, so that if clearing fires the table
                    // listener, its reset of m_baselineReport to null is overwritten by the
                    // entered path.
                    m_tableViewer.setSelection(null);
                    m_baselineReport = input;

                    inputModified();

                    String contextInfo;
                    if (input != null)
                    {
                        final ISystemDiffProvider systemDiffProvider = WorkbenchRegistry.getInstance().getSoftwareSystem().getExtension(ISystemDiffProvider.class);
                        // A failed lookup, like a null path, leaves the description pane empty
                        // rather than showing a stale text.
                        final OperationResultWithOutcome<BaselineInfo> baselineInfoResult = systemDiffProvider.getBaselineInfo(m_baselineReport);
                        if (baselineInfoResult.isSuccess())
                        {
                            contextInfo = baselineInfoResult.getOutcome().getDescription();
                        }
                        else
                        {
                            contextInfo = "";
                        }
                    }
                    else
                    {
                        contextInfo = "";
                    }
                    m_descriptionText.setText(contextInfo);
                }
            }
        }, new StandardFilePathValidator(CoreFileType.REPORT_XML), 1, m_baselineReport, false);
        m_pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The browse filter is a wildcard followed by the report XML default extension.
        m_pathWidget.setFilterExtensions(new String[] { "*" + CoreFileType.REPORT_XML.getDefaultExtension() });

        SwtUtility.placeHorizontalSeparator(composite, 1);

        final Group group = new Group(composite, SWT.NONE);
        group.setText("Recently used Baseline Reports");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        group.setLayout(new FillLayout());
        final SashForm sashForm = new SashForm(group, SWT.VERTICAL);
        // SWT.SINGLE allows at most one selected row, which is why the listener reads only
        // getFirstElement.
        m_tableViewer = new TableViewer(sashForm, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        m_tableViewer.getTable().setHeaderVisible(true);
        // Tooltips let a path wider than the 350 pixel column be read in full.
        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);

        final TableViewerColumn fileColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        fileColumn.getColumn().setText("Path");
        fileColumn.getColumn().setWidth(350);
        fileColumn.getColumn().setResizable(true);
        fileColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element != null && element instanceof BaselineInfo : "Unexpected class in method 'getText': " + element;
                // The same normalized absolute path is pushed into the path widget when the row is
                // selected.
                return ((BaselineInfo)element).getFile().getNormalizedAbsolutePath();
            }

            @Override
            public Image getImage(final Object element)
            {
                return UiResourceManager.getInstance().getImage("File");
            }

        });

        final TableViewerColumn timestampColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        timestampColumn.getColumn().setText("Timestamp");
        timestampColumn.getColumn().setWidth(130);
        timestampColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element != null && element instanceof BaselineInfo : "Unexpected class in method 'getText': " + element;
                return Iso8601DateFormat.formatDateAndTime(((BaselineInfo)element).getCreationTime());
            }
        });

        // ArrayContentProvider turns the List input into one row per BaselineInfo.
        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Read-only and caretless, since it only shows the description of the current report.
        m_descriptionText = new StyledText(sashForm, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.BORDER);
        m_descriptionText.setEditable(false);
        m_descriptionText.setCaret(null);

        // The table takes 80 percent of the sash height and the description 20 percent.
        sashForm.setWeights(new int[] { 80, 20 });

        m_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                final IStructuredSelection selection = (IStructuredSelection)event.getSelection();
                // An empty selection, such as the one the path callback makes, drops the current
                // report and its description.
                if (selection.isEmpty())
                {
                    m_baselineReport = null;
                    m_descriptionText.setText("");
                }
                else
                {
                    final BaselineInfo baseline = (BaselineInfo)selection.getFirstElement();
                    m_baselineReport = baseline.getFile();
                    // Keeps the path widget showing the same file as the selected row.
                    m_pathWidget.setPath(m_baselineReport.getNormalizedAbsolutePath());
                    m_descriptionText.setText(baseline.getDescription());
                }

                // Runs in both branches so the OK button always follows the new value of
                // m_baselineReport.
                inputModified();
            }
        });
    }

    @Override
    public boolean hasValidData()
    {
        // Only presence is checked here; the file type is limited by the path widget's validator.
        if (m_baselineReport != null)
        {
            return true;
        }

        return false;
    }

    private void inputModified()
    {
        // OK is enabled exactly when a report is chosen.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
    }

    @Override
    protected Point getMinimumSize()
    {
        return new Point(600, 450);
    }

    @Override
    protected Point getPreferredSize()
    {
        // Preferred size equals the minimum, so the dialog opens at 600 by 450.
        return getMinimumSize();
    }

    @Override
    protected void applyData()
    {
        // The preselected first entry shows in the path widget, but no table row is selected by
        // this call.
        m_tableViewer.setInput(m_recentlyUsedList);
        // With a non-empty list the preselected report enables OK immediately.
        inputModified();
    }

    public TFile getBaselineReport()
    {
        // May be null when no report was chosen.
        return m_baselineReport;
    }
}
