/*
 * Shows the candidates of an import quality model in a two-column table, with the file path and
 * icon in one column and a checkbox image in the other, above a read-only info pane. A click on a
 * row toggles that candidate's included flag, and Select All or Deselect All sets the flag on
 * every candidate. After each change the table is refreshed and then the caller's listener is
 * notified. Hovering over a row writes the candidate's file name, file type and description into
 * the info pane. The label providers read overwrite states through the current model, which
 * setInput replaces.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.CandidateState;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public final class ImportQualityModelSelector extends Composite
{
    /**
     * Model whose candidates are listed; the file column's label provider calls verifyState on it,
     * so it must point at the model whose candidates are the table input.
     */
    private ImportQualityModel m_importQualityModel;
    private TableViewer m_tableViewer;
    private TableViewerColumn m_fileColumn;
    private TableViewerColumn m_checkColumn;
    private Button m_selectAll;
    private Button m_deselectAll;
    private Text m_infoText;
    /**
     * Data of the row last under the pointer, compared by identity so the info text is rebuilt
     * only when the pointer reaches a different row; it is not reset when the pointer leaves the
     * table or when setInput changes the rows.
     */
    private Object m_lastHoveredItem;

    /**
     * Single callback for any user change to inclusion, whether from a row click or from either
     * button.
     */
    public interface IModifiedListener
    {
        void qualityModelContentModified();
    }

    /**
     * Adapts one IModifiedListener to both listener kinds of the other constructor, so a row click
     * and a press of either button all end in qualityModelContentModified.
     */
    public ImportQualityModelSelector(Composite parent, ImportQualityModel importQualityModel, IModifiedListener modifiedListener)
    {
        this(parent, importQualityModel, event -> modifiedListener.qualityModelContentModified(), SelectionListener
                .widgetSelectedAdapter(event -> modifiedListener.qualityModelContentModified()));
        // The assertion can only follow the delegating call, which must come first; the lambdas
        // dereference modifiedListener only when an event fires.
        assert modifiedListener != null : "Parameter 'modifiedListener' of method 'ImportQualityModelSelector' must not be null";
    }

    /**
     * Builds a vertical sash with the table and buttons above and the info group below;
     * selectionChangedListener hears of row clicks and selectionListener of button presses, each
     * only after the table has been refreshed.
     */
    public ImportQualityModelSelector(Composite parent, ImportQualityModel importQualityModel, ISelectionChangedListener selectionChangedListener,
            SelectionListener selectionListener)
    {
        super(parent, SWT.None);
        setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        final SashForm sashFrom = new SashForm(this, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashFrom);
        sashFrom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Composite upper = new Composite(sashFrom, SWT.None);
        upper.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        upper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_importQualityModel = importQualityModel;

        // MULTI allows several rows to be selected, but inclusion changes only through the clicked
        // row or the two buttons.
        m_tableViewer = new TableViewer(upper, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
        final GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableGridData.heightHint = 400;
        m_tableViewer.getControl().setLayoutData(tableGridData);

        m_fileColumn = new TableViewerColumn(m_tableViewer, SWT.NONE);
        m_fileColumn.getColumn().setResizable(true);
        m_fileColumn.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                assert element != null : "Parameter 'element' of method 'getText' must not be null";
                assert element instanceof ImportQualityModelCandidate : "Unexpected class: " + element;

                final ImportQualityModelCandidate candidate = (ImportQualityModelCandidate) element;
                return candidate.getModifiableFile().getIdentifyingPath();
            }

            @Override
            public Image getImage(Object element)
            {
                assert element != null : "Parameter 'element' of method 'getImage' must not be null";
                assert element instanceof ImportQualityModelCandidate : "Unexpected class: " + element;

                final ImportQualityModelCandidate candidate = (ImportQualityModelCandidate) element;
                // Only included candidates can get the warning marker; an excluded candidate shows
                // the plain file icon whatever its state.
                if (candidate.isIncluded())
                {
                    // The state is asked for on every getImage call, so the marker follows the
                    // target file's current state at each refresh.
                    final CandidateState state = m_importQualityModel.verifyState(candidate);
                    if (state.equals(CandidateState.OVERWRITES) || state.equals(CandidateState.OVERWRITES_MODIFIED))
                    {
                        // The file's own icon is combined with a warning marker in the upper right
                        // corner, and the resulting image is obtained through the shared resource
                        // manager.
                        final CompositeImageDescriptor descriptor = new CompositeImageDescriptor(candidate.getModifiableFile().getImageResourceName());
                        descriptor.addMarker(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "WarningMarker");
                        return UiResourceManager.getInstance().getImage(descriptor);
                    }
                }
                return UiResourceManager.getInstance().getImage(candidate.getModifiableFile().getImageResourceName());
            }

            @Override
            public String getToolTipText(Object element)
            {
                assert element != null && element instanceof ImportQualityModelCandidate : "Unexpected class in method 'getToolTipText': " + element;

                final ImportQualityModelCandidate candidate = (ImportQualityModelCandidate) element;
                final CandidateState state = m_importQualityModel.verifyState(candidate);

                if (candidate.isIncluded())
                {
                    if (state.equals(CandidateState.OVERWRITES))
                    {
                        return "Will overwrite an existing file";
                    }
                    if (state.equals(CandidateState.OVERWRITES_MODIFIED))
                    {
                        return "Will overwrite an existing unsaved file";
                    }
                }
                // A null text means no tooltip for this cell, as for excluded candidates or any
                // state other than the two overwrite states.
                return null;
            }
        });

        // Inclusion is drawn as checkbox images rather than native check buttons, so toggling is
        // handled by the table mouse listener below.
        m_checkColumn = new TableViewerColumn(m_tableViewer, SWT.CENTER);
        m_checkColumn.getColumn().setResizable(false);
        m_checkColumn.setLabelProvider(new StyledCellLabelProvider()
        {
            @Override
            public void update(ViewerCell cell)
            {
                assert cell != null : "Parameter 'cell' of method 'update' must not be null";
                assert cell.getElement() != null && cell.getElement() instanceof ImportQualityModelCandidate : "Unexpected class in method 'update': "
                        + cell.getElement();

                // The image is derived from isIncluded on every refresh; the table keeps no check
                // state of its own.
                if (((ImportQualityModelCandidate) cell.getElement()).isIncluded())
                {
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
                // No tooltips for this column, so only the file column shows overwrite warnings.
                return null;
            }
        });

        // ArrayContentProvider takes the candidate collection given to setInput and makes one row
        // per element.
        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        m_tableViewer.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseUp(MouseEvent event)
            {
                assert event != null : "Parameter 'event' of method 'mouseUp' must not be null";

                // Clicking a row toggles its inclusion. Only the clicked row is toggled, so with a
                // multi-row selection the other rows keep their state.
                final TableItem item = m_tableViewer.getTable().getItem(new Point(event.x, event.y));

                // getItem returns null for a click below the last row or outside any item, and
                // then nothing is toggled.
                if (item != null)
                {
                    // The item data is the candidate element the viewer bound to this row.
                    final Object firstElement = item.getData();
                    assert firstElement != null && firstElement instanceof ImportQualityModelCandidate : "Unexpected class in method 'selectionChanged': "
                            + firstElement;

                    final ImportQualityModelCandidate candidate = (ImportQualityModelCandidate) firstElement;
                    candidate.toggleIncludedState();
                }

                // The table is refreshed even for a click outside the rows, and before the external
                // listener runs, so the listener always sees the updated icons and states.
                updateTableViewer();
                // The event carries the viewer's whole current selection, which may hold several
                // rows besides the toggled one.
                selectionChangedListener.selectionChanged(new SelectionChangedEvent(m_tableViewer, m_tableViewer.getSelection()));
            }
        });

        // Lets the getToolTipText results of the label providers appear as tooltips on the table
        // cells.
        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);

        // Columns are packed before any rows exist; setInput repeats the width calculation once
        // candidates are present.
        SwtUtility.packAllColumnsAndRightAlignLast(m_tableViewer);

        final Composite buttonComposite = new Composite(upper, SWT.NONE);
        buttonComposite.setLayout(new FillLayout());
        // END alignment without grabbing places the buttons at their natural size at the right
        // edge below the table.
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

        m_selectAll = new Button(buttonComposite, SWT.PUSH);
        m_selectAll.setText("Select All");
        m_selectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // setInput disables both buttons when the model has no candidates, so this runs
                // only with at least one candidate.
                m_importQualityModel.getCandidates().stream().forEach(c -> c.setIncluded(true));
                updateTableViewer();

                // The button's SWT event is passed on unchanged.
                selectionListener.widgetSelected(e);
            }
        });

        m_deselectAll = new Button(buttonComposite, SWT.PUSH);
        m_deselectAll.setText("Deselect All");
        m_deselectAll.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_importQualityModel.getCandidates().stream().forEach(c -> c.setIncluded(false));
                updateTableViewer();

                selectionListener.widgetSelected(e);
            }
        });

        final Group lowerPart = new Group(sashFrom, SWT.None);
        lowerPart.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());

        m_infoText = new Text(lowerPart, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        m_infoText.setText("");
        m_infoText.setEditable(false);
        m_infoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final GridData gridDataLower = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The info group starts about three text lines tall, leaving most of the height to the
        // table.
        gridDataLower.heightHint = SwtUtility.calculatePreferredHeight(m_infoText, 3);
        lowerPart.setLayoutData(gridDataLower);
        lowerPart.setText("Info");
        // The sash splits the height 8 to 2, so a selector 500 pixels high gives the table about
        // 400 and the info group about 100, less the sash itself.
        sashFrom.setWeights(new int[]
        { 8, 2 });

        m_tableViewer.getTable().addMouseMoveListener(new MouseMoveListener()
        {
            @Override
            public void mouseMove(MouseEvent event)
            {
                final TableItem item = m_tableViewer.getTable().getItem(new Point(event.x, event.y));
                // Skipping the same row avoids rewriting the text on every pixel of movement;
                // empty space below the rows leaves the last text in place.
                if (item != null && item.getData() != m_lastHoveredItem)
                {
                    m_lastHoveredItem = item.getData();
                    if (m_lastHoveredItem instanceof ImportQualityModelCandidate)
                    {
                        final ImportQualityModelCandidate candidate = (ImportQualityModelCandidate) m_lastHoveredItem;
                        final IModifiableFile modifiableFile = candidate.getModifiableFile();
                        // For a file a.xml whose type is presented as X, the first line reads
                        // "a.xml (X)".
                        final StringBuilder info = new StringBuilder(modifiableFile.getFile().getName());
                        info.append(" (").append(modifiableFile.getFileType().getPresentationName()).append(")");

                        final String description = candidate.getDescription();
                        // Missing, empty or whitespace-only descriptions add no second line.
                        if (description != null && description.trim().length() > 0)
                        {
                            info.append("\nDescription: ").append(description);
                        }

                        m_infoText.setText(info.toString());
                    }
                }
            }
        });

        setInput(m_importQualityModel);
    }

    /**
     * Redraw is switched off around refresh so the table repaints once after both label providers
     * have updated every row, not row by row.
     */
    private void updateTableViewer()
    {
        m_tableViewer.getTable().setRedraw(false);
        m_tableViewer.refresh();
        m_tableViewer.getTable().setRedraw(true);
    }

    /**
     * Empties the table but leaves m_importQualityModel and the enabled state of the buttons
     * unchanged.
     */
    public void clear()
    {
        m_tableViewer.setInput(null);
    }

    /**
     * Replaces the model and the rows, widens the file column to fill the table, and enables the
     * buttons only when there is at least one candidate.
     */
    public void setInput(ImportQualityModel qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setInput' must not be null";

        m_importQualityModel = qualityModel;
        // Rows are the candidate objects returned by getCandidates, so toggling a row changes
        // those objects.
        m_tableViewer.setInput(qualityModel.getCandidates());

        final Table table = m_tableViewer.getTable();
        final TableColumn[] tableColumns = table.getColumns();

        // The width step resizes the column before the last one, so it needs at least two columns;
        // the constructor creates two.
        if (tableColumns.length > 1)
        {
            int columnsWidth = 0;
            for (TableColumn nextTableColumn : tableColumns)
            {
                // pack sizes each column to its current content, and columnsWidth sums those
                // packed widths.
                nextTableColumn.pack();
                columnsWidth += nextTableColumn.getWidth();
            }

            final Rectangle clientArea = table.getClientArea();
            final Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // Usable width inside the table's borders on both sides.
            int netWidth = clientArea.width - 2 * table.getBorderWidth();

            // Content taller than the visible rows plus the header means a vertical scrollbar will
            // appear and take width from the columns.
            if (preferredSize.y > clientArea.height + table.getHeaderHeight())
            {
                // Subtract the scrollbar width from the total column width
                // if a vertical scrollbar will be required
                final ScrollBar vScrollBar = table.getVerticalBar();
                if (vScrollBar != null)
                {
                    netWidth -= vScrollBar.getSize().x;
                }
            }

            TableColumn lastButOneTableColumn = tableColumns[tableColumns.length - 2]; //The file column takes the remaining width; the check column keeps its packed width
            // With client width 600 and border 1, netWidth is 598; packed widths 300 and 30 give
            // columnsWidth 330, so widthToBeSet is 300 + 598 - 330 = 568 and both columns fill the
            // 598 pixels.
            int widthToBeSet = lastButOneTableColumn.getWidth() + netWidth - columnsWidth;
            // The column is only ever widened; when content is already wider than the table the
            // packed width stays and the horizontal scrollbar covers the rest.
            if (widthToBeSet > lastButOneTableColumn.getWidth())
            {
                lastButOneTableColumn.setWidth(widthToBeSet);
            }
        }
        final boolean enabled = qualityModel.getCandidates().size() > 0;
        m_selectAll.setEnabled(enabled);
        m_deselectAll.setEnabled(enabled);
    }
}
