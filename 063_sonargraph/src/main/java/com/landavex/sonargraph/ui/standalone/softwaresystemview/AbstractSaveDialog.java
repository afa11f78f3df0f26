/*
 * A dialog base that lists files needing a save, each with its conflict state, in a two-column
 * table, and lets the user mark which of them to save. The constructor seeds the marked files from
 * the toBeSaved pairs when preselectAll allows it. fillDialogArea builds the table, whose second
 * column draws a checked or unchecked image depending on whether the row's file is marked. Select
 * All, Deselect All, the space key and a mouse release change the marks; updateTableViewer then
 * repaints the table and runs applyData, which enables OK according to hasValidData. Callers read
 * the marked files through getToBeSaved.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.ui.standalone.base.dialog.ModifiableFileConflictStateColumnLabelProvider;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Subclasses must supply getSecondColumnLabel and may override preselectAll and hasValidData to
 * change the initial marks and when OK is enabled.
 */
public abstract class AbstractSaveDialog extends StandardDialog
{
    /**
     * Marked files, holding only the file half of each pair, so the label provider and the toggle
     * test membership by file rather than by pair.
     */
    private final List<IModifiableFile> m_toBeSaved;
    /**
     * Every file and state pair shown in the table; it is the viewer's input and the source for
     * Select All.
     */
    private final List<Pair<IModifiableFile, Files.ConflictState>> m_allNeedingSave;
    /**
     * When false, both buttons are disabled and no key or mouse listeners are attached, so the
     * preselected marks cannot change.
     */
    private final boolean m_enableToBeSavedSelection;
    private final boolean m_hasCancelButton;

    /**
     * Both lists must be non-empty, which only assertions check, and every toBeSaved pair is
     * expected to appear in allNeedingSave.
     */
    public AbstractSaveDialog(final Shell parentShell, final String title, final List<Pair<IModifiableFile, Files.ConflictState>> allNeedingSave,
            final List<Pair<IModifiableFile, Files.ConflictState>> toBeSaved, final boolean enableToBeSavedSelection,
            final boolean hasCancelButton)
    {
        super(parentShell, title);
        assert allNeedingSave != null && !allNeedingSave.isEmpty() : "Parameter 'allNeedingSave' of method 'SaveDialog' must not be empty";
        assert toBeSaved != null && !toBeSaved.isEmpty() : "Parameter 'toBeSaved' of method 'SaveDialog' must not be empty";

        m_toBeSaved = new ArrayList<>();
        // preselectAll is called from this constructor, so an override runs before the subclass's
        // own fields are assigned and must not depend on them.
        if (preselectAll())
        {
            for (final Pair<IModifiableFile, Files.ConflictState> nextToBeSaved : toBeSaved)
            {
                // The check relies on Pair equality, so a pair equal to one in allNeedingSave
                // passes even if it is a different instance.
                assert allNeedingSave.contains(nextToBeSaved) : "'nextToBeSaved' not found in 'allToBeSaved'";
                m_toBeSaved.add(nextToBeSaved.getFirst());
            }
        }
        // Copied so that later changes to the caller's list do not alter the rows shown.
        m_allNeedingSave = new ArrayList<>(allNeedingSave);
        m_enableToBeSavedSelection = enableToBeSavedSelection;
        m_hasCancelButton = hasCancelButton;
    }

    /**
     * Always lets the user change which files are marked.
     */
    public AbstractSaveDialog(final Shell parentShell, final String title, final List<Pair<IModifiableFile, Files.ConflictState>> allNeedingSave,
            final List<Pair<IModifiableFile, Files.ConflictState>> toBeSaved, final boolean hasCancelButton)
    {
        this(parentShell, title, allNeedingSave, toBeSaved, true, hasCancelButton);
    }

    @Override
    protected Point getMinimumSize()
    {
        final Point minSize = super.getMinimumSize();
        // Keeps the inherited minimum width but fixes the minimum height at 250 pixels so several
        // rows stay visible.
        minSize.y = 250;
        return minSize;
    }

    /**
     * Always true here, so OK stays enabled even with nothing marked; a subclass can override it
     * to tie OK to the marks.
     */
    public boolean hasValidData()
    {
        return true;
    }

    protected abstract String getSecondColumnLabel();

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        super.fillDialogArea(composite);

        // MULTI permits selecting several rows, but a toggle only acts on the first selected one.
        final TableViewer tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableViewer.getTable().setHeaderVisible(true);

        final TableViewerColumn fileColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        fileColumn.getColumn().setResizable(true);
        fileColumn.getColumn().setText("Modified file");
        fileColumn.setLabelProvider(new ModifiableFileConflictStateColumnLabelProvider());

        final TableViewerColumn checkColumn = new TableViewerColumn(tableViewer, SWT.CENTER);
        checkColumn.getColumn().setResizable(false);
        checkColumn.getColumn().setText(getSecondColumnLabel());
        // The check column shows an image rather than a real check button, picked per row by
        // membership in m_toBeSaved, so every change to the marks needs a refresh to show.
        checkColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @SuppressWarnings("rawtypes")
            @Override
            public void update(final ViewerCell cell)
            {
                assert cell != null : "Parameter 'cell' of method 'update' must not be null";
                assert cell.getElement() != null && cell.getElement() instanceof Pair : "Unexpected class in method 'update': "
                        + cell.getElement();

                final Pair pair = (Pair) cell.getElement();
                assert pair.getFirst() instanceof IModifiableFile : "Unexpected class: " + pair.getFirst().getClass().getName();

                final IModifiableFile modifiableFile = (IModifiableFile) pair.getFirst();

                if (m_toBeSaved.contains(modifiableFile))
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
                return "Check to save to file system";
            }
        });

        // ArrayContentProvider makes each pair one row, so cell elements and item data are the
        // pairs themselves.
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setInput(m_allNeedingSave);
        // Packed after the input is set so the widths fit the actual content.
        checkColumn.getColumn().pack();
        fileColumn.getColumn().pack();

        final Composite buttonComposite = new Composite(composite, SWT.NONE);
        // Spans three grid columns and aligns right, placing the buttons at the end under the
        // table.
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false, 3, 1));
        buttonComposite.setLayout(new FillLayout());

        final Button selectAll = new Button(buttonComposite, SWT.PUSH);
        selectAll.setText("Select All");
        selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Clearing first keeps Select All from adding a file twice when it is already
                // marked.
                m_toBeSaved.clear();
                m_toBeSaved.addAll(m_allNeedingSave.stream().map(p -> p.getFirst()).collect(Collectors.toList()));
                updateTableViewer(tableViewer);
            }
        });

        final Button deselectAll = new Button(buttonComposite, SWT.PUSH);
        deselectAll.setText("Deselect All");
        deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_toBeSaved.clear();
                updateTableViewer(tableViewer);
            }
        });

        // The buttons are always created; disabling only greys them out.
        selectAll.setEnabled(m_enableToBeSavedSelection);
        deselectAll.setEnabled(m_enableToBeSavedSelection);

        if (m_enableToBeSavedSelection)
        {
            tableViewer.getTable().addKeyListener(new KeyListener()
            {
                @Override
                public void keyReleased(final KeyEvent e)
                {
                }

                @Override
                public void keyPressed(final KeyEvent event)
                {
                    final int key = event.keyCode;
                    // Key code 32 is the space bar, which toggles the selected row like a
                    // checkbox.
                    if (key == 32)
                    {
                        updateToBeSaved(tableViewer, event);
                    }
                }
            });

            tableViewer.getTable().addMouseListener(new MouseListener()
            {
                @Override
                public void mouseUp(final MouseEvent e)
                {
                    // Each mouse release toggles the row that is selected in the table.
                    updateToBeSaved(tableViewer, e);
                }

                @Override
                public void mouseDown(final MouseEvent event)
                {
                }

                @Override
                public void mouseDoubleClick(final MouseEvent e)
                {
                }
            });
        }
        // Needed for the check column's tooltip text to appear; NO_RECREATE reuses the tooltip
        // while the pointer stays in the same cell.
        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
        // Runs after all rows exist, so the widths set here replace those from the earlier packs.
        SwtUtility.packAllColumnsAndRightAlignLast(tableViewer);
    }

    /**
     * When true, the constructor copies toBeSaved into the marks; returning false starts with
     * nothing marked, and toBeSaved is then only checked for being non-empty.
     */
    protected boolean preselectAll()
    {
        return true;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        // OK is the default button, so Enter confirms the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        if (m_hasCancelButton)
        {
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }
    }

    /**
     * Flips the mark of the first selected row only. For example, with rows A and B selected and A
     * marked, A becomes unmarked and B is unchanged. The event source must be the table, and the
     * table is refreshed even when nothing is selected.
     */
    @SuppressWarnings("rawtypes")
    private void updateToBeSaved(final TableViewer tableViewer, final EventObject event)
    {
        assert tableViewer != null : "Parameter 'tableViewer' of method 'updateToBeSaved' must not be null";
        assert event != null : "Parameter 'event' of method 'updateToBeSaved' must not be null";

        final Object source = event.getSource();
        assert source != null && source instanceof Table : "Unexpected class in method 'mouseDown': " + source;
        final Table table = (Table) source;

        // getSelection yields TableItems, not pairs; wrapping them allows the empty check and
        // first element lookup, and the pair is then read from the item's data.
        final IStructuredSelection selection = new StructuredSelection(table.getSelection());
        if (!selection.isEmpty())
        {
            final Object firstElement = selection.getFirstElement();
            assert firstElement instanceof TableItem : "Unexpected class in method 'selectionChanged': " + firstElement.getClass();

            final TableItem item = (TableItem) firstElement;
            assert item.getData() != null && item.getData() instanceof Pair : "Unexpected class in method 'mouseDown': " + item.getData();

            final Pair pair = (Pair) item.getData();
            assert pair.getFirst() instanceof IModifiableFile : "Unexpected class: " + pair.getFirst().getClass().getName();

            final IModifiableFile modifiableFile = (IModifiableFile) pair.getFirst();

            // remove takes the file object and drops its first occurrence, which is the only one
            // as long as the marks hold no duplicates.
            if (m_toBeSaved.contains(modifiableFile))
            {
                m_toBeSaved.remove(modifiableFile);
            }
            else
            {
                m_toBeSaved.add(modifiableFile);
            }
        }
        updateTableViewer(tableViewer);
    }

    private void updateTableViewer(final TableViewer tableViewer)
    {
        // Redraw is suspended around the refresh to avoid flicker, and applyData re-evaluates OK
        // against the new marks.
        tableViewer.getTable().setRedraw(false);
        tableViewer.refresh();
        applyData();
        tableViewer.getTable().setRedraw(true);
    }

    @Override
    protected void applyData()
    {
        // Relies on the OK button already existing, so applyData must not run before
        // createButtonsForButtonBar.
        getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        super.applyData();
    }

    public List<IModifiableFile> getToBeSaved()
    {
        // A read-only view over the live list, so later changes to the marks show through it.
        return Collections.unmodifiableList(m_toBeSaved);
    }

}
