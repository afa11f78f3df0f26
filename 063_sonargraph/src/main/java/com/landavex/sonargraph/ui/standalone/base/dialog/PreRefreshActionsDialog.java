/*
 * Builds a confirmation dialog that shows what a pending refresh will do, using one
 * PrepareRefreshResult for the dialog's whole life. fillDialogArea stacks one table per non-empty
 * category in a vertical sash form, in a fixed order: the two conflict lists, then deleted,
 * modified and added files, then elements about to be deleted, then info messages. Only the
 * conflict tables can be edited. A click on a row flips that file's keep flag in the result's
 * system files delta, so the user's choices are stored in that shared object and not in the dialog
 * or its widgets.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

public final class PreRefreshActionsDialog extends StandardDialog
{
    private static final String TITLE = "Confirm pre-refresh actions";
    /**
     * Upper bound in pixels for the preferred height that getPreferredSize computes; the width is
     * fixed separately.
     */
    private static final int MAX_DEFAULT_HEIGHT = 400;

    /**
     * Every table builder reads this result. The conflict tables' click handler also changes it by
     * toggling keep flags in its system files delta.
     */
    private final PrepareRefreshResult m_prepareRefreshResult;

    public PreRefreshActionsDialog(Shell parentShell, String title, PrepareRefreshResult prepareRefreshResult)
    {
        // A null or empty title falls back to TITLE here. The assertion on the next line still
        // rejects such a title whenever assertions are enabled.
        super(parentShell, (title != null && !title.isEmpty()) ? title : TITLE);
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'PreRefreshActionsDialog' must not be empty";
        assert parentShell != null : "Parameter 'parentShell' of method 'NameAndDescriptionDialog' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'PreRefreshActionsDialog' must not be null";
        // The dialog is only built for results that actually ask for confirmation.
        assert prepareRefreshResult.confirmationRequired() : "Confirmation must be required";

        m_prepareRefreshResult = prepareRefreshResult;
    }

    public PreRefreshActionsDialog(Shell parentShell, PrepareRefreshResult prepareRefreshResult)
    {
        this(parentShell, TITLE, prepareRefreshResult);
    }

    /**
     * Always returns true, because the only inputs are keep toggles and neither of their states is
     * invalid.
     */
    public final boolean hasValidData()
    {
        return true;
    }

    @Override
    protected final int getNumberOfColumns()
    {
        return 1;
    }

    protected Point getPreferredSize()
    {
        // Height grows with the number of modified files, capped at MAX_DEFAULT_HEIGHT
        final int dynamicSize = 180 + m_prepareRefreshResult.getSystemFilesDelta().getNumberOfModifiedFiles() * 20;
        // Only modified files add height. For example, 5 modified files give 180 + 5 * 20 = 280,
        // while 12 give 420, which is capped to 400. Added, deleted and conflict files do not
        // change the size.
        return new Point(500, dynamicSize > MAX_DEFAULT_HEIGHT ? MAX_DEFAULT_HEIGHT : dynamicSize);
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // The OK button is enabled again after every applyData. The conflict table's click handler
        // calls this method, so each toggle passes through here.
        getButton(Window.OK).setEnabled(true);
    }

    /**
     * Builds a two-column table of conflicting files: the file, and a Keep column drawn as a
     * checkbox image. The operation text ("modified" or "deleted") goes into the column header and
     * the table tooltip. The list must be non-empty, which fillDialogArea checks before calling.
     */
    private void createConflictSystemFileTable(Composite parent, String operation, List<IModifiableFile> systemFiles)
    {
        assert parent != null : "Parameter 'parent' of method 'createSystemFileTable' must not be null";
        assert systemFiles != null && !systemFiles.isEmpty() : "Parameter 'systemFiles' of method 'createSystemFileTable' must not be empty";
        assert operation != null && operation.length() > 0 : "Parameter 'operation' of method 'createConflictSystemFileTable' must not be empty";

        // FULL_SELECTION highlights the whole row, which fits the click-to-toggle behaviour since
        // a click anywhere on the row resolves to that row's item.
        final TableViewer tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        tableViewer.getTable().setToolTipText("Modified system files have also been " + operation + " on disk. Check to keep modified content.");
        tableViewer.getTable().setHeaderVisible(true);

        final TableViewerColumn fileColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        fileColumn.getColumn().setText("Conflict file (also " + operation + " on disk)");
        fileColumn.setLabelProvider(new ModifiableFileColumnLabelProvider());
        final TableViewerColumn checkColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        checkColumn.getColumn().setResizable(false);
        checkColumn.getColumn().setText("Keep");
        checkColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @Override
            public void update(ViewerCell cell)
            {
                assert cell != null : "Parameter 'cell' of method 'update' must not be null";
                assert cell.getElement() != null && cell.getElement() instanceof IModifiableFile : "Unexpected class in method 'update': " + cell
                        .getElement();
                final IModifiableFile modifiableFile = (IModifiableFile) cell.getElement();

                // The Keep state is read fresh from the delta each time a cell is updated, so a
                // viewer refresh is enough to show a changed flag.
                if (m_prepareRefreshResult.getSystemFilesDelta().keepConflictContent(modifiableFile))
                {
                    // The checkbox is only an image and not a real button. Toggling is done by the
                    // table's mouse listener below.
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxChecked"));
                }
                else
                {
                    cell.setImage(UiResourceManager.getInstance().getImage("CheckBoxUnchecked"));
                }
            }

            @Override
            public String getToolTipText(Object element)
            {
                return "Check to keep modified content.";
            }
        });
        // ArrayContentProvider takes the List input directly, so each IModifiableFile becomes one
        // row.
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setInput(systemFiles);

        // Packing after setInput lets the columns size to the loaded rows.
        fileColumn.getColumn().pack();
        checkColumn.getColumn().pack();

        // Clicking a row toggles its keep flag
        tableViewer.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent event)
            {
                assert event != null : "Parameter 'event' of method 'mouseUp' must not be null";

                // The item under the click point is null when the click falls outside any row, for
                // example below the last one. In that case nothing is toggled, but the table is
                // still refreshed.
                final TableItem item = tableViewer.getTable().getItem(new Point(event.x, event.y));
                if (item != null)
                {
                    final Object obj = item.getData();
                    assert obj != null && obj instanceof IModifiableFile : "Unexpected class in method 'selectionChanged': " + obj;
                    final IModifiableFile modifiableFile = (IModifiableFile) obj;

                    // The flag is toggled by reading its current value and writing back the
                    // negation. A second click on the same row restores the first state.
                    final boolean currentKeep = m_prepareRefreshResult.getSystemFilesDelta().keepConflictContent(modifiableFile);
                    m_prepareRefreshResult.getSystemFilesDelta().setKeepConflictContent(modifiableFile, !currentKeep);
                }

                // Redraw is suspended while refresh re-runs update for every cell, so the table
                // repaints once with the new checkbox images instead of flickering row by row.
                tableViewer.getTable().setRedraw(false);
                tableViewer.refresh();
                // Called after each click so the OK button state is re-applied.
                applyData();
                tableViewer.getTable().setRedraw(true);
            }
        });
        // Enables the per-cell tooltips supplied by the label providers, such as the Keep column
        // text. NO_RECREATE reuses the tooltip while the pointer stays on the same cell.
        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
        // Runs after the columns are populated and packed, so it works on final content widths.
        SwtUtility.packAllColumnsAndRightAlignLast(tableViewer);
    }

    /**
     * Builds a read-only, single-column list of files under the given header. It has no selection
     * handling and so changes nothing in the result.
     */
    private void createSystemFileTable(Composite parent, String title, List<IModifiableFile> systemFiles)
    {
        assert parent != null : "Parameter 'parent' of method 'createSystemFileTable' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'createSystemFileTable' must not be empty";
        assert systemFiles != null && !systemFiles.isEmpty() : "Parameter 'systemFiles' of method 'createSystemFileTable' must not be empty";

        TableViewer tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        tableViewer.getTable().setHeaderVisible(true);

        TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setText(title);
        column.setLabelProvider(new ModifiableFileColumnLabelProvider());

        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setInput(systemFiles);
        // Packed after the input is set so the column width fits the longest file entry.
        column.getColumn().pack();
        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
    }

    /**
     * Lists model elements by name with their element icon. Unlike the file tables, it does not
     * enable tooltip support.
     */
    private void createElementTable(Composite parent, String title, List<Element> elements)
    {
        assert parent != null : "Parameter 'parent' of method 'createSystemFileTable' must not be null";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'createSystemFileTable' must not be empty";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createElementTable' must not be empty";

        TableViewer tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        tableViewer.getTable().setHeaderVisible(true);

        TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.getColumn().setText(title);
        // Both methods cast without checking in production, so the input list must hold only
        // Element instances.
        column.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object object)
            {
                assert object != null : "Parameter 'object' of method 'getText' must not be null";
                assert object instanceof Element : "Unexpected class: " + object;
                final Element element = (Element) object;
                return element.getName();
            }

            @Override
            public Image getImage(Object object)
            {
                assert object != null : "Parameter 'object' of method 'getImage' must not be null";
                assert object instanceof Element : "Unexpected class: " + object;
                final Element element = (Element) object;
                return UiResourceManager.getInstance().getImage(element);
            }
        });

        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setInput(elements);
        column.getColumn().pack();
    }

    /**
     * Lists plain message strings with a shared Info icon. The header is never made visible, so
     * the table has no title row.
     */
    private void createInfoTable(Composite parent, List<String> messages)
    {
        assert parent != null : "Parameter 'parent' of method 'createSystemFileTable' must not be null";
        assert messages != null && !messages.isEmpty() : "Parameter 'messages' of method 'createMessageTable' must not be empty";

        TableViewer tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

        TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
        column.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object object)
            {
                assert object != null : "Parameter 'object' of method 'getText' must not be null";
                assert object instanceof String : "Unexpected class: " + object;
                // The message string is shown as-is, and every row gets the same icon from
                // getImage below.
                return object.toString();
            }

            @Override
            public Image getImage(Object object)
            {
                assert object != null : "Parameter 'object' of method 'getImage' must not be null";
                assert object instanceof String : "Unexpected class: " + object;
                return UiResourceManager.getInstance().getImage("Info");
            }
        });
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setInput(messages);
        column.getColumn().pack();
    }

    /**
     * Adds each non-empty category to the sash form in the order below, so the dialog's
     * top-to-bottom layout follows that order. No weights are set, so the sash form's own default
     * split applies between the panes.
     */
    @Override
    protected final void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        // The sash form fills the dialog area and lets the user resize the panes against each
        // other.
        final SashForm sashForm = new SashForm(composite, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final List<IModifiableFile> conflictWithModifiedSystemFiles = m_prepareRefreshResult.getSystemFilesDelta().getConflictsWithModified();
        // This empty check is required, because every table builder asserts a non-empty list.
        // Categories with nothing in them simply get no pane.
        if (!conflictWithModifiedSystemFiles.isEmpty())
        {
            createConflictSystemFileTable(sashForm, "modified", conflictWithModifiedSystemFiles);
        }

        // Conflicts with files deleted on disk reuse the same editable conflict table, with
        // "deleted" as its operation text.
        final List<IModifiableFile> conflictWithDeletedSystemFiles = m_prepareRefreshResult.getSystemFilesDelta().getConflictsWithDeleted();
        if (!conflictWithDeletedSystemFiles.isEmpty())
        {
            createConflictSystemFileTable(sashForm, "deleted", conflictWithDeletedSystemFiles);
        }

        // The plain deleted, modified and added lists are shown read-only. Their headers are
        // passed as literal titles.
        final List<IModifiableFile> deletedSystemFiles = m_prepareRefreshResult.getSystemFilesDelta().getDeleted();
        if (!deletedSystemFiles.isEmpty())
        {
            createSystemFileTable(sashForm, "Deleted file", deletedSystemFiles);
        }

        final List<IModifiableFile> modifiedSystemFiles = m_prepareRefreshResult.getSystemFilesDelta().getModified();
        if (!modifiedSystemFiles.isEmpty())
        {
            createSystemFileTable(sashForm, "Modified file", modifiedSystemFiles);
        }

        final List<IModifiableFile> addedSystemFiles = m_prepareRefreshResult.getSystemFilesDelta().getAdded();
        if (!addedSystemFiles.isEmpty())
        {
            createSystemFileTable(sashForm, "Added file", addedSystemFiles);
        }

        // Elements that the refresh would remove get their own table, after all the file
        // categories.
        final List<Element> aboutToBeDeletedElements = m_prepareRefreshResult.getAboutToBeDeletedElements();
        if (!aboutToBeDeletedElements.isEmpty())
        {
            createElementTable(sashForm, "About to be deleted element", aboutToBeDeletedElements);
        }

        // Info messages always go last, in the pane at the bottom of the sash.
        final List<String> info = m_prepareRefreshResult.getInfo();
        if (!info.isEmpty())
        {
            createInfoTable(sashForm, info);
        }
    }
}
