/*
 * Represents one commit: its id, author, log message, timestamp and the list of file Diffs it
 * contains. A commit is either built by the full constructor or restored by the persistence
 * reader. On restore, readAttributes fills the fields and registers the commit with the enclosing
 * IBranchCommits, and then each restored Diff adds itself through addChange. IBranchCommits is the
 * parent contract that lets a commit attach itself without knowing the concrete container. Only
 * scalar fields are written as attributes; the diffs travel as persistable children.
 */
package com.landavex.sonargraph.scm;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Commit implements Diff.ICommit
{
    public interface IBranchCommits extends IPersistable
    {
        void addCommit(Commit commit);
    }

    private static final String TIMESTAMP = "timestamp";
    private static final String LOG_MESSAGE = "logMessage";
    private static final String AUTHOR = "author";
    private static final String ID = "id";

    private String m_id;
    private String m_author;
    private String m_logMessage;
    private long m_timeStamp;
    /**
     * Owned by the commit when built by the default constructor; the full constructor keeps the
     * caller's list as is, so addChange appends to that same list.
     */
    private final List<Diff> m_changes;

    public Commit()
    {
        m_changes = new ArrayList<>();
    }

    public Commit(String id, String author, String logMessage, long timeStamp, List<Diff> changes)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'Commit' must not be empty";
        assert logMessage != null : "Parameter 'logMessage' of method 'Commit' must not be null";
        assert changes != null && !changes.isEmpty() : "Parameter 'changes' of method 'Commit' must not be empty";
        m_id = id;
        // An empty author is stored as null, so "" and null give the same commit state and both
        // print as null in toString.
        m_author = author == null || author.length() == 0 ? null : author;
        m_logMessage = logMessage;
        m_timeStamp = timeStamp;
        m_changes = changes;
    }

    public String getId()
    {
        return m_id;
    }

    public String getAuthor()
    {
        return m_author;
    }

    public String getLogMessage()
    {
        return m_logMessage;
    }

    public long getTimeStamp()
    {
        return m_timeStamp;
    }

    /**
     * Callers get a read-only view; changes go only through addChange.
     */
    public List<Diff> getChanges()
    {
        return Collections.unmodifiableList(m_changes);
    }

    @Override
    public void addChange(Diff change)
    {
        assert change != null : "Parameter 'change' of method 'addChange' must not be null";
        m_changes.add(change);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        writer.writeString(ID, m_id);
        writer.writeString(AUTHOR, m_author);
        // Log messages are stored with at most 256 characters
        if (m_logMessage.length() > 256)
        {
            writer.writeString(LOG_MESSAGE, m_logMessage.substring(0, 256));
        }
        else
        {
            writer.writeString(LOG_MESSAGE, m_logMessage);
        }
        writer.writeLong(TIMESTAMP, m_timeStamp);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        m_id = reader.readString(ID);
        m_author = reader.readString(AUTHOR);
        m_logMessage = reader.readString(LOG_MESSAGE);
        // In this method the timestamp is the only attribute checked for presence; without it the
        // restore fails instead of defaulting to zero.
        final Long val = reader.readLong(TIMESTAMP);
        if (val == null)
        {
            throw new RestoreException("Missing attribute '" + TIMESTAMP + "'");
        }
        m_timeStamp = val.longValue();
        // With BranchCommits as parent, addCommit indexes the commit by getId, so the id must
        // already have been read before this call.
        reader.getCurrentParent(IBranchCommits.class).addCommit(this);
    }

    @Override
    public List<? extends IPersistable> getPersistableChildren()
    {
        return m_changes;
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
        final Commit other = (Commit)obj;
        if (m_author == null)
        {
            if (other.m_author != null)
            {
                return false;
            }
        }
        else if (!m_author.equals(other.m_author))
        {
            return false;
        }
        // Diffs are compared pairwise in list order, so the same diffs in another order make the
        // commits unequal.
        if (m_changes != null)
        {
            if (m_changes.size() != other.m_changes.size())
            {
                return false;
            }
            for (int i = 0; i < m_changes.size(); i++)
            {
                if (!m_changes.get(i).isEqualTo(other.m_changes.get(i)))
                {
                    return false;
                }
            }
        }
        else if (other.m_changes != null)
        {
            return false;
        }
        if (!m_id.equals(other.m_id))
        {
            return false;
        }
        if (!m_logMessage.equals(other.m_logMessage))
        {
            return false;
        }
        if (m_timeStamp != other.m_timeStamp)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(m_id).append(" [").append(m_author).append("] ");
        sb.append(" [").append(m_logMessage).append("] ");
        // The timestamp is shown as a Date, so it is read as milliseconds since the epoch.
        sb.append(new Date(m_timeStamp)).append('\n');
        for (Diff diff : m_changes)
        {
            sb.append("  ").append(diff).append('\n');
        }
        return sb.toString();
    }
}
