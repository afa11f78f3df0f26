/*
 * Shows a large collection in a property table one page at a time, with buttons to move between
 * pages. New input is stored unfiltered, passed through getVisibleElements, optionally sorted with
 * PagingComparator, and kept in m_filteredInput, from which getCurrentPage cuts the slice that is
 * handed back as the rows to show. Navigation, filter, sort and select calls change the page state
 * and then call showData(null) with m_initInput cleared, so getProcessedInput reuses the stored
 * input instead of replacing it. The pager bar is created only while there is more than one page
 * and is disposed again when there is one page or none.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

@SuppressWarnings("squid:S1448")
public final class PagingPropertyTableViewer<T> extends PropertyTableViewer<T>
{
    /**
     * Rows per page used by the constructor that takes no page size.
     */
    public static final int DEFAULT_PAGE_SIZE = 1000;

    /**
     * Orders elements for the whole filtered list by first comparing the sorter's categories and
     * then calling the sorter's compare. This lets sorting happen before paging, so order runs
     * across all pages and not just within the visible slice.
     */
    final class PagingComparator implements Comparator<T>
    {
        private final PropertyTableSorter<T> m_sorter;

        PagingComparator(PropertyTableSorter<T> sorter)
        {
            assert sorter != null : "'sorter' must not be null";
            m_sorter = sorter;
        }

        @Override
        public int compare(T one, T two)
        {
            int categoryOne = m_sorter.category(one);
            int categoryTwo = m_sorter.category(two);

            if (categoryOne != categoryTwo)
            {
                // Subtracting categories gives lower categories first, for example category 1
                // against 3 gives -2.
                return categoryOne - categoryTwo;
            }

            // A null viewer is passed because the list is sorted directly, outside any viewer.
            return m_sorter.compare(null, one, two);
        }
    }

    private final List<ViewerFilter> m_filters = new ArrayList<>();

    private final int m_pageSize;

    /**
     * While true, getProcessedInput treats its argument as new input and recomputes filtering,
     * sorting and page count. Internal refreshes set it to false around showData(null) and then
     * back to true.
     */
    private boolean m_initInput = true;

    /**
     * Input exactly as received, kept so that a later setFilters can filter it again from the
     * start.
     */
    private Collection<? extends T> m_unfilteredInput;
    /**
     * Sorted, filtered elements from which every page is cut; null when no input is set.
     */
    private List<T> m_filteredInput;
    /**
     * Ceiling of filtered size divided by page size, or 0 for null or empty input.
     */
    private int m_numberOfPages;
    /**
     * Zero-based index of the visible page; the label shows it plus one.
     */
    private int m_currentPage;

    private Composite m_pagerControls;
    private Composite m_pagerInfo;
    private Button m_jumpToBegin;
    private Button m_backward;
    private Button m_forward;
    private Button m_jumpToEnd;
    private Label m_index;
    private Label m_count;

    public PagingPropertyTableViewer(Composite parent, BeanPropertyReader.BeanAdapter<T> adapter, String defaultSortProperty, boolean ascending, SelectionType selectionType, int maxEntriesPerPage,
            boolean autoAdjustColumnSize)
    {
        // A default sort pair is passed to the superclass only when a sort property is named;
        // otherwise the second argument is null.
        super(parent, new BeanPropertyReader<>(adapter), selectionType, defaultSortProperty != null ? new StrictPair<>(defaultSortProperty, ascending) : null, SWT.NONE,
                autoAdjustColumnSize);

        // The page size must be positive because it divides the filtered size and multiplies page
        // indexes.
        assert maxEntriesPerPage > 0 : "Invalid 'maxEntriesPerPage': " + maxEntriesPerPage;

        m_pageSize = maxEntriesPerPage;

        enableSort(false);
    }

    public PagingPropertyTableViewer(Composite parent, BeanPropertyReader.BeanAdapter<T> adapter, String defaultSortProperty, boolean ascending, SelectionType selectionType, int maxEntriesPerPage)
    {
        super(parent, adapter, defaultSortProperty, ascending, selectionType);

        assert maxEntriesPerPage > 0 : "Invalid 'maxEntriesPerPage': " + maxEntriesPerPage;

        m_pageSize = maxEntriesPerPage;

        enableSort(false);
    }

    public PagingPropertyTableViewer(Composite parent, BeanPropertyReader.BeanAdapter<T> adapter, String defaultSortProperty, boolean ascending, SelectionType selectionType)
    {
        this(parent, adapter, defaultSortProperty, ascending, selectionType, DEFAULT_PAGE_SIZE);
    }

    @Override
    public boolean isFiltered()
    {
        // Reports filtering only when there is some input and the filtered list is missing or
        // shorter than the unfiltered input. Empty or absent input counts as not filtered.
        if (m_unfilteredInput != null && !m_unfilteredInput.isEmpty() || m_filteredInput != null && !m_filteredInput.isEmpty())
        {
            assert m_unfilteredInput != null || m_filteredInput == null : "If unfiltered input is null, filteredInput must not be != null";

            if (m_unfilteredInput != null && m_filteredInput == null)
            {
                return true;
            }

            if (m_unfilteredInput.size() > m_filteredInput.size())
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Copies and optionally sorts the filtered elements, then works out the page count. For
     * example, 2500 elements with a page size of 1000 give 2 full pages plus a remainder, so 3
     * pages, while exactly 2000 give 2. The current page always goes back to 0.
     */
    private void setFilteredInput(PropertyTableSorter<T> sorter, Collection<? extends T> filteredInput)
    {
        if (filteredInput == null)
        {
            m_filteredInput = null;
            m_numberOfPages = 0;
        }
        else
        {
            // Copying into a new list means later sorting and sublists never touch the caller's
            // collection.
            m_filteredInput = new ArrayList<>(filteredInput);

            if (m_filteredInput.isEmpty() == false)
            {
                //apply sorting
                if (sorter != null)
                {
                    Collections.sort(m_filteredInput, new PagingComparator(sorter));
                }
            }

            if (m_filteredInput.isEmpty())
            {
                m_numberOfPages = 0;
            }
            else if (m_filteredInput.size() > m_pageSize)
            {
                if (m_filteredInput.size() % m_pageSize == 0)
                {
                    m_numberOfPages = m_filteredInput.size() / m_pageSize;
                }
                else
                {
                    m_numberOfPages = m_filteredInput.size() / m_pageSize;
                    m_numberOfPages++;
                }
            }
            else
            {
                // Between 1 and page size elements fit on a single page.
                m_numberOfPages = 1;
            }
        }

        m_currentPage = 0;
    }

    /**
     * The four checks below decide whether each pager button is enabled. All of them are false
     * when there are no pages.
     */
    private boolean isJumpToBeginPossible()
    {
        if (m_numberOfPages > 0 && m_currentPage != 0)
        {
            return true;
        }

        return false;
    }

    private boolean isBackwardPossible()
    {
        if (m_numberOfPages > 0 && m_currentPage > 0)
        {
            return true;
        }

        return false;
    }

    private boolean isForwardPossible()
    {
        if (m_numberOfPages > 0 && (m_currentPage + 1) < m_numberOfPages)
        {
            return true;
        }

        return false;
    }

    private boolean isJumpToEndPossible()
    {
        // True whenever the current page is not the last one, for example pages 0 and 1 out of 3.
        if (m_numberOfPages > 0 && (m_currentPage + 1) < m_numberOfPages)
        {
            return true;
        }

        return false;
    }

    /**
     * Each move asserts its matching check, so callers only move within 0 to m_numberOfPages - 1.
     * The buttons are disabled when a move is not allowed.
     */
    private void jumpToBegin()
    {
        assert isJumpToBeginPossible() : "Jump to begin not possible";

        m_currentPage = 0;
    }

    private void backward()
    {
        assert isBackwardPossible() : "Backward not possible";

        m_currentPage--;
    }

    private void forward()
    {
        assert isForwardPossible() : "Forward not possible";

        m_currentPage++;
    }

    private void jumpToEnd()
    {
        assert isJumpToEndPossible() : "Jump to end not possible";

        m_currentPage = m_numberOfPages - 1;
    }

    /**
     * Sets the current page to the first page that holds any of the given elements. Pages are
     * scanned in order with the same bounds as getCurrentPage. With zero or one page, or when
     * nothing matches, the current page is left unchanged.
     */
    private void jumpToFirstPageOfElements(List<T> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getFirstPageOfElements' must not be null";

        if (m_numberOfPages == 0)
        {
            return;
        }

        if (m_numberOfPages == 1)
        {
            return;
        }

        assert m_filteredInput != null : "'m_filteredInput' must not be null";

        // A hash set keeps each membership test constant-time while every filtered element is
        // scanned.
        final Set<T> elementsToFind = new THashSet<>(elements);

        for (int p = 0; p < m_numberOfPages; p++)
        {
            final int from = p * m_pageSize;

            final int to;

            // Every page except the last holds exactly m_pageSize elements; the last one runs to
            // the end of the list.
            if (p + 1 < m_numberOfPages)
            {
                to = from + m_pageSize;
            }
            else
            {
                to = m_filteredInput.size();
            }

            boolean matchFound = false;

            final List<T> page = new ArrayList<>(to - from);

            for (int i = from; i < to; i++)
            {
                final T element = m_filteredInput.get(i);

                page.add(element);

                if (matchFound == false)
                {
                    if (elementsToFind.contains(element))
                    {
                        matchFound = true;
                    }
                }
            }

            if (matchFound)
            {
                m_currentPage = p;
                return;
            }
        }
    }

    /**
     * Returns the visible slice as a view backed by m_filteredInput, not a copy. With 3 pages of
     * size 1000 over 2500 elements, page 2 spans indexes 2000 to 2500.
     */
    private List<T> getCurrentPage()
    {
        if (m_numberOfPages == 0)
        {
            return Collections.emptyList();
        }

        List<T> page = null;

        assert m_filteredInput != null : "'m_Input' must not be null";

        final int from = m_currentPage * m_pageSize;

        final int to;

        if (m_currentPage + 1 < m_numberOfPages)
        {
            to = from + m_pageSize;
        }
        else
        {
            to = m_filteredInput.size();
        }

        page = m_filteredInput.subList(from, to);

        return page;
    }

    private Collection<T> getUnfilteredInput()
    {
        // Read-only so callers cannot change the stored input behind the viewer's back.
        return m_unfilteredInput == null ? Collections.emptyList() : Collections.unmodifiableCollection(m_unfilteredInput);
    }

    /**
     * Counts all filtered elements across every page, not only the rows on the visible page.
     */
    @Override
    protected int getItemCount()
    {
        return m_filteredInput != null ? m_filteredInput.size() : 0;
    }

    /**
     * Disposing the parent composite also disposes its child widgets, so every widget field is
     * cleared. updatePagerControls can then tell from m_pagerControls == null that the bar must be
     * rebuilt.
     */
    private void removePagerControls()
    {
        assert m_pagerControls != null : "'m_pagerControls' of method 'removePagerControls' must not be null";

        m_pagerControls.dispose();

        m_pagerControls = null;
        m_pagerInfo = null;
        m_jumpToBegin = null;
        m_backward = null;
        m_forward = null;
        m_jumpToEnd = null;
        m_index = null;
        m_count = null;
    }

    /**
     * Builds a five-column bar below the table: a separator spanning all columns, then begin,
     * back, a "current / total" group, forward and end. Each button moves the page and redisplays
     * it through showData(null) without replacing the input.
     */
    private void addPagerControls()
    {
        assert m_pagerControls == null : "'m_pagerControls' of method 'addPagerControls' must be null";

        m_pagerControls = new Composite(this, SWT.NONE);
        m_pagerControls.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        final GridLayout gridLayoutPagerControls = new GridLayout(5, false);

        if (Platform.isMac())
        {
            reset(gridLayoutPagerControls);
        }
        else
        {
            gridLayoutPagerControls.horizontalSpacing = 2;
            gridLayoutPagerControls.marginBottom = 2;
            gridLayoutPagerControls.marginHeight = 0;
            gridLayoutPagerControls.marginLeft = 2;
            gridLayoutPagerControls.marginRight = 2;
            gridLayoutPagerControls.marginTop = 2;
            gridLayoutPagerControls.marginWidth = 0;
            gridLayoutPagerControls.verticalSpacing = 2;
        }
        m_pagerControls.setLayout(gridLayoutPagerControls);

        final Label separator = new Label(m_pagerControls, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 5, 1));

        m_jumpToBegin = new Button(m_pagerControls, SWT.PUSH);
        m_jumpToBegin.setImage(UiResourceManager.getInstance().getImage("ArrowTopLeft"));
        m_jumpToBegin.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                jumpToBegin();

                m_initInput = false;

                showData(null);

                m_initInput = true;
            }
        });
        // Only this cell grabs spare width and aligns right, which pushes the whole button group
        // to the right edge.
        m_jumpToBegin.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));

        m_backward = new Button(m_pagerControls, SWT.PUSH);
        m_backward.setImage(UiResourceManager.getInstance().getImage("ArrowLeft"));
        m_backward.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                backward();

                m_initInput = false;

                showData(null);

                m_initInput = true;
            }
        });
        m_backward.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        m_pagerInfo = new Composite(m_pagerControls, SWT.NONE);
        m_pagerInfo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        final GridLayout gridLayoutPagerInfo = new GridLayout(3, false);

        if (Platform.isMac())
        {
            reset(gridLayoutPagerInfo);
        }
        else
        {
            gridLayoutPagerInfo.horizontalSpacing = 1;
            gridLayoutPagerInfo.marginBottom = 0;
            gridLayoutPagerInfo.marginHeight = 0;
            gridLayoutPagerInfo.marginLeft = 2;
            gridLayoutPagerInfo.marginRight = 0;
            gridLayoutPagerInfo.marginTop = 0;
            gridLayoutPagerInfo.marginWidth = 0;
            gridLayoutPagerInfo.verticalSpacing = 0;
        }
        m_pagerInfo.setLayout(gridLayoutPagerInfo);

        m_index = new Label(m_pagerInfo, SWT.CENTER);
        m_index.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        final Label of = new Label(m_pagerInfo, SWT.CENTER);
        of.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));
        of.setText("/");

        m_count = new Label(m_pagerInfo, SWT.CENTER);
        m_count.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false));

        m_forward = new Button(m_pagerControls, SWT.PUSH);
        m_forward.setImage(UiResourceManager.getInstance().getImage("ArrowRight"));
        m_forward.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                forward();

                m_initInput = false;

                showData(null);

                m_initInput = true;
            }
        });
        m_forward.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

        m_jumpToEnd = new Button(m_pagerControls, SWT.PUSH);
        m_jumpToEnd.setImage(UiResourceManager.getInstance().getImage("ArrowBottomRight"));
        m_jumpToEnd.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                jumpToEnd();

                m_initInput = false;

                showData(null);

                m_initInput = true;
            }
        });
        m_jumpToEnd.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    }

    @Override
    public void resetFilters()
    {
        // Clearing filters goes through setFilters, so the full input is filtered again, paged,
        // and shown from page 0.
        setFilters(new ViewerFilter[0]);
    }

    /**
     * Moves to the page that holds the first matching element before selecting, so the selected
     * rows are actually present in the table. Redraw stays off throughout to avoid showing the
     * intermediate page.
     */
    @Override
    public void select(List<T> elements)
    {
        if (elements == null || elements.isEmpty())
        {
            return;
        }

        setRedraw(false);

        jumpToFirstPageOfElements(elements);

        m_initInput = false;

        showData(null);

        m_initInput = true;

        super.select(elements);

        // Called again after the superclass select has run, so the pager reflects the page just
        // shown.
        updatePagerControls();

        setRedraw(true);
    }

    @Override
    public void setFilters(ViewerFilter[] filters)
    {
        assert filters != null : "Parameter 'filters' of method 'setFilters' must not be null";

        m_filters.clear();

        for (ViewerFilter next : filters)
        {
            m_filters.add(next);
        }

        // Filtering always starts again from the unfiltered input, so filters replace the earlier
        // ones and do not stack. Sorting is applied only if the sorter has criteria, and the view
        // resets to page 0.
        setFilteredInput(getSorter().hasSortCriteria() ? getSorter() : null, getVisibleElements(getUnfilteredInput()));

        m_initInput = false;

        showData(null);

        m_initInput = true;

        setFilterBackground();
    }

    @Override
    public ViewerFilter[] getFilters()
    {
        // A fresh array each time, so callers cannot change the stored filter list.
        return m_filters.toArray(new ViewerFilter[0]);
    }

    @Override
    protected Collection<T> getProcessedInput(Collection<? extends T> input)
    {
        // When m_initInput is false, the input argument is ignored and only the current page is
        // cut again from the stored state.
        if (m_initInput)
        {
            // just store the reference
            m_unfilteredInput = input;

            // New input is filtered here and sorted only if the sorter has criteria.
            setFilteredInput(getSorter().hasSortCriteria() ? getSorter() : null, getVisibleElements(input));
        }

        // The page is taken before the pager is updated, because updatePagerControls reads the
        // page count and index set above.
        final Collection<T> data = getCurrentPage();

        setRedraw(false);

        updatePagerControls();

        setRedraw(true);

        return data;
    }

    /**
     * Keeps the pager bar in step with the page state. Zero or one page removes it, and more pages
     * create it if needed and refresh button states and the "current / total" labels.
     */
    private void updatePagerControls()
    {
        if (m_numberOfPages <= 1)
        {
            if (m_pagerControls != null)
            {
                removePagerControls();
            }
        }
        else
        {
            if (m_pagerControls == null)
            {
                addPagerControls();
            }

            m_jumpToBegin.setEnabled(isJumpToBeginPossible());
            m_backward.setEnabled(isBackwardPossible());
            m_forward.setEnabled(isForwardPossible());
            m_jumpToEnd.setEnabled(isJumpToEndPossible());
            m_index.setText(NumberUtility.format(m_currentPage + 1));
            m_count.setText(NumberUtility.format(m_numberOfPages));
            m_pagerInfo.layout(true);
            m_pagerControls.layout(true);
        }

        // The viewer is laid out again because adding or removing the bar changes the space left
        // for the table.
        layout(true);
    }

    @Override
    protected void sortPropertyChanged(String propertyName)
    {
        assert propertyName != null : "Parameter 'propertyName' of method 'sortPropertyChanged' must not be null";

        // The already filtered list is sorted again, not the full input, so active filters stay in
        // place. The view goes back to page 0 because setFilteredInput resets the current page.
        setFilteredInput(getSorter().hasSortCriteria() ? getSorter() : null, m_filteredInput);

        m_initInput = false;

        showData(null);

        m_initInput = true;
    }

    @Override
    public Collection<T> getInputData()
    {
        return getUnfilteredInput();
    }

    @Override
    public Collection<T> getFilteredInputData()
    {
        // Returns all filtered elements in sorted order across every page, read-only.
        return m_filteredInput == null ? Collections.emptyList() : Collections.unmodifiableList(m_filteredInput);
    }

    @Override
    public boolean hasInputData()
    {
        // Only the unfiltered input counts, so this is true even when filters hide every element.
        if (m_unfilteredInput != null && !m_unfilteredInput.isEmpty())
        {
            return true;
        }

        return false;
    }
}
