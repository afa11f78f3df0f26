package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DuplicateBlockInfoEQClass implements IPersistable
{
    private static final String LIST = "list";

    /**
     * Members in insertion order; getElements returns this list itself, so changes a caller makes
     * to it change the set.
     */
    private final List<DuplicateBlockInfo> m_duplicateBlockInfos;

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        // Stored as owned objects under the key LIST; readAttributes reads that key back and
        // appends to whatever the list already holds.
        writer.writeOwnedObjects(LIST, m_duplicateBlockInfos.toArray(new IPersistable[m_duplicateBlockInfos.size()]));
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        for (final DuplicateBlockInfo obj : reader.readOwnedObjects(LIST, DuplicateBlockInfo.class))
        {
            m_duplicateBlockInfos.add(obj);
        }

    }

    public DuplicateBlockInfoEQClass()
    {
        m_duplicateBlockInfos = new ArrayList<>();
    }

    public void add(final DuplicateBlockInfo dbi)
    {
        assert dbi != null : "Parameter 'dbi' of method 'add' must not be null";
        m_duplicateBlockInfos.add(dbi);
    }

    public List<DuplicateBlockInfo> getElements()
    {
        return m_duplicateBlockInfos;
    }

    public int getLastLine(final int startLineNo, final IFile file)
    {
        final DuplicateBlockInfo dbi = getDuplicateBlockInfo(startLineNo, file);
        assert dbi != null : "Duplicated block not found";
        return dbi.getMatchedLineCount() + dbi.getBlockBegin() - 1;
    }

    /**
     * Linear scan that matches the start line exactly and the file by its absolute path string
     * rather than by object identity. It returns null when no block matches, which getLastLine and
     * createDescription guard only by assertions.
     */
    public DuplicateBlockInfo getDuplicateBlockInfo(final int startLineNo, final IFile file)
    {
        for (final DuplicateBlockInfo dbi : m_duplicateBlockInfos)
        {
            if (dbi.getBlockBegin() == startLineNo && dbi.getFile().getAbsolutePath().equals(file.getAbsolutePath()))
            {
                return dbi;
            }
        }
        return null;
    }

    /**
     * Joins the other blocks as a list: one other reads "A", two read "A and B", three read "A, B,
     * and C". toBeDescribed counts the others, taking the found block to be a member, and
     * yetToDescribe counts down so that the last one gets the "and". The found block is skipped by
     * identity.
     */
    public String createDescription(final int lineNumber, final IFile file)
    {
        final DuplicateBlockInfo dbi = getDuplicateBlockInfo(lineNumber, file);
        assert dbi != null : "Duplicated block not found";

        final int endLine = dbi.getMatchedLineCount() + dbi.getBlockBegin() - 1;
        final StringBuilder sb = new StringBuilder();
        sb.append("Line " + dbi.getBlockBegin() + " to " + endLine + " of " + dbi.getFile().getAbsolutePath() + " is a duplicate of ");

        final int toBeDescribed = m_duplicateBlockInfos.size() - 1;
        int yetToDescribe = toBeDescribed;
        for (final DuplicateBlockInfo dbi1 : m_duplicateBlockInfos)
        {
            if (dbi1 == dbi)
            {
                continue;
            }

            if (toBeDescribed != yetToDescribe)
            {
                if (yetToDescribe == 1)
                {
                    switch (toBeDescribed)
                    {
                        case 2:
                            sb.append(" and ");
                            break;
                        default:
                            sb.append(", and ");
                            break;
                    }
                }
                else
                {
                    sb.append(", ");
                }
            }

            final int endLine1 = dbi1.getMatchedLineCount() + dbi1.getBlockBegin() - 1;

            sb.append("line " + dbi1.getBlockBegin() + " to " + endLine1 + " of " + dbi1.getFile().getAbsolutePath());
            yetToDescribe--;
        }

        sb.append(".");
        return sb.toString();
    }

    @Override
    public String toString()
    {
        // Concatenates each member's description with no separator between them.
        final StringBuilder builder = new StringBuilder();
        for (final DuplicateBlockInfo next : m_duplicateBlockInfos)
        {
            builder.append(createDescription(next.getBlockBegin(), next.getFile()));
        }
        return builder.toString();
    }

    /**
     * Takes the matched line count from the first member only, so the list must not be empty.
     */
    public int getLineCount()
    {
        assert m_duplicateBlockInfos.size() > 0 : "'m_duplicateBlockInfoList' of method 'getLineCount' must not be empty";
        final DuplicateBlockInfo duplicateBlockInfo = m_duplicateBlockInfos.get(0);
        assert duplicateBlockInfo != null : "'duplicateBlockInfo' of method 'getLineCount' must not be null";
        return duplicateBlockInfo.getMatchedLineCount();

    }

    /**
     * Like getLineCount, but returns the first member's logical matched line count.
     */
    public int getLineCountWithoutIgnored()
    {
        assert m_duplicateBlockInfos.size() > 0 : "'m_duplicateBlockInfoList' of method 'getLineCount' must not be empty";
        final DuplicateBlockInfo duplicateBlockInfo = m_duplicateBlockInfos.get(0);
        assert duplicateBlockInfo != null : "'duplicateBlockInfo' of method 'getLineCount' must not be null";
        return duplicateBlockInfo.getLogicalMatchedLineCount();
    }

}
