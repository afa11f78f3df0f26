package com.landavex.sonargraph.core.api.script.model;

import com.landavex.sonargraph.core.api.model.DependencyAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.core.api.model.SourceFileAccess;
import com.landavex.sonargraph.core.api.model.SourceLineAccess;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;

/**
 *  This class holds results from an analyzer or a script.
 *  Results are hierarchical trees where each node may point to a project element or default locations.
 */
public final class ResultAccess
{
    //NO_EXPORT_TO_API
    public ResultAccess(ScriptResultSet scriptResultSet)
    {
        // Checked by assertion only. With assertions disabled a null result set is stored, and the
        // first add call then throws NullPointerException.
        assert scriptResultSet != null : "Parameter 'scriptResultSet' of method 'ResultSetAccess' must not be null";
        m_scriptResultSet = scriptResultSet;
    }

    /**
     * Add an element to the result set.
     * @param elementAccess Element which is added to the result
     */
    public void addElement(ElementAccess<? extends Element> elementAccess)
    {
        // Arguments coming from scripts are checked with IllegalArgumentException rather than
        // assertions. A bad script call therefore fails here with a readable message whether or
        // not assertions are enabled.
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be empty");
        }
        // The result set receives the underlying model element, not the access wrapper.
        m_scriptResultSet.add(elementAccess.getElement());
    }

    /**
     * Add a value of the given metric id. The metric id must have been created by Sonargraph and must be valid for the source level of the metric element.
     * @param id Id of the metric
     * @param elementAccess Element to which the metric value is added
     * @param value The value which should be added to the metric of the corresponding element
     */
    public void addMetricValue(MetricIdAccess id, ElementAccess<? extends NamedElement> elementAccess, Number value)
    {
        // All three arguments are required. A zero value is accepted; only null is rejected.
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
        // Element types without a metric level cannot carry metric values. This is detected here
        // so the script gets an IllegalArgumentException that names the simple class name of the
        // access object.
        final IMetricLevel metricLevel = (IMetricLevel) elementAccess.getMetricLevel();
        if (metricLevel == null)
        {
            throw new IllegalArgumentException("Metrics are not supported for class '" + elementAccess.getClass().getSimpleName() + "'");
        }
        // getId is package-private in MetricIdAccess. This class is in the same package, so it can
        // unwrap the id while scripts cannot.
        m_scriptResultSet.addMetric(id.getId(), metricLevel, elementAccess.getElement(), value);
    }

    /**
     * Add a new node to the result set. The node is part of a tree.
     * @param text Message to be shown
     * @return a new result node; the node is added to the root node if no parent node was specified
     */
    public NodeAccess addNode(String text)
    {
        // Whitespace-only text counts as empty, so "  " is rejected just like null.
        if (text == null || text.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'name' must not be empty");
        }
        // The created tree node is wrapped so the script can pass it back later as the parent in
        // the two-argument addNode overloads.
        return new NodeAccess(m_scriptResultSet.addNode(text));
    }

    /**
     * Add an element as tree node to the result set.
     * @param elementAccess Element which is added to the tree
     * @return a new result node; the node is added to the root node if no parent node was specified
     */
    public NodeAccess addNode(ElementAccess<? extends Element> elementAccess)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addNode(elementAccess.getElement()));
    }

    /**
     * Add an element to the result set.
     * @param parentNodeAccess parent node where the new node should be added
     * @param elementAccess Element which is added to the result
     * @return a new result node; the node is added to the root node if no parent node was specified
     */
    public NodeAccess addNode(NodeAccess parentNodeAccess, ElementAccess<? extends Element> elementAccess)
    {
        if (parentNodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        // The new node is attached under the parent's ScriptTreeNode instead of the root.
        return new NodeAccess(m_scriptResultSet.addNode(elementAccess.getElement(), parentNodeAccess.getNode()));
    }

    /**
     * Add a new node to the result set. The node is part of a tree.
     * @param parentNodeAccess parent node to which the new node is added
     * @param text Message to be shown
     * @return a new result node; the node is added to the root node if no parent node was specified
     */
    public NodeAccess addNode(NodeAccess parentNodeAccess, String text)
    {
        if (parentNodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (text == null || text.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'name' must not be empty");
        }
        return new NodeAccess(m_scriptResultSet.addNode(text, parentNodeAccess.getNode()));
    }

    /**
     * Each call wraps the dependency in a new AggregatedDependency. Adding the same
     * DependencyAccess twice therefore passes two distinct aggregated objects to the result set.
     */
    public NodeAccess addDependencyNode(NodeAccess parentNodeAccess, DependencyAccess dependencyAccess)
    {
        if (parentNodeAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'nodeAccess' must not be null");
        }
        if (dependencyAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'dependencyAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addDependencyNode(new AggregatedDependency(dependencyAccess.getElement()), parentNodeAccess.getNode()));
    }

    /**
     * Root-level variant of addDependencyNode. Only the dependency is required.
     */
    public NodeAccess addDependencyNode(DependencyAccess dependencyAccess)
    {
        if (dependencyAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'dependencyAccess' must not be null");
        }
        return new NodeAccess(m_scriptResultSet.addDependencyNode(new AggregatedDependency(dependencyAccess.getElement())));
    }

    /**
     * Add an error issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log
     * @param elementAccess The element for which the issue should be added
     * @param issueId One of the issue ids declared in the plug-in
     * @param description Description of the issue
     * @return whether the issue was added or not
     */
    public boolean addErrorIssue(ElementAccess<?> elementAccess, String issueId, String description)
    {
        if (elementAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'elementAccess' must not be null");
        }
        // The issue id must contain a non-whitespace character. The description only has to be
        // non-null, so an empty description is accepted.
        if (issueId == null || issueId.trim().isEmpty())
        {
            throw new IllegalArgumentException("Parameter 'issueId' must not be empty");
        }
        if (description == null)
        {
            throw new IllegalArgumentException("Parameter 'description' must not be null");
        }
        // Returns the result set's answer unchanged. False means the issue was not added.
        return m_scriptResultSet.addErrorIssue(elementAccess.getElement(), issueId, description);
    }

    /**
     * Add an info issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param elementAccess The element for which the issue should be added
     * @param issueId One of the issue ids declared in the plug-in
     * @param description Description of the issue
     * @return whether the issue was added or not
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
        return m_scriptResultSet.addInfoIssue(elementAccess.getElement(), issueId, description);
    }

    /**
     * Add a warning issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param elementAccess The element for which the issue should be added
     * @param issueId One of the issue ids declared in the plug-in
     * @param description Description of the issue
     * @return whether the issue was added or not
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
        return m_scriptResultSet.addWarningIssue(elementAccess.getElement(), issueId, description);
    }

    /**
     * Add an error issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param sourceFileAccess Element for which the issue is added
     * @param issueId Class of issue must be registered in the configuration
     * @param description Issue description
     * @param lineAccess The line number in the corresponding file
     */
    public void addErrorIssue(SourceFileAccess sourceFileAccess, String issueId, String description, SourceLineAccess lineAccess)
    {
        // The source-file overloads return void, so a script cannot tell from them whether the
        // issue was added.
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
        if (lineAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceLineAccess' must not be null");
        }
        m_scriptResultSet.addErrorIssue(sourceFileAccess.getElement(), issueId, description, lineAccess.getLine());
    }

    /**
     * Add a warning issue for a source file. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param sourceFileAccess The source file containing the warning
     * @param issueId The id of the issue to add
     * @param description The description of the issue
     * @param lineAccess Line where issue occured
     */
    public void addWarningIssue(SourceFileAccess sourceFileAccess, String issueId, String description, SourceLineAccess lineAccess)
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
        if (lineAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceLineAccess' must not be null");
        }
        // The line number is taken from the SourceLineAccess. The overloads taking an int pass the
        // line value through as given.
        m_scriptResultSet.addWarningIssue(sourceFileAccess.getElement(), issueId, description, lineAccess.getLine());
    }

    /**
     * Add a warning issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param sourceFileAccess The source file for which the issue should be added
     * @param issueId The id of the issue
     * @param description The description of the issue
     * @param line The line number in the corresponding file
     */
    //TODO only add if line number is valid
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
        m_scriptResultSet.addWarningIssue(sourceFileAccess.getElement(), issueId, description, line);
    }

    /**
     * Add an info issue for the given element. The issue must have been configured in the plug-in which should be used to visualize the result.
     * The issue id must be valid and a type is declared within the plug-in. Otherwise an error message is shown in the log.
     * @param sourceFileAccess The source file for which the issue should be added
     * @param issueId One of the issue ids declared in the plug-in
     * @param description Description of the info
     * @param lineAccess The line number in the corresponding file
     */
    public void addInfoIssue(SourceFileAccess sourceFileAccess, String issueId, String description, SourceLineAccess lineAccess)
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
        if (lineAccess == null)
        {
            throw new IllegalArgumentException("Parameter 'sourceLineAccess' must not be null");
        }
        m_scriptResultSet.addInfoIssue(sourceFileAccess.getElement(), issueId, description, lineAccess.getLine());
    }

    //TODO only add if line number is valid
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
        m_scriptResultSet.addInfoIssue(sourceFileAccess.getElement(), issueId, description, line);
    }

    /**
     * Every add method delegates to this one result set. This class holds no other state.
     */
    private final ScriptResultSet m_scriptResultSet;
}
