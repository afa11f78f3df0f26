/*
 * Lets scripts write into a ScriptResultSet. Each method checks its arguments, unwraps access
 * objects to their model elements, and forwards them to the result set as plain elements, metric
 * values, tree nodes, dependency nodes or issues. Invalid arguments throw IllegalArgumentException
 * before the result set is touched, so a rejected call adds nothing. Node methods return a new
 * NodeAccess around the created node, and that access can be passed back as the parent of later
 * nodes to build a tree.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;

public final class ResultAccess
{
    /**
     * Target of every call; set once at construction and never replaced.
     */
    private final ScriptResultSet m_scriptResultSet;

    public ResultAccess(ScriptResultSet scriptResultSet)
    {
        // This check runs only when assertions are enabled, unlike the method argument checks
        // below, which always throw.
        assert scriptResultSet != null : "Parameter 'scriptResultSet' of method 'ResultSetAccess' must not be null";
        m_scriptResultSet = scriptResultSet;
    }

    public void addElement(ElementAccess<? extends Element> elementAccess)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be empty");
        }

        // Adds the wrapped model element itself, not the access object.
        m_scriptResultSet.add(elementAccess.m_element);
    }

    /**
     * Records a value for the element at the level its access class reports. For example, a
     * RoutineAccess yields the routine level and a plain ProgrammingElementAccess the element
     * level.
     */
    public void addMetricValue(MetricIdAccess id, ElementAccess<? extends NamedElement> elementAccess, Number value)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("Parameter 'id' must not be null");
        }
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }

        if (value == null)
        {
            throw new IllegalArgumentException("Parameter 'value' must not be null");
        }

        // The level comes back as Object and is cast to IMetricLevel. An access class that returns
        // null has no metric level, and the call fails with a message naming that class.
        final IMetricLevel metricLevel = (IMetricLevel) elementAccess.getMetricLevel();
        if (metricLevel == null)
        {
            throw new IllegalArgumentException("Metrics are not supported for class '" + elementAccess.getClass().getSimpleName() + "'");
        }
        m_scriptResultSet.addMetric(id.getId(), metricLevel, elementAccess.m_element, value);
    }

    /**
     * Creates a top-level node labelled by a name. Null, empty or whitespace-only names such as "
     * " are rejected, because trim leaves them empty.
     */
    public NodeAccess addNode(String name)
    {
        if (name == null || name.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'name' must not be empty");
        }
        return new NodeAccess(m_scriptResultSet.addNode(name));
    }

    /**
     * Creates a top-level node for a model element.
     */
    public NodeAccess addNode(ElementAccess<? extends Element> elementAccess)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addNode(elementAccess.m_element));
    }

    /**
     * Creates a child node for an element under the node wrapped by nodeAccess. The returned
     * access can itself serve as a parent.
     */
    public NodeAccess addNode(NodeAccess nodeAccess, ElementAccess<? extends Element> elementAccess)
    {
        if (nodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addNode(elementAccess.m_element, nodeAccess.getNode()));
    }

    /**
     * Creates a named child node under the given parent, with the same blank-name rule as the
     * top-level variant.
     */
    public NodeAccess addNode(NodeAccess nodeAccess, String name)
    {
        if (nodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (name == null || name.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'name' must not be empty");
        }
        return new NodeAccess(m_scriptResultSet.addNode(name, nodeAccess.getNode()));
    }

    /**
     * Creates a child node for a dependency. Each call wraps the raw dependency in a new
     * AggregatedDependency before handing it to the result set.
     */
    public NodeAccess addDependencyNode(NodeAccess nodeAccess, DependencyAccess dependencyAccess)
    {
        if (nodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (dependencyAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'dependencyAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addDependencyNode(new AggregatedDependency(dependencyAccess.m_element), nodeAccess.getNode()));
    }

    /**
     * Top-level counterpart of the dependency node method above, with the same wrapping.
     */
    public NodeAccess addDependencyNode(DependencyAccess dependencyAccess)
    {
        if (dependencyAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'dependencyAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addDependencyNode(new AggregatedDependency(dependencyAccess.m_element)));
    }

    /**
     * For element issues, issueId must be non-blank; an empty description is accepted and only
     * null is refused. The boolean is whatever the result set's addErrorIssue returns.
     */
    public boolean addErrorIssue(ElementAccess<?> elementAccess, String issueId, String description)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }
        return m_scriptResultSet.addErrorIssue(elementAccess.m_element, issueId, description);
    }

    /**
     * Uses the same checks as addErrorIssue and forwards the issue as an info issue.
     */
    public boolean addInfoIssue(ElementAccess<?> elementAccess, String issueId, String description)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }
        return m_scriptResultSet.addInfoIssue(elementAccess.m_element, issueId, description);
    }

    /**
     * Uses the same checks as addErrorIssue and forwards the issue as a warning issue.
     */
    public boolean addWarningIssue(ElementAccess<?> elementAccess, String issueId, String description)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }
        return m_scriptResultSet.addWarningIssue(elementAccess.m_element, issueId, description);
    }

    /**
     * Source-file issues also carry a line number, which is passed on without any check. Unlike
     * the element variants, these methods return nothing.
     */
    public void addErrorIssue(SourceFileAccess sourceFileAccess, String issueId, String description, int line)
    {
        if (sourceFileAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceFileAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        m_scriptResultSet.addErrorIssue(sourceFileAccess.m_element, issueId, description, line);
    }

    /**
     * Warning variant of the source-file issue, with the same checks and an unchecked line.
     */
    public void addWarningIssue(SourceFileAccess sourceFileAccess, String issueId, String description, int line)
    {
        if (sourceFileAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceFileAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        m_scriptResultSet.addWarningIssue(sourceFileAccess.m_element, issueId, description, line);
    }

    /**
     * Info variant of the source-file issue, with the same checks and an unchecked line.
     */
    public void addInfoIssue(SourceFileAccess sourceFileAccess, String issueId, String description, int line)
    {
        if (sourceFileAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceFileAccess' must not be null");
        }
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }

        m_scriptResultSet.addInfoIssue(sourceFileAccess.m_element, issueId, description, line);
    }

}
