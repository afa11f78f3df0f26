/*
 * Splits a sorted copy of a collection into fixed-size pages and tracks which page is current.
 * setInput copies and sorts the items through PagerComparator, then recomputes the page count and
 * resets to the first page. The navigation methods only move the current page index, and each
 * asserts its matching is...Possible check. getCurrentPage and the range getters read from the
 * stored list using that index.
 */
package com.landavex.foundation.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * Represents the pager logic.
 *
 */
public final class Pager<T>
{
	/**
	 * Gives a two-level ordering: a lower category sorts first, and compare only breaks ties
	 * within one category.
	 */
	public interface ISorter<T>
	{
		public int category(T configurationFile);
		public int compare(T one, T other);
	}

	final class PagerComparator implements Comparator<T>
	{
		private final ISorter<T> m_Sorter;

		PagerComparator(ISorter<T> sorter)
		{
			assert sorter != null : "'sorter' must not be null";
			this.m_Sorter = sorter;
		}

		@Override public int compare(T one, T two)
		{
			int categoryOne = m_Sorter.category(one);
			int categoryTwo = m_Sorter.category(two);
			if (categoryOne != categoryTwo)
			{
				// The category difference alone decides order, so category 1 sorts before category
				// 3 whatever compare returns.
				return categoryOne - categoryTwo;
			}
			else
			{
				return m_Sorter.compare(one, two);
			}
		}
	}

	private List<? extends T> m_input;
	private int m_numberOfPages;
	private int m_currentPage;
	private final int m_pageSize;
	private final Pager<T>.PagerComparator m_pagerComparator;

	/**
	 * The sorter is mandatory
	 * @param sorter
	 * @param pageSize
	 */
	public Pager(ISorter<T> sorter, int pageSize)
	{
		assert sorter != null: "Parameter 'sorter' of method 'Pager' must not be null";

		this.m_pageSize = pageSize;

		// create comparator based on given sorter
		this.m_pagerComparator = new PagerComparator(sorter);
	}

	/**
	 * Re-sorts the stored list after sort keys change; like setInput, it recomputes the page count
	 * and returns to the first page.
	 */
	public void sortInput()
	{
		setInput(m_input);
	}

	public void setInput(Collection<? extends T> input)
	{
		if (input == null)
		{
			this.m_input = null;
			this.m_numberOfPages = 0;
		}
		else
		{
			// Sorting a copy leaves the caller's collection in its original order.
			this.m_input = new ArrayList<T>(input);
			Collections.sort(this.m_input, m_pagerComparator);
			// Ceiling division: 25 items at size 10 give 25/10 = 2 with remainder 5, so 3 pages.
			// Empty or short input still counts as one page.
			if (m_input.size() > m_pageSize)
			{
				if (m_input.size()%m_pageSize == 0)
				{
					m_numberOfPages = m_input.size()/m_pageSize;
				}
				else
				{
					m_numberOfPages = m_input.size()/m_pageSize;
					m_numberOfPages++;
				}
			}
			else
			{
				m_numberOfPages = 1;
			}
		}
		m_currentPage = 0;
	}

	public boolean isJumpToBeginPossible()
	{
		if ((m_numberOfPages > 0) && (m_currentPage != 0)) return true;
		else return false;
	}

	public boolean isBackwardPossible()
	{
		if ((m_numberOfPages > 0) && (m_currentPage > 0)) return true;
		else return false;
	}

	public boolean isForwardPossible()
	{
		if ((m_numberOfPages > 0) && ((m_currentPage + 1) < m_numberOfPages)) return true;
		else return false;
	}

	/**
	 * Holds under the same test as forward: the current page is not the last.
	 */
	public boolean isJumpToEndPossible()
	{
		if ((m_numberOfPages > 0) && ((m_currentPage + 1) < m_numberOfPages)) return true;
		else return false;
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
		m_currentPage = (m_numberOfPages - 1);
	}

	public Collection<T> getCurrentPage()
	{
		if (m_numberOfPages == 0)
		{
			return Collections.emptyList();
		}
		List<T> page = null;

		assert m_input != null : "'m_Input' must not be null";

		// create a sublist; a new list is allocated and the matching entries
		// are copied in
		if ((m_currentPage + 1) < m_numberOfPages)
		{
			page = new ArrayList<T>(m_pageSize);
			for (int i = 0, j = m_currentPage * m_pageSize; i < m_pageSize; ++j, ++i)
			{
				page.add(m_input.get(j));
			}
			return page;
		}
		else
		{
			page = new ArrayList<T>(m_input.size() - (m_currentPage * m_pageSize));
			for (int j = m_currentPage * m_pageSize; j < m_input.size(); ++j)
			{
				page.add(m_input.get(j));
			}
			return page;
		}
	}

	public boolean hasInput()
	{
		if (m_input != null) return true;
		else return false;
	}

	public int getInputSize()
	{
		if (m_input != null) return m_input.size();
		else return 0;
	}

	public int getRangeStart()
	{
		if (m_numberOfPages > 0) return (m_currentPage * m_pageSize);
		else return 0;
	}

	public int getRangeEnd()
	{
		if (m_numberOfPages > 0)
		{
			// Returns an inclusive index into the sorted list; for empty input on its single page
			// this yields -1.
			if ((m_currentPage + 1) < m_numberOfPages) return (((m_currentPage + 1) * m_pageSize) - 1);
			else return (m_input.size() - 1);
		}
		else return 0;
	}

	public int getNumberOfElementsOnlastPage()
	{
		// With 25 items, 3 pages and size 10 this gives 25 - 20 = 5.
		if (m_input != null) return (m_input.size() - ((m_numberOfPages - 1) * m_pageSize));
		else return 0;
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
