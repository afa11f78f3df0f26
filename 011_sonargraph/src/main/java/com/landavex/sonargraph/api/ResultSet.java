/*
 * Collects what a plugin reports: element issues and metric values, each kept in insertion order
 * in its own list. Issues come in one at a time through addElementIssue, which builds and returns
 * the ElementIssue, or in bulk through addElementIssues. Metric values come in through the two
 * addMetricValue overloads, which box the int or float. Callers read both lists through
 * unmodifiable views. Neither list is deduplicated, so adding the same issue twice leaves two
 * equal entries.
 */
package com.landavex.sonargraph.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResultSet
{
    /**
     * Immutable issue attached to one named element, with a message and a line range. The
     * constructor requires an issue id of type ELEMENT.
     */
    public static final class ElementIssue
    {
        private final INamedElementAccess m_namedElementAccess;
        private final IPluginIssueId m_pluginIssueId;
        private final String m_message;
        private final int m_startLine;
        private final int m_endLine;

        public ElementIssue(final INamedElementAccess namedElementAccess, final IPluginIssueId pluginIssueId, final String message,
                final int startLine, final int endLine)
        {
            assert namedElementAccess != null : "Parameter 'namedElementAccess' of method 'ElementIssue' must not be null";
            assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'ElementIssue' must not be null";
            // Only element-typed issue ids are accepted, because this class always ties an issue
            // to a named element.
            assert PluginIssueType.ELEMENT.equals(pluginIssueId.getType()) : "Must be of type: " + PluginIssueType.ELEMENT;
            assert (message != null) && (message.length() > 0) : "Parameter 'message' of method 'ElementIssue' must not be empty";

            m_namedElementAccess = namedElementAccess;
            m_pluginIssueId = pluginIssueId;
            m_message = message;
            m_startLine = startLine;
            m_endLine = endLine;
        }

        public INamedElementAccess getNamedElementAccess()
        {
            return m_namedElementAccess;
        }

        public IPluginIssueId getPluginIssueId()
        {
            return m_pluginIssueId;
        }

        public String getMessage()
        {
            return m_message;
        }

        public String getMessageWithLines()
        {
            if (m_startLine == m_endLine)
            {
                return getMessage();
            }
            return getMessage() + " [" + getStartLine() + "-" + getEndLine() + "]";
        }

        public int getStartLine()
        {
            return m_startLine;
        }

        public int getEndLine()
        {
            return m_endLine;
        }

        /**
         * Combines all five fields with multiplier 31, matching the fields that equals compares.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = (prime * result) + m_namedElementAccess.hashCode();
            result = (prime * result) + m_pluginIssueId.hashCode();
            result = (prime * result) + m_message.hashCode();
            result = (prime * result) + m_startLine;
            result = (prime * result) + m_endLine;
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            // instanceof is enough here because the class is final and cannot have subclasses.
            if ((obj == null) || !(obj instanceof ElementIssue))
            {
                return false;
            }
            final ElementIssue other = (ElementIssue)obj;
            if (m_namedElementAccess.equals(other.m_namedElementAccess) && m_pluginIssueId.equals(other.m_pluginIssueId)
                    && m_message.equals(other.m_message) && (m_startLine == other.m_startLine) && (m_endLine == other.m_endLine))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Holds one metric reading for an element. Its constructors are private, so only the enclosing
     * ResultSet creates instances, boxing the value as Integer or Float.
     */
    public static final class MetricValue
    {
        private final INamedElementAccess m_element;
        private final IPluginMetricId m_metricId;
        private final Number m_value;

        private MetricValue(final INamedElementAccess element, final IPluginMetricId metricId, final int value)
        {
            m_element = element;
            m_metricId = metricId;
            m_value = Integer.valueOf(value);
        }

        private MetricValue(final INamedElementAccess element, final IPluginMetricId metricId, final float value)
        {
            m_element = element;
            m_metricId = metricId;
            m_value = Float.valueOf(value);
        }

        public INamedElementAccess getElement()
        {
            return m_element;
        }

        public IPluginMetricId getMetricId()
        {
            return m_metricId;
        }

        /**
         * Callers can tell int from float readings by checking whether the Number is an Integer or
         * a Float.
         */
        public Number getValue()
        {
            return m_value;
        }
    }

    /**
     * Both lists keep insertion order and grow only through the add methods below.
     */
    private final List<ElementIssue> m_elementIssues = new ArrayList<>();
    private final List<MetricValue> m_elementMetrics = new ArrayList<>();

    /**
     * Builds the issue, whose constructor repeats these checks and also checks the ELEMENT type,
     * then appends it and returns the same instance.
     */
    public ElementIssue addElementIssue(final INamedElementAccess namedElementAccess, final IPluginIssueId pluginIssueId, final String message,
            final int startLine, final int endLine)
    {
        assert namedElementAccess != null : "Parameter 'namedElementAccess' of method 'addElementIssue' must not be null";
        assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'addElementIssue' must not be null";
        assert (message != null) && (message.length() > 0) : "Parameter 'message' of method 'addElementIssue' must not be empty";

        final ElementIssue issue = new ElementIssue(namedElementAccess, pluginIssueId, message, startLine, endLine);
        m_elementIssues.add(issue);
        return issue;
    }

    public List<ElementIssue> getElementIssues()
    {
        // Returns a read-only view, so issues added later show up in a list that was fetched
        // earlier.
        return Collections.unmodifiableList(m_elementIssues);
    }

    public List<MetricValue> getElementMetrics()
    {
        return Collections.unmodifiableList(m_elementMetrics);
    }

    /**
     * Appends the given issues as they are, after the existing ones, with no duplicate check.
     */
    public void addElementIssues(final List<ElementIssue> elementIssues)
    {
        assert elementIssues != null : "Parameter 'elementIssues' of method 'addElementIssues' must not be null";
        m_elementIssues.addAll(elementIssues);
    }

    /**
     * Stores element, metric id and value without any checks; the int overload keeps the reading
     * as an Integer.
     */
    public void addMetricValue(final INamedElementAccess element, final IPluginMetricId metricId, final int value)
    {
        m_elementMetrics.add(new MetricValue(element, metricId, value));
    }

    public void addMetricValue(final INamedElementAccess element, final IPluginMetricId metricId, final float value)
    {
        m_elementMetrics.add(new MetricValue(element, metricId, value));
    }
}
