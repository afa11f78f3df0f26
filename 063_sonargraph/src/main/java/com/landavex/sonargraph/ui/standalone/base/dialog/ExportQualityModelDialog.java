/*
 * Lets the user name and place an exported quality model and choose which candidate files go into
 * it. The table shows the candidates of the given ExportQualityModel. A click on a row, Select All
 * or Deselect All changes each candidate's included flag on the model itself, then refreshes the
 * table and re-runs validate(). Validation passes only when the base dialog's checks pass and the
 * model reports content. On success it stores the chosen directory under the "ExportQualityModel"
 * key, the same key getLocation reads. Hovering a row shows that file's name, type and description
 * in a read-only text below the table.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.path.ExportQualityModel.ExportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public final class ExportQualityModelDialog extends NameAndDirectoryDialog
{
    /**
     * Candidates are changed in place by this dialog, so whoever passed this model sees the user's
     * inclusion choices through the same object after the dialog closes.
     */
    private final ExportQualityModel m_exportQualityModel;

    /**
     * Set only in addWidgetsToDialogAreaAfter, so code that uses these widgets must run after the
     * dialog area is built.
     */
    private TableViewer m_tableViewer;
    private TableViewerColumn m_fileColumn;
    private TableViewerColumn m_checkColumn;
    private Text m_infoText;

    /**
     * Starts as null. Compared by identity in the mouse-move listener, so the info text is rebuilt
     * only when the pointer reaches a different candidate.
     */
    private Object m_lastHoveredItem;

    public ExportQualityModelDialog(final Shell parent, final String name, final ExportQualityModel exportQualityModel)
    {
        super(parent, "Export Quality Model", "Name of Quality Model", name);

        assert exportQualityModel != null : "Parameter 'exportQualityModel' of method 'ExportQualityModelDialog' must not be null";
        m_exportQualityModel = exportQualityModel;
    }

    @Override
    protected void applyData()
    {
        // Validation runs after the base class applies its data, so the result also covers the
        // current candidate selection.
        super.applyData();
        validate();
    }

    @Override
    protected TFile getLocation()
    {
        // When nothing is stored under this key, the method returns null instead of a file.
        final String location = WorkbenchRegistry.getInstance().getProvider().getLocation("ExportQualityModel");
        return location != null ? new TFile(location) : null;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        super.addWidgetsToDialogAreaAfter(composite);

        //vertical sash form
        final SashForm sash = new SashForm(composite, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sash);
        // A span of 3 matches the base dialog's three-column grid, and the sash grabs spare space
        // both ways.
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        final Composite upper = new Composite(sash, SWT.NONE);
        // Both the table and the button row below span all three columns of this grid.
        upper.setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(3));

        m_tableViewer = new TableViewer(upper, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        m_tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

        // fileColumn
        m_fileColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        m_fileColumn.getColumn().setResizable(true);
        m_fileColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                assert element != null : "Parameter 'element' of method 'getText' must not be null";
                assert element instanceof ExportQualityModelCandidate : "Unexpected class: " + element;
                final ExportQualityModelCandidate candidate = (ExportQualityModelCandidate) element;
                // Only the identifying path is shown in the cell. The full absolute path appears
                // as the tooltip.
                return candidate.getIdentifyingPath();
            }

            @Override
            public Image getImage(final Object element)
            {
                assert element != null : "Parameter 'element' of method 'getImage' must not be null";
                assert element instanceof ExportQualityModelCandidate : "Unexpected class: " + element;
                final ExportQualityModelCandidate candidate = (ExportQualityModelCandidate) element;
                return UiResourceManager.getInstance().getImage(candidate.getModifiableFile().getImageResourceName());
            }

            @Override
            public String getToolTipText(final Object element)
            {
                // These tooltips appear only because ColumnViewerToolTipSupport is enabled for the
                // viewer further down.
                assert element != null && (element instanceof ExportQualityModelCandidate) : "Unexpected class in method 'getToolTipText': "
                        + element;
                final ExportQualityModelCandidate candidate = (ExportQualityModelCandidate) element;
                return candidate.getModifiableFile().getAbsolutePath();
            }
        });

        // checkColumn
        m_checkColumn = new TableViewerColumn(m_tableViewer, SWT.CENTER);
        m_checkColumn.getColumn().setResizable(false);

        m_checkColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @Override
            public void update(final ViewerCell cell)
            {
                assert cell != null : "Parameter 'cell' of method 'update' must not be null";
                assert (cell.getElement() != null) && (cell.getElement() instanceof ExportQualityModelCandidate) : "Unexpected class in method 'update': "
                        + cell.getElement();
                // The image is chosen again from isIncluded on every cell update, so a toggle
                // becomes visible only after refreshTable runs.
                if (((ExportQualityModelCandidate) cell.getElement()).isIncluded())
                {
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxChecked"));
                }
                else
                {
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxUnchecked"));
                }
            }

            @Override
            public String getToolTipText(final Object element)
            {
                // Returning null leaves this column without a tooltip.
                return null;
            }
        });

        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // With ArrayContentProvider, each element of the candidate collection becomes one row, and
        // the row's data is the candidate itself.
        m_tableViewer.setInput(m_exportQualityModel.getCandidates());

        // Packing here sizes both columns to their content before packAllColumnsAndRightAlignLast
        // adjusts them again.
        m_checkColumn.getColumn().pack();
        m_fileColumn.getColumn().pack();

        // The check column has no real checkbox, so clicking a row is what toggles inclusion.
        // Only the clicked row toggles. A click outside the rows still refreshes and re-validates.
        m_tableViewer.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(final MouseEvent event)
            {
                assert event != null : "Parameter 'event' of method 'mouseUp' must not be null";
                // getItem returns null when the point is not on any row, for example in the empty
                // area below the last row.
                final TableItem item = m_tableViewer.getTable().getItem(new Point(event.x, event.y));
                if (item != null)
                {
                    final Object firstElement = item.getData();
                    assert firstElement != null && (firstElement instanceof ExportQualityModelCandidate) : "Unexpected class in method 'selectionChanged': "
                            + firstElement;
                    ((ExportQualityModelCandidate) firstElement).toggleIncludedState();
                }
                refreshTable();
                validate();
            }
        });

        // NO_RECREATE keeps one tooltip and updates it, instead of building a new one as the mouse
        // moves.
        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);
        SwtUtility.packAllColumnsAndRightAlignLast(m_tableViewer);

        //buttons
        final Composite buttonComposite = new Composite(upper, SWT.NONE);
        buttonComposite.setLayout(new FillLayout());
        // SWT.END places the button row at the right edge of the table.
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 3, 1));
        final Button selectAll = new Button(buttonComposite, SWT.PUSH);
        selectAll.setText("Select All");
        selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // All candidates are set, then the table is refreshed and validated again so the
                // dialog's state follows the new selection.
                m_exportQualityModel.getCandidates().stream().forEach(c -> c.setIncluded(true));
                refreshTable();
                validate();
            }
        });

        final Button deselectAll = new Button(buttonComposite, SWT.PUSH);
        deselectAll.setText("Deselect All");
        deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_exportQualityModel.getCandidates().stream().forEach(c -> c.setIncluded(false));
                refreshTable();
                validate();
            }
        });

        //text to show model/file description text
        m_infoText = new Text(sash, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        m_infoText.setText("");
        m_infoText.setEditable(false);

        sash.setWeights(new int[] { 85, 15 });

        m_tableViewer.getTable().addMouseMoveListener(new MouseMoveListener()
        {
            @Override
            public void mouseMove(final MouseEvent event)
            {
                final TableItem item = m_tableViewer.getTable().getItem(new Point(event.x, event.y));
                // When the pointer leaves the rows, item is null and the text keeps the last
                // candidate's details.
                if (item != null && item.getData() != m_lastHoveredItem)
                {
                    m_lastHoveredItem = item.getData();
                    if (m_lastHoveredItem instanceof ExportQualityModelCandidate)
                    {
                        final ExportQualityModelCandidate candidate = (ExportQualityModelCandidate) m_lastHoveredItem;
                        final IModifiableFile modifiableFile = candidate.getModifiableFile();
                        // A file named N whose type presents as T gives "N (T)". A description D
                        // adds a second line, "Description: D".
                        final StringBuilder info = new StringBuilder(modifiableFile.getFile().getName());
                        info.append(" (").append(modifiableFile.getFileType().getPresentationName()).append(")");

                        final String description = candidate.getDescription();
                        // A description that is empty or made only of whitespace is left out.
                        if (description != null && description.trim().length() > 0)
                        {
                            info.append("\nDescription: ").append(description);
                        }
                        m_infoText.setText(info.toString());
                    }
                }
            }
        });
    }

    @Override
    protected boolean validateAdditionalWidgets()
    {
        // The super check runs first, so hasContent is not called when the base validation already
        // fails.
        if (super.validateAdditionalWidgets() && m_exportQualityModel.hasContent())
        {
            // The directory is stored on every successful validation, which includes each click in
            // the table. A null directory stores null.
            WorkbenchRegistry.getInstance().getProvider().setLocation("ExportQualityModel",
                    getDirectory() == null ? null : getDirectory().getAbsolutePath());

            return true;
        }

        return false;
    }

    private void refreshTable()
    {
        // Redraw is turned off while the viewer refreshes and turned back on afterwards. Leaving
        // it off would stop the table from painting.
        m_tableViewer.getTable().setRedraw(false);
        m_tableViewer.refresh();
        m_tableViewer.getTable().setRedraw(true);
    }

    @Override
    protected boolean additionalWidgetsModified()
    {
        // Reports true in every case, whatever the table holds.
        return true;
    }

    @Override
    protected Point getMinimumSize()
    {
        // This is the same 600 by 500 size that getPreferredSize returns.
        return new Point(600, 500);
    }

    protected Point getPreferredSize()
    {
        return new Point(600, 500);
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.EXPORT_QUALITY_MODEL_DIALOG;
    }
}
