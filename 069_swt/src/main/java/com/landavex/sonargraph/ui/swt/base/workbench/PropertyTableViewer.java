/*
 * Shows a collection of beans as a sortable, filterable, virtual SWT table whose cells are read by
 * property name through an IPropertyReader. Callers add columns with width weights, then pass data
 * to showData, which sets the viewer input and writes the row count into the first column's
 * header. Column sizing, the hidden text filter bar, header-click sorting and copying the
 * selection as semicolon-separated text all work through the one TableViewer and the sorter built
 * in the constructor. Several boolean flags coordinate automatic column sizing with column
 * removal, user resizes and the first scroll after new data.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.propertyreader.IPropertyReader;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.view.TextFilterWidget;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class PropertyTableViewer<T> extends Composite implements IPropertyTableViewer<T>, IControlProvider, SelectionListener, ControlListener
{
    /**
     * Zeroes every margin and spacing field of the layout, so the filter bar and the table sit
     * edge to edge inside this composite with no gaps.
     */
    protected final static void reset(final GridLayout gridLayout)
    {
        assert gridLayout != null : "Parameter 'gridLayout' of method 'reset' must not be null";

        gridLayout.horizontalSpacing = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
    }

    /**
     * Keys under which addColumn and addEnumColumn store per-column settings with
     * TableColumn.setData; the column's property name itself is stored as the column's plain data.
     */
    private final static String IMAGE = "image";
    private final static String SORT = "sort";
    private final static String ENUM = "enum";
    private final static String COLUMN_TYPE = "type";
    /**
     * Separator written after every cell, including the last, in getCopyToClipboardData.
     */
    private static final String CSV_SEPARATOR = ";";

    /**
     * One weight per column, in the order addColumn created them; adaptColumnSizes reads it by
     * column index, so it must stay parallel to the table's column array.
     */
    private final List<Integer> m_columnWidthWeights = new ArrayList<>();
    /**
     * Property names of the columns in insertion order; a name may appear only once, and the
     * aggregating text and regex filters search exactly these properties.
     */
    private final Set<String> m_properties = new LinkedHashSet<>();
    private final TableViewer m_tableViewer;
    private final IPropertyReader<T> m_propertyReader;
    private final PropertyTableSorter<T> m_sorter;
    private ICellImageProvider<T> m_cellImageProvider;
    private ICellColorProvider<T> m_cellBackgroundColorProvider;
    private Map<String, Map<Object, String>> m_propertyToValueToText;
    /**
     * Sum of all entries in m_columnWidthWeights; it is the divisor that turns weights into pixels
     * in adaptColumnSizes.
     */
    private int m_totalColumnWidthWeights;
    private int m_totalCheckColumnWidths;
    private TableColumn m_firstColumn;
    private String m_firstColumnTitle;
    private String m_additionalFirstColumnInfo;
    /**
     * Set by showData so that the first vertical scroll after new data triggers one more automatic
     * column fit; widgetSelected clears it.
     */
    private boolean m_firstScrollEvent;
    /**
     * Becomes true once a column is resized by anything other than adaptColumnSizes; from then on
     * table resizes and scrolls no longer refit the columns.
     */
    private boolean m_usedDefinedColumnSizes;
    /**
     * True only while adaptColumnSizes runs, so the column resize listeners can tell automatic
     * resizes apart from resizes the user makes.
     */
    private boolean m_adaptingColumnSizes;
    /**
     * True only while removeColumn disposes a column, which makes adaptColumnSizes return at once
     * during that disposal.
     */
    private boolean m_inDisposeColumn;
    private TextFilterWidget m_filterComposite;
    private GridData m_filterLayoutData;
    private boolean m_autoAdjustColumnWidths;

    /**
     * SINGLE_COLUMN selects one row without SWT.FULL_SELECTION; the two FULL_LINE values add
     * FULL_SELECTION with single or multiple selection.
     */
    public enum SelectionType
    {
        SINGLE_FULL_LINE,
        MULTI_FULL_LINE,
        SINGLE_COLUMN;
    }

    /**
     * DATE and NUMBER columns are right-aligned by addColumn; IMAGE is the only type that
     * isTextualColumn reports as non-textual.
     */
    public enum ColumnType
    {
        TEXT,
        NUMBER,
        DATE,
        IMAGE;
    }

    public PropertyTableViewer(final Composite composite, final BeanPropertyReader.BeanAdapter<T> beanAdapter, final SelectionType selectionType)
    {
        this(composite, new BeanPropertyReader<T>(beanAdapter), selectionType, null);
    }

    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            final StrictPair<String, Boolean> sortBy)
    {
        this(composite, propertyReader, selectionType, sortBy, 0);
    }

    public PropertyTableViewer(final Composite composite, final BeanPropertyReader.BeanAdapter<T> beanAdapter, final String sortPropertyName,
            final boolean sortAscending, final SelectionType selectionType)
    {
        this(composite, beanAdapter, sortPropertyName, sortAscending, selectionType, 0);
    }

    public PropertyTableViewer(final Composite composite, final BeanPropertyReader.BeanAdapter<T> beanAdapter, final String sortPropertyName,
            final boolean sortAscending, final SelectionType selectionType, final int additionalFlags)
    {
        this(composite, new BeanPropertyReader<T>(beanAdapter), selectionType,
                sortPropertyName != null ? new StrictPair<String, Boolean>(sortPropertyName, sortAscending) : null, additionalFlags);
    }

    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            final StrictPair<String, Boolean> sortBy, final int additionalFlags)
    {
        this(composite, propertyReader, selectionType, sortBy, additionalFlags, true);
    }

    /**
     * Every other constructor ends here; sortBy names the initial sort property and direction and
     * may be null, and autoAdjustColumnWidths switches weight-based column sizing on or off for
     * the viewer's whole lifetime.
     */
    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            final StrictPair<String, Boolean> sortBy, final int additionalFlags, final boolean autoAdjustColumnWidths)
    {
        super(composite, SWT.NONE);

        assert composite != null : "Parameter 'composite' of method 'PropertyTableViewer' must not be null";
        assert propertyReader != null : "Parameter 'propertyReader' of method 'PropertyTableViewer' must not be null";
        assert selectionType != null : "Parameter 'selectionType' of method 'PropertyTableViewer' must not be null";

        m_autoAdjustColumnWidths = autoAdjustColumnWidths;

        // A single grid column stacks the filter bar above the table.
        final GridLayout gridLayout = new GridLayout(1, false); //NOPMD instantiating GridLayout in constructor.
        reset(gridLayout);
        setLayout(gridLayout);

        // The filter widget calls back into this viewer, which replaces only its own aggregating
        // filter and leaves filters set by other code in place.
        m_filterComposite = new TextFilterWidget(this, new TextFilterWidget.ITextFilterCallback()
        {
            @Override
            public void applyTextFilter(String filterText)
            {
                PropertyTableViewer.this.applyTextFilter(filterText);
            }
        }, new TextFilterWidget.IRegexFilterCallback()
        {
            @Override
            public void applyRegexFilter(Pattern regexPattern)
            {
                PropertyTableViewer.this.applyRegexFilter(regexPattern);
            }
        });

        m_filterLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false); //NOPMD instantiating GridData in constructor
        m_filterComposite.setLayoutData(m_filterLayoutData);
        // Esc inside the filter text field hides the bar, and hiding it also clears the text
        // filter.
        m_filterComposite.getFilterText().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if (e.keyCode == SWT.ESC)
                {
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), false);
                }

            }
        });
        // The bar starts hidden and excluded from layout, so the table takes all the space until
        // the user asks for the filter.
        m_filterLayoutData.exclude = true;
        m_filterComposite.setVisible(false);

        // Caller flags are kept and combined with VIRTUAL and V_SCROLL, which every table made
        // here always gets.
        int swtTableStyles = additionalFlags;
        swtTableStyles |= (SWT.VIRTUAL | SWT.V_SCROLL);
        switch (selectionType)
        {
        case MULTI_FULL_LINE:
            swtTableStyles |= (SWT.MULTI | SWT.FULL_SELECTION);
            break;
        case SINGLE_FULL_LINE:
            swtTableStyles |= (SWT.FULL_SELECTION | SWT.SINGLE);
            break;
        case SINGLE_COLUMN:
            swtTableStyles |= SWT.SINGLE;
            break;
        default:
            assert false : "Unhandled selection type: " + selectionType;
        }

        // The table becomes the composite's second child, below the filter bar created above.
        m_tableViewer = new TableViewer(this, swtTableStyles);

        m_tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Hash lookup lets the viewer map elements to items quickly; this relies on the elements'
        // equals and hashCode.
        m_tableViewer.setUseHashlookup(true);

        m_propertyReader = propertyReader;
        m_tableViewer.getTable().setHeaderVisible(true);
        // With ArrayContentProvider the input passed to showData must be a collection or an array;
        // the other methods here cast the input to Collection.
        m_tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // The sorter is kept even when sorting is switched off with enableSort(false), so
        // switching it back on restores the previous order.
        m_sorter = new PropertyTableSorter<>(propertyReader, sortBy);
        m_tableViewer.setComparator(m_sorter);

        ColumnViewerToolTipSupport.enableFor(m_tableViewer, ToolTip.NO_RECREATE);

        // Resizes of the table reach controlResized, which refits the columns until the user has
        // sized one by hand.
        m_tableViewer.getTable().addControlListener(this);

        final KeyListener keyListener = new KeyAdapter()
        {
            @Override
            public void keyPressed(final KeyEvent keyEvent)
            {
                assert keyEvent != null : "Parameter 'event' of method 'keyPressed' must not be null";
                // Ctrl+Shift+F shows the filter bar, Esc hides it, and MOD1+A selects all rows;
                // MOD1 is Ctrl on most platforms and Command on macOS.
                if ((keyEvent.stateMask & SWT.CTRL) == SWT.CTRL && (keyEvent.stateMask & SWT.SHIFT) == SWT.SHIFT && keyEvent.keyCode == 'f')
                {
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), true);
                }
                else if (keyEvent.keyCode == SWT.ESC)
                {
                    toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), false);
                }
                else if (((keyEvent.stateMask & SWT.MOD1) == SWT.MOD1) && (keyEvent.keyCode == 'A' || keyEvent.keyCode == 'a')
                        && m_tableViewer != null && !m_tableViewer.getTable().isDisposed())
                {
                    m_tableViewer.getTable().selectAll();
                }
            }
        };
        m_tableViewer.getTable().addKeyListener(keyListener);

        // The first scroll after new data is handled by widgetSelected, which refits the columns
        // once.
        final ScrollBar vScrollBar = m_tableViewer.getTable().getVerticalBar();
        if (vScrollBar != null)
        {
            vScrollBar.addSelectionListener(this);
        }

        m_tableViewer.getTable().setBackground(UiResourceManager.getInstance().getBackgroundColor());

        if (Platform.isLinux() && m_autoAdjustColumnWidths == true)
        {
            // On Linux the column widths are adapted once after the first paint
            m_tableViewer.getTable().addPaintListener(new PaintListener()
            {
                @Override
                public void paintControl(PaintEvent e)
                {
                    adaptColumnSizes();
                    m_tableViewer.getTable().removePaintListener(this);
                }
            });
        }
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated show or hide
     * calls do nothing. Showing focuses the text field and selects its whole content so typing
     * replaces it; hiding clears the text filter. The text field may be null only when hiding.
     */
    private void toggleVisibilityOfTextFilter(final GridData layoutData, final Text filterTextField, final boolean visible)
    {
        assert layoutData != null : "Parameter 'filterLayoutData' of method 'toggleVisibilityOfTextFilter' must not be null";

        boolean toggleVisibility = ((visible && !m_filterComposite.isVisible()) || (!visible && m_filterComposite.isVisible()));

        if (toggleVisibility)
        {
            m_filterComposite.setVisible(visible);
            layoutData.exclude = !visible;
            // Relayout is needed because flipping exclude changes whether the bar takes space in
            // the grid.
            layout(true);
            if (visible)
            {
                assert filterTextField != null : "Parameter 'filterTextField' of method 'toggleVisibilityOfTextFilter' must not be null";
                filterTextField.setFocus();
                filterTextField.setSelection(0, filterTextField.getText().length());
            }
            else
            {
                // An empty string removes the aggregating filter, which is the one the regex path
                // installs too, so hiding the bar removes either kind of search.
                applyTextFilter("");
            }
            // Lets other workbench elements update after the filter state changes.
            WorkbenchRegistry.getInstance().refreshUIElements();
        }
    }

    public final boolean isTextFilterShown()
    {
        if (!m_filterComposite.isDisposed() && m_filterComposite.isVisible())
        {
            return true;
        }
        return false;
    }

    public final void showTextFilter()
    {
        if (m_filterComposite.isDisposed())
        {
            return;
        }
        toggleVisibilityOfTextFilter(m_filterLayoutData, m_filterComposite.getFilterText(), true);
    }

    public final void hideTextFilter()
    {
        if (m_filterComposite.isDisposed())
        {
            return;
        }
        toggleVisibilityOfTextFilter(m_filterLayoutData, null, false);
    }

    /**
     * Swaps any existing aggregating text filter for one that matches the pattern against all
     * column properties; other filters keep their order and the new one is appended last.
     */
    private void applyRegexFilter(Pattern regExPattern)
    {
        assert regExPattern != null : "Parameter 'pattern' of method 'applyRegexFilter' must not be null";

        List<ViewerFilter> filtersWithoutTextFilter = new ArrayList<>();
        for (final ViewerFilter nextViewerFilter : getFilters())
        {
            if (nextViewerFilter instanceof AggregatingPropertyTableTextFilter)
            {
                continue;
            }
            filtersWithoutTextFilter.add(nextViewerFilter);
        }
        // The property list is copied, so columns added or removed later do not change this
        // filter.
        ViewerFilter filter = new AggregatingPropertyTableTextFilter<T>(m_propertyReader, new ArrayList<String>(m_properties), regExPattern);
        filtersWithoutTextFilter.add(filter);
        setFilters(filtersWithoutTextFilter.toArray(new ViewerFilter[] {}));
    }
    
    /**
     * Works like applyRegexFilter but with plain text. For example, "  foo " installs a filter for
     * "foo", while "" or "   " only removes the old one, which shows all rows again.
     */
    private void applyTextFilter(String textFilterValue)
    {
        assert textFilterValue != null : "Parameter 'filterText' of method 'applyTextFilter' must not be null";

        List<ViewerFilter> filtersWithoutTextFilter = new ArrayList<ViewerFilter>();
        for (final ViewerFilter nextViewerFilter : getFilters())
        {
            if (nextViewerFilter instanceof AggregatingPropertyTableTextFilter)
            {
                continue;
            }
            filtersWithoutTextFilter.add(nextViewerFilter);
        }
        if(!textFilterValue.isEmpty() && !textFilterValue.trim().isEmpty())
        {
            //blank filter text adds no filter
            ViewerFilter filter = new AggregatingPropertyTableTextFilter<T>(m_propertyReader, new ArrayList<String>(m_properties), textFilterValue.trim());
            filtersWithoutTextFilter.add(filter);
        }
        // setFilters also updates the background tint and refreshes the table, which rewrites the
        // row count in the first header.
        setFilters(filtersWithoutTextFilter.toArray(new ViewerFilter[] {}));
    }

    @Override
    public void dispose()
    {
        // The table is disposed before the composite itself.
        m_tableViewer.getControl().dispose();
        super.dispose();
    }

    public final void enableSort(final boolean enable)
    {
        // A null comparator leaves rows in input order.
        m_tableViewer.setComparator(enable ? m_sorter : null);
    }

    /**
     * Sets a new sort property
     * 
     */
    public final void addSortProperty(final String propertyName, final boolean ascending, final boolean reset)
    {
        // Passes the property to the sorter; what reset and the order of several properties mean
        // is decided by PropertyTableSorter.
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'addSortProperty' must not be empty";

        m_sorter.addSortProperty(propertyName, ascending, reset);
    }

    public final void setSortOrder(final List<StrictPair<String, Boolean>> sortProperties)
    {
        m_sorter.setSortOrder(sortProperties);
    }

    /**
     * Adds a column whose cells show columnPropertyName through PropertyCellLabelProvider.
     * sortProperty, if not null, makes the header clickable for sorting, and imageProperty, if not
     * null, names a property that yields the column image. widthWeight must be positive and sets
     * the column's share of the width. Adding the same property twice breaks the assertion below.
     */
    public final TableViewerColumn addColumn(final String columnTitle, final String columnPropertyName, final String sortProperty,
            final String imageProperty, final int widthWeight, final ColumnType columnType)
    {
        assert columnTitle != null && columnTitle.length() > 0 : "Parameter 'title' of method 'addColumn' must not be empty";
        assert columnPropertyName != null : "Parameter 'propertyName' of method 'addColumn' must not be null";
        assert widthWeight > 0 : "'widthWeight' must be greater than 0";
        assert columnType != null : "Parameter 'columnType' of method 'addColumn' must not be null";

        final boolean ok = m_properties.add(columnPropertyName);
        assert ok : "Property already added: " + columnPropertyName;

        int columnFlag = SWT.NONE;
        switch (columnType)
        {
            case IMAGE:
                break;
            case TEXT:
                break;
            case DATE:
                columnFlag = SWT.RIGHT;
                break;
            case NUMBER:
                columnFlag = SWT.RIGHT;
                break;
            default:
                assert false : "Unhandled column type: " + columnType;
        }

        // Right alignment is chosen only for DATE and NUMBER; TEXT and IMAGE keep SWT.NONE.
        final TableViewerColumn tableViewerColumn = new TableViewerColumn(m_tableViewer, columnFlag);
        tableViewerColumn.setLabelProvider(new PropertyCellLabelProvider<>(this, columnPropertyName));

        final TableColumn tableColumn = tableViewerColumn.getColumn();
        // Lets code holding only the TableColumn find this viewer.
        tableColumn.setData("data.controlOfItem", this);

        m_columnWidthWeights.add(widthWeight);
        m_totalColumnWidthWeights += widthWeight;
        // The weight also serves as the starting width in pixels until adaptColumnSizes replaces
        // it.
        tableColumn.setWidth(widthWeight);
        tableColumn.setText(columnTitle);
        // The property name is stored as plain column data; removeColumn and
        // getCopyToClipboardData read it back from here.
        tableColumn.setData(columnPropertyName);
        // The tooltip keeps the plain title; getCopyToClipboardData reads it for the header row,
        // because the first column's visible text later gets a row count added.
        tableColumn.setToolTipText(columnTitle);
        tableColumn.setResizable(true);
        tableColumn.addControlListener(new ControlListener()
        {
            @Override
            public void controlMoved(final ControlEvent event)
            {
                //nothing to do
            }

            @Override
            public void controlResized(final ControlEvent event)
            {
                //a resize not caused by adaptColumnSizes() counts as user defined
                if (m_adaptingColumnSizes == false)
                {
                    m_usedDefinedColumnSizes = true;
                }
            }
        });
        tableColumn.setData(COLUMN_TYPE, columnType);

        if (imageProperty != null)
        {
            tableColumn.setData(IMAGE, imageProperty);
        }

        if (sortProperty != null)
        {
            tableColumn.setData(SORT, sortProperty);
            tableColumn.addSelectionListener(this);

            // If this column sorts by the sorter's current property, the header shows the arrow at
            // once: UP when the sorter reports Boolean.TRUE, DOWN otherwise, including when it
            // reports null.
            if (sortProperty.equals(m_sorter.getSortProperty()))
            {
                final Boolean ascending = m_sorter.isAscendingSort();
                m_tableViewer.getTable().setSortColumn(tableColumn);
                m_tableViewer.getTable().setSortDirection(Boolean.TRUE == ascending ? SWT.UP : SWT.DOWN);
            }
        }

        // The first column added keeps a fixed position and is the one whose header gets the item
        // count.
        if (m_firstColumn == null)
        {
            m_firstColumn = tableColumn;
            m_firstColumnTitle = columnTitle;
        }
        else // Make all columns except the first moveable
        {
            tableColumn.setMoveable(true);
        }
        return tableViewerColumn;
    }

    /**
     * widthWeight must be the same value the column was added with, otherwise
     * m_totalColumnWidthWeights no longer matches the sum of the stored weights and later fits
     * divide by the wrong total.
     */
    public final void removeColumn(final TableViewerColumn tableViewerColumn, final int widthWeight)
    {
        assert tableViewerColumn != null : "Parameter 'column' of method 'removeColumn' must not be null";

        final TableColumn tableColumn = tableViewerColumn.getColumn();
        // The column's sort property is dropped from the sorter, so rows stop being ordered by a
        // column that no longer exists.
        final String sortProperty = (String)tableColumn.getData(SORT);
        if (sortProperty != null)
        {
            m_sorter.removeSortProperty(sortProperty);
        }
        final String propertyNameOfColumn = (String)tableColumn.getData();
        m_properties.remove(propertyNameOfColumn);

        // The table's indexOf gives the column's creation index, which matches the order in which
        // addColumn appended the weights. The caller must pass the weight the column was added with.
        m_columnWidthWeights.remove(m_tableViewer.getTable().indexOf(tableColumn));
        m_totalColumnWidthWeights -= widthWeight;
        
        //adaptColumnSizes() is skipped while the column is disposed
        try
        {
            m_inDisposeColumn = true;
            // If the first column goes away, the next column added becomes the new first column
            // and header holder.
            if (tableColumn == m_firstColumn)
            {
                m_firstColumn = null;
            }
            tableColumn.dispose();
        }
        finally
        {
            // The finally block clears the flag even if dispose throws, so later automatic fits
            // are not blocked.
            m_inDisposeColumn = false;
        }
    }

    /**
     * Registers display text for one raw value of one property; getColumnText shows that text
     * instead of the formatted value. A blank text hides the value. Mapping the same value twice
     * for one property breaks the assertion. Both map levels are created only when first needed.
     */
    public final void addColumnValueMapper(final String columnName, final Object value, final String text)
    {
        assert columnName != null && columnName.length() > 0 : "Parameter 'propertyName' of method 'addColumnValueMapper' must not be empty";
        assert text != null : "Parameter 'columnText' of method 'add' must not be null";

        if (m_propertyToValueToText == null)
        {
            m_propertyToValueToText = new THashMap<>();
        }

        Map<Object, String> valueToText = m_propertyToValueToText.get(columnName);
        if (valueToText == null)
        {
            valueToText = new THashMap<>();
            m_propertyToValueToText.put(columnName, valueToText);
        }

        final String previousText = valueToText.put(value, text);
        assert previousText == null : "'previousText' of method 'addColumnValueMapper' must be null";
    }

    public final void setCellImageProvider(final ICellImageProvider<T> cellImageProvider)
    {
        m_cellImageProvider = cellImageProvider;
    }

    public final void setCellColorProvider(final ICellColorProvider<T> cellBackgroundColorProvider)
    {
        m_cellBackgroundColorProvider = cellBackgroundColorProvider;
    }

    /**
     * On macOS, returns 15 when the vertical bar is missing or has zero width and 0 when it has
     * width; every other platform always gets 0.
     */
    private int getWidthReduction()
    {
        int result = 0;
        if (Platform.isMac())
        {
            final ScrollBar vScrollBar = m_tableViewer.getTable().getVerticalBar();
            if (vScrollBar == null || vScrollBar.getSize().x == 0)
            {
                result = 15;
            }
        }
        return result;
    }

    /** Distributes the available client width over the columns according to their width weights.
     * Columns with a width weight of 0 keep their current width.
     */
    public final void adaptColumnSizes()
    {
        if (m_inDisposeColumn)
        {
            return;
        }
        
        if(!m_autoAdjustColumnWidths)
        {
            return;
        }
        
        // Set before any setWidth call so the column resize listeners do not mark these changes as
        // user sizing.
        m_adaptingColumnSizes = true;
        final Table table = m_tableViewer.getTable();

        final TableColumn[] columns = table.getColumns();
        final int numberOfColumns = columns.length;
        if (numberOfColumns > 0)
        {
            // This viewer is detached as the table's control listener while widths change, so
            // table resize events raised by the loop do not re-enter this method; it is attached
            // again below.
            m_tableViewer.getTable().removeControlListener(this);

            // Example: client width 500, reduction 0 and weights 1, 2, 2 (total 5) give a
            // multiplicator of 100.0. The columns get 100 and 200, so 300 px are used and the last
            // column gets 500 - 300 = 200.
            final int availableWidth = table.getClientArea().width - getWidthReduction() - m_totalCheckColumnWidths;
            float multiplicator = availableWidth / (float)m_totalColumnWidthWeights;

            int usedWidth = 0;
            int colIndex = 0;
            // All columns except the last get weight times multiplicator, cut to an int; the last
            // one absorbs the rounding rest, so the widths add up to exactly availableWidth. With
            // width 503 and weights 1, 2, the multiplicator is 167.67, the first column gets 167
            // and the last 336.
            for (; colIndex < numberOfColumns - 1; colIndex++)
            {
                final TableColumn nextColumn = columns[colIndex];
                final Integer nextColumnWidthWeight = m_columnWidthWeights.get(colIndex);
                assert nextColumnWidthWeight != null : "Parameter 'nextColumnWidthWeight' of method 'adaptColumnSizes' must not be null";
                int newWidth;
                if (nextColumnWidthWeight.intValue() != 0)
                {
                    newWidth = (int)(nextColumnWidthWeight.intValue() * multiplicator);
                    nextColumn.setWidth(newWidth);
                }
                else
                {
                    // A zero weight keeps the column's current width but still counts toward
                    // usedWidth, so the last column shrinks to make room for it.
                    newWidth = nextColumn.getWidth();
                }
                usedWidth += newWidth;
            }
            final Integer lastColumnWidthWeight = m_columnWidthWeights.get(colIndex);
            if (lastColumnWidthWeight.intValue() != 0)
            {
                columns[colIndex].setWidth(availableWidth - usedWidth);
            }
            m_tableViewer.getTable().addControlListener(this);
        }
        m_adaptingColumnSizes = false;
    }

    @Override
    public final void controlMoved(final ControlEvent event)
    {
        // nothing to do
    }

    @Override
    public final void controlResized(final ControlEvent event)
    {
        assert event != null : "Parameter 'event' of method 'controlResized' must not be null";

        final Object source = event.getSource();

        assert source != null && source instanceof Table : "Unexpected class in method 'controlResized': " + source;

        // Refits only while no column has been resized by hand.
        if (!m_usedDefinedColumnSizes)
        {
            adaptColumnSizes();
        }
    }

    public final TableViewer getTableViewer()
    {
        return m_tableViewer;
    }

    @Override
    public final Control getControl()
    {
        return m_tableViewer.getTable();
    }

    public final Table getTable()
    {
        return m_tableViewer.getTable();
    }

    /**
     * Selects given elements and scrolls table to the first element of the list. 
     * If the given list is null or empty the table will not change its selection.
     */
    public void select(List<T> elements)
    {
        if (elements != null && !elements.isEmpty())
        {
            getTableViewer().setSelection(new StructuredSelection(elements), true);
        }
    }

    public final IStructuredSelection getSelection()
    {
        return m_tableViewer.getStructuredSelection();
    }

    @SuppressWarnings("unchecked")
    public final List<T> getSelected()
    {
        final IStructuredSelection selection = getSelection();
        if (selection.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<?> selectedElements = selection.toList();
        final List<T> elements = new ArrayList<>(selectedElements.size());
        for (final Object nextSelectedObject : selectedElements)
        {
            elements.add((T)nextSelectedObject);
        }
        return elements;
    }

    /**
     * Runs each element through every viewer filter and keeps it only if all of them select it,
     * stopping at the first rejection. Each element is passed as both parent and element. The
     * result follows input order, not the table's sort order. With no filters the input collection
     * itself is returned, and null input gives an empty list.
     */
    protected final Collection<? extends T> getVisibleElements(final Collection<? extends T> input)
    {
        if (input == null)
        {
            return Collections.emptyList();
        }

        final ViewerFilter[] filters = getFilters();
        if (filters.length == 0)
        {
            return input;
        }
        final List<T> result = new ArrayList<>();
        final TableViewer viewer = getTableViewer();
        for (final T element : input)
        {
            boolean visible = true;
            for (final ViewerFilter filter : filters)
            {
                if (!filter.select(viewer, element, element))
                {
                    visible = false;
                    break;
                }
            }
            if (visible)
            {
                result.add(element);
            }
        }
        return result;
    }

    public final Collection<? extends T> getVisibleItems()
    {
        return getVisibleElements(getInputData());
    }

    @Override
    public final Image getColumnImage(final T element, final int columnIndex)
    {
        // The image comes from the property stored under the column's IMAGE key; columns without
        // one show no image.
        final TableColumn col = m_tableViewer.getTable().getColumn(columnIndex);
        final String imageProperty = (String)col.getData(IMAGE);
        if (imageProperty != null && !imageProperty.isEmpty())
        {
            return (Image)m_propertyReader.readProperty(element, imageProperty);
        }
        return null;
    }

    @Override
    public final boolean getBooleanProperty(final T element, final String propertyName)
    {
        // A null value counts as false; any other value must be a Boolean.
        final Object value = m_propertyReader.readProperty(element, propertyName);
        if (value != null)
        {
            assert value != null && value instanceof Boolean : "Unexpected class in method 'getBooleanProperty': " + value;
            return ((Boolean)value).booleanValue();

        }
        return false;
    }

    /**
     * Picks the text in this order: mapped text from addColumnValueMapper if there is any for this
     * value, then locale date-time for a Date, then NumberUtility formatting for a Number, then
     * the trimmed toString. Blank mapped text or a blank string gives null, so the cell shows
     * nothing. Only the plain-string branch wraps text for tooltips.
     */
    private String getColumnText(final T element, final String columnPropertyName, final boolean useForTooltip)
    {
        assert columnPropertyName != null && columnPropertyName.length() > 0 : "Parameter 'propertyName' of method 'getColumnText' must not be empty";

        final Object value = m_propertyReader.readProperty(element, columnPropertyName);
        if (m_propertyToValueToText != null)
        {
            final Map<Object, String> valueToText = m_propertyToValueToText.get(columnPropertyName);
            if (valueToText != null)
            {
                final String result = valueToText.get(value);
                if (result != null)
                {
                    if (result.trim().length() > 0)
                    {
                        return result;
                    }
                    return null;
                }
            }
        }

        if (value != null)
        {
            if (value instanceof Date)
            {
                return StringUtility.getDateTimeStringFromLocale((Date)value);
            }
            else if (value instanceof Number)
            {
                return NumberUtility.format((Number)value);
            }
            else
            {
                final String valueString = value.toString().trim();
                if (valueString.length() == 0)
                {
                    return null;
                }

                return useForTooltip ? SwtUtility.wrapTextForTooltip(valueString) : valueString;
            }
        }
        return null;
    }

    @Override
    public final String getColumnText(final T element, final String propertyName)
    {
        return getColumnText(element, propertyName, false);
    }

    @Override
    public final String getTooltipText(final T element, final String propertyName)
    {
        // A tooltip exists only if the reader knows a companion property named with the suffix
        // Tooltip; for example, "size" looks for "sizeTooltip". Its value must be a String, and
        // only non-empty text is wrapped.
        if (m_propertyReader.hasProperty(propertyName + "Tooltip"))
        {
            final String tooltip = (String)m_propertyReader.readProperty(element, propertyName + "Tooltip");
            if (tooltip != null && !tooltip.isEmpty())
            {
                return SwtUtility.wrapTextForTooltip(tooltip);
            }
            return tooltip;
        }
        return null;
    }

    @Override
    public final Image getCellImage(final T element, final String propertyName, final Image columnImage)
    {
        // Without a provider no cell image is shown; otherwise the provider gets the column image
        // and decides what to show.
        return m_cellImageProvider == null ? null : m_cellImageProvider.getCellImage(this, element, propertyName, columnImage);
    }

    @Override
    public Color getCellColor(final T element, final String propertyName)
    {
        // The same provider supplies the background here and the foreground in getForeground;
        // without one, both are null.
        return m_cellBackgroundColorProvider == null ? null : m_cellBackgroundColorProvider.getCellColor(this, element, propertyName);
    }

    @Override
    public Color getForeground(final T element, final String propertyName)
    {
        return m_cellBackgroundColorProvider == null ? null : m_cellBackgroundColorProvider.getForeground(this, element, propertyName);
    }

    public final void setAdditionalFirstColumnInfo(final String string)
    {
        m_additionalFirstColumnInfo = string;
    }

    public final String getSortProperty()
    {
        return m_sorter.getSortProperty();
    }

    public final Boolean isAscendingSort()
    {
        return m_sorter.isAscendingSort();
    }

    protected final PropertyTableSorter<T> getSorter()
    {
        return m_sorter;
    }

    protected int getItemCount()
    {
        return getTable().getItemCount();
    }

    /**
     * The row count is added whenever there is input, even empty input. A title "Name" with info
     * "x" gives "Name [n] (x)", with n as NumberUtility formats the count. Without input it gives
     * "Name (x)", or just "Name" when there is no info. Call this only after a first column
     * exists.
     */
    private String getFirstColumnHeader(final Collection<?> processedInput, final int itemCount)
    {
        assert m_firstColumnTitle != null && m_firstColumnTitle.length() > 0 : "'m_firstColumnTitle' of method 'getFirstColumnHeader' must not be empty";
        if (processedInput != null)
        {
            if (m_additionalFirstColumnInfo != null)
            {
                return String.format("%s [%s] (%s)", m_firstColumnTitle, NumberUtility.format(Integer.valueOf(itemCount)), m_additionalFirstColumnInfo);
            }
            return String.format("%s [%s]", m_firstColumnTitle, NumberUtility.format(Integer.valueOf(itemCount)));
        }
        else if (m_additionalFirstColumnInfo != null)
        {
            return String.format("%s (%s)", m_firstColumnTitle, m_additionalFirstColumnInfo);
        }
        return m_firstColumnTitle;
    }

    /**
     * Override this method to apply preprocessing on the input data passed into {@link #showData(Collection)}.
     */
    @SuppressWarnings("unchecked")
    protected Collection<? extends T> getProcessedInput(final Collection<? extends T> input)
    {
        //may be overridden by derived classes.
        return input == null ? Collections.EMPTY_LIST : input;
    }

    /**
     * Keeps the table disabled and not redrawing until the new input is set and the header count
     * is updated. Does nothing once the composite or table is disposed.
     */
    public final void showData(final Collection<? extends T> input)
    {
        if (isDisposed() || m_tableViewer.getTable().isDisposed())
        {
            return;
        }

        setEnabled(false);
        setRedraw(false);

        // Re-arms the one-time fit on the next scroll, since new data can change whether the
        // vertical bar is shown.
        m_firstScrollEvent = true;

        if (Platform.isLinux())
        {
            // On Linux the existing items are cleared before the new input is set
            for (final TableItem nextTableItem : m_tableViewer.getTable().getItems())
            {
                nextTableItem.setData(null);
            }
            m_tableViewer.getTable().removeAll();
            m_tableViewer.setInput(null);
        }

        // The default getProcessedInput turns null into an empty list, so the header then shows a
        // count of zero instead of the bare title.
        final Collection<? extends T> processedInput = getProcessedInput(input);
        m_tableViewer.setInput(processedInput);
        if (m_firstColumn != null)
        {
            // getItemCount counts the table items after filtering, so the header shows how many
            // rows are visible, not how many were given.
            final int headerItemCount = getItemCount();
            m_firstColumn.setText(getFirstColumnHeader(processedInput, headerItemCount));
        }
        setRedraw(true);
        setEnabled(true);
    }

    @SuppressWarnings("unchecked")
    public Collection<T> getInputData()
    {
        // This is the collection given to setInput after getProcessedInput, or null if showData
        // was never called.
        return (Collection<T>)m_tableViewer.getInput();
    }

    @SuppressWarnings("unchecked")
    public Collection<? extends T> getFilteredInputData()
    {
        final Collection<T> inputData = (Collection<T>)m_tableViewer.getInput();
        return getVisibleElements(inputData);
    }

    /**
     * Redoes filters, sorting and labels for the current input and rewrites the first header with
     * the new visible count; with no input only the header is reset.
     */
    public final void refresh()
    {
        setRedraw(false);
        final Collection<?> input = (Collection<?>)m_tableViewer.getInput();
        if (input != null)
        {
            m_tableViewer.refresh();
            if (m_firstColumn != null)
            {
                final int headerItemCount = getItemCount();
                m_firstColumn.setText(getFirstColumnHeader(input, headerItemCount));
            }
        }
        else if (m_firstColumn != null)
        {
            m_firstColumn.setText(getFirstColumnHeader(input, 0));
        }
        setRedraw(true);
    }

    @SuppressWarnings("unchecked")
    public final T getFirstVisibleEntry()
    {
        final Table table = m_tableViewer.getTable();
        // Returns the data of the item at row 0, which is the first row in sorted and filtered
        // order, or null if the table is empty.
        if (getItemCount() > 0)
        {
            final TableItem tableItem = table.getItem(0);
            return (T)tableItem.getData();
        }
        return null;
    }

    @Override
    public final void widgetDefaultSelected(final SelectionEvent event)
    {
        // nothing to do
    }

    /**
     * Called after a header click changes the sort; the default refreshes the viewer, and
     * subclasses may override it because it is not final.
     */
    @SuppressWarnings("unused")
    protected void sortPropertyChanged(final String propertyName)
    {
        assert propertyName != null : "Parameter 'propertyName' of method 'sortPropertyChanged' must not be null";

        m_tableViewer.refresh();
    }

    @Override
    public final void widgetSelected(final SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        // Both the vertical scroll bar and clickable headers send events here; the source tells
        // them apart.
        final Widget widget = (Widget)event.getSource();
        if (widget instanceof ScrollBar)
        {
            // Only the first scroll after showData may refit the columns, and only while the user
            // has not sized any column.
            if (m_firstScrollEvent)
            {
                if (!m_usedDefinedColumnSizes)
                {
                    adaptColumnSizes();
                }
                m_firstScrollEvent = false;
            }
        }
        else
        {
            final String sortProperty = (String)widget.getData(SORT);
            if (sortProperty != null)
            {
                // The sorter decides the new property and direction; the header arrow is then set
                // from whatever direction it reports.
                m_sorter.setSortBy(sortProperty);
                final Boolean ascending = m_sorter.isAscendingSort();
                final TableColumn column = (TableColumn)widget;
                m_tableViewer.getTable().setSortColumn(column);
                m_tableViewer.getTable().setSortDirection(Boolean.TRUE == ascending ? SWT.UP : SWT.DOWN);
                sortPropertyChanged(sortProperty);
            }

        }
    }

    public final boolean hasCopyToClipBoardData()
    {
        return !getSelected().isEmpty();
    }

    /**
     * Writes a header row of column titles and then one row per selected element, each cell ended
     * by ";". Columns come in creation order. Empty cells are written as empty strings. For
     * example, columns Name and Size with one selected row give "Name;Size;" then "foo;12;", each
     * followed by the line separator.
     */
    public final String getCopyToClipboardData()
    {
        final StringBuilder result = new StringBuilder();

        for (TableColumn column : m_tableViewer.getTable().getColumns())
        {
            final String columnHeader = column.getToolTipText();
            result.append(columnHeader).append(CSV_SEPARATOR);
        }
        result.append(StringUtility.LINE_SEPARATOR);

        for (final T element : getSelected())
        {
            for (TableColumn column : m_tableViewer.getTable().getColumns())
            {
                String columnText = getColumnText(element, (String)column.getData());
                result.append(columnText != null ? columnText : "").append(CSV_SEPARATOR);
            }
            result.append(StringUtility.LINE_SEPARATOR);
        }
        return result.toString();
    }

    /**
     * Builds a TEXT column and also stores the enum class under the ENUM key; the cell text itself
     * still comes from getColumnText.
     */
    @SuppressWarnings("rawtypes")
    public final TableViewerColumn addEnumColumn(final String columnTitle, final String columnPropertyName, final String sortProperty,
            final String imageProperty, final int widthWeight, final Class<? extends Enum<?>> enumClass)
    {
        final TableViewerColumn tableViewerColumn = addColumn(columnTitle, columnPropertyName, sortProperty, imageProperty, widthWeight,
                ColumnType.TEXT);
        tableViewerColumn.getColumn().setData(ENUM, enumClass);
        return tableViewerColumn;
    }

    /**
     * Replaces all viewer filters, tints the background when rows are hidden and refreshes so the
     * header count matches.
     */
    public void setFilters(ViewerFilter[] filters)
    {
        assert filters != null : "Parameter 'filters' of method 'setFilter' must not be null";
        m_tableViewer.setFilters(filters);
        setFilterBackground();
        refresh();
    }

    public ViewerFilter[] getFilters()
    {
        return m_tableViewer.getFilters();
    }

    protected final void setFilterBackground()
    {
        getTable().setBackground(
                isFiltered() ? UiResourceManager.getInstance().getViewHasFilteredElementsColor() : UiResourceManager.getInstance()
                        .getBackgroundColor());
    }

    /**
     * Rows count as filtered when the table shows fewer items than the input collection holds. For
     * example, an input of 10 with 3 rows visible gives true. Non-collection input counts as size
     * 0, so it never counts as filtered.
     */
    public boolean isFiltered()
    {
        int inputItemCount = 0;
        int itemCount = getItemCount();
        Object input = getTableViewer().getInput();
        if (input instanceof Collection<?>)
        {
            inputItemCount = ((Collection<?>)input).size();
        }
        if (itemCount < inputItemCount)
        {
            return true;
        }
        return false;
    }

    public void resetFilters()
    {
        // Removes every filter, including the text filter, while the filter bar keeps its
        // visibility and text.
        m_tableViewer.resetFilters();
        setFilterBackground();
        refresh();
    }

    /**
     * Only builds the filter; the caller must install it with setFilters. The property must be
     * known to the reader.
     */
    public final <E extends Enum<E> & IStandardEnumeration> ViewerFilter createEnumFilter(final String columnPropertyName,
            final EnumSet<E> allValues)
    {
        assert columnPropertyName != null && columnPropertyName.length() > 0 : "Parameter 'propertyName' of method 'createEnumFilter' must not be empty";
        assert allValues != null : "Parameter 'allowedEnumValues' of method 'createEnumFilter' must not be null";
        assert m_propertyReader.hasProperty(columnPropertyName) : "Cannot create enum filter for unknown property";

        return new PropertyTableEnumFilter<>(columnPropertyName, allValues, m_propertyReader);
    }

    /**
     * Builds a one-column text filter that is not installed; unlike applyTextFilter, it does not
     * replace the aggregating text filter.
     */
    public final ViewerFilter createTextFilter(final String columnPropertyName, final String matchText)
    {
        assert columnPropertyName != null && columnPropertyName.length() > 0 : "Parameter 'propertyName' of method 'createTextFilter' must not be empty";
        assert matchText != null : "Parameter 'text' of method 'createTextFilter' must not be null";

        return new PropertyTableTextFilter<>(columnPropertyName, matchText, m_propertyReader);
    }

    @Override
    public final boolean isTextualColumn(final int columnIndex)
    {
        final TableColumn column = m_tableViewer.getTable().getColumn(columnIndex);

        assert column != null : "No column available for index " + columnIndex;

        // Columns without a stored type would also count as textual, because only IMAGE returns
        // false.
        return (ColumnType)column.getData(COLUMN_TYPE) == ColumnType.IMAGE ? false : true;
    }

    public boolean hasInputData()
    {
        // Input must be a Collection here; a disposed table counts as having no data.
        if (!m_tableViewer.getTable().isDisposed() && m_tableViewer.getInput() != null && !((Collection<?>)m_tableViewer.getInput()).isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Lets callers swap or decorate the image of a single cell; the column image is passed in as
     * the default.
     */
    public interface ICellImageProvider<T>
    {
        Image getCellImage(PropertyTableViewer<T> table, T element, String columnPropertyName, Image columnImage);
    }

    /**
     * Supplies background and foreground colors per cell; a null result is passed on to the label
     * provider as it is.
     */
    public interface ICellColorProvider<T>
    {
        Color getCellColor(PropertyTableViewer<T> table, T element, String columnPropertyName);

        Color getForeground(PropertyTableViewer<T> table, T element, String columnPropertyName);
    }
}
