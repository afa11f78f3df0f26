/*
 * Describes one file change within a commit: the kind of change, the current and previous path,
 * and the counts of added and removed lines. It persists all five fields as attributes. On restore
 * it attaches itself to the enclosing ICommit via addChange, which is how a Commit regains its
 * diffs. ICommit is that parent contract. toString chooses which path to show based on the mode.
 */
package com.landavex.sonargraph.scm;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public final class Diff implements IPersistable
{
    public interface ICommit extends IPersistable
    {
        void addChange(Diff change);
    }

    private static final String MODE = "mode";
    private static final String PATH = "path";
    private static final String ORIGINAL_PATH = "originalPath";
    private static final String ADDED = "added";
    private static final String REMOVED = "removed";

    private DiffMode m_mode;
    private String m_path;
    private String m_originalPath;
    private int m_addedLines;
    private int m_removedLines;

    public Diff()
    {
    }

    public Diff(DiffMode mode, String path, String originalPath, int addedLines, int removedLines)
    {
        assert mode != null : "Parameter 'mode' of method 'Diff' must not be null";
        m_mode = mode;
        m_path = path;
        // The original path is kept for every mode except MODIFIED, where it is forced to null
        // even if one is passed, so a modified file is identified by its path alone.
        if (mode != DiffMode.MODIFIED)
        {
            m_originalPath = originalPath;
        }
        else
        {
            m_originalPath = null;
        }
        m_addedLines = addedLines;
        m_removedLines = removedLines;
    }

    public DiffMode getMode()
    {
        return m_mode;
    }

    public String getPath()
    {
        return m_path;
    }

    public String getOriginalPath()
    {
        return m_originalPath;
    }

    public int getAddedLines()
    {
        return m_addedLines;
    }

    public int getRemovedLines()
    {
        return m_removedLines;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The mode is an enum and goes through writeOther rather than being written as a string
        // attribute.
        writer.writeOther(MODE, m_mode);
        writer.writeString(PATH, m_path);
        writer.writeString(ORIGINAL_PATH, m_originalPath);
        writer.writeInt(ADDED, m_addedLines);
        writer.writeInt(REMOVED, m_removedLines);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        // The mode is delivered through a callback that sets the field; the two line counts are
        // required, and a missing one aborts the restore.
        reader.readOther(MODE, DiffMode.class, m -> m_mode = m);
        m_path = reader.readString(PATH);
        m_originalPath = reader.readString(ORIGINAL_PATH);
        final Integer added = reader.readInt(ADDED);
        if (added == null)
        {
            throw new RestoreException("Unknown attribute '" + ADDED + "'");
        }
        m_addedLines = added;
        final Integer removed = reader.readInt(REMOVED);
        if (removed == null)
        {
            throw new RestoreException("Unknown attribute '" + REMOVED + "'");
        }
        m_removedLines = removed;
        // Registering last means the parent receives a fully populated diff.
        reader.getCurrentParent(ICommit.class).addChange(this);
    }

    @Override
    public boolean isEqualTo(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Diff other = (Diff)obj;
        // Every field is compared, including originalPath, so two diffs that differ only in that
        // field are unequal.
        if (m_addedLines != other.m_addedLines)
        {
            return false;
        }
        if (m_mode != other.m_mode)
        {
            return false;
        }
        if (m_originalPath == null)
        {
            if (other.m_originalPath != null)
            {
                return false;
            }
        }
        else if (!m_originalPath.equals(other.m_originalPath))
        {
            return false;
        }
        if (m_path == null)
        {
            if (other.m_path != null)
            {
                return false;
            }
        }
        else if (!m_path.equals(other.m_path))
        {
            return false;
        }
        if (m_removedLines != other.m_removedLines)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(m_mode).append(' ');
        sb.append("[+").append(m_addedLines).append(",-").append(m_removedLines).append("] ");
        // For a rename from a.java to b.java with 3 added and 1 removed lines this yields "RENAMED
        // [+3,-1] a.java -> b.java".
        if (m_mode == DiffMode.RENAMED)
        {
            sb.append(m_originalPath).append(" -> ");
        }
        // A deleted file prints its original path instead of the current one, e.g. "DELETED
        // [+0,-12] old.java".
        if (m_mode != DiffMode.DELETED)
        {
            sb.append(m_path);
        }
        else
        {
            sb.append(m_originalPath);
        }
        return sb.toString();
    }
}
