/*
 * Describes an edited text range as a fixed start and end offset plus an optional, changeable
 * caret offset. A caret value of -1 means no caret was given, and getCurrentCaretOffset then falls
 * back to the end offset. isFormattingModification reports a caret that was set to somewhere other
 * than the end. equals and hashCode compare all three values, including the changeable caret.
 */
package com.landavex.sonargraph.core.foundation.common.history;

/** Text Information for different versions of the file.
 * E.g. before edit, after edit.
 */
public final class TextModificationInformation
{
    /**
     * Sentinel for "no caret given"; because of it, a real caret offset of -1 cannot be stored
     * distinctly.
     */
    public static final int UNSPECIFIED_CARET_OFFSET = -1;
   
    private final int m_start;
    private final int m_end;
    private int m_modifiedCaretOffset;

    public TextModificationInformation(int start, int end)
    {
        // The start <= end order is checked only with assertions enabled; start equal to end is
        // allowed and gives an empty range, e.g. (0, 0).
        assert (start <= end) : "'start' is greater than 'end'";
        m_modifiedCaretOffset = UNSPECIFIED_CARET_OFFSET;
        m_start = start;
        m_end = end;
    }

    /**
     * The caret offset is not checked against the range, so it may lie outside start..end.
     */
    public TextModificationInformation(int start, int end, int caretOffset)
    {
        assert (start <= end) : "'start' is greater than 'end'";
        m_start = start;
        m_end = end;
        m_modifiedCaretOffset = caretOffset;
    }

    public int getStart()
    {
        return m_start;
    }

    public int getEnd()
    {
        return m_end;
    }

    /** Returns modified caret offset if != UNSPECIFIED_CARET_OFFSET(-1)
     *  else the end offset.
     */
    public int getCurrentCaretOffset()
    {
        // Example: for start 5 and end 10, an unset caret returns 10, while a caret of 7 returns
        // 7.
        if (m_modifiedCaretOffset != UNSPECIFIED_CARET_OFFSET)
        {
            return m_modifiedCaretOffset;
        }
        return m_end;
    }

    /** Returns modified caret offset as has been set or the constant UNSPECIFIED_CARET_OFFSET (-1)
     *  if no value was previously set. */
    public int getModifiedCaretOffset()
    {
        return m_modifiedCaretOffset;
    }

    /**
     * Passing UNSPECIFIED_CARET_OFFSET here puts the object back into the "no caret" state.
     */
    public void setModifiedCaretOffset(int offset)
    {
        this.m_modifiedCaretOffset = offset;
    }

    /** Caret offset specified and pointing to a position other than the end offset?
     */
    public boolean isFormattingModification()
    {
        // Example: (5, 10, caret 7) gives true; (5, 10, caret 10) and (5, 10) with no caret both
        // give false.
        if (m_modifiedCaretOffset != UNSPECIFIED_CARET_OFFSET && m_end != m_modifiedCaretOffset)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "TextModificationInformation " + "[m_start=" + m_start + ", m_end=" + m_end + ", m_caretOffset=" + m_modifiedCaretOffset
                + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The caret is part of the hash even though it can change, so changing it alters the hash
        // of an object already stored in a hash-based collection.
        result = prime * result + m_modifiedCaretOffset;
        result = prime * result + m_end;
        result = prime * result + m_start;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Because the class is final, this class comparison behaves the same as an instanceof
        // test.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        TextModificationInformation other = (TextModificationInformation)obj;
        if (m_modifiedCaretOffset != other.m_modifiedCaretOffset)
        {
            return false;
        }
        if (m_end != other.m_end)
        {
            return false;
        }
        if (m_start != other.m_start)
        {
            return false;
        }
        return true;
    }
}
