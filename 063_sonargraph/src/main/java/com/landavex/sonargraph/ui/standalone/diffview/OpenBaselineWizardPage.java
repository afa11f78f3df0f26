/*
 * Lets the user choose one baseline report file of a given baseline type, either by editing or
 * browsing a path in a validating path widget or by picking a row in a table of recently used
 * baselines. The field m_baselineReport holds the current choice and is written by the
 * constructor, by createContent, by the path widget's consumer and by the table's selection
 * listener. isPageComplete reads it, and getBaseline returns it. Each of these writers also
 * refreshes the read-only description text, and the two UI writers recompute page completion after
 * the change.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

final class OpenBaselineWizardPage extends StandardWizardPage
{
    private static final CoreDialogId ID = CoreDialogId.OPEN_BASELINE;

    /**
     * Supplies the recent-baseline list, the default directories and the validator that the path
     * widget uses to check typed paths.
     */
    private final ISystemDiffProvider m_systemDiffProvider;
    private final List<BaselineInfo> m_recentlyUsedList;
    private final BaselineType m_baselineType;

    /**
     * The currently chosen baseline file; null means nothing valid is chosen, and the page then
     * stays incomplete.
     */
    private TFile m_baselineReport;
    /**
     * Starting directory for browsing: the parent folder of the first recent baseline, or else a
     * baselines directory of the provider that depends on the type.
     */
    private TFile m_defaultDirectory;
    private TableViewer m_tableViewer;
    private ValidatingPathWidget m_pathWidget;
    private StyledText m_descriptionText;

    OpenBaselineWizardPage(final BaselineType type,
            final ISystemDiffProvider systemDiffProvider)
    {
        // The null check has to sit inside the super call, because the assertion below cannot run
        // first; a null type gives the title "Select Baseline".
        super(ID.getStandardName(), "Select " + (type != null? type.getPresentationName() + " " : "") + "Baseline");

        assert type != null : "Parameter 'type' of method 'OpenBaselineWizardPage' must not be null";
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'OpenBaselineWizardPage' must not be null";

        m_baselineType = type;
        m_systemDiffProvider = systemDiffProvider;
        m_recentlyUsedList = systemDiffProvider.getRecentlyUsedBaselineReports(type);

        // Preselects the first entry of the recent list, so a page that has any recent baseline
        // starts out complete.
        m_baselineReport = m_recentlyUsedList.isEmpty() ? null : m_recentlyUsedList.get(0).getFile();

        if (m_baselineReport != null)
        {
            m_defaultDirectory = m_baselineReport.getParentFile();
        }
        else
        {
            // SYSTEM baselines start in the system's baselines directory, and every other type
            // starts in the provider's hidden baselines directory.
            m_defaultDirectory = type == BaselineType.SYSTEM ? systemDiffProvider.getBaselinesDirectory().getDirectoryFile() : systemDiffProvider
                    .getHiddenBaselinesDirectory();
        }
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    public boolean isPageComplete()
    {
        // Complete exactly when a baseline file is set; the UI handlers keep that field null for
        // an empty selection or for a path whose baseline info cannot be read.
        if (m_baselineReport != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    public TFile getBaseline()
    {
        return m_baselineReport;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // Resets the choice to the first recent entry, so the path widget created below starts
        // with the same file as the constructor's default.
        if (m_recentlyUsedList.isEmpty())
        {
            m_baselineReport = null;
        }
        else
        {
            m_baselineReport = m_recentlyUsedList.get(0).getFile();
        }

        // Receives path changes from the widget and acts only when the user changed the input.
        final ValidatingPathWidget.IConsumer consumer = new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                if (inputModified)
                {
                    // The table selection is cleared before m_baselineReport is assigned, so
                    // selection handling that the clear may set off cannot overwrite the new input
                    // with null.
                    m_tableViewer.setSelection(null);

                    m_baselineReport = input;
                    if (input != null)
                    {
                        final OperationResultWithOutcome<BaselineInfo> baselineInfoResult = WorkbenchRegistry.getInstance()
                                .getSoftwareSystem().getExtension(ISystemDiffProvider.class).getBaselineInfo(m_baselineReport);
                        final String description;
                        // If the baseline info cannot be read, the description is blanked and the
                        // choice dropped, so the page becomes incomplete. A null input skips this
                        // block and leaves the page incomplete.
                        if (baselineInfoResult.isSuccess())
                        {
                            description = baselineInfoResult.getOutcome().getDescription();
                        }
                        else
                        {
                            description = "";
                            m_baselineReport = null;
                        }
                        m_descriptionText.setText(description);
                    }
                    setPageComplete(isPageComplete());
                }
            }
        };

        final TFile baseDirectory = WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
        // SYSTEM baselines give the widget the system directory as base directory with the flag
        // set, and other types pass no base directory. This matches the table's Path column, which
        // shows SYSTEM paths relative to that same directory.
        if (m_baselineType == BaselineType.SYSTEM)
        {
            m_pathWidget = new ValidatingPathWidget(composite, consumer, m_systemDiffProvider.getBaselineValidator(), 1, m_baselineReport, false,
                    baseDirectory, true, m_defaultDirectory);
        }
        else
        {
            m_pathWidget = new ValidatingPathWidget(composite, consumer, m_systemDiffProvider.getBaselineValidator(), 1, m_baselineReport, false, null,
                    false, m_defaultDirectory);
        }
        final GridData pathGridData = new GridData(SWT.FILL, SWT.FILL, true, false);

        // Preferred width in pixels, so the path field is wide enough for long paths.
        pathGridData.widthHint = 500;
        m_pathWidget.setLayoutData(pathGridData);
        // Limits the browse dialog to files with the report XML extension.
        m_pathWidget.setFilterExtensions(new String[]
        { "*" + CoreFileType.REPORT_XML.getDefaultExtension() });

        SwtUtility.placeHorizontalSeparator(composite, 1);

        final Group group = new Group(composite, SWT.NONE);

        group.setText("Recently used Baselines");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        group.setLayout(new FillLayout());

        // Stacks the recent-baseline table above the description text; their space is split 80/20
        // by the weights set below.
        final SashForm sashForm = new SashForm(group, SWT.VERTICAL);

        m_tableViewer = new TableViewer(sashForm, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        m_tableViewer.getTable().setHeaderVisible(true);

        // Enables per-cell tooltips from the column label providers, and NO_RECREATE reuses the
        // tooltip window instead of rebuilding it.
        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);

        TableViewerColumn fileColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        fileColumn.getColumn().setText("Path");
        fileColumn.getColumn().setWidth(350);
        fileColumn.getColumn().setResizable(true);
        fileColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element != null && element instanceof BaselineInfo: "Unexpected class in method 'getText': " + element;
                return getPathFromBaselineInfo((BaselineInfo) element);
            }

            @Override
            public Image getImage(final Object element)
            {
                return UiResourceManager.getInstance().getImage("File");
            }
        });

        TableViewerColumn timestampColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        timestampColumn.getColumn().setText("Timestamp");
        timestampColumn.getColumn().setWidth(130);
        timestampColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element != null && element instanceof BaselineInfo: "Unexpected class in method 'getText': " + element;
                // Shows the creation time as an ISO 8601 date and time.
                return Iso8601DateFormat.formatDateAndTime(((BaselineInfo) element).getCreationTime());
            }
        });

        // Lets the List of BaselineInfo be given straight to setInput at the end of this method.
        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        m_descriptionText = new StyledText(sashForm, (SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP));
        m_descriptionText.setEditable(false);
        m_descriptionText.setCaret(null);
        m_descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        sashForm.setWeights(new int[]
        { 80, 20 });

        m_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // An empty selection drops the choice and clears the description.
                if (selection.isEmpty())
                {
                    m_baselineReport = null;
                    m_descriptionText.setText("");
                }
                else
                {
                    final Object firstElement = selection.getFirstElement();
                    assert firstElement != null && firstElement instanceof BaselineInfo: "Unexpected class in method 'selectionChanged': " + firstElement;
                    final BaselineInfo baselineInfo = (BaselineInfo) firstElement;
                    m_baselineReport = baselineInfo.getFile();
                    // Copies the chosen file into the path widget, so the field and the table show
                    // the same baseline.
                    m_pathWidget.setPath(m_baselineReport.getAbsolutePath());
                    m_descriptionText.setText(baselineInfo.getDescription());
                }
                // Recomputed after every change, so the wizard's Next and Finish buttons follow
                // the current choice.
                setPageComplete(isPageComplete());
            }
        });

        m_tableViewer.setInput(m_recentlyUsedList);
    }

    /**
     * For SYSTEM baselines it returns the file's path relative to the software system's directory;
     * for any other type it returns the normalized absolute path.
     */
    private String getPathFromBaselineInfo(final BaselineInfo baselineInfo)
    {
        assert baselineInfo != null : "Parameter 'baselineInfo' of method 'getPathFromBaselineInfo' must not be null";
        if (m_baselineType == BaselineType.SYSTEM)
        {
            final TFile baseDirectory = WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
            return FileUtility.calculateRelativePath(baselineInfo.getFile(), baseDirectory);
        }
        else
        {
            return baselineInfo.getFile().getNormalizedAbsolutePath();
        }
    }
}
