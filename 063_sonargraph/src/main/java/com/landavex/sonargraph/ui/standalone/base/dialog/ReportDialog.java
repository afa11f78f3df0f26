/*
 * Collects the options for writing a report: an output directory, HTML or XML format, a maximum
 * number of values per metric, whether to split the report per module, and which metric levels to
 * include. The constructor picks the starting directory, fillDialogArea builds the widgets on a
 * four-column grid, applyData loads saved preferences into fields and widgets, and saveData writes
 * them back. applyData uses widgets created in fillDialogArea, so it must run after it. Widget
 * listeners update the fields and call validate, which enables OK only while the directory is set
 * and the row count is positive. The level table, its mouse and key handlers, the Select/Deselect
 * buttons and the preference code all share m_selectedLevels.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextOrComboWidget;
import com.landavex.sonargraph.ui.swt.base.ValidatingTextWidget;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class ReportDialog extends StandardDialog
{
    /**
     * Shown to the right of both the max-count field and the split checkbox, the two options that
     * the format listener disables for XML.
     */
    private static final String ONLY_HTML_FORMAT = "(Only applicable for HTML format)";
    /**
     * Preference key for the list of selected levels, stored by their standard names.
     */
    private static final String METRIC_LEVEL = "metricLevel";
    /**
     * Stored with the dialog id and an underscore as a prefix, unlike the other two keys.
     */
    private final static String METRIC_VALUE_MAX_COUNT = "metricValueMaxRowCount";
    /**
     * Holds the split-per-module flag; it is stored without the dialog id prefix.
     */
    private final static String SPLIT_BY_REPORT = "splitByReport";
    private final List<IMetricLevel> m_availableMetricLevels;
    /**
     * Levels currently marked "Include", in the order they were added; getSelectedMetricLevels
     * returns this list itself.
     */
    private final List<IMetricLevel> m_selectedLevels = new ArrayList<>();
    private final List<IMetricLevel> m_standardMetricLevels;

    /**
     * Starts at HTML to match the radio button that fillDialogArea preselects.
     */
    private IReport.Format m_selectedReportFormat = IReport.Format.HTML;

    private List<String> m_persistedMetricLevels;
    private TFile m_directory;
    private ValidatingPathWidget m_validatingPathWidget;
    private TableViewer m_tableViewer;
    private ValidatingTextWidget m_validatingMaxRowCountText;
    /**
     * Stays 0 until applyData runs, and becomes -1 when the text widget reports null text; any
     * value of 0 or less makes hasValidData return false.
     */
    private int m_currentMetricValueMaxCount;
    private final int m_defaultMaxRowCount;
    private boolean m_splitByModule;
    private Button m_checkSplitByModule;

    public ReportDialog(final Shell parentShell, final TFile systemDirectory, final List<IMetricLevel> availableMetricLevels,
            final List<IMetricLevel> standardMetricLevels, final int defaultMaxRowCount)
    {
        super(parentShell, "Create Report");

        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'ReportDialog' must not be null";
        assert availableMetricLevels != null : "Parameter 'availableMetricLevels' of method 'ReportDialog' must not be null";
        assert standardMetricLevels != null : "Parameter 'standardMetricLevels' of method 'ReportDialog' must not be null";

        // The "ExportReport" location is what saveData stores, so the dialog reopens in the last
        // directory used; without a stored location it falls back to the system directory.
        final String location = WorkbenchRegistry.getInstance().getProvider().getLocation("ExportReport");
        m_directory = (location != null) ? new TFile(location) : systemDirectory;

        m_availableMetricLevels = availableMetricLevels;
        m_standardMetricLevels = standardMetricLevels;
        m_defaultMaxRowCount = defaultMaxRowCount;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        Label labelDirectory = new Label(composite, SWT.NONE);
        labelDirectory.setText("Output directory:");
        labelDirectory.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        // Each path change replaces m_directory and runs validate again, so the OK button follows
        // the path widget's input.
        m_validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
                {
                    @Override
                    public void setPath(final TFile input, @SuppressWarnings("unused") final boolean inputModified)
                    {
                        m_directory = input;
                        validate();
                    }

                },
                new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE),
                3, m_directory, true);
        // Spans the three remaining grid columns to the right of the label; the width hint keeps
        // the path field wide.
        GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
        layoutData.widthHint = 500;
        m_validatingPathWidget.setLayoutData(layoutData);

        //Report format
        Label labelReportFormat = new Label(composite, SWT.NONE);
        labelReportFormat.setText("Report format:");
        labelReportFormat.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        final Button htmlFormat = new Button(composite, SWT.RADIO);
        htmlFormat.setText(IReport.Format.HTML.name());
        htmlFormat.setSelection(true);

        final Button xmlFormat = new Button(composite, SWT.RADIO);
        xmlFormat.setText(IReport.Format.XML.name());

        // Handles events from both radio buttons, so it reads their current selection instead of
        // checking the event source. Choosing XML disables the max-count field and the split
        // checkbox, but their values are still kept and returned.
        SelectionListener formatListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent event)
            {
                if (htmlFormat.getSelection())
                {
                    m_selectedReportFormat = IReport.Format.HTML;
                }
                else
                {
                    assert xmlFormat.getSelection() == true : "XML format must be selected";
                    m_selectedReportFormat = IReport.Format.XML;
                }
                m_validatingMaxRowCountText.setEnabled(m_selectedReportFormat == IReport.Format.HTML);
                m_checkSplitByModule.setEnabled(m_selectedReportFormat == IReport.Format.HTML);
            }
        };

        htmlFormat.addSelectionListener(formatListener);
        xmlFormat.addSelectionListener(formatListener);

        // The label and two radio buttons fill three cells; this filler takes the fourth so the
        // next label starts a new row.
        SwtUtility.createFillerForGridLayoutCell(composite);

        Label labelMaxCount = new Label(composite, SWT.NONE);
        labelMaxCount.setText("Max. number values/metric: ");
        labelMaxCount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // Rejects text that is not a positive integer: "abc" gives "Not a valid number", "0" or
        // "-5" gives "Must be a positive number", and "25" adds no error.
        m_validatingMaxRowCountText = new ValidatingTextWidget(composite, new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The flag passed to ValidationResult is whether the new input differs from the
                // current one.
                ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                if (newInput != null)
                {
                    try
                    {
                        int value = Integer.parseInt(newInput);
                        if (value <= 0)
                        {
                            result.addError("Must be a positive number");
                        }
                    }
                    catch (@SuppressWarnings("unused") final NumberFormatException e)
                    {
                        result.addError("Not a valid number");
                    }
                }
                return result;
            }
        }, new ValidatingTextOrComboWidget.IConsumer()
        {
            @Override
            public void setText(@SuppressWarnings("unused") final ValidatingTextOrComboWidget source, final String text,
                    @SuppressWarnings("unused") final boolean inputModified)
            {
                // Any failed parse is reported through the assert, and
                // m_currentMetricValueMaxCount then keeps its old value; null text sets it to -1,
                // which disables OK through validate.
                if (text != null)
                {
                    try
                    {
                        m_currentMetricValueMaxCount = Integer.parseInt(text);
                    }
                    catch (final NumberFormatException nfe)
                    {
                        assert false : ExceptionUtility.collectFirstAndLast(nfe);
                    }
                }
                else
                {
                    m_currentMetricValueMaxCount = -1;
                }
                validate();
            }
        });
        // Takes two columns so that, with the label and the explanation, the row fills all four
        // columns.
        GridData layoutData2 = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
        m_validatingMaxRowCountText.setLayoutData(layoutData2);

        Label explanation = new Label(composite, SWT.NONE);
        explanation.setText(ReportDialog.ONLY_HTML_FORMAT);
        explanation.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));

        // label module split
        final Label splitByModuleLabel = new Label(composite, SWT.NONE);
        splitByModuleLabel.setText("Split report per Module:");
        splitByModuleLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        // check box module split
        m_checkSplitByModule = new Button(composite, SWT.CHECK);
        // Only copies the checkbox state into m_splitByModule; nothing is validated here.
        m_checkSplitByModule.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e)
            {
                m_splitByModule = m_checkSplitByModule.getSelection();
            }
        });

        m_checkSplitByModule.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false, 2, 1));
        // explanation module split
        final Label explanationSplit = new Label(composite, SWT.NONE);
        explanationSplit.setText(ReportDialog.ONLY_HTML_FORMAT);
        explanationSplit.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false));

        //Metric levels
        Label metricLevels = new Label(composite, SWT.NONE);
        // Spans all four columns so the notes sit on a row of their own above the table.
        metricLevels.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, true, false, 4, 1));
        metricLevels.setText(StringUtility.LINE_SEPARATOR + "Specify the levels for which metric values are written." + StringUtility.LINE_SEPARATOR
                + "NOTE: Generating the report for all levels might take some time for large systems." + StringUtility.LINE_SEPARATOR
                + "For HTML report creation, provide a sensible value for values/metric. Otherwise your browser might have problems rendering.");

        // The table allows multiple selection, but a toggle only acts on the first selected row.
        m_tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        m_tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
        m_tableViewer.getTable().setHeaderVisible(true);

        TableViewerColumn levelColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        levelColumn.getColumn().setResizable(true);
        levelColumn.getColumn().setText("Metric Level");

        levelColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element instanceof IMetricLevel : "Unexpected class in method 'getText': " + element.getClass().getName();

                final IMetricLevel level = (IMetricLevel) element;
                return level.getPresentationName();
            }
        });

        TableViewerColumn checkColumn = new TableViewerColumn(m_tableViewer, SWT.CENTER);
        checkColumn.getColumn().setResizable(false);
        checkColumn.getColumn().setText("Include");
        // Draws the include state as an image rather than a native checkbox. Each refresh reads
        // the state from m_selectedLevels, so any change to that list must be followed by
        // updateMetricLevelTable to be shown.
        checkColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @Override
            public void update(final ViewerCell cell)
            {
                assert cell != null : "Parameter 'cell' of method 'update' must not be null";
                assert (cell.getElement() != null) && (cell.getElement() instanceof IMetricLevel) : "Unexpected class in method 'update': "
                        + cell.getElement();

                IMetricLevel metricLevel = (IMetricLevel) cell.getElement();
                if (m_selectedLevels.contains(metricLevel))
                {
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxChecked"));
                }
                else
                {
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxUnchecked"));
                }
            }
        });

        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        // The table shows the available levels list itself as its rows.
        m_tableViewer.setInput(m_availableMetricLevels);

        checkColumn.getColumn().pack();
        levelColumn.getColumn().pack();

        // Pressing space toggles the selected row's inclusion, the same as clicking it.
        m_tableViewer.getTable().addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(@SuppressWarnings("unused") final KeyEvent e)
            {
                //nothing to do
            }

            @Override
            public void keyPressed(final KeyEvent event)
            {
                int key = event.keyCode;
                if (key == SWT.SPACE)
                {
                    updateMetricLevelTable(event);
                }
            }
        });

        m_tableViewer.getTable().addMouseListener(new MouseListener()
        {
            @Override
            public void mouseUp(@SuppressWarnings("unused") final MouseEvent e)
            {
                //nothing to do
            }

            @Override
            public void mouseDown(final MouseEvent event)
            {
                // Finds the row under the pointer; a click below the last row finds none and is
                // ignored. The row is selected first because updateMetricLevelTable toggles the
                // selected row, so a click in either column toggles the level.
                final TableItem clicked = m_tableViewer.getTable().getItem(new Point(event.x, event.y));
                if (clicked == null)
                {
                    return;
                }
                m_tableViewer.getTable().setSelection(clicked);
                updateMetricLevelTable(event);
            }

            @Override
            public void mouseDoubleClick(@SuppressWarnings("unused") final MouseEvent e)
            {
                //nothing to do
            }
        });

        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);
        // Sizes the columns again now that the rows are filled.
        SwtUtility.packAllColumnsAndRightAlignLast(m_tableViewer);

        Composite buttonComposite = new Composite(composite, SWT.NONE);
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false, 4, 1));
        buttonComposite.setLayout(new FillLayout());

        Button selectAll = new Button(buttonComposite, SWT.PUSH);
        selectAll.setText("Select All");
        selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e)
            {
                // The list is cleared first so that levels that were already selected are not
                // added twice.
                m_selectedLevels.clear();
                m_selectedLevels.addAll(m_availableMetricLevels);
                updateMetricLevelTable();
            }
        });
        Button deselectAll = new Button(buttonComposite, SWT.PUSH);
        deselectAll.setText("Deselect All");
        deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(@SuppressWarnings("unused") final SelectionEvent e)
            {
                m_selectedLevels.clear();
                updateMetricLevelTable();
            }
        });
    }

    /**
     * Works for both key and mouse events because both carry the table as their source. It toggles
     * the level of the first selected row: a selected level is removed, and any other level is
     * added. It then refreshes the table. With no row selected it only refreshes.
     */
    private void updateMetricLevelTable(final EventObject event)
    {
        assert event != null : "Parameter 'event' of method 'updateToBeSaved' must not be null";

        Object source = event.getSource();
        assert source != null && source instanceof Table : "Unexpected class in method 'mouseDown': " + source;
        final Table table = (Table) source;
        // The table's selection is wrapped as TableItems, not as model objects, so the level is
        // read from the item's data.
        IStructuredSelection selection = new StructuredSelection(table.getSelection());
        if (!selection.isEmpty())
        {
            final Object firstElement = selection.getFirstElement();
            assert firstElement instanceof TableItem : "Unexpected class in method 'selectionChanged': " + firstElement.getClass();
            TableItem item = (TableItem) firstElement;
            assert item.getData() != null && item.getData() instanceof IMetricLevel : "Unexpected class in method 'mouseDown': " + item.getData();
            IMetricLevel metricLevel = (IMetricLevel) item.getData();
            if (m_selectedLevels.contains(metricLevel))
            {
                m_selectedLevels.remove(metricLevel);
            }
            else
            {
                m_selectedLevels.add(metricLevel);
            }
        }

        updateMetricLevelTable();
    }

    /**
     * Redraw is switched off during the refresh so the table repaints once instead of cell by
     * cell.
     */
    private void updateMetricLevelTable()
    {
        m_tableViewer.getTable().setRedraw(false);
        m_tableViewer.refresh();
        m_tableViewer.getTable().setRedraw(true);
    }

    @Override
    protected void applyData()
    {
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        // Saved names are matched against the available levels by standard name. Names with no
        // matching level are skipped, and the selection follows the order of the available list.
        // If nothing was saved, the standard levels are used.
        m_persistedMetricLevels = PreferencesUtility.get(ReportDialog.METRIC_LEVEL, preferences);
        if (m_persistedMetricLevels.size() > 0)
        {
            for (IMetricLevel level : m_availableMetricLevels)
            {
                for (String next : m_persistedMetricLevels)
                {
                    if (level.getStandardName().equals(next))
                    {
                        m_selectedLevels.add(level);
                    }
                }
            }
        }
        else
        {
            m_selectedLevels.addAll(m_standardMetricLevels);
        }
        updateMetricLevelTable();

        // The key is the dialog id, "_", then "metricValueMaxRowCount". A missing value, or a
        // saved value of 0 or less, falls back to the default count.
        m_currentMetricValueMaxCount = preferences.getInt(getDialogId().getId() + "_" + ReportDialog.METRIC_VALUE_MAX_COUNT, m_defaultMaxRowCount);
        if (m_currentMetricValueMaxCount <= 0)
        {
            m_currentMetricValueMaxCount = m_defaultMaxRowCount;
        }

        // The text is set while the widget is disabled, and the widget is then enabled without
        // checking the format; this matches the HTML radio that starts selected.
        m_validatingMaxRowCountText.setEnabled(false);
        m_validatingMaxRowCountText.setText(Integer.toString(m_currentMetricValueMaxCount));
        m_validatingMaxRowCountText.setEnabled(true);

        // Defaults to false when no value has been saved.
        m_splitByModule = preferences.getBoolean(ReportDialog.SPLIT_BY_REPORT, false);
        m_checkSplitByModule.setSelection(m_splitByModule);
        validate();
    }

    /**
     * Needs the OK button to exist, so it can only run once the dialog's buttons have been
     * created.
     */
    private void validate()
    {
        getButton(Window.OK).setEnabled(hasValidData());
    }

    @Override
    protected IEclipsePreferences saveData()
    {
        // The levels are stored by standard name in selection order, because applyData matches
        // them back by that name.
        final List<String> toBePersisted = m_selectedLevels.stream().map(level -> level.getStandardName()).collect(Collectors.toList());
        final IEclipsePreferences preferences = getPreferences("com.landavex.sonargraph.standalone");
        PreferencesUtility.put(ReportDialog.METRIC_LEVEL, toBePersisted, preferences);

        // A count of 0 or less is not written, so the last valid saved count is kept.
        if (m_currentMetricValueMaxCount > 0)
        {
            preferences.putInt(getDialogId().getId() + "_" + ReportDialog.METRIC_VALUE_MAX_COUNT, m_currentMetricValueMaxCount);
        }

        preferences.putBoolean(ReportDialog.SPLIT_BY_REPORT, m_splitByModule);

        // Saves the output directory under the same "ExportReport" location the constructor reads;
        // a null directory is passed on as null.
        WorkbenchRegistry.getInstance().getProvider()
                .setLocation("ExportReport", m_directory == null ? null : m_directory.getAbsolutePath());
        return preferences;
    }

    @Override
    protected int getNumberOfColumns()
    {
        // The grid column count that the column spans in fillDialogArea are sized to.
        return 4;
    }

    /**
     * Checks only the directory and the row count. An empty level selection still passes, and the
     * row count is checked even when XML is selected.
     */
    public boolean hasValidData()
    {
        if (m_directory != null && m_currentMetricValueMaxCount > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * The live list is returned, so later changes made by the dialog show up in it.
     */
    public List<IMetricLevel> getSelectedMetricLevels()
    {
        return m_selectedLevels;
    }

    public TFile getReportDirectory()
    {
        return m_directory;
    }

    public int getMaxRowCountPerMetric()
    {
        return m_currentMetricValueMaxCount;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_REPORT_DIALOG;
    }

    public IReport.Format getSelectedReportFormat()
    {
        return m_selectedReportFormat;
    }

    /**
     * Returns the checkbox value even when XML is selected and the checkbox is disabled.
     */
    public boolean getSplitByModule()
    {
        return m_splitByModule;
    }

}
