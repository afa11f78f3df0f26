/*
 * Collects element issues raised during analysis. Each addElementIssue call checks its arguments,
 * builds an immutable ElementIssue and appends it to one internal list in call order.
 * addElementIssues appends prebuilt issues in bulk, and getElementIssues exposes the list
 * read-only. Duplicates are not filtered, so an equal issue added twice appears twice.
 */
package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.model.INamedElementAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResultSet
{
    /**
     * Value object for one issue on one element. All five fields take part in equals and hashCode,
     * so two issues differ even when only their line range differs.
     */
    public static final class ElementIssue
    {
        /**
        * Element the issue is attached to.
        */
        private final INamedElementAccess m_namedElementAccess;

        /**
        * Issue id of the problem type.
        */
        private final IPluginIssueId m_pluginIssueId;

        private final String m_message;
        /**
         * Lines are stored as given; no ordering between start and end is checked.
         */
        private final int m_startLine;
        private final int m_endLine;

        public ElementIssue(final INamedElementAccess namedElementAccess, final IPluginIssueId pluginIssueId, final String message, int startLine, int endLine)
        {
            assert namedElementAccess != null : "Parameter 'namedElementAccess' of method 'ElementIssue' must not be null";
            assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'ElementIssue' must not be null";
            // Only issue ids of type ELEMENT are accepted; an id of type DEPENDENCY fails this
            // assertion when assertions are enabled.
            assert PluginIssueType.ELEMENT.equals(pluginIssueId.getType()) : "Must be of type: " + PluginIssueType.ELEMENT;
            assert message != null && message.length() > 0 : "Parameter 'message' of method 'ElementIssue' must not be empty";
            m_namedElementAccess = namedElementAccess;
            m_pluginIssueId = pluginIssueId;
            m_message = message;
            m_startLine = startLine;
            m_endLine = endLine;
        }

        /**
        * @return the element the issue is attached to.
        */
        public INamedElementAccess getNamedElementAccess()
        {
            return m_namedElementAccess;
        }

        /**
        * @return the issue id of the problem type
        */
        public IPluginIssueId getPluginIssueId()
        {
            return m_pluginIssueId;
        }

        /**
         * The message text.
         * @return message
         */
        public String getMessage()
        {
            return m_message;
        }

        /**
         * The message including the line numbers.
         *
         * @return message including positions
         */
        public String getMessageWithLines()
        {
            return getMessage() + " [" + getStartLine() + "-" + getEndLine() + "]";
        }

        /**
        * Computes the hashcode.
        * @return the hashcode.
        */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // Relies on the fields being non-null, as the constructor asserts.
            result = prime * result + m_namedElementAccess.hashCode();
            result = prime * result + m_pluginIssueId.hashCode();
            result = prime * result + m_message.hashCode();
            result = prime * result + m_startLine;
            result = prime * result + m_endLine;
            return result;
        }

        /**
        * Compares all fields for equality.
        * @return true if all fields are equal.
        */
        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            // Uses instanceof, but the class is final, so only ElementIssue instances can compare
            // equal.
            if (obj == null || !(obj instanceof ElementIssue))
            {
                return false;
            }
            final ElementIssue other = (ElementIssue) obj;
            return m_namedElementAccess.equals(other.m_namedElementAccess) && m_pluginIssueId.equals(other.m_pluginIssueId)
                    && m_message.equals(other.m_message) && m_startLine == other.m_startLine && m_endLine == other.m_endLine;
        }

        public int getStartLine()
        {
            return m_startLine;
        }

        public int getEndLine()
        {
            return m_endLine;
        }
    }

    /**
     * Owned list, grown only through the two add methods; nothing here removes entries.
     */
    private final List<ElementIssue> m_elementIssues = new ArrayList<>();

    public ElementIssue addElementIssue(final INamedElementAccess namedElementAccess, final IPluginIssueId pluginIssueId, final String message,
            final int startLine, final int endLine)
    {
        assert namedElementAccess != null : "Parameter 'namedElementAccess' of method 'addElementIssue' must not be null";
        assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'addElementIssue' must not be null";
        // These mirror the ElementIssue checks so that a failure names this method. The ELEMENT
        // type check happens only in the constructor.
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'addElementIssue' must not be empty";
        final ElementIssue issue = new ElementIssue(namedElementAccess, pluginIssueId, message, startLine, endLine);
        m_elementIssues.add(issue);
        return issue;
    }

    public List<ElementIssue> getElementIssues()
    {
        // Read-only view backed by the live list, so issues added later still show through a view
        // taken earlier. Callers cannot add through it.
        return Collections.unmodifiableList(m_elementIssues);
    }

    public void addElementIssues(List<ElementIssue> elementIssues)
    {
        assert elementIssues != null : "Parameter 'elementIssues' of method 'addElementIssues' must not be null";
        // Appends the given issues in their order without re-checking them or removing duplicates.
        // The ElementIssue constructor already applied its rules when each issue was made.
        m_elementIssues.addAll(elementIssues);
    }

}
