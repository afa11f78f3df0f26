/*
 * Holds mutable tallies for one issue summary: an affected-element count plus four per-severity
 * counts (errors, warnings, infos, nones). Code in this package typically starts from the
 * zero-valued no-arg constructor, bumps the severity counts one at a time, sets the affected count
 * separately and can reset everything for reuse. Outside the package only the full constructor and
 * the getters are available. Equality and hashing cover all five fields, so an instance used as a
 * map key changes its hash when counted further.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

public final class IssueCountInfo
{
    private int m_affectedElementCount;
    private int m_errors;
    private int m_warnings;
    private int m_infos;
    private int m_nones;

    IssueCountInfo()
    {
        this(0, 0, 0, 0, 0);
    }

    public IssueCountInfo(final int affectedElementCount, final int errors, final int warnings, final int infos, final int nones)
    {
        m_affectedElementCount = affectedElementCount;
        m_errors = errors;
        m_warnings = warnings;
        m_infos = infos;
        m_nones = nones;
    }

    public int getAffectedElementCount()
    {
        return m_affectedElementCount;
    }

    public int getErrors()
    {
        return m_errors;
    }

    public int getWarnings()
    {
        return m_warnings;
    }

    public int getInfos()
    {
        return m_infos;
    }

    public int getNones()
    {
        return m_nones;
    }

    /**
     * Only a positive count may be set. Zero comes only from the initial value or reset.
     */
    void setAffectedElementCount(final int affectedElementCount)
    {
        // The assert is checked only when assertions are enabled (-ea); otherwise zero or negative
        // values are stored as given.
        assert affectedElementCount > 0 : "Unexpected value: " + affectedElementCount;
        m_affectedElementCount = affectedElementCount;
    }

    /**
     * This is the only path back to an affected count of zero, since the setter's assert rejects
     * it.
     */
    void reset()
    {
        m_affectedElementCount = 0;
        m_errors = 0;
        m_warnings = 0;
        m_infos = 0;
        m_nones = 0;
    }

    void increaseErrorCount()
    {
        ++m_errors;
    }

    void increaseWarningCount()
    {
        ++m_warnings;
    }

    void increaseInfoCount()
    {
        ++m_infos;
    }

    void increaseNoneCount()
    {
        ++m_nones;
    }

    @Override
    public String toString()
    {
        return "IssueCountInfo [m_affectedElementCount=" + m_affectedElementCount + ", m_errors=" + m_errors + ", m_warnings="
                + m_warnings + ", m_infos=" + m_infos + ", m_nones=" + m_nones + "]";
    }

    @Override
    public int hashCode()
    {
        // The fields are mixed in a different order than equals compares them; both still cover
        // the same five fields, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_affectedElementCount;
        result = prime * result + m_errors;
        result = prime * result + m_infos;
        result = prime * result + m_nones;
        result = prime * result + m_warnings;
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // The class is final, so this matches exactly the objects an instanceof check would
        // accept.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final IssueCountInfo other = (IssueCountInfo) obj;
        if (m_affectedElementCount != other.m_affectedElementCount)
        {
            return false;
        }
        if (m_errors != other.m_errors)
        {
            return false;
        }
        if (m_warnings != other.m_warnings)
        {
            return false;
        }
        if (m_infos != other.m_infos)
        {
            return false;
        }
        if (m_nones != other.m_nones)
        {
            return false;
        }
        return true;
    }

    /**
     * Compact form with one-letter severity labels, e.g. 3 affected elements, 2 errors and 1
     * warning give "[affectedElementCount:3, e:2, w:1, i:0, n:0]".
     */
    public String toPresentationString()
    {
        final StringBuilder info = new StringBuilder();
        info.append("[affectedElementCount:").append(m_affectedElementCount);
        info.append(", e:").append(m_errors);
        info.append(", w:").append(m_warnings);
        info.append(", i:").append(m_infos);
        info.append(", n:").append(m_nones);
        info.append("]");
        return info.toString();
    }

    public boolean isEmpty()
    {
        // The affected-element count is not part of this sum, so an instance with an affected
        // count of 5 and no severity counts still reports empty.
        if ((m_errors + m_warnings + m_infos + m_nones)== 0)
        {
            return true;
        }
        return false;
    }
}
