/*
 * Common base for one occurrence of a duplicated block, wrapping a baseline or current occurrence
 * object of type T. Subclasses supply the hash, the start and end lines, and the source name and
 * path. From these the base derives the block size, a text form and a natural order by source
 * name, then start, then end.
 */
package com.landavex.sonargraph.core.model.system.diff.duplicate;

import com.landavex.sonargraph.foundation.text.IntBasedHash;

public abstract class DuplicateOccurrenceDto<T> implements Comparable<DuplicateOccurrenceDto<?>>
{
    private final T m_occurrence;

    public DuplicateOccurrenceDto(T occurrence)
    {
        assert occurrence != null : "Parameter 'occurrence' of method 'DuplicateOccurrenceDto' must not be null";

        m_occurrence = occurrence;
    }

    public final T getOccurrence()
    {
        return m_occurrence;
    }

    public abstract IntBasedHash getHash();

    public abstract int getStart();
    public abstract int getEnd();

    /**
     * Treats start and end as inclusive lines, so start 10 and end 14 give a size of 5.
     */
    public final int getBlockSize()
    {
        return getEnd() + 1 - getStart();
    }

    public abstract String getSourceFqName();
    public abstract String getIdentifyingPath();

    @Override
    public final String toString()
    {
        return "DuplicateOccurrenceDto [sourceFqName=" + getSourceFqName() + ", start=" + getStart() + ", end=" + getEnd() + "]";
    }

    @Override
    public final int compareTo(DuplicateOccurrenceDto<?> other)
    {
        assert other != null : "Parameter 'other' of method 'compareTo' must not be null";
        int compareFqNames = getSourceFqName().compareTo(other.getSourceFqName());
        if (compareFqNames != 0)
        {
            return compareFqNames;
        }
        int compareStart = Integer.compare(getStart(), other.getStart());
        if (compareStart != 0)
        {
            return compareStart;
        }
        return Integer.compare(getEnd(), other.getEnd());
    }
}
