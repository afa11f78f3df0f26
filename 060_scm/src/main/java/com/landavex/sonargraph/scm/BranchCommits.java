/*
 * Holds the commits of one branch of one SCM system, keeping them both in an insertion-ordered
 * list and in a map keyed by commit id for lookup. Commits arrive through addCommit, either from a
 * retriever building the data or from each Commit registering itself while it is being restored.
 * Only the SCM and branch names are written as attributes; the commits are persisted as child
 * objects via getPersistableChildren. sort reorders the list newest first, and isEqualTo compares
 * the branch name, the SCM name and the commits position by position.
 */
package com.landavex.sonargraph.scm;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.IPersistable;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BranchCommits implements Commit.IBranchCommits
{
    private static final String SCM = "scm";
    private static final String BRANCH = "branch";

    private String m_scmName;
    private String m_branchName;
    /**
     * Both collections are filled only by addCommit and stay in step; if an id is added twice, the
     * list keeps both commits while the map keeps the last one added.
     */
    private final List<Commit> m_commits = new ArrayList<>(500);
    private final Map<String, Commit> m_commitMap = new THashMap<>(500);

    /**
     * Used when restoring; the names are set later by readAttributes.
     */
    public BranchCommits()
    {
    }

    public BranchCommits(String scmName, String branchName)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'BranchCommits' must not be empty";
        assert branchName != null && branchName.length() > 0 : "Parameter 'branchName' of method 'BranchCommits' must not be empty";
        m_branchName = branchName;
        m_scmName = scmName;
    }

    @Override
    public void addCommit(Commit commit)
    {
        assert commit != null : "Parameter 'commit' of method 'addCommit' must not be null";
        m_commits.add(commit);
        m_commitMap.put(commit.getId(), commit);
    }

    /**
     * Orders by descending timestamp: for timestamps 100 and 200 the difference is -100, signum
     * gives -1 and negating gives 1, so the commit at 200 comes first. Only the list is reordered;
     * the id map is unaffected.
     */
    public void sort()
    {
        // Newest commits first
        m_commits.sort((c1, c2) -> -Long.signum(c1.getTimeStamp() - c2.getTimeStamp()));
    }

    public Commit getCommit(String id)
    {
        return m_commitMap.get(id);
    }

    public String getScmName()
    {
        return m_scmName;
    }

    public String getBranchName()
    {
        return m_branchName;
    }

    /**
     * Returns the live list, so changes made through it do not reach the id map.
     */
    public List<Commit> getCommits()
    {
        return m_commits;
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        writer.writeString(SCM, m_scmName);
        writer.writeString(BRANCH, m_branchName);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        m_scmName = reader.readString(SCM);
        m_branchName = reader.readString(BRANCH);
    }

    /**
     * The commits are the persisted children; on restore each one adds itself back via addCommit.
     */
    @Override
    public List<? extends IPersistable> getPersistableChildren()
    {
        return m_commits;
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
        final BranchCommits other = (BranchCommits)obj;
        if (m_branchName == null)
        {
            if (other.m_branchName != null)
            {
                return false;
            }
        }
        else if (!m_branchName.equals(other.m_branchName))
        {
            return false;
        }
        // Commits are compared pairwise in list order, so two branches holding the same commits in
        // a different order are not equal.
        if (m_commits != null)
        {
            if (m_commits.size() != other.m_commits.size())
            {
                return false;
            }
            for (int i = 0; i < m_commits.size(); i++)
            {
                if (!m_commits.get(i).isEqualTo(other.m_commits.get(i)))
                {
                    return false;
                }
            }
        }
        else if (other.m_commits != null)
        {
            return false;
        }
        if (m_scmName == null)
        {
            if (other.m_scmName != null)
            {
                return false;
            }
        }
        else if (!m_scmName.equals(other.m_scmName))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(m_branchName).append(":\n");
        m_commits.forEach(c -> sb.append("  ").append(c).append('\n'));
        return sb.toString();
    }
}
