/*
 * Holds a tree map value source that picks issues using two filters: a set of resolution modes and
 * a set of severities. The filters start as NONE/TASK and ERROR/WARNING. Callers change them with
 * the add, remove and clear methods, read them with the contains and getter methods, and check
 * them with isValid, which rejects an empty filter. copy gives a separate instance with the same
 * selection, and equals and hashCode depend only on the two sets.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;

import java.util.EnumSet;

public final class IssueCollectorValueSource extends TreeMapValueSource
{
    /**
     * Current resolution mode selection; it is changed in place, so one set object lasts for the
     * life of the instance.
     */
    private final EnumSet<ResolutionMode> m_resolutionModes;
    private final EnumSet<Severity> m_severities;

    public IssueCollectorValueSource()
    {
        m_resolutionModes = EnumSet.of(ResolutionMode.NONE, ResolutionMode.TASK);
        m_severities = EnumSet.of(Severity.ERROR, Severity.WARNING);
    }

    /**
     * Empties both filters, which leaves the instance invalid for isValid until at least one mode
     * and one severity are added again.
     */
    public void clear()
    {
        m_resolutionModes.clear();
        m_severities.clear();
    }

    @Override
    IssueCollectorValueSource copy()
    {
        IssueCollectorValueSource copy = new IssueCollectorValueSource();
        // The constructor fills in the defaults, so they must be removed first; otherwise addAll
        // would merge them in, and a source holding only ERROR would copy as ERROR and WARNING.
        copy.clear();

        copy.m_resolutionModes.addAll(m_resolutionModes);
        copy.m_severities.addAll(m_severities);

        return copy;
    }

    @Override
    public String getPresentationName()
    {
        return "Issue Collector";
    }

    @Override
    public String getImageResourceName()
    {
        return "Issue";
    }

    /**
     * Lists every mode a caller may choose, whatever is selected now; getResolutionModes gives the
     * current selection.
     */
    public EnumSet<ResolutionMode> getAvailableResolutionModes()
    {
        return EnumSet.allOf(ResolutionMode.class);
    }

    public boolean containsResolutionMode(final ResolutionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'containsResolutionMode' must not be null";
        return m_resolutionModes.contains(mode);
    }

    public void addResolutionMode(final ResolutionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'addResolutionMode' must not be null";
        m_resolutionModes.add(mode);
    }

    public void removeResolutionMode(final ResolutionMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'removeResolutionMode' must not be null";
        m_resolutionModes.remove(mode);
    }

    /**
     * Returns the field itself, so changes made through the result alter this source's filter, its
     * validity and its equals and hashCode.
     */
    public EnumSet<ResolutionMode> getResolutionModes()
    {
        return m_resolutionModes;
    }

    public EnumSet<Severity> getAvailableSeverities()
    {
        return EnumSet.allOf(Severity.class);
    }

    public EnumSet<Severity> getSeverities()
    {
        return m_severities;
    }

    public void addSeverity(final Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'addSeverity' must not be null";
        m_severities.add(severity);
    }

    public void removeSeverity(final Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'removeSeverity' must not be null";
        m_severities.remove(severity);
    }

    public boolean containsSeverity(final Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'containsSeverity' must not be null";
        return m_severities.contains(severity);
    }

    @Override
    public ValidationResult isValid()
    {
        // Starts from the superclass result and adds at most one error, naming whichever set is
        // empty; for example, no modes with severities {ERROR} gives only the resolution mode
        // message.
        final ValidationResult result = super.isValid();
        if ((m_resolutionModes.size() > 0) && (m_severities.size() > 0))
        {
            return result;
        }
        if ((m_resolutionModes.size() == 0) && (m_severities.size() == 0))
        {
            result.addError("At least 1 resolution mode and 1 severity must be selected.");
            return result;
        }
        if (m_resolutionModes.size() == 0)
        {
            result.addError("At least 1 resolution mode must be selected.");
            return result;
        }
        // At this point the first check failed and modes are not empty, so severities must be.
        assert m_severities.size() == 0 : "Unexpected severity";
        result.addError("At least 1 severity must be selected.");
        return result;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the hashes of both sets, so instances that equals finds alike, because their
        // set contents match, hash alike.
        result = prime * result + m_resolutionModes.hashCode();
        result = prime * result + m_severities.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if ((obj == null) || getClass() != obj.getClass())
        {
            return false;
        }
        final IssueCollectorValueSource other = (IssueCollectorValueSource) obj;
        if (!m_resolutionModes.equals(other.m_resolutionModes) || !m_severities.equals(other.m_severities))
        {
            return false;
        }
        return true;
    }
}
