/*
 * Orders analyzer result rows in a table viewer, either by execution level with ties broken by
 * presentation name, or by presentation name alone. A descending direction reverses the result.
 * The current column and direction are mutable state that setColumn changes. getDirection turns
 * the direction into the SWT value the table header uses for its sort indicator.
 */
package com.landavex.sonargraph.ui.standalone.analyzersview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

final class AnalyzerViewComparator extends ViewerComparator
{
    /**
     * The sort keys that a header click can select.
     */
    enum Column
    {
        LEVEL,
        NAME;
    }

    private Column m_column;
    private boolean m_ascending = true;

    AnalyzerViewComparator(Column column, boolean ascending)
    {
        assert column != null : "Parameter 'column' of method 'AnalyzerViewComparator' must not be null";
        m_column = column;
        m_ascending = ascending;
    }

    /**
     * Maps the direction to the constant for the header's sort arrow: ascending gives SWT.UP and
     * descending gives SWT.DOWN.
     */
    int getDirection()
    {
        return m_ascending ? SWT.UP : SWT.DOWN;
    }

    /**
     * Selecting the column that is already sorted toggles the direction, and choosing another
     * column always starts ascending. For example, from LEVEL descending, selecting LEVEL gives
     * LEVEL ascending, and selecting NAME after that gives NAME ascending.
     */
    void setColumn(Column column)
    {
        assert column != null : "Parameter 'column' of method 'setColumn' must not be null";
        if (column.equals(m_column))
        {
            m_ascending = !m_ascending;
        }
        else
        {
            m_column = column;
            m_ascending = true;
        }
    }

    @Override
    public int compare(Viewer viewer, Object o1, Object o2)
    {
        assert viewer != null : "Parameter 'viewer' of method 'compare' must not be null";
        assert o1 != null && o1 instanceof AnalyzerResult : "Unexpected class in method 'compare': " + o1;
        assert o2 != null && o2 instanceof AnalyzerResult : "Unexpected class in method 'compare': " + o2;

        final AnalyzerResult a1 = (AnalyzerResult) o1;
        final AnalyzerResult a2 = (AnalyzerResult) o2;

        int compared = 0;

        switch (m_column)
        {
            case LEVEL:
                // The difference of the two level ordinals is negative, zero or positive. Equal
                // levels fall through to the name comparison, so rows within one level are ordered
                // alphabetically.
                compared = a1.getId().getExecutionLevel().ordinal() - a2.getId().getExecutionLevel().ordinal();
                if (compared == 0)
                {
                    compared = a1.getPresentationName(false).compareTo(a2.getPresentationName(false));
                }
                break;
            case NAME:
                compared = a1.getPresentationName(false).compareTo(a2.getPresentationName(false));
                break;
            default:
                assert false : "Unhandled column: " + m_column;
                compared = 0;
                break;
        }

        // Negating here applies descending order to both columns the same way.
        if (!m_ascending)
        {
            compared = -compared;
        }

        return compared;
    }
}
