/*
 * Splits a sorted, filtered list of elements into fixed-size pages and tracks which page is
 * current. The caller passes the full input and a filtered subset. The subset is copied,
 * optionally sorted by category and then by the sorter's own order, and the page count is computed
 * from its size. Every call that sets or sorts the input resets the current page to zero. The
 * navigation methods move that index within zero to page count minus one, and the page and range
 * getters slice the filtered list by it, with the last page taking the remainder.
 */
package com.landavex.sonargraph.foundation.utilities;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class Pager<T>
{
    /**
     * Orders elements by the sorter's category first, so every element of a lower category comes
     * before any element of a higher one; only elements with equal categories reach the sorter's
     * compare.
     */
    final class PagerComparator implements Comparator<T>
    {
        private final ISorter<T> m_sorter;

        PagerComparator(ISorter<T> sorter)
        {
            assert sorter != null : "'sorter' must not be null";
            m_sorter = sorter;
        }

        @Override
        public int compare(T one, T two)
        {
            final int categoryOne = m_sorter.category(one);
            final int categoryTwo = m_sorter.category(two);
            if (categoryOne != categoryTwo)
            {
                // Example: categories 1 and 3 give -2, so the category-1 element sorts first
                // whatever compare would say.
                return categoryOne - categoryTwo;
            }
            return m_sorter.compare(one, two);
        }
    }

    /**
     * Of these methods, the pager itself calls only hasSortCriteria, compare and category.
     */
    public interface ISorter<T>
    {
        boolean hasSortCriteria();

        String getSortProperty();

        Boolean isAscendingSort();

        int compare(T one, T two);

        int category(T element);
    }

    /**
     * Divisor for the page count and multiplier for page offsets. With a page size of zero, any
     * input larger than zero elements reaches the modulo and throws ArithmeticException.
     */
    private final int m_pageSize;

    //  Current page
    private int m_currentPage;

    //  How many pages are necessary? The slicing of the model has to be done on the sorted elements.
    private int m_numberOfPages;

    //  The elements before filtering
    private List<T> m_unfilteredInput;

    /**
     * Sorted private copy that all paging works on; null means no filtered input and zero pages.
     */
    private List<T> m_filteredInput;

    public Pager(int pageSize)
    {
        m_pageSize = pageSize;
    }

    public void sortInput(ISorter<T> sorter)
    {
        setFilteredInput(sorter, m_filteredInput);
    }

    public boolean isFiltered()
    {
        if ((m_unfilteredInput == null || m_unfilteredInput.isEmpty()) && (m_filteredInput == null || m_filteredInput.isEmpty()))
        {
            return false;
        }
        // A filtered list may exist only together with an unfiltered one.
        assert m_unfilteredInput != null || m_filteredInput == null : "If unfiltered input is null, filteredInput must not be != null";

        if (m_unfilteredInput != null && m_filteredInput == null)
        {
            return true;
        }

        // Filtering counts as applied only when it dropped elements; equal sizes report false even
        // if the contents differ.
        if (m_unfilteredInput.size() > m_filteredInput.size())
        {
            return true;
        }
        return false;
    }

    public void setInput(Collection<? extends T> input, ISorter<T> sorter, List<T> filteredInput)
    {
        // Copied so later changes to the caller's collection do not reach the pager.
        m_unfilteredInput = (input != null) ? new ArrayList<T>(input) : null;
        setFilteredInput(sorter, filteredInput);
    }

    public void setFilteredInput(ISorter<T> sorter, Collection<? extends T> filteredInput)
    {
        if (filteredInput == null)
        {
            m_filteredInput = null;
            m_numberOfPages = 0;
        }
        else
        {
            m_filteredInput = new ArrayList<T>(filteredInput);
            // Sorting is skipped for empty input and when the sorter reports no criteria, which
            // keeps the copy in the caller's order.
            if (!m_filteredInput.isEmpty() && sorter != null && sorter.hasSortCriteria())
            {
                Collections.sort(m_filteredInput, new PagerComparator(sorter));
            }
            if (m_filteredInput.isEmpty())
            {
                m_numberOfPages = 0;
            }
            else if (m_filteredInput.size() > m_pageSize)
            {
                // Ceiling division: 20 elements with page size 10 give 2 pages, while 25 give 2
                // plus one for the remaining 5, so 3.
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
                // Also covers a size exactly equal to the page size, which fills one page.
                m_numberOfPages = 1;
            }
        }
        // Resets to the first page after every new input or re-sort, so an old index cannot point
        // past the new page count.
        m_currentPage = 0;
    }

    //
    //  Navigation
    //
    public boolean isJumpToBeginPossible()
    {
        if (m_numberOfPages > 0 && m_currentPage != 0)
        {
            return true;
        }
        return false;
    }

    public boolean isBackwardPossible()
    {
        if (m_numberOfPages > 0 && m_currentPage > 0)
        {
            return true;
        }
        return false;
    }

    public boolean isForwardPossible()
    {
        if (m_numberOfPages > 0 && m_currentPage + 1 < m_numberOfPages)
        {
            return true;
        }
        return false;
    }

    public boolean isJumpToEndPossible()
    {
        // Same test as isForwardPossible: both are true on every page except the last.
        if (m_numberOfPages > 0 && m_currentPage + 1 < m_numberOfPages)
        {
            return true;
        }
        return false;
    }

    public void jumpToBegin()
    {
        assert isJumpToBeginPossible() : "Jump to begin not possible";
        m_currentPage = 0;
    }

    public void backward()
    {
        assert isBackwardPossible() : "Backward not possible";
        --m_currentPage;
    }

    public void forward()
    {
        assert isForwardPossible() : "Forward not possible";
        ++m_currentPage;
    }

    public void jumpToEnd()
    {
        assert isJumpToEndPossible() : "Jump to end not possible";
        m_currentPage = m_numberOfPages - 1;
    }

    /**
     * Scans pages from the first and makes current the first page holding any of the given
     * elements. If none is found, the current page stays unchanged.
     */
    public void jumpToFirstPageOfElements(List<T> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getFirstPageOfElements' must not be null";
        if (m_numberOfPages == 0)
        {
            return;
        }
        if (m_numberOfPages == 1)
        {
            //the only page is already the current one
            return;
        }
        assert m_filteredInput != null : "'m_filteredInput' must not be null";

        // A hash set makes each membership check constant-time while every element of each page is
        // tested.
        final Set<T> elementsToFind = new THashSet<>(elements);
        int p = 0;
        while (p < m_numberOfPages)
        {
            final int from = p * m_pageSize;
            // All pages but the last end one page size later; the last ends at the list size, so
            // it may be shorter.
            final int to = p + 1 < m_numberOfPages ? from + m_pageSize : m_filteredInput.size();
            boolean matchFound = false;
            final List<T> page = new ArrayList<>(to - from);
            for (int i = from; i < to; i++)
            {
                final T element = m_filteredInput.get(i);
                page.add(element);
                if (!matchFound && elementsToFind.contains(element))
                {
                    matchFound = true;
                }
            }
            if (matchFound)
            {
                m_currentPage = p;
                return;
            }
            p++;
        }
    }

    public List<T> getCurrentPage()
    {
        if (m_numberOfPages == 0)
        {
            return Collections.emptyList();
        }

        //The collections might be empty
        List<T> page = null;
        assert m_filteredInput != null : "'m_Input' must not be null";
        final int from = m_currentPage * m_pageSize;
        final int to = m_currentPage + 1 < m_numberOfPages ? from + m_pageSize : m_filteredInput.size();
        // The result is a subList view of the internal sorted list, not a copy.
        page = m_filteredInput.subList(from, to);
        return page;
    }

    public boolean hasFilteredInput()
    {
        if (m_filteredInput != null && !m_filteredInput.isEmpty())
        {
            return true;
        }
        return false;
    }

    public boolean hasUnfilteredInput()
    {
        if (m_unfilteredInput != null && !m_unfilteredInput.isEmpty())
        {
            return true;
        }
        return false;
    }

    public int getFilteredInputSize()
    {
        if (m_filteredInput != null)
        {
            return m_filteredInput.size();
        }
        return 0;
    }

    public List<T> getUnfilteredInput()
    {
        if (m_unfilteredInput == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_unfilteredInput);
    }

    /**
     * This returns the filtered input, that is, the elements which fit the filter criteria. Some of the input returned here
     * might not be displayed because of paging.
     */
    public List<T> getFilteredInput()
    {
        if (m_filteredInput == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_filteredInput);
    }

    /**
     * Index of the first element on the current page, for example 10 for page 1 with page size 10;
     * 0 when there are no pages.
     */
    public int getRangeStart()
    {
        if (m_numberOfPages > 0)
        {
            return m_currentPage * m_pageSize;
        }
        return 0;
    }

    /**
     * Inclusive end index: with 25 elements and page size 10, page 1 ends at 19 and the last page
     * ends at 24. It also returns 0 when there are no pages, the same as a one-element page.
     */
    public int getRangeEnd()
    {
        if (m_numberOfPages > 0)
        {
            if (m_currentPage + 1 < m_numberOfPages)
            {
                return (m_currentPage + 1) * m_pageSize - 1;
            }
            return m_filteredInput.size() - 1;
        }
        return 0;
    }

    public int getNumberOfElementsOnLastPage()
    {
        if (m_filteredInput != null && m_numberOfPages > 0)
        {
            // Elements left after the full pages: 25 elements with page size 10 fill 2 full pages,
            // leaving 25 - 20 = 5.
            return m_filteredInput.size() - (m_numberOfPages - 1) * m_pageSize;
        }
        return 0;
    }

    public int getIndexOfCurrentPage()
    {
        return m_currentPage;
    }

    public int getNumberOfPages()
    {
        return m_numberOfPages;
    }
}
