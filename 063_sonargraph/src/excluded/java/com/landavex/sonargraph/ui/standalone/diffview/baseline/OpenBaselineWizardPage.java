/*
 * Lets the user pick the baseline report to open, either by typing or browsing a path in a
 * validating path widget or by selecting a row in a table of recently used reports. Both routes
 * write the chosen file into m_baselineReport, which getBaseline returns, and then call
 * setPageComplete, so the page can finish only while a file is held. A typed path that the diff
 * provider cannot read as a baseline clears that field again. The baseline type given at
 * construction decides where browsing starts, how table paths are shown, and whether a shortcut
 * link to the system Baselines directory is offered.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;

class OpenBaselineWizardPage extends StandardWizardPage
{
    private static final CoreDialogId ID = CoreDialogId.OPEN_BASELINE;
    private final ISystemDiffProvider m_systemDiffProvider;
    /**
     * Recently used reports of the page's baseline type as returned by the provider; entry 0 is
     * treated as the report to preselect.
     */
    private final List<BaselineInfo> m_recentlyUsedList;
    /**
     * Currently chosen report; null means no usable report is chosen and isPageComplete returns
     * false.
     */
    private TFile m_baselineReport;
    /**
     * Start directory handed to the path widget for its browse dialog; set once in the
     * constructor.
     */
    private TFile m_defaultDirectory;
    private TableViewer m_tableViewer;
    private ValidatingPathWidget m_pathWidget;
    private StyledText m_descriptionText;
    private final BaselineType m_baselineType;

    public OpenBaselineWizardPage(final BaselineType type, final ISystemDiffProvider systemDiffProvider)
    {
        super(ID.getStandardName(), ID.getPresentationName());
        assert type != null : "Parameter 'type' of method 'OpenBaselineWizardPage' must not be null";
        assert systemDiffProvider != null : "Parameter 'systemDiffProvider' of method 'OpenBaselineWizardPage' must not be null";
        m_baselineType = type;
        m_systemDiffProvider = systemDiffProvider;
        m_recentlyUsedList = systemDiffProvider.getRecentlyUsedBaselineReports(type);
        // An empty recent list leaves the page without a preselected report, so it starts
        // incomplete.
        m_baselineReport = m_recentlyUsedList.isEmpty() ? null : m_recentlyUsedList.get(0).getFile();

        // SYSTEM always starts browsing in the system Baselines directory; LOCAL starts in the
        // folder of the most recent report, or the provider's default local directory when there
        // is no recent report.
        if (type == BaselineType.SYSTEM)
        {
            m_defaultDirectory = systemDiffProvider.getBaselinesDirectory().getDirectoryFile();
        }
        else if (m_baselineReport != null)
        {
            m_defaultDirectory = m_baselineReport.getParentFile();
        }
        else
        {
            m_defaultDirectory = systemDiffProvider.getDefaultLocalBaselineDirectory();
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
        // Completion depends only on a report being held, not on table or widget state.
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
        // Repeats the constructor's preselection so that each build of the controls starts from
        // entry 0 of the recent list, whatever the field held before.
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        if (m_recentlyUsedList.isEmpty())
        {
            m_baselineReport = null;
        }
        else
        {
            m_baselineReport = m_recentlyUsedList.get(0).getFile();
        }

        // Receives paths from the path widget; only user edits (inputModified) change the choice.
        final ValidatingPathWidget.IConsumer consumer = new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                if (inputModified)
                {
                    // The table selection is cleared before the typed path is stored, so if the
                    // table listener runs and resets m_baselineReport to null, the assignment
                    // below still wins.
                    m_tableViewer.setSelection(null);
                    m_baselineReport = input;

                    if (input != null)
                    {
                        // The file is read through the diff provider of the current software
                        // system; if reading fails, the description is blanked and the choice
                        // dropped so the page cannot finish on an unreadable report.
                        final OperationResultWithOutcome<BaselineInfo> baselineInfoResult = ((ISystemDiffProvider) WorkbenchRegistry.getInstance()
                                .getSoftwareSystem().getExtension(ISystemDiffProvider.class))
                                        .getBaselineInfo(m_baselineReport);
                        final String description;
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

                    // Also runs for a null input, which leaves the page incomplete.
                    setPageComplete(isPageComplete());
                }
            }
        };

        final TFile baseDirectory = WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();

        // SYSTEM paths are resolved against the system directory; LOCAL passes no base directory
        // and false instead.
        if (this.m_baselineType == BaselineType.SYSTEM)
        {
            m_pathWidget = new ValidatingPathWidget(composite, consumer, m_systemDiffProvider.getBaselineValidator(), 1, m_baselineReport, false, baseDirectory,
                    true, m_defaultDirectory);
        }
        else
        {
            m_pathWidget = new ValidatingPathWidget(composite, consumer, m_systemDiffProvider.getBaselineValidator(), 1, m_baselineReport, false, null, false,
                    m_defaultDirectory);
            // The shortcut link is added only when the system Baselines directory already contains
            // at least one Baseline.
            if (m_systemDiffProvider.getBaselinesDirectory().hasChildren(true, Baseline.class))
            {
                final Link selectBaselineDirectory = new Link(composite, SWT.NONE);
                selectBaselineDirectory.setText("<a>Select a System Baseline</a>");
                selectBaselineDirectory.setToolTipText("Select a baseline from system directory 'Baselines'");
                selectBaselineDirectory.setLayoutData(new GridData(SWT.END, SWT.FILL, true, false));

                selectBaselineDirectory.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(final SelectionEvent event)
                    {
                        // Points the browse dialog at the Baselines directory and then fires the
                        // browse button's Selection listeners by hand, as if the user had clicked
                        // Browse.
                        m_pathWidget.setDefaultDirectory(m_systemDiffProvider.getBaselinesDirectory().getDirectoryFile());
                        final Button button = m_pathWidget.getBrowseButton();
                        button.notifyListeners(SWT.Selection, new Event());
                    }
                });
            }
        }
        // A fixed width hint of 500 keeps long paths readable instead of letting the field size to
        // its content.
        final GridData pathGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        pathGridData.widthHint = 500;
        m_pathWidget.setLayoutData(pathGridData);
        // A single filter pattern, '*' followed by the report file type's default extension.
        m_pathWidget.setFilterExtensions(new String[]
        { "*" + CoreFileType.REPORT_XML.getDefaultExtension() });

        SwtUtility.placeHorizontalSeparator(composite, 1);

        final Group group = new Group(composite, SWT.NONE);
        group.setText("Recently used Baseline Reports");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        group.setLayout(new FillLayout());

        // The table and the description text share the group, stacked vertically and resizable by
        // the user.
        final SashForm sashForm = new SashForm(group, SWT.VERTICAL);

        m_tableViewer = new TableViewer(sashForm, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        m_tableViewer.getTable().setHeaderVisible(true);
        // Enables per-cell tooltips from the label providers; NO_RECREATE reuses the tooltip while
        // the mouse stays in the same cell.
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
                assert element != null && element instanceof BaselineInfo : "Unexpected class in method 'getText': " + element;
                // SYSTEM rows show paths relative to the system directory, LOCAL rows absolute
                // normalized paths.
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
                assert element != null && element instanceof BaselineInfo : "Unexpected class in method 'getText': " + element;
                // The creation time is shown in ISO 8601 date and time form.
                return Iso8601DateFormat.formatDateAndTime(((BaselineInfo) element).getCreationTime());
            }
        });

        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // Read-only with no caret, so it only displays the description of the current choice.
        m_descriptionText = new StyledText(sashForm, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
        m_descriptionText.setEditable(false);
        m_descriptionText.setCaret(null);
        m_descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        // The table gets 80 parts and the description 20; in a 400 pixel tall group that is about
        // 320 and 80 pixels.
        sashForm.setWeights(new int[]
        { 80, 20 });

        m_tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(final SelectionChangedEvent event)
            {
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                // An empty selection, which can also come from the consumer clearing it, drops the
                // choice and its description.
                if (selection.isEmpty())
                {
                    m_baselineReport = null;
                    m_descriptionText.setText("");
                }
                else
                {
                    Object firstElement = selection.getFirstElement();
                    assert firstElement != null && firstElement instanceof BaselineInfo : "Unexpected class in method 'selectionChanged': " + firstElement;
                    final BaselineInfo baselineInfo = (BaselineInfo) firstElement;
                    m_baselineReport = baselineInfo.getFile();
                    // Copies the picked report's absolute path into the path widget so both inputs
                    // show the same file.
                    m_pathWidget.setPath(m_baselineReport.getAbsolutePath());
                    // The description comes from the BaselineInfo row itself, without reading the
                    // file again.
                    m_descriptionText.setText(baselineInfo.getDescription());
                }
                setPageComplete(isPageComplete());
            }
        });

        // The table shows the same list the constructor used, so row 0 is the report preselected
        // above.
        m_tableViewer.setInput(m_recentlyUsedList);
    }

    /**
     * Gives the text of the Path column; SYSTEM reports are shown relative to the current system
     * directory, others as normalized absolute paths.
     */
    private String getPathFromBaselineInfo(final BaselineInfo baselineInfo)
    {
        assert baselineInfo != null : "Parameter 'baselineInfo' of method 'getPathFromBaselineInfo' must not be null";

        if (m_baselineType == BaselineType.SYSTEM)
        {
            final TFile baseDirectory = WorkbenchRegistry.getInstance().getSoftwareSystem().getSystemDirectoryFile();
            return FileUtility.calculateRelativePath(baselineInfo.getFile(), baseDirectory);
        }
        return baselineInfo.getFile().getNormalizedAbsolutePath();
    }
}
