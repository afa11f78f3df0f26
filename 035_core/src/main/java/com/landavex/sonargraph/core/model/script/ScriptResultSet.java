/*
 * Collects everything one script run produces for a given script path. Plain result elements are
 * sorted into three lists, a free-form tree grows under one root, issues are grouped by severity
 * and then by issue id, and metric values are grouped by metric id. The add methods fill the
 * lists, and the addNode variants build the free tree. The error, warning and info adders create
 * their severity node on first use, then one issue node per id string, and addMetric does the same
 * for each metric id. The visit methods walk the issue and metric trees and pass each leaf to a
 * caller-supplied visitor; resultsCollected empties everything except the collected issue ids and
 * provider ids, which only reset clears.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SourceLineWithContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.SourceFileReferenceWithLineNumberAndContext;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends NamedElement so the result set can hang under a parent element; its short name is the
 * script path given at construction.
 */
public final class ScriptResultSet extends NamedElement
{
    /**
     * The getters below hand out these lists directly, and add(Element) picks one of them by
     * runtime type.
     */
    private final List<NamedElement> m_namedElements = new ArrayList<>();
    private final List<AggregatedDependency> m_aggregatedDependencies = new ArrayList<>();
    private final List<ParserDependency> m_parserDependencies = new ArrayList<>();
    /**
     * The three roots are never replaced, only emptied, so references obtained from
     * getTreeRootNode, getIssueRootNode and getMetricRootNode stay valid across resultsCollected.
     */
    private final ScriptNamedTreeNode m_treeRootNode = new ScriptNamedTreeNode("Tree");
    private final ScriptNamedTreeNode m_issuesRootNode = new ScriptNamedTreeNode("Issues");
    private final ScriptNamedTreeNode m_metricsRootNode = new ScriptNamedTreeNode("Metrics");
    /**
     * Keyed by the raw id string and not by severity, so within one run an id string maps to a
     * single issue node, whichever severity adder sees it first.
     */
    private final Map<String, ScriptIssueTreeNode> m_issueIdToNode = new HashMap<>();
    /**
     * Holds the metric id node for each id, so repeated addMetric calls for one id share one node
     * under the metrics root.
     */
    private final Map<IMetricId, ScriptTreeNode> m_metricIdToNode = new HashMap<>();
    private final String m_identifyingPathOfScript;
    /**
     * Each of these is created by its severity adder when it is null and set back to null by
     * resultsCollected; visitIssueInfo skips any that are still null.
     */
    private ScriptSeverityTreeNode m_errorIssueNode = null;
    private ScriptSeverityTreeNode m_warningIssueNode = null;
    private ScriptSeverityTreeNode m_infoIssueNode = null;
    /**
     * These sets survive resultsCollected and are cleared only by reset, so they keep growing
     * across runs until reset is called.
     */
    private final Set<IIssueId> m_issueIds = new HashSet<>();
    private final Set<IProviderId> m_issueProviderIds = new HashSet<>();

    public ScriptResultSet(NamedElement parent, String identifyingPathOfScript)
    {
        super(parent);
        // The check runs only when Java assertions are enabled; otherwise an empty or null path is
        // stored as given.
        assert identifyingPathOfScript != null && identifyingPathOfScript.length() > 0 : "Parameter 'identifyingPathOfScript' of method 'ScriptResultSet' must not be empty";
        m_identifyingPathOfScript = identifyingPathOfScript;
    }

    @Override
    @Property
    public String getShortName()
    {
        return m_identifyingPathOfScript;
    }

    /**
     * Appends one value leaf under the node for the metric id, creating that node on the first
     * value for the id.
     */
    public void addMetric(IScriptMetricId id, IMetricLevel level, NamedElement element, Number value)
    {
        // The first call for an id creates a ScriptMetricIdNode and appends it to the metrics
        // root, so metric nodes appear in first-seen order.
        ScriptTreeNode metricNode = m_metricIdToNode.get(id);
        if (metricNode == null)
        {
            metricNode = new ScriptMetricIdNode(id);
            m_metricIdToNode.put(id, metricNode);
            m_metricsRootNode.addChild(metricNode);
        }
        // Each call adds a new leaf, with no merging for the same element and level. For example,
        // two calls with the same id and element give two leaves, and visitMetricValues reports
        // both.
        final ScriptTreeNode valueNode = new ScriptMetricValueTreeNode(id, level, element, value);
        metricNode.addChild(valueNode);
    }

    /**
     * Files the element into the named-element, aggregated-dependency or parser-dependency list
     * according to its runtime type.
     */
    public void add(Element element)
    {
        assert element != null : "Parameter 'element' of method 'addToResults' must not be null";

        // The checks run in this order and the first match wins; an element of any other type is
        // dropped without error.
        if (element instanceof NamedElement)
        {
            m_namedElements.add((NamedElement) element);
        }
        else if (element instanceof AggregatedDependency)
        {
            m_aggregatedDependencies.add((AggregatedDependency) element);
        }
        else if (element instanceof ParserDependency)
        {
            m_parserDependencies.add((ParserDependency) element);
        }
    }

    /**
     * Delegates each entry to add(Element), so list order is kept within each target list and a
     * null entry trips that method's assertion when assertions are on.
     */
    public void add(List<? extends Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'addAllToResults' must not be null";
        for (Element element : elements)
        {
            add(element);
        }
    }

    /**
     * Returns the field itself, so the caller sees later additions and the clearing done by
     * resultsCollected.
     */
    public List<NamedElement> getNamedElements()
    {
        return m_namedElements;
    }

    public List<AggregatedDependency> getAggregatedDependencies()
    {
        return m_aggregatedDependencies;
    }

    public List<ParserDependency> getParserDependencies()
    {
        return m_parserDependencies;
    }

    /**
     * Empties the lists and all three trees after a caller has taken the results, leaving the
     * result set ready for another run of the same script.
     */
    public void resultsCollected()
    {
        m_namedElements.clear();
        m_aggregatedDependencies.clear();
        m_parserDependencies.clear();
        // Only the children are removed; the root objects stay, which keeps previously returned
        // root references usable.
        m_treeRootNode.removeAllChildren();
        m_issuesRootNode.removeAllChildren();
        // Nulling the severity nodes is needed because the adders create a severity node only when
        // the field is null; a stale reference would send new issues into a node no longer under
        // the issues root.
        m_errorIssueNode = null;
        m_warningIssueNode = null;
        m_infoIssueNode = null;
        m_issueIdToNode.clear();
        m_metricsRootNode.removeAllChildren();
        m_metricIdToNode.clear();
    }

    /**
     * Does everything resultsCollected does and also forgets the accumulated issue ids and
     * provider ids.
     */
    public void reset()
    {
        resultsCollected();
        m_issueIds.clear();
        m_issueProviderIds.clear();
    }

    /**
     * Records one issue occurrence for a model element and returns whether it was recorded.
     */
    private boolean addIssue(ScriptSeverityTreeNode severityNode, Element element, String issueIdAsString, String description)
    {
        assert severityNode != null : "Parameter 'severityNode' of method 'addIssue' must not be null";
        assert element != null : "Parameter 'element' of method 'addIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addIssue' must not be null";

        // For an excluded element, or one that ignores issues, nothing is added and no issue id is
        // registered, and the method returns false.
        if (!element.isExcluded() && !element.ignoreIssues())
        {
            // When the id string is new in this run, the ids and the issue node are created;
            // otherwise the existing node is reused.
            ScriptIssueTreeNode issueNode = m_issueIdToNode.get(issueIdAsString);
            ScriptIssueId issueId = null;
            if (issueNode == null)
            {
                // The provider id is built from the script path, so every issue from this result
                // set carries that same path.
                final ScriptProviderId providerId = new ScriptProviderId(m_identifyingPathOfScript);
                m_issueProviderIds.add(providerId);
                // The severity is fixed here, at first sight of the id string; a later call with
                // the same string under another severity appends to this node and keeps this
                // severity.
                issueId = new ScriptIssueId(issueIdAsString, severityNode.getSeverity(), providerId);
                m_issueIds.add(issueId);
                issueNode = new ScriptIssueTreeNode(issueId);
                severityNode.addChild(issueNode);
                m_issueIdToNode.put(issueIdAsString, issueNode);
            }

            // Each call adds a new leaf, even when the same element was already reported for this
            // id.
            final ScriptIssueElementTreeNode treeNode = new ScriptIssueElementTreeNode(element, description);
            issueNode.addChild(treeNode);

            // An aggregated dependency gets one child per parser dependency, each with the same
            // description. For example, an aggregate with three parser dependencies yields one
            // leaf with three children, and visitIssueInfo later calls the visitor three times.
            if (element instanceof AggregatedDependency)
            {
                final AggregatedDependency aggregatedDependency = (AggregatedDependency) element;
                for (ParserDependency dep : aggregatedDependency.getParserDependencies())
                {
                    final ScriptIssueElementTreeNode parserDepNode = new ScriptIssueElementTreeNode(dep, description);
                    treeNode.addChild(parserDepNode);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false when the element is excluded or ignores issues, as decided in addIssue.
     */
    public boolean addErrorIssue(Element element, String issueIdAsString, String description)
    {
        assert element != null : "Parameter 'element' of method 'addErrorIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addErrorIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addErrorIssue' must not be null";

        // The error node is inserted at position 0, warning at 1 and info at 2 of the issues root.
        if (m_errorIssueNode == null)
        {
            m_errorIssueNode = new ScriptSeverityTreeNode(Severity.ERROR);
            m_issuesRootNode.addChild(m_errorIssueNode, 0);
        }
        // The severity node is already in the tree before addIssue checks exclusion, so it stays
        // there even when this call returns false, and hasIssueNodes then reports true.
        return addIssue(m_errorIssueNode, element, issueIdAsString, description);
    }

    /**
     * Same flow as addErrorIssue, using the warning node at position 1.
     */
    public boolean addWarningIssue(Element element, String issueIdAsString, String description)
    {
        assert element != null : "Parameter 'element' of method 'addWarningIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addWarningIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addWarningIssue' must not be null";

        if (m_warningIssueNode == null)
        {
            m_warningIssueNode = new ScriptSeverityTreeNode(Severity.WARNING);
            m_issuesRootNode.addChild(m_warningIssueNode, 1);
        }
        return addIssue(m_warningIssueNode, element, issueIdAsString, description);
    }

    /**
     * Same flow as addErrorIssue, using the info node at position 2.
     */
    public boolean addInfoIssue(Element element, String issueIdAsString, String description)
    {
        assert element != null : "Parameter 'element' of method 'addInfoIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addInfoIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addInfoIssue' must not be null";

        if (m_infoIssueNode == null)
        {
            m_infoIssueNode = new ScriptSeverityTreeNode(Severity.INFO);
            m_issuesRootNode.addChild(m_infoIssueNode, 2);
        }
        return addIssue(m_infoIssueNode, element, issueIdAsString, description);
    }

    /**
     * Records an issue at a plain line number in a source file, with no exclusion check and no
     * return value.
     */
    private void addIssue(ScriptSeverityTreeNode severityNode, SourceFile element, String issueIdAsString, String description, int line)
    {
        assert severityNode != null : "Parameter 'severityNode' of method 'addIssue' must not be null";
        assert element != null : "Parameter 'element' of method 'addIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addIssue' must not be null";

        // Uses the same find-or-create step for the issue node as the element overload, so one id
        // string shares one node across all the overloads.
        ScriptIssueTreeNode issueNode = m_issueIdToNode.get(issueIdAsString);
        ScriptIssueId issueId = null;
        if (issueNode == null)
        {
            final ScriptProviderId providerId = new ScriptProviderId(m_identifyingPathOfScript);
            m_issueProviderIds.add(providerId);
            issueId = new ScriptIssueId(issueIdAsString, severityNode.getSeverity(), providerId);
            m_issueIds.add(issueId);
            issueNode = new ScriptIssueTreeNode(issueId);
            severityNode.addChild(issueNode);
            m_issueIdToNode.put(issueIdAsString, issueNode);
        }

        // The leaf keeps the file, the description and the line; visitIssueInfo passes them to the
        // line-number visitor overload.
        final ScriptIssueSourceFileTreeNode treeNode = new ScriptIssueSourceFileTreeNode(element, description, line);
        issueNode.addChild(treeNode);
    }

    /**
     * Like the line-number overload, but the leaf keeps a source line with its surrounding context
     * instead of a bare number.
     */
    private void addIssue(ScriptSeverityTreeNode severityNode, SourceFile element, String issueIdAsString, String description,
            SourceLineWithContext sourceLine)
    {
        assert severityNode != null : "Parameter 'severityNode' of method 'addIssue' must not be null";
        assert element != null : "Parameter 'element' of method 'addIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addIssue' must not be null";
        assert sourceLine != null : "Parameter 'sourceLine' of method 'addIssue' must not be null";

        ScriptIssueTreeNode issueNode = m_issueIdToNode.get(issueIdAsString);
        ScriptIssueId issueId = null;
        if (issueNode == null)
        {
            final ScriptProviderId providerId = new ScriptProviderId(m_identifyingPathOfScript);
            m_issueProviderIds.add(providerId);
            issueId = new ScriptIssueId(issueIdAsString, severityNode.getSeverity(), providerId);
            m_issueIds.add(issueId);
            issueNode = new ScriptIssueTreeNode(issueId);
            severityNode.addChild(issueNode);
            m_issueIdToNode.put(issueIdAsString, issueNode);
        }

        // visitIssueInfo later hands this leaf's element to the visitor as the context-carrying
        // source reference.
        final ScriptIssueSourceFileAndLineTreeNode treeNode = new ScriptIssueSourceFileAndLineTreeNode(element, description, sourceLine);
        issueNode.addChild(treeNode);
    }

    /**
     * Creates the error node on demand, then records the file and line without checking exclusion.
     */
    public void addErrorIssue(SourceFile element, String issueIdAsString, String description, int line)
    {
        assert element != null : "Parameter 'element' of method 'addErrorIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addErrorIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addErrorIssue' must not be null";

        if (m_errorIssueNode == null)
        {
            m_errorIssueNode = new ScriptSeverityTreeNode(Severity.ERROR);
            m_issuesRootNode.addChild(m_errorIssueNode, 0);
        }
        addIssue(m_errorIssueNode, element, issueIdAsString, description, line);
    }

    /**
     * Creates the error node on demand, then records the file together with its source line and
     * context.
     */
    public void addErrorIssue(SourceFile element, String issueIdAsString, String description, SourceLineWithContext sourceLine)
    {
        assert element != null : "Parameter 'element' of method 'addErrorIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addErrorIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addErrorIssue' must not be null";
        assert sourceLine != null : "Parameter 'sourceLine' of method 'addErrorIssue' must not be null";

        if (m_errorIssueNode == null)
        {
            m_errorIssueNode = new ScriptSeverityTreeNode(Severity.ERROR);
            m_issuesRootNode.addChild(m_errorIssueNode, 0);
        }
        addIssue(m_errorIssueNode, element, issueIdAsString, description, sourceLine);
    }

    /**
     * Creates the warning node on demand, then records the file and line without checking
     * exclusion.
     */
    public void addWarningIssue(SourceFile element, String issueIdAsString, String description, int line)
    {
        assert element != null : "Parameter 'element' of method 'addWarningIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addWarningIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addWarningIssue' must not be null";

        if (m_warningIssueNode == null)
        {
            m_warningIssueNode = new ScriptSeverityTreeNode(Severity.WARNING);
            m_issuesRootNode.addChild(m_warningIssueNode, 1);
        }
        addIssue(m_warningIssueNode, element, issueIdAsString, description, line);
    }

    /**
     * Creates the warning node on demand, then records the file together with its source line and
     * context.
     */
    public void addWarningIssue(SourceFile element, String issueIdAsString, String description, SourceLineWithContext sourceLine)
    {
        assert element != null : "Parameter 'element' of method 'addWarningIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addWarningIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addWarningIssue' must not be null";
        assert sourceLine != null : "Parameter 'sourceLine' of method 'addWarningIssue' must not be null";

        if (m_warningIssueNode == null)
        {
            m_warningIssueNode = new ScriptSeverityTreeNode(Severity.WARNING);
            m_issuesRootNode.addChild(m_warningIssueNode, 1);
        }
        addIssue(m_warningIssueNode, element, issueIdAsString, description, sourceLine);
    }

    /**
     * Creates the info node on demand, then records the file and line without checking exclusion.
     */
    public void addInfoIssue(SourceFile element, String issueIdAsString, String description, int line)
    {
        assert element != null : "Parameter 'element' of method 'addInfoIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addInfoIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addInfoIssue' must not be null";

        if (m_infoIssueNode == null)
        {
            m_infoIssueNode = new ScriptSeverityTreeNode(Severity.INFO);
            m_issuesRootNode.addChild(m_infoIssueNode, 2);
        }
        addIssue(m_infoIssueNode, element, issueIdAsString, description, line);
    }

    /**
     * Creates the info node on demand, then records the file together with its source line and
     * context.
     */
    public void addInfoIssue(SourceFile element, String issueIdAsString, String description, SourceLineWithContext sourceLine)
    {
        assert element != null : "Parameter 'element' of method 'addInfoIssue' must not be null";
        assert issueIdAsString != null && issueIdAsString.length() > 0 : "Parameter 'issueIdAsString' of method 'addInfoIssue' must not be empty";
        assert description != null : "Parameter 'description' of method 'addInfoIssue' must not be null";
        assert sourceLine != null : "Parameter 'sourceLine' of method 'addInfoIssue' must not be null";

        if (m_infoIssueNode == null)
        {
            m_infoIssueNode = new ScriptSeverityTreeNode(Severity.INFO);
            m_issuesRootNode.addChild(m_infoIssueNode, 2);
        }
        addIssue(m_infoIssueNode, element, issueIdAsString, description, sourceLine);
    }

    /**
     * Reports every leaf under one issue node, picking the visitor overload from the leaf's node
     * type.
     */
    private void visitIssueInfo(IIssueInfoVisitor visitor, ScriptSeverityTreeNode severityNode, ScriptIssueTreeNode issueNode)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitIssueInfo' must not be null";
        assert severityNode != null : "Parameter 'severityNode' of method 'visitIssueInfo' must not be null";
        assert issueNode != null : "Parameter 'issueNode' of method 'visitIssueInfo' must not be null";

        for (ScriptTreeNode nextChild : issueNode.getChildren())
        {
            if (nextChild instanceof ScriptIssueElementTreeNode)
            {
                final ScriptIssueElementTreeNode childNode = (ScriptIssueElementTreeNode) nextChild;
                final Element element = childNode.getElement();
                // An aggregated dependency is not reported itself; its parser-dependency children
                // are. An aggregate that had no parser dependencies therefore produces no visitor
                // call.
                if (element instanceof AggregatedDependency)
                {
                    processIssueNodeChildren(visitor, severityNode, issueNode, childNode);
                }
                else
                {
                    visitor.issueInfo(element, issueNode.getIssueId(), childNode.getDescription());
                }
            }
            else if (nextChild instanceof ScriptIssueSourceFileAndLineTreeNode)
            {
                // The visitor receives the source file taken from the node's element, and that
                // element as the context-carrying source line.
                final ScriptIssueSourceFileAndLineTreeNode sourceFileAndLineNode = (ScriptIssueSourceFileAndLineTreeNode) nextChild;
                visitor.issueInfo(sourceFileAndLineNode.getElement().getSourceFile(), issueNode.getIssueId(),
                        sourceFileAndLineNode.getDescription(), sourceFileAndLineNode.getElement());
            }
            else if (nextChild instanceof ScriptIssueSourceFileTreeNode)
            {
                // The visitor receives the source file taken from the node's element and the
                // stored line number.
                final ScriptIssueSourceFileTreeNode sourceFileNode = (ScriptIssueSourceFileTreeNode) nextChild;
                visitor.issueInfo(sourceFileNode.getElement().getSourceFile(), issueNode.getIssueId(), sourceFileNode.getDescription(),
                        sourceFileNode.getLine());
            }
            else
            {
                // With assertions disabled, a child of any other type is skipped without notice.
                assert false : "Unhandled class: " + nextChild.getClass();
            }
        }
    }

    /**
     * Reports the children of an aggregated-dependency leaf, each under the parent issue's id.
     */
    private void processIssueNodeChildren(IIssueInfoVisitor visitor, ScriptSeverityTreeNode severityNode, ScriptIssueTreeNode issueNode,
            ScriptIssueElementTreeNode elementNode)
    {
        assert visitor != null : "Parameter 'visitor' of method 'processIssueNode' must not be null";
        assert severityNode != null : "Parameter 'severityNode' of method 'processIssueNode' must not be null";
        assert issueNode != null : "Parameter 'issueNode' of method 'processIssueNodeChildren' must not be null";
        assert elementNode != null : "Parameter 'elementNode' of method 'processIssueNodeChildren' must not be null";

        for (ScriptTreeNode nextChild : elementNode.getChildren())
        {
            if (nextChild instanceof ScriptIssueElementTreeNode)
            {
                ScriptIssueElementTreeNode childNode = (ScriptIssueElementTreeNode) nextChild;
                visitor.issueInfo(childNode.getElement(), issueNode.getIssueId(), childNode.getDescription());
            }
            else if (nextChild instanceof ScriptIssueSourceFileTreeNode)
            {
                final ScriptIssueSourceFileTreeNode sourceFileNode = (ScriptIssueSourceFileTreeNode) nextChild;
                visitor.issueInfo(sourceFileNode.getElement().getSourceFile(), issueNode.getIssueId(), sourceFileNode.getDescription(),
                        sourceFileNode.getLine());
            }
            else
            {
                assert false : "Unhandled class: " + nextChild.getClass();
            }
        }

    }

    /**
     * Walks every issue node directly under one severity node.
     */
    private void visitIssueInfo(IIssueInfoVisitor visitor, ScriptSeverityTreeNode severityNode)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitIssueInfo' must not be null";
        assert severityNode != null : "Parameter 'severityNode' of method 'visitIssueInfo' must not be null";

        for (ScriptTreeNode nextChild : severityNode.getChildren())
        {
            // Only issue nodes are expected here, because the adders put nothing else under a
            // severity node.
            assert nextChild != null && nextChild instanceof ScriptIssueTreeNode : "Unexpected class in method 'visitIssueInfo': " + nextChild;
            visitIssueInfo(visitor, severityNode, (ScriptIssueTreeNode) nextChild);
        }
    }

    /**
     * Visits the error, then the warning, then the info issues, whatever their positions under the
     * issues root.
     */
    public void visitIssueInfo(IIssueInfoVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitIssueInfo' must not be null";

        if (m_errorIssueNode != null)
        {
            visitIssueInfo(visitor, m_errorIssueNode);
        }
        if (m_warningIssueNode != null)
        {
            visitIssueInfo(visitor, m_warningIssueNode);
        }
        if (m_infoIssueNode != null)
        {
            visitIssueInfo(visitor, m_infoIssueNode);
        }
    }

    /**
     * Reports every metric value, grouped by metric id node in the order of the metrics root's
     * children.
     */
    public void visitMetricValues(IMetricValueVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'visitMetricValues' must not be null";

        for (ScriptTreeNode node : m_metricsRootNode.getChildren())
        {
            for (ScriptTreeNode innerNode : node.getChildren())
            {
                // The cast assumes only value nodes sit under a metric id node; a node added there
                // through getMetricRootNode and addNode would make it throw ClassCastException.
                final ScriptMetricValueTreeNode valueNode = (ScriptMetricValueTreeNode) innerNode;
                visitor.visitMetricValue(valueNode.getId(), valueNode.getLevel(), valueNode.getElement(), valueNode.getValue());
            }
        }
    }

    public boolean hasNamedElements()
    {
        return !m_namedElements.isEmpty();
    }

    public boolean hasAggregatedDependencies()
    {
        return !m_aggregatedDependencies.isEmpty();
    }

    public boolean hasParserDependencies()
    {
        return !m_parserDependencies.isEmpty();
    }

    /**
     * Counts only direct children of the free tree's root.
     */
    public boolean hasTreeNodes()
    {
        if (m_treeRootNode.getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Counts severity nodes, which can exist without any issue under them.
     */
    public boolean hasIssueNodes()
    {
        if (m_issuesRootNode.getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    public boolean hasMetricNodes()
    {
        if (m_metricsRootNode.getNumberOfChildren() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Only aggregated dependencies, named elements, tree nodes and issue nodes count here; parser
     * dependencies and metric nodes do not make the set non-empty.
     */
    public boolean isEmpty()
    {
        return !hasAggregatedDependencies() && !hasNamedElements() && !hasTreeNodes() && !hasIssueNodes();
    }

    /**
     * Returns the live root, so callers may attach nodes to it directly.
     */
    public ScriptNamedTreeNode getTreeRootNode()
    {
        return m_treeRootNode;
    }

    public ScriptNamedTreeNode getIssueRootNode()
    {
        return m_issuesRootNode;
    }

    public ScriptNamedTreeNode getMetricRootNode()
    {
        return m_metricsRootNode;
    }

    /**
     * Creates a named node and appends it to the given parent, which may be any node, including
     * one of the three roots.
     */
    public ScriptNamedTreeNode addNode(String name, ScriptTreeNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addGroup' must not be null";
        final ScriptNamedTreeNode node = new ScriptNamedTreeNode(name);
        parent.addChild(node);
        return node;
    }

    /**
     * Inserts the new named node at the given index of the parent, with the index handled by the
     * parent's addChild.
     */
    public ScriptNamedTreeNode addNode(String name, int index, ScriptTreeNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addGroup' must not be null";
        final ScriptNamedTreeNode node = new ScriptNamedTreeNode(name);
        parent.addChild(node, index);
        return node;
    }

    /**
     * Appends the named node to the free tree's root.
     */
    public ScriptNamedTreeNode addNode(String name)
    {
        return addNode(name, getTreeRootNode());
    }

    /**
     * Wraps the element in a tree node and appends it to the given parent.
     */
    public ScriptElementTreeNode addNode(Element element, ScriptTreeNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addGroup' must not be null";
        final ScriptElementTreeNode node = new ScriptElementTreeNode(element);
        parent.addChild(node);
        return node;
    }

    /**
     * Appends the element node to the free tree's root.
     */
    public ScriptElementTreeNode addNode(Element element)
    {
        return addNode(element, getTreeRootNode());
    }

    /**
     * Wraps the aggregated dependency in a tree node and appends it to the given parent.
     */
    public ScriptDependencyTreeNode addDependencyNode(AggregatedDependency dependency, ScriptTreeNode parent)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingDependencyNode' must not be null";
        assert parent != null : "Parameter 'parent' of method 'addIncomingDependencyNode' must not be null";
        final ScriptDependencyTreeNode node = new ScriptDependencyTreeNode(dependency);
        parent.addChild(node);
        return node;
    }

    /**
     * Appends the dependency node to the free tree's root.
     */
    public ScriptDependencyTreeNode addDependencyNode(AggregatedDependency dependency)
    {
        return addDependencyNode(dependency, getTreeRootNode());
    }

    /**
     * Returns the live set, which grows with every new issue id string and is emptied only by
     * reset.
     */
    public Set<IIssueId> getIssueIds()
    {
        return m_issueIds;
    }

    /**
     * Returns the live set of provider ids, which is emptied only by reset.
     */
    public Set<IProviderId> getIssueProviderIds()
    {
        return m_issueProviderIds;
    }

    /**
     * Receives one call per metric value leaf from visitMetricValues.
     */
    public interface IMetricValueVisitor
    {
        void visitMetricValue(IScriptMetricId id, IMetricLevel level, NamedElement element, Number value);
    }

    /**
     * Each overload matches one leaf type: model elements and parser dependencies, a source file
     * with a line number, and a source file with a context-carrying line.
     */
    public interface IIssueInfoVisitor
    {
        void issueInfo(Element element, ScriptIssueId issueId, String description);

        void issueInfo(SourceFile sourceFile, ScriptIssueId issueId, String description, int line);

        void issueInfo(SourceFile sourceFile, ScriptIssueId issueId, String description, SourceFileReferenceWithLineNumberAndContext sourceLine);
    }
}
