/*
 * Records whether a refactoring can be applied: a Status, plus the detail behind it, such as a
 * missing language, a missing target root directory, invalid elements, collisions or an invalid
 * matching pattern. The recording methods also set the matching status as a side effect. setStatus
 * can override the status at any time without touching the details. getInformation reports one
 * detail, chosen by a fixed priority, and toString joins it to the status name. reset returns
 * everything to the NONE starting state.
 */
package com.landavex.sonargraph.core.model.refactoring;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.LinkedHashSet;
import java.util.Set;

public final class StatusInfo
{
    /**
     * Each constant carries whether work may go ahead; only APPLICABLE and PARTIALLY_APPLICABLE
     * report true from isApplicable.
     */
    public enum Status implements IStandardEnumeration
    {
        NOT_APPLICABLE(false),
        LANGUAGE_NOT_AVAILABLE(false),
        TARGET_ROOT_DIRECTORY_NOT_FOUND(false),
        ELEMENTS_INVALID(false),
        NO_ELEMENT_MATCHED(false),
        APPLICABLE(true),
        PARTIALLY_APPLICABLE(true),
        POTENTIALLY_DONE(false),
        NONE(false);

        private final boolean m_isApplicable;

        Status(boolean isApplicable)
        {
            m_isApplicable = isApplicable;
        }

        public boolean isApplicable()
        {
            return m_isApplicable;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name by StringUtility, so renaming a constant changes the
            // standard name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * NONE is both the initial value and the value after reset.
     */
    private Status m_status = Status.NONE;
    /**
     * Null until the first elementsInvalidInfo call. A LinkedHashSet keeps texts in the order they
     * were added and drops repeated texts, which fixes the numbering in getInformation.
     */
    private Set<String> m_elementsInvalidInfo;
    private Set<String> m_collisionInfo;
    private String m_languageNotAvailable;
    private String m_targetRootDirectoryNotFound;
    /**
     * Only read by getInformation, as its lowest-priority detail; setting it never changes the
     * status.
     */
    private boolean m_invalidMatchingPatternUsed;

    /**
     * The sets are dropped, not cleared, so the next add creates them again and sets its status
     * again.
     */
    public void reset()
    {
        m_elementsInvalidInfo = null;
        m_collisionInfo = null;
        m_languageNotAvailable = null;
        m_targetRootDirectoryNotFound = null;
        m_invalidMatchingPatternUsed = false;
        m_status = Status.NONE;
    }

    /**
     * Only sets the flag; the current status is kept.
     */
    public void invalidMatchingPatternUsed()
    {
        m_invalidMatchingPatternUsed = true;
    }

    public void languageNotAvailable(String language)
    {
        assert language != null : "Parameter 'language' of method 'languageNotAvailable' must not be null";
        m_languageNotAvailable = language;
        // Overwrites whatever status was set before, for example ELEMENTS_INVALID.
        m_status = Status.LANGUAGE_NOT_AVAILABLE;
    }

    public void targetRootDirectoryNotFound(String targetRootDirectory)
    {
        assert targetRootDirectory != null && targetRootDirectory.length() > 0 : "Parameter 'targetRootDirectory' of method 'targetRootDirectoryNotFound' must not be empty";
        m_targetRootDirectoryNotFound = targetRootDirectory;
        m_status = Status.TARGET_ROOT_DIRECTORY_NOT_FOUND;
    }

    public void elementsInvalidInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'elementsInvalidInfo' must not be empty";

        // The status is set only when the set is created, that is on the first info since
        // construction or reset; later calls just add, so a status set in between is kept.
        if (m_elementsInvalidInfo == null)
        {
            m_elementsInvalidInfo = new LinkedHashSet<>();
            m_status = Status.ELEMENTS_INVALID;
        }
        m_elementsInvalidInfo.add(info);
    }

    public void addCollisionInfo(String info)
    {
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addCollisionInfo' must not be empty";

        if (m_collisionInfo == null)
        {
            m_collisionInfo = new LinkedHashSet<>();
            // The first collision marks the whole result as NOT_APPLICABLE; further collisions
            // only add text.
            m_status = Status.NOT_APPLICABLE;
        }
        m_collisionInfo.add(info);
    }

    /**
     * Replaces the status only; details recorded earlier still drive getInformation.
     */
    public void setStatus(Status status)
    {
        assert status != null : "Parameter 'status' of method 'setStatus' must not be null";
        m_status = status;
    }

    public Status getStatus()
    {
        return m_status;
    }

    private String getInfo(Set<String> info, String title)
    {
        assert info != null && !info.isEmpty() : "Parameter 'info' of method 'getInfo' must not be empty";
        assert title != null && title.length() > 0 : "Parameter 'title' of method 'getInfo' must not be empty";

        // Count first, then one numbered line per entry starting at 1: {"a","b"} with title
        // "collision(s) detected" gives "2 collision(s) detected", then "[1] a" and "[2] b" on
        // separate lines.
        final StringBuilder builder = new StringBuilder(Integer.toString(info.size()));
        builder.append(" " + title);
        int i = 1;

        for (String next : info)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("[").append(i).append("] ");
            builder.append(next);
            i++;
        }
        return builder.toString();
    }

    public String getInformation()
    {
        // Priority is language, then target root directory, then invalid elements, then
        // collisions, then the pattern flag; only the first one present is reported, and the
        // result is empty when nothing was recorded.
        if (m_languageNotAvailable != null)
        {
            return "'" + m_languageNotAvailable + "' not available.";
        }
        else if (m_targetRootDirectoryNotFound != null)
        {
            return "'" + m_targetRootDirectoryNotFound + "' not found.";
        }
        else if (m_elementsInvalidInfo != null && !m_elementsInvalidInfo.isEmpty())
        {
            return getInfo(m_elementsInvalidInfo, "invalid element(s) detected");
        }
        else if (m_collisionInfo != null && !m_collisionInfo.isEmpty())
        {
            return getInfo(m_collisionInfo, "collision(s) detected");
        }
        else if (m_invalidMatchingPatternUsed)
        {
            return "Invalid matching pattern(s) used";
        }
        return "";
    }

    @Override
    public String toString()
    {
        final String info = getInformation();
        // Example: APPLICABLE with no details gives just its standard name; with details, " - "
        // and the information are appended.
        return m_status.getStandardName() + (info.isEmpty() ? "" : " - " + info);
    }

}
