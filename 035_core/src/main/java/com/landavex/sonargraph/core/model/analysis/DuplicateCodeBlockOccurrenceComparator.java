/*
 * Orders duplicate-code-block occurrences either by name or by starting line, with the mode fixed
 * when the comparator is built.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Comparator;

public class DuplicateCodeBlockOccurrenceComparator implements Comparator<NamedElement>
{

    public static enum SORT_TYPE
    {
        ALPHA, LINE_NUMBER;
    }

    private final SORT_TYPE m_sortType;

    public DuplicateCodeBlockOccurrenceComparator(DuplicateCodeBlockOccurrenceComparator.SORT_TYPE sortType)
    {
        m_sortType = sortType;
    }

    @Override
    public int compare(NamedElement occurrence1, NamedElement occurrence2)
    {
        // Both arguments must be DuplicateCodeBlockOccurrence instances; any other NamedElement
        // makes the cast throw ClassCastException.
        DuplicateCodeBlockOccurrence occ1 = (DuplicateCodeBlockOccurrence) occurrence1;
        DuplicateCodeBlockOccurrence occ2 = (DuplicateCodeBlockOccurrence) occurrence2;

        // Stays 0, meaning equal, if the switch matches neither mode.
        int result = 0;

        switch (m_sortType)
        {
            case ALPHA:

                result = occ1.getName().compareTo(occ2.getName());
                break;
            case LINE_NUMBER:

                // Earlier blocks sort first, e.g. begins 12 and 40 give -28.
                result = occ1.getBlockBegin() - occ2.getBlockBegin();
                break;
            default:
                break;
        }

        return result;

    }

}
