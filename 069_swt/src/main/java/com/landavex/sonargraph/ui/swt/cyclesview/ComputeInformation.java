/*
 * Holds the state of one cycle break-up computation for the cycles view. It keeps an index from
 * endpoint pairs to graph-view edges, lists and sets of edges to remove or keep (with separate
 * before-compute and after-compute lists), the edges not kept, the text figures shown for the
 * cycle group, and the current cycle group with its node. The object has no logic of its own:
 * callers fill it through the setters and by changing the collections that the getters return
 * directly. reset puts every figure back to "n/a" and empties every collection so the instance can
 * be reused, but it leaves the current cycle group and node in place.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.foundation.common.graph.FeedbackArcSetInfo;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.core.model.graphview.GraphViewNode.GraphViewDependency;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Color;

final class ComputeInformation
{
    /**
     * Keyed by an endpoint pair; addEdge overwrites an edge already stored under an equal pair, so
     * at most one edge is held per key.
     */
    private final Map<Pair<NamedElement, NamedElement>, GraphViewDependency> m_endpointsToEdge = new THashMap<>();
    private final List<GraphViewDependency> m_remove = new ArrayList<>();
    private final List<GraphViewDependency> m_keep = new ArrayList<>();
    private final List<GraphViewDependency> m_removeBeforeCompute = new ArrayList<>();
    private final List<GraphViewDependency> m_removeAfterCompute = new ArrayList<>();
    private final List<GraphViewDependency> m_keepBeforeCompute = new ArrayList<>();
    private final List<GraphViewDependency> m_keepAfterCompute = new ArrayList<>();
    /**
     * Insertion-ordered, so iteration follows the order of the set last passed to setNotKeptEdges.
     */
    private final Set<GraphViewDependency> m_notKeptEdges = new LinkedHashSet<>();

    /**
     * m_currentBreakUp keeps insertion order as a LinkedHashSet, while the keep and remove sets
     * below are hash sets whose iteration order is not defined.
     */
    private final Set<GraphViewDependency> m_currentBreakUp = new LinkedHashSet<>();
    private final Set<GraphViewDependency> m_currentKeep = new THashSet<>();
    private final Set<GraphViewDependency> m_currentRemove = new THashSet<>();

    /**
     * Each display figure starts as "n/a" and goes back to "n/a" on reset; the setters assert that
     * a new value is not null.
     */
    private String m_cyclicNodes = "n/a";
    private String m_cyclicity = "n/a";
    private String m_edges = "n/a";
    private String m_parserDependencies = "n/a";
    private String m_edgesToRemove = "n/a";
    private String m_parserDependenciesToRemove = "n/a";

    /**
     * Set only together through setCurrentCycleGroup and not cleared by reset, so both are null
     * until the first call and keep the last group afterwards.
     */
    private CycleGroup m_currentCycleGroup;
    private GraphViewCycleGroupNode m_currentCycleGroupNode;
    /**
     * May be null: the setter accepts null and reset sets it back to null.
     */
    private FeedbackArcSetInfo m_feedbackArcSetInfo;

    /**
     * Both flags start false and reset sets them to false again.
     */
    private boolean m_enableCompute;
    private boolean m_useConflictBackgroundColor;

    /**
     * Returns the live list, not a copy, so changes made through it change this object's state
     * until reset empties it.
     */
    public List<GraphViewDependency> getRemove()
    {
        return m_remove;
    }

    public List<GraphViewDependency> getKeep()
    {
        return m_keep;
    }

    public List<GraphViewDependency> getRemoveBeforeCompute()
    {
        return m_removeBeforeCompute;
    }

    public List<GraphViewDependency> getRemoveAfterCompute()
    {
        return m_removeAfterCompute;
    }

    public List<GraphViewDependency> getKeepBeforeCompute()
    {
        return m_keepBeforeCompute;
    }

    public List<GraphViewDependency> getKeepAfterCompute()
    {
        return m_keepAfterCompute;
    }

    public Set<GraphViewDependency> getCurrentBreakUp()
    {
        return m_currentBreakUp;
    }

    public Set<GraphViewDependency> getCurrentKeep()
    {
        return m_currentKeep;
    }

    public Set<GraphViewDependency> getCurrentRemove()
    {
        return m_currentRemove;
    }

    public String getCyclicNodes()
    {
        return m_cyclicNodes;
    }

    public String getCyclicity()
    {
        return m_cyclicity;
    }

    public String getEdges()
    {
        return m_edges;
    }

    public String getParserDependencies()
    {
        return m_parserDependencies;
    }

    public String getEdgesToRemove()
    {
        return m_edgesToRemove;
    }

    public String getParserDependenciesToRemove()
    {
        return m_parserDependenciesToRemove;
    }

    public CycleGroup getCurrentCycleGroup()
    {
        return m_currentCycleGroup;
    }

    public FeedbackArcSetInfo getFeedbackArcSetInfo()
    {
        return m_feedbackArcSetInfo;
    }

    public boolean enableCompute()
    {
        return m_enableCompute;
    }

    public boolean useConflictBackgroundColor()
    {
        return m_useConflictBackgroundColor;
    }

    public void setCyclicNodes(String cyclicNodes)
    {
        assert cyclicNodes != null : "Parameter 'cyclicNodes' of method 'setCyclicNodes' must not be null";
        m_cyclicNodes = cyclicNodes;
    }

    public void setCyclicity(String cyclicity)
    {
        assert cyclicity != null : "Parameter 'cyclicity' of method 'setCyclicity' must not be null";
        m_cyclicity = cyclicity;
    }

    public void setEdges(String edges)
    {
        assert edges != null : "Parameter 'edges' of method 'setEdges' must not be null";
        m_edges = edges;
    }

    public void setParserDependencies(String parserDependencies)
    {
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'setParserDependencies' must not be null";
        m_parserDependencies = parserDependencies;
    }

    public void setEdgesToRemove(String edgesToRemove)
    {
        assert edgesToRemove != null : "Parameter 'edgesToRemove' of method 'setEdgesToRemove' must not be null";
        m_edgesToRemove = edgesToRemove;
    }

    public void setParserDependenciesToRemove(String parserDependenciesToRemove)
    {
        assert parserDependenciesToRemove != null : "Parameter 'parserDependenciesToRemove' of method 'setParserDependenciesToRemove' must not be null";
        m_parserDependenciesToRemove = parserDependenciesToRemove;
    }

    public GraphViewCycleGroupNode getCurrentCycleGroupNode()
    {
        return m_currentCycleGroupNode;
    }

    public void setCurrentCycleGroup(CycleGroup currentCycleGroup, GraphViewCycleGroupNode currentCycleGroupNode)
    {
        assert currentCycleGroup != null : "Parameter 'currentCycleGroup' of method 'setCurrentCycleGroup' must not be null";
        assert currentCycleGroupNode != null : "Parameter 'currentCycleGroupNode' of method 'setCurrentCycleGroup' must not be null";

        m_currentCycleGroup = currentCycleGroup;
        m_currentCycleGroupNode = currentCycleGroupNode;
    }

    public void setFeedbackArcSetInfo(FeedbackArcSetInfo feedbackArcSetInfo)
    {
        m_feedbackArcSetInfo = feedbackArcSetInfo;
    }

    /**
     * Replaces any edge already stored for an equal endpoint pair.
     */
    public void addEdge(Pair<NamedElement, NamedElement> endpoints, GraphViewDependency edge)
    {
        assert endpoints != null : "Parameter 'endpoints' of method 'addEdge' must not be null";
        assert edge != null : "Parameter 'edge' of method 'addEdge' must not be null";

        m_endpointsToEdge.put(endpoints, edge);
    }

    /**
     * Returns null when no edge was added for the pair, including after reset.
     */
    public GraphViewDependency getEdgeFromEndpoints(Pair<NamedElement, NamedElement> endpoint)
    {
        assert endpoint != null : "Parameter 'endpoint' of method 'getEdgeFromEndpoints' must not be null";
        return m_endpointsToEdge.get(endpoint);
    }

    public void setEnableCompute(boolean enableCompute)
    {
        m_enableCompute = enableCompute;
    }

    public void setUseConflictBackgroundColor(boolean useConflictBackgroundColor)
    {
        m_useConflictBackgroundColor = useConflictBackgroundColor;
    }

    /**
     * Exposes the live map, so entries put through it skip the null checks in addEdge.
     */
    public Map<Pair<NamedElement, NamedElement>, GraphViewDependency> getEndpointsToEdge()
    {
        return m_endpointsToEdge;
    }

    /**
     * Copies the elements instead of keeping the caller's set, so later changes to the argument do
     * not show here; the copy keeps the argument's iteration order.
     */
    public void setNotKeptEdges(Set<GraphViewDependency> notKeptEdges)
    {
        assert notKeptEdges != null : "Parameter 'notKeptEdges' of method 'setNotKeptEdges' must not be null";
        m_notKeptEdges.clear();
        m_notKeptEdges.addAll(notKeptEdges);
    }

    public Set<GraphViewDependency> getNotKeptEdges()
    {
        return m_notKeptEdges;
    }

    /**
     * Leaves m_currentCycleGroup and m_currentCycleGroupNode untouched, so the current group and
     * node survive while all derived figures, flags and edge collections are cleared.
     */
    public void reset(Color backgroundColor)
    {
        assert backgroundColor != null : "Parameter 'backgroundColor' of method 'reset' must not be null";

        m_cyclicity = "n/a";
        m_cyclicNodes = "n/a";
        m_edges = "n/a";
        m_parserDependencies = "n/a";
        m_edgesToRemove = "n/a";
        m_parserDependenciesToRemove = "n/a";
        m_feedbackArcSetInfo = null;
        m_enableCompute = false;
        m_useConflictBackgroundColor = false;

        m_endpointsToEdge.clear();
        m_remove.clear();
        m_keep.clear();
        m_removeBeforeCompute.clear();
        m_removeAfterCompute.clear();
        m_keepBeforeCompute.clear();
        m_keepAfterCompute.clear();

        m_currentBreakUp.clear();
        m_currentKeep.clear();
        m_currentRemove.clear();
        m_notKeptEdges.clear();
    }
}
