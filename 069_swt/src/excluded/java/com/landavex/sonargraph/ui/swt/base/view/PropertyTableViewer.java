/*
 * Shows a collection of beans in a JFace table with one column per bound property and a hidden
 * quick-filter text bar above it. Cell text, tooltips, images and colours come from the property
 * reader, optionally passed through per-property value-to-text maps and the pluggable image and
 * colour providers. Columns are added with addColumn or addEnumColumn before input is set with
 * setElements or setInputElements. Column widths are recomputed from integer weights on table
 * resizes and on the first scroll after new input, until the user resizes a column by hand. Header
 * clicks toggle the sorter on the column's sort property, and setFilters and resetFilters refresh
 * the rows, rewrite the first column's header count and tint the background when rows are hidden.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.foundation.propertyreader.BeanPropertyReader;
import com.landavex.foundation.propertyreader.BeanPropertyReader.BeanAdapter;
import com.landavex.foundation.propertyreader.IPropertyReader;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.NumberUtility;
import com.landavex.foundation.utilities.Pager;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.TooltipFormatter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * The viewer serves as the label provider callback target for its own columns and listens to table
 * resizes, vertical scroll-bar movement and header clicks on sortable columns; T is the element
 * type of the input collection.
 */
@SuppressWarnings("nls")
public class PropertyTableViewer<T> extends Composite implements TableLabelProvider<T>, ControlListener, SelectionListener
{
    /**
     * Pixels taken off the available width by calculateReduction, only on macOS and only while the
     * vertical scroll bar is visible.
     */
    private static final int SCROLLBAR_WIDTH = 15;

    /**
     * Keys for per-column metadata stored with setData; the column's default data slot holds the
     * property name itself.
     */
    private static final String IMAGE_KEY = "image";
    private static final String SORT_KEY = "sort";
    private static final String ENUM_KEY = "enum";
    private static final String TYPE_KEY = "type";
    /**
     * Written after every field, including the last one of a line, by getSelectionAsText.
     */
    private static final String SEPARATOR = ";";

    /**
     * Mapped to SWT style bits in the constructor: SINGLE_FULL_LINE gives SINGLE and
     * FULL_SELECTION, MULTI_FULL_LINE gives MULTI and FULL_SELECTION, SINGLE_COLUMN gives SINGLE
     * only.
     */
    public enum SelectionType
    {
        SINGLE_FULL_LINE, MULTI_FULL_LINE, SINGLE_COLUMN
    }

    /**
     * Consulted by getImageOrDefault, which passes the column's current image along; with no
     * provider set that method returns null.
     */
    public static interface ImageProvider<T>
    {
        public Image getImage(PropertyTableViewer<T> propertyTableViewer, T element, String propertyName, Image currentImage);
    }

    /**
     * Consulted by getColumnColor; with no provider set that method returns null.
     */
    public static interface ColorProvider<T>
    {
        public Color getColor(PropertyTableViewer<T> propertyTableViewer, T element, String propertyName);
    }

    /**
     * NUMBER and DATE columns are right-aligned by addColumn; isNonImageColumn is true for every
     * type except IMAGE.
     */
    public static enum ColumnType
    {
        TEXT, NUMBER, DATE, IMAGE
    };

    /**
     * One weight per column in the order addColumn appended them, so index i lines up with the
     * table's creation-order column i; totalWidthWeight must stay equal to their sum.
     */
    private final List<Integer> columnWidthWeights = new ArrayList<>();
    /**
     * Insertion-ordered, one entry per bound property; the quick text filter searches exactly
     * these properties.
     */
    private final Set<String> propertyNames = new LinkedHashSet<>();
    private final TableViewer tableViewer;
    private final IPropertyReader<T> propertyReader;
    private final PropertySorter<T> sorter;
    private ImageProvider<T> imageProvider;
    private ColorProvider<T> colorProvider;
    /**
     * Created lazily by addColumnValueMapper; maps a property name to a map from raw value to
     * display text, and stays null until the first mapping is added.
     */
    private Map<String, Map<Object, String>> columnValueTexts;
    private int totalWidthWeight;
    /**
     * Pixels subtracted from the client width before it is divided among the columns.
     */
    private int extraWidth;
    /**
     * The first column added; its header is rewritten with the row count and info text, and unlike
     * later columns it is not made movable.
     */
    private TableColumn firstColumn;
    private String firstColumnTitle;
    private String infoText;
    /**
     * Armed by setInputElements so that the first vertical scroll after new input re-lays out the
     * columns once; widgetSelected clears it.
     */
    private boolean adjustOnScroll;
    /**
     * Set when a column is resized outside adaptColumnSizes; once true, table resizes and scrolls
     * no longer re-lay out the columns.
     */
    private boolean columnResized;
    /**
     * True while adaptColumnSizes sets widths, so the column listeners do not mistake those
     * programmatic changes for user resizes.
     */
    private boolean adjusting;
    /**
     * True while removeColumn disposes a column; the weight has already been removed then, so
     * adaptColumnSizes returns early instead of pairing weights with the wrong columns.
     */
    private boolean disposingColumn;

    private FilterTextBar filterBar;
    private GridData filterLayoutData;

    /**
     * When false, adaptColumnSizes does nothing and no first-paint layout is registered on Linux.
     */
    private boolean autoAdjustColumnWidths;

    /**
     * Zeroes every margin and spacing so the filter bar and the table fill the composite edge to
     * edge.
     */
    protected static final void resetGridLayout(GridLayout gridLayout)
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

    public PropertyTableViewer(final Composite composite, final BeanAdapter<T> beanAdapter, final SelectionType selectionType)
    {
        // Wraps the bean adapter in a BeanPropertyReader and starts without a sort order.
        this(composite, new BeanPropertyReader<>(beanAdapter), selectionType, null);
    }

    /**
     * @param sortOrder may be null
     */
    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            StrictPair<String, Boolean> sortOrder)
    {
        this(composite, propertyReader, selectionType, sortOrder, SWT.NONE);
    }

    /**
     * @param sortProperty may be null
     */
    public PropertyTableViewer(final Composite composite, final BeanAdapter<T> beanAdapter, final String sortProperty,
            final boolean sortAscending, final SelectionType selectionType)
    {
        this(composite, beanAdapter, sortProperty, sortAscending, selectionType, SWT.NONE);
    }

    /**
     * @param sortProperty may be null
     */
    public PropertyTableViewer(final Composite composite, final BeanAdapter<T> beanAdapter, final String sortProperty,
            final boolean sortAscending, final SelectionType selectionType, final int style)
    {
        // A null sortProperty yields a null sort pair, so the sorter starts unsorted and
        // sortAscending is ignored.
        this(composite, new BeanPropertyReader<>(beanAdapter), selectionType, (sortProperty != null) ? new StrictPair<>(sortProperty, sortAscending) : null,
                style);
    }

    /**
     * @param sortOrder may be null
     */
    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            StrictPair<String, Boolean> sortOrder, final int style)
    {
        this(composite, propertyReader, selectionType, sortOrder, style, true);
    }

    /**
     * @param sortOrder may be null
     */
    public PropertyTableViewer(final Composite composite, final IPropertyReader<T> propertyReader, final SelectionType selectionType,
            StrictPair<String, Boolean> sortOrder, final int style, boolean autoAdjustColumnWidths)
    {
        // The composite gets a one-column grid with the filter bar in the first row and the table
        // below it.
        super(composite, SWT.NONE);

        assert composite != null : "Parameter 'composite' of method 'PropertyTableViewer' must not be null";
        assert propertyReader != null : "Parameter 'propertyReader' of method 'PropertyTableViewer' must not be null";
        assert selectionType != null : "Parameter 'selectionType' of method 'PropertyTableViewer' must not be null";

        this.autoAdjustColumnWidths = autoAdjustColumnWidths;
        GridLayout gridLayout = new GridLayout(1, false);
        resetGridLayout(gridLayout);
        setLayout(gridLayout);

        // The bar hands its text to applyTextFilter2, which replaces only the quick text filter
        // and keeps any other filters.
        filterBar = new FilterTextBar(this, new FilterTextBar.FilterTextCallback()
            {
                @Override
                public void applyTextFilter(String text)
                {
                    applyTextFilter2(text);
                }
            });

        filterLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        filterBar.setLayoutData(filterLayoutData);

        // Escape inside the filter field hides the bar, and hiding also clears the quick filter.
        filterBar.getTextField().addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    if (e.keyCode == SWT.ESC)
                    {
                        toggleTextFilter(filterLayoutData, filterBar.getTextField(), false);
                    }
                }
            });

        // Excluded and invisible together take the bar out of the grid, so the table gets the full
        // height at start.
        filterLayoutData.exclude = true;
        filterBar.setVisible(false);

        // VIRTUAL lets the table create items lazily; V_SCROLL gives the vertical bar whose scroll
        // events are hooked below.
        int swtFlags = style | SWT.VIRTUAL | SWT.V_SCROLL;
        switch (selectionType)
        {
        // Both full-line modes share FULL_SELECTION and differ only in SINGLE versus MULTI.
        case SINGLE_FULL_LINE:
            //no break
        case MULTI_FULL_LINE:
            if (selectionType == SelectionType.SINGLE_FULL_LINE)
            {
                swtFlags |= SWT.SINGLE;
            }
            else
            {
                swtFlags |= SWT.MULTI;
            }
            swtFlags |= SWT.FULL_SELECTION;
            break;
        case SINGLE_COLUMN:
            swtFlags |= SWT.SINGLE;
            break;
        default:
            assert false : "Unhandled selection type: " + selectionType;
            break;
        }
        this.tableViewer = new TableViewer(this, swtFlags);

        tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Hash lookup makes element-to-item lookups fast, which relies on consistent equals and
        // hashCode of the elements.
        tableViewer.setUseHashlookup(true);

        this.propertyReader = propertyReader;

        tableViewer.getTable().setHeaderVisible(true);

        tableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // Kept in a field so setSortingEnabled can detach and later reattach the same sorter, and
        // so header clicks can toggle its order.
        this.sorter = new PropertySorter<>(propertyReader, sortOrder);
        this.tableViewer.setComparator(sorter);

        // Turns on per-cell tooltips for the viewer's columns.
        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);

        // Table resizes arrive in controlResized; adaptColumnSizes detaches and reattaches this
        // listener around its own width changes.
        this.tableViewer.getTable().addControlListener(this);

        KeyListener keyListener = new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent event)
                {
                    // Ctrl+Shift+F opens the quick filter and Escape closes it; the letter key is
                    // compared as lowercase 'f'.
                    if (((event.stateMask & SWT.CTRL) == SWT.CTRL) && ((event.stateMask & SWT.SHIFT) == SWT.SHIFT) && event.keyCode == 'f')
                    {
                        toggleTextFilter(filterLayoutData, filterBar.getTextField(), true);
                    }
                    else if (event.keyCode == SWT.ESC)
                    {
                        toggleTextFilter(filterLayoutData, filterBar.getTextField(), false);
                    }
                }
            };

        tableViewer.getTable().addKeyListener(keyListener);

        // Scroll events share widgetSelected with header clicks, which tells them apart by whether
        // the source is a ScrollBar.
        final ScrollBar vScrollBar = tableViewer.getTable().getVerticalBar();
        if (vScrollBar != null)
        {
            vScrollBar.addSelectionListener(this);
        }

        tableViewer.getTable().setBackground(UiResourceManager.getInstance().getBackgroundColor());

        // On Linux the first layout happens on the first paint, and the listener removes itself so
        // it runs only once.
        if (Platform.isLinux() && this.autoAdjustColumnWidths)
        {
            tableViewer.getTable().addPaintListener(new PaintListener()
                {
                    @Override
                    public void paintControl(PaintEvent e)
                    {
                        adaptColumnSizes();
                        PropertyTableViewer.this.tableViewer.getTable().removePaintListener(this); //one time setup only
                    }
                });
        }
    }

    /**
     * Acts only when the requested visibility differs from the current one. Showing focuses the
     * field and selects its existing text so typing replaces it; hiding clears the quick filter by
     * applying an empty string. filterTextField is only read when showing, so callers may pass
     * null when hiding.
     */
    private void toggleTextFilter(GridData filterLayoutData, Text filterTextField, boolean show)
    {
        assert filterLayoutData != null : "Parameter 'filterLayoutData' of method 'toggleVisibilityOfTextFilter' must not be null";

        boolean doIt = (show && !filterBar.isVisible()) || (!show && filterBar.isVisible());

        if (doIt)
        {
            filterBar.setVisible(show);
            filterLayoutData.exclude = !show;
            // Re-lays out with the new exclude flag so the table grows into, or gives up, the
            // bar's row.
            layout(true);

            if (show)
            {
                assert filterTextField != null : "Parameter 'filterTextField' of method 'toggleVisibilityOfTextFilter' must not be null";
                filterTextField.setFocus();
                filterTextField.setSelection(0, filterTextField.getText().length());
            }
            else
            {
                applyTextFilter2("");
            }
        }
    }

    /**
     * Returns without effect once the filter bar is disposed; otherwise hides the bar and clears
     * the quick filter.
     */
    public void hideTextFilter()
    {
        if (filterBar.isDisposed())
        {
            return;
        }

        toggleTextFilter(filterLayoutData, null, false);
    }

    /**
     * Keeps every current filter that is not a MultiPropertyTextFilter, then appends a new one for
     * the trimmed text unless the text is blank. For example "  foo " keeps the other filters and
     * adds one for "foo", while "   " just drops the old text filter. setFilters then refreshes
     * the rows, header and background.
     */
    private void applyTextFilter2(String filterText)
    {
        assert filterText != null : "Parameter 'filterText' of method 'applyTextFilter' must not be null";

        List<ViewerFilter> filters = new ArrayList<>();
        for (ViewerFilter next : getFilters())
        {
            if (!(next instanceof MultiPropertyTextFilter))
            {
                filters.add(next);
            }
        }

        if (!filterText.isEmpty() && !filterText.trim().isEmpty())
        {
            // A copy of the property names, so columns added or removed later do not change which
            // properties this filter searches.
            ViewerFilter filter = new MultiPropertyTextFilter<>(propertyReader, new ArrayList<>(propertyNames), filterText.trim());
            filters.add(filter);
        }

        setFilters(filters.toArray(new ViewerFilter[0]));
    }

    @Override
    public void dispose()
    {
        // The table control is disposed before the composite itself.
        tableViewer.getControl().dispose();

        super.dispose();
    }

    public final void setSortingEnabled(final boolean enable)
    {
        // A null comparator shows the input in its own order; the sorter object is left untouched,
        // so enabling again restores its ordering.
        tableViewer.setComparator(enable ? sorter : null);
    }

    public final void addSortProperty(String propertyName, boolean ascending, final boolean reset)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'addSortProperty' must not be empty";

        sorter.addSortProperty(propertyName, ascending, reset);
    }

    /**
     * Binds a new column to propertyName and stores its type, optional image property and optional
     * sort property as column data. The weight doubles as the initial pixel width until
     * adaptColumnSizes scales it. Only columns with a sort property get a header click listener.
     * The first column added becomes the header column that shows the row count; later ones can be
     * reordered by the user. The viewer column is returned for further customisation.
     */
    public final TableViewerColumn addColumn(String title, final String propertyName, final String sortProperty, final String imageProperty,
            final int widthWeight, final ColumnType columnType)
    {
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'addColumn' must not be empty";
        assert propertyName != null : "Parameter 'propertyName' of method 'addColumn' must not be null";
        assert widthWeight > 0 : "'widthWeight' must be greater than 0";
        assert columnType != null : "Parameter 'columnType' of method 'addColumn' must not be null";

        // Each property may back only one column, which the assertion checks.
        boolean success = propertyNames.add(propertyName);
        assert success : "Property already added: " + propertyName;

        int swtFlags = SWT.NONE;
        switch (columnType)
        {
        case TEXT:
            break;
        case IMAGE:
            break;
        case NUMBER:
            swtFlags = SWT.RIGHT;
            break;
        case DATE:
            swtFlags = SWT.RIGHT;
            break;
        default:
            assert false : "Unhandled column type: " + columnType;
            break;
        }

        final TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, swtFlags);
        tableViewerColumn.setLabelProvider(new PropertyColumnLabelProvider<>(this, propertyName));

        TableColumn tableColumn = tableViewerColumn.getColumn();
        tableColumn.setData("data.controlOfItem", this);

        columnWidthWeights.add(widthWeight);
        totalWidthWeight += widthWeight;

        // Provisional width only; adaptColumnSizes replaces it with the weight's share of the
        // client width.
        tableColumn.setWidth(widthWeight);
        tableColumn.setText(title);
        // The property name in the default data slot is read back by removeColumn and
        // getSelectionAsText.
        tableColumn.setData(propertyName);
        tableColumn.setToolTipText(title);
        tableColumn.setResizable(true);
        // Marks user resizes; widths set during adaptColumnSizes are ignored through the adjusting
        // flag.
        tableColumn.addControlListener(new ControlListener()
            {
                @Override
                public void controlResized(ControlEvent event)
                {
                    if (!adjusting)
                    {
                        columnResized = true;
                    }
                }

                @Override
                public void controlMoved(ControlEvent event)
                {
                }
            });
        tableColumn.setData(TYPE_KEY, columnType);

        if (imageProperty != null)
        {
            tableColumn.setData(IMAGE_KEY, imageProperty);
        }
        if (sortProperty != null)
        {
            tableColumn.setData(SORT_KEY, sortProperty);
            tableColumn.addSelectionListener(this);
        }
        if (firstColumn == null)
        {
            firstColumn = tableColumn;
            firstColumnTitle = title;
        }
        else
        {
            tableColumn.setMoveable(true);
        }
        return tableViewerColumn;
    }

    /**
     * Also drops the column's sort property from the sorter and its property from the quick
     * filter's search list before disposing it.
     */
    public final void removeColumn(TableViewerColumn column, int widthWeight)
    {
        assert column != null : "Parameter 'column' of method 'removeColumn' must not be null";

        TableColumn tableColumn = column.getColumn();

        String sortPropertyName = (String)tableColumn.getData(SORT_KEY);
        if (sortPropertyName != null)
        {
            sorter.removeSortProperty(sortPropertyName);
        }
        String propName = (String)tableColumn.getData();
        propertyNames.remove(propName);
        // The table's indexOf gives the column's creation index, which matches the order in which
        // addColumn appended the weights. The caller must pass the weight the column was added with.
        columnWidthWeights.remove(tableViewer.getTable().indexOf(tableColumn));
        // The total must stay the sum of the remaining weights, e.g. removing weight 1 from 1, 2,
        // 3 leaves 5, or later scaling uses the wrong factor.
        totalWidthWeight -= widthWeight;
        try
        {
            disposingColumn = true;
            tableColumn.dispose();
        }
        finally
        {
            disposingColumn = false;
        }
    }

    /**
     * Registers display text for one raw value of a property, checked by formatColumnText before
     * any default formatting; blank text makes the cell empty. Each value may be mapped only once
     * per property, which the assertion checks. A null value is a usable key because the maps are
     * HashMaps.
     */
    public final void addColumnValueMapper(final String propertyName, Object columnValue, String columnText)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'addColumnValueMapper' must not be empty";
        assert columnText != null : "Parameter 'columnText' of method 'add' must not be null";

        if (columnValueTexts == null)
        {
            columnValueTexts = new HashMap<>();
        }

        Map<Object, String> valueToText = columnValueTexts.get(propertyName);
        if (valueToText == null)
        {
            valueToText = new HashMap<>();
            columnValueTexts.put(propertyName, valueToText);
        }

        String previousText = valueToText.put(columnValue, columnText);
        assert previousText == null : "'previousText' of method 'addColumnValueMapper' must be null";
    }

    public final void setImageProvider(ImageProvider<T> provider)
    {
        imageProvider = provider;
    }

    public final void setColorProvider(ColorProvider<T> provider)
    {
        colorProvider = provider;
    }

    /**
     * Returns SCROLLBAR_WIDTH only on macOS with a visible vertical scroll bar, otherwise 0.
     */
    private int calculateReduction(Table table)
    {
        assert table != null : "Parameter 'table' of method 'calculateReduction' must not be null";

        if (Platform.isMac())
        {
            final ScrollBar vScrollBar = table.getVerticalBar();
            if (vScrollBar != null && vScrollBar.isVisible())
            {
                return SCROLLBAR_WIDTH;
            }
        }

        return 0;
    }

    /**
     * Divides the available width among columns in proportion to their weights, e.g. width 600 and
     * weights 1, 2, 3 give factor 100 and widths 100, 200, 300. Truncation leftovers go to the
     * last column: width 100 and weights 1, 1, 1 give 33, 33 and 100 - 66 = 34. A column with
     * weight 0 keeps its current width, which still counts toward the width used.
     */
    public final void adaptColumnSizes()
    {
        if (disposingColumn)
        {
            return;
        }

        if (!autoAdjustColumnWidths)
        {
            return;
        }

        adjusting = true;

        Table table = tableViewer.getTable();
        TableColumn[] columns = table.getColumns();
        final int numberOfColumns = columns.length;
        if (numberOfColumns > 0)
        {
            // Detached while widths are set, so a table resize caused by these changes does not
            // re-enter this method through controlResized.
            tableViewer.getTable().removeControlListener(this);
            int availableWidth = table.getClientArea().width - calculateReduction(table) - extraWidth;
            final float factor = (float)availableWidth / totalWidthWeight;
            int usedWidth = 0;
            int newWidth;
            int colIndex = 0;
            for (; colIndex < (numberOfColumns - 1); ++colIndex)
            {
                TableColumn nextColumn = columns[colIndex];
                // getColumns returns columns in creation order, the same order the weights were
                // appended in, even after the user reorders them.
                final Integer nextColumnWidthWeight = columnWidthWeights.get(colIndex);

                assert nextColumnWidthWeight != null : "Parameter 'nextColumnWidthWeight' of method 'adaptColumnSizes' must not be null";

                if (nextColumnWidthWeight != 0) //if the property is set to 0 for a column, we don't mess with width, allowing for manual adjustment
                {
                    newWidth = (int)(nextColumnWidthWeight * factor);
                    nextColumn.setWidth(newWidth);
                }
                else
                {
                    newWidth = nextColumn.getWidth();
                }
                usedWidth += newWidth;
            }

            //ensure last column is filled properly
            final Integer lastColumnWidthWeight = columnWidthWeights.get(colIndex);
            if (lastColumnWidthWeight != 0) //if the property is set to 0 for a column, we don't mess with width, allowing for manual adjustment
            {
                columns[colIndex].setWidth(availableWidth - usedWidth);
            }
            tableViewer.getTable().addControlListener(this);
        }

        adjusting = false;
    }

    @Override
    public final void controlMoved(ControlEvent event)
    {
    }

    @Override
    public final void controlResized(ControlEvent event)
    {
        // Only table resizes reach here; columns carry their own listener.
        assert event != null : "Parameter 'event' of method 'controlResized' must not be null";
        Object source = event.getSource();
        assert (source != null && source instanceof Table) : "Unexpected class in method 'controlResized': " + source;

        // Once the user has resized a column by hand, table resizes keep the user's widths.
        if (!columnResized)
        {
            adaptColumnSizes();
        }
    }

    public final TableViewer getTableViewer()
    {
        return tableViewer;
    }

    public final Table getTable()
    {
        return tableViewer.getTable();
    }

    public void setSelectedElements(List<T> elements)
    {
        // A null or empty list leaves the current selection as it is instead of clearing it;
        // otherwise the selection is set and revealed.
        if (elements != null && !elements.isEmpty())
        {
            getTableViewer().setSelection(new StructuredSelection(elements), true);
        }
    }

    public final IStructuredSelection getStructuredSelection()
    {
        return tableViewer.getStructuredSelection();
    }

    @SuppressWarnings("unchecked")
    public final List<T> getSelectedElements()
    {
        // Returns an immutable empty list when nothing is selected, otherwise a new list in
        // selection order with unchecked casts to T.
        final IStructuredSelection selection = getStructuredSelection();
        if (selection.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<?> list = selection.toList();
        final List<T> selected = new ArrayList<>(list.size());
        for (Object next : list)
        {
            selected.add((T)next);
        }
        return selected;
    }

    /**
     * Apply the filters to the current input.
     * @return unfiltered elements if no filters set, otherwise all elements matched by the set {@link org.eclipse.jface.viewers.ViewerFilter}s.
     * Returns always a {@link List} of elements, {@link java.util.Collections#emptyList()} if there is no input.
     */
    public final List<T> getFilteredElements()
    {
        return filterElements(getInput2());
    }

    /**
     * Runs every current viewer filter on each element the way the viewer would, passing the
     * element as both parent and element, and drops it at the first filter that rejects it. The
     * input order is kept and the sorter is not applied. getFilteredElements feeds it the viewer's
     * current input.
     */
    protected final List<T> filterElements(final Collection<? extends T> input)
    {
        if (input == null)
        {
            return Collections.emptyList();
        }

        final List<T> filteredElements = new ArrayList<>();

        TableViewer tableViewer = getTableViewer();
        for (T nextElement : input)
        {
            boolean show = true;
            for (ViewerFilter nextFilter : getFilters())
            {
                if (!nextFilter.select(tableViewer, nextElement, nextElement))
                {
                    show = false;
                    break;
                }
            }

            if (show)
            {
                filteredElements.add(nextElement);
            }

        }

        return filteredElements;
    }

    /**
     * Reads the image property named in the column's data; columns without one give null, and the
     * value read must be an Image or null.
     */
    @Override
    public final Image getColumnImage(T object, int columnIndex)
    {
        TableColumn col = tableViewer.getTable().getColumn(columnIndex);

        final String imageProperty = (String)col.getData(IMAGE_KEY);
        if (imageProperty != null)
        {
            return (Image)propertyReader.readProperty(object, imageProperty);
        }
        return null;
    }

    @Override
    public final boolean getBooleanProperty(T object, String propertyName)
    {
        // A null value reads as false; any other value must be a Boolean.
        Object value = propertyReader.readProperty(object, propertyName);
        if (value != null)
        {
            assert (value != null && value instanceof Boolean) : "Unexpected class in method 'getBooleanProperty': " + value;
            return (Boolean)value;
        }
        return false;
    }

    /**
     * A value mapper wins first: mapped blank text gives null, so a map of 0 to "" shows an empty
     * cell instead of 0. Otherwise dates use the locale date-time format, numbers use
     * NumberUtility, and anything else uses its trimmed toString, with blank giving null. Only
     * that last plain-string case is passed through TooltipFormatter for tooltips; mapped, date
     * and number texts are the same in cell and tooltip.
     */
    private String formatColumnText(T object, final String propertyName, boolean forTooltip)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'getColumnText' must not be empty";

        Object value = propertyReader.readProperty(object, propertyName);

        if (columnValueTexts != null)
        {
            Map<Object, String> valueToText = columnValueTexts.get(propertyName);
            if (valueToText != null)
            {
                String text = valueToText.get(value);
                if (text != null)
                {
                    if (text.trim().length() > 0)
                    {
                        return text;
                    }
                    return null;
                }
            }
        }

        if (value != null)
        {
            if (value instanceof java.util.Date)
            {
                return StringUtility.getDateTimeStringFromLocale((Date)value);
            }
            if (value instanceof Number)
            {
                return NumberUtility.format((Number)value);
            }
            final String valueString = value.toString().trim();
            if (valueString.length() == 0)
            {
                return null;
            }
            return forTooltip ? TooltipFormatter.format(valueString) : valueString;
        }
        return null;
    }

    @Override
    public final String getColumnText(T object, String propertyName)
    {
        return formatColumnText(object, propertyName, false);
    }

    /**
     * A companion property named propertyName plus "Tooltip", e.g. "size" and "sizeTooltip",
     * supplies the tooltip when it exists and is non-empty; otherwise the cell text, formatted for
     * tooltips, is used.
     */
    @Override
    public final String getTooltipText(T object, String propertyName)
    {
        if (propertyReader.hasProperty(propertyName + "Tooltip"))
        {
            String tooltip = (String)propertyReader.readProperty(object, propertyName + "Tooltip");
            if (tooltip != null && !tooltip.isEmpty())
            {
                return TooltipFormatter.format(tooltip);
            }
        }

        return formatColumnText(object, propertyName, true);
    }

    @Override
    public final Image getImageOrDefault(T object, String propertyName, Image columnImage)
    {
        // Without a provider the result is null, not the given column image.
        return imageProvider == null ? null : imageProvider.getImage(PropertyTableViewer.this, object, propertyName, columnImage);
    }

    @Override
    public Color getColumnColor(T object, String propertyName)
    {
        return colorProvider == null ? null : colorProvider.getColor(PropertyTableViewer.this, object, propertyName);
    }

    public final void setInfoText(final String info)
    {
        // Appears in parentheses in the first column's header on the next setInputElements or
        // refreshTable.
        infoText = info;
    }

    protected final Pager.ISorter<T> getSorter()
    {
        return sorter;
    }

    /**
     * Returns the input to be shown, an empty list if the input is null.
     * Overwrite to change or extend behavior.
     */
    protected Collection<? extends T> processInput(final Collection<? extends T> input)
    {
        return (input != null) ? input : Collections.<T> emptyList();
    }

    protected int countItems()
    {
        // Gives the filtered size shown in the first column's header, since the table holds only
        // rows that passed the filters.
        return getTable().getItemCount();
    }

    /**
     * With input the header is "Title [count]" or "Title [count] (info)", the count formatted by
     * NumberUtility; with null input the count is left out, giving "Title (info)" or just the
     * title.
     */
    private String getFirstColumnHeader(final Collection<?> processedInput, final int filteredSize)
    {
        assert firstColumnTitle != null && firstColumnTitle.length() > 0 : "'m_firstColumnTitle' of method 'getFirstColumnHeader' must not be empty";

        if (processedInput != null)
        {
            if (infoText != null)
            {
                return String.format("%s [%s] (%s)", firstColumnTitle, NumberUtility.format(filteredSize), infoText);
            }
            return String.format("%s [%s]", firstColumnTitle, NumberUtility.format(filteredSize));
        }
        else if (infoText != null)
        {
            return String.format("%s (%s)", firstColumnTitle, infoText);
        }
        else
        {
            return firstColumnTitle;
        }
    }

    /**
     * Sets elements to the viewer; Changes are re-drawn!
     * @param input The content elements for the viewer.
     *            If the input is null or an empty collection an empty table will be shown.
     */
    public final void setInputElements(Collection<? extends T> input, final boolean refreshOnly)
    {
        // Redraw is suspended for the whole update and resumed at the end.
        setRedraw(false);

        adjustOnScroll = true;

        // Unless only refreshing non-null input, every item's data is cleared and all items are
        // removed first, so no row keeps showing an element from the old input.
        if (!refreshOnly || (input == null))
        {
            for (TableItem next : tableViewer.getTable().getItems())
            {
                next.setData(null);
            }
            tableViewer.getTable().removeAll();
        }
        // processInput turns null into an empty list, meeting the non-null precondition of the
        // next call.
        final Collection<? extends T> processedInput = processInput(input);
        setTableInputAndUpdateFirstColumn(processedInput);

        setRedraw(true);
    }

    /**
     * @param input must not be null
     */
    protected final void setTableInputAndUpdateFirstColumn(final Collection<? extends T> input)
    {
        assert input != null : "Parameter 'input' of method 'setTableViewerInputAndUpdateFirstColumn' must not be null";

        tableViewer.setInput(input);
        if (firstColumn != null)
        {
            // Must follow setInput so the item count already reflects the new, filtered input.
            firstColumn.setText(getFirstColumnHeader(input, countItems()));
        }
    }

    /**
     * Sets elements to the grid table.
     * @param input The content elements for the viewer. If the input is null or an empty collection an empty table is shown
     */
    public final void setElements(Collection<? extends T> input)
    {
        setInputElements(input, false);
    }

    /**
     * Returns the input collection of this structured viewer
     * @return the input of this structured viewer, or <code>null</code> if this viewer does not have an input
     */
    @SuppressWarnings("unchecked")
    public final Collection<? extends T> getInput2()
    {
        return (Collection<? extends T>)tableViewer.getInput();
    }

    /**
     * Re-applies sorting and filtering to the current input and rewrites the first header with the
     * visible row count; with no input the header is set without a count.
     */
    public final void refreshTable()
    {
        setRedraw(false);

        final Collection<?> input = (Collection<?>)tableViewer.getInput();

        if (input != null)
        {
            tableViewer.refresh();
            if (firstColumn != null)
            {
                firstColumn.setText(getFirstColumnHeader(input, getTable().getItemCount()));
            }
        }
        else if (firstColumn != null)
        {
            firstColumn.setText(getFirstColumnHeader(input, 0));
        }

        setRedraw(true);
    }

    public final boolean isTableEmpty()
    {
        if (tableViewer.getTable().getItemCount() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public final T getFirstElement()
    {
        // Item 0 is the top row in the current sorted and filtered display order.
        Table table = tableViewer.getTable();
        if (table.getItemCount() > 0)
        {
            TableItem tableItem = table.getItem(0);
            return (T)tableItem.getData();
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Hook run after a header click toggles the sort order; the default refresh re-sorts the rows
     * with the sorter's new order.
     */
    protected void onSortPropertyChanged(String propertyName)
    {
        assert propertyName != null : "Parameter 'propertyName' of method 'sortPropertyChanged' must not be null";
        tableViewer.refresh();
    }

    /**
     * Handles both the vertical scroll bar and clicks on sortable column headers. A scroll re-lays
     * out the columns once per new input, unless the user has resized a column, and then disarms
     * itself. A header click flips the sort order on the column's sort property and calls
     * onSortPropertyChanged.
     */
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        assert event != null : "Parameter 'event' of method 'widgetSelected' must not be null";

        Widget widget = (Widget)event.getSource();
        if (widget instanceof ScrollBar)
        {
            if (adjustOnScroll)
            {
                if (!columnResized)
                {
                    adaptColumnSizes();
                }
                adjustOnScroll = false;
            }
        }
        else
        {
            String propertyName = (String)widget.getData(SORT_KEY);

            if (propertyName != null)
            {
                sorter.toggleSortOrder(propertyName);
                onSortPropertyChanged(propertyName);
            }
        }
    }

    public final boolean hasSelection()
    {
        return !getSelectedElements().isEmpty();
    }

    /**
     * Builds semicolon-separated text: a header line made of the column tooltips, which hold the
     * plain titles without the row count, then one line per selected element with each column's
     * cell text and an empty field for null. Columns follow creation order, not the user's
     * on-screen order; for columns Name and Size the result looks like "Name;Size;" then
     * "foo;12;".
     */
    public final String getSelectionAsText()
    {
        final StringBuilder builder = new StringBuilder();
        for (TableColumn column : tableViewer.getTable().getColumns())
        {
            String columnHeader = column.getToolTipText();
            builder.append(columnHeader).append(SEPARATOR);
        }
        builder.append(StringUtility.LINE_SEPARATOR);

        for (T next : getSelectedElements())
        {
            for (TableColumn column : tableViewer.getTable().getColumns())
            {
                String columnText = getColumnText(next, (String)column.getData());
                builder.append(columnText != null ? columnText : "").append(SEPARATOR);
            }
            builder.append(StringUtility.LINE_SEPARATOR);
        }

        return builder.toString();
    }

    /**
     * A TEXT column that also stores the enum class under the enum key.
     */
    public final TableViewerColumn addEnumColumn(final String columnHeader, //
            final String propertyName, //
            final String sortProperty, //
            final String imageProperty, //
            final int widthWeight, //
            final Class<? extends Enum<?>> enumClass)
    {
        final TableViewerColumn enumColumn = addColumn(columnHeader, propertyName, sortProperty, imageProperty, widthWeight, ColumnType.TEXT);
        enumColumn.getColumn().setData(ENUM_KEY, enumClass);
        return enumColumn;
    }

    /**
     * Replaces all viewer filters, including the quick text filter, then updates the background
     * tint and the header count.
     */
    public void setFilters(ViewerFilter[] filters)
    {
        assert filters != null : "Parameter 'filters' of method 'setFilter' must not be null";

        tableViewer.setFilters(filters);
        updateBackground();
        refreshTable();
    }

    public ViewerFilter[] getFilters()
    {
        return tableViewer.getFilters();
    }

    protected final void updateBackground()
    {
        getTable().setBackground(isFiltered() ? UiResourceManager.getInstance().getFilteredBackgroundColor() : UiResourceManager.getInstance()
                .getBackgroundColor());
    }

    /**
     * True only when the table holds fewer rows than the input has elements, e.g. 7 shown out of
     * 10; null or non-collection input counts as size 0, so the result is false.
     */
    protected boolean isFiltered()
    {
        int unfilteredSize = 0;
        int filteredSize = getTable().getItemCount();

        final Object input = getTableViewer().getInput();
        if (input instanceof Collection)
        {
            unfilteredSize = ((Collection<?>)input).size();
        }

        if (filteredSize < unfilteredSize)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Removes every filter, including the quick text filter, but leaves the filter bar's
     * visibility and text unchanged.
     */
    public void resetFilters()
    {
        tableViewer.resetFilters();
        updateBackground();
        refreshTable();
    }

    /**
     * Only builds the filter; it takes effect once the caller passes it to setFilters.
     */
    public final <E extends Enum<E> & IStandardEnumeration> ViewerFilter createEnumFilter(final String propertyName, final EnumSet<E> allowedEnumValues)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'createEnumFilter' must not be empty";
        assert allowedEnumValues != null : "Parameter 'allowedEnumValues' of method 'createEnumFilter' must not be null";
        assert propertyReader.hasProperty(propertyName) : "Cannot create enum filter for unknown property";

        return new PropertyEnumFilter<>(propertyName, allowedEnumValues, this.propertyReader);
    }

    /**
     * Only builds the filter; it takes effect once the caller passes it to setFilters.
     */
    public final ViewerFilter createTextFilter(final String propertyName, final String text)
    {
        assert propertyName != null && propertyName.length() > 0 : "Parameter 'propertyName' of method 'createTextFilter' must not be empty";
        assert text != null : "Parameter 'text' of method 'createTextFilter' must not be null";

        return new PropertyTextFilter<>(propertyName, text, propertyReader);
    }

    @Override
    public final boolean isNonImageColumn(int colIndex)
    {
        TableColumn column = tableViewer.getTable().getColumn(colIndex);
        assert column != null : "No column available for index " + colIndex;

        // TEXT, NUMBER and DATE columns count as non-image, and so does a column with no type
        // data.
        if ((ColumnType)column.getData(TYPE_KEY) != ColumnType.IMAGE)
        {
            return true;
        }

        return false;
    }
}
