/*
 * Models one node of a graph view that keeps, for each neighbouring node, a single aggregated edge
 * holding all parser dependencies between the two. addDependendencyFrom and addDependendencyTo
 * find or create that edge and register the same edge object in the source node's outgoing map and
 * in the target node's incoming map. They then feed each parser dependency, with the violation,
 * deprecation and issue data from a provider, into the edge's lazily built summary. Node and edge
 * flags are packed into bytes, and removeDependencies unlinks a node from both sides of every edge
 * it takes part in.
 */
package com.landavex.sonargraph.core.model.graphview;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewDependencyInfo;
import com.landavex.sonargraph.core.model.dependenciesview.DeprecationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IDependencyAdapter;
import com.landavex.sonargraph.core.model.element.IDependencyWithIssues;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.INamedElementAdapter;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.collections.HashBag;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Subclasses decide what the level means, whether the node is cyclic or expandable, and which
 * dependency adapters stand behind an edge to another node.
 */
public abstract class GraphViewNode extends GraphViewElement
        implements IParserDependenciesProvidingNode, INamedElementAdapter, INode<NamedElement>
{
    /**
     * accept routes visitors that implement this interface to visitGraphViewNode instead of the
     * generic element path.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitGraphViewNode(GraphViewNode issueProvider);
    }

    /**
     * One directed edge between two graph view nodes. It is stored once in the source's outgoing
     * map and once in the target's incoming map, and it owns the bag of parser dependencies that
     * make it up.
     */
    public static final class GraphViewDependency extends Element
            implements IParserDependenciesProvidingEdge, IDependencyWithIssues, IDependencyAdapter, IEdge
    {
        /**
         * Each edge becomes a pair of endpoint descriptors from the resolver, and an edge is
         * skipped when either descriptor is null; because the result is a set, two edges that both
         * resolve to ("a","b") give a single pair.
         */
        public static final Set<Pair<String, String>> getDescriptors(Collection<GraphViewDependency> dependencies, IElementResolver resolver)
        {
            assert dependencies != null : "Parameter 'dependencies' of method 'getDescriptors' must not be null";
            assert resolver != null : "Parameter 'resolver' of method 'getDescriptors' must not be null";

            Set<Pair<String, String>> descriptors = new THashSet<>(dependencies.size());
            descriptors.clear();

            for (GraphViewDependency next : dependencies)
            {
                final NamedElement from = next.getFromEndPoint();
                final NamedElement to = next.getToEndPoint();

                final String fromDescriptor = resolver.getDescriptor(from);
                final String toDescriptor = resolver.getDescriptor(to);

                if (fromDescriptor != null && toDescriptor != null)
                {
                    descriptors.add(new Pair<>(fromDescriptor, toDescriptor));
                }
            }
            return descriptors;
        }

        //!! careful; can be set to null by removed!
        private Collection<ParserDependency> m_dependencies = new HashBag<>(50);
        /**
         * Both endpoints are fixed at construction, so an edge never moves; it can only be removed
         * and replaced.
         */
        private final GraphViewNode m_from;
        private final GraphViewNode m_to;
        /**
         * Stays null until the first parser dependency that has any violation, deprecation or
         * issue data is processed, so a clean edge reports 0 for every count and null for every
         * info string.
         */
        private DependenciesViewDependencyInfo m_info;
        /**
         * Bit 1 is visible and bit 2 is selected, read and written through
         * GraphViewNodeDependencyFlags.
         */
        private byte m_flags;

        GraphViewDependency(GraphViewNode from, GraphViewNode to)
        {
            assert from != null : "Parameter 'from' of method 'GraphViewDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'GraphViewDependency' must not be null";
            m_from = from;
            m_to = to;
            // New edges start out visible and not selected.
            setVisible(true);
        }

        @Override
        public String getName()
        {
            return getFrom().getName() + " -> " + getTo().getName();
        }

        @Override
        public GraphViewNode getFrom()
        {
            return m_from;
        }

        @Override
        public GraphViewNode getTo()
        {
            return m_to;
        }

        @Override
        public GraphViewNode getFromEndPoint()
        {
            return m_from;
        }

        @Override
        public GraphViewNode getToEndPoint()
        {
            return m_to;
        }

        /**
         * Only the source node decides whether the edge counts as external.
         */
        @Override
        public boolean isExternal()
        {
            return m_from.isExternal();
        }

        @Override
        public String getShortName()
        {
            return m_from.getShortName() + " -> " + m_to.getShortName();
        }

        @Override
        public IPropertiesManager getPropertiesManager()
        {
            return m_from.getPropertiesManager();
        }

        @Override
        public synchronized boolean isValid()
        {
            // An edge stops being valid once removed() has nulled its bag, or once either endpoint
            // node is no longer valid.
            if (m_dependencies == null || !m_from.isValid() || !m_to.isValid())
            {
                return false;
            }
            return true;
        }

        public boolean isVisible()
        {
            return GraphViewNodeDependencyFlags.isEnabled(m_flags, (byte) 1);
        }

        public void setVisible(boolean visible)
        {
            m_flags = GraphViewNodeDependencyFlags.setEnabled(visible, m_flags, (byte) 1);
        }

        public boolean isSelected()
        {
            return GraphViewNodeDependencyFlags.isEnabled(m_flags, (byte) 2);
        }

        public void setSelected(boolean selected)
        {
            m_flags = GraphViewNodeDependencyFlags.setEnabled(selected, m_flags, (byte) 2);
        }

        @Override
        @IntProperty
        public synchronized int getNumberOfParserDependencies()
        {
            // Returns 0 after removed(), so the weight and the fully-violating check also see an
            // empty edge then.
            return m_dependencies != null ? m_dependencies.size() : 0;
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolating()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesViolating();
        }

        /**
         * True only if at least one parser dependency violates and the violating count reaches the
         * total: 3 of 3 gives true, 2 of 3 gives false, and 0 of 0 gives false.
         */
        public synchronized boolean isFullyViolating()
        {
            int numberOfParserDependenciesViolating = getNumberOfParserDependenciesViolating();
            if (numberOfParserDependenciesViolating > 0 && numberOfParserDependenciesViolating >= getNumberOfParserDependencies())
            {
                return true;
            }
            return false;
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolatingToBeFixed()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesViolatingToBeFixed();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolatingIgnored()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesViolatingIgnored();
        }

        @Property
        public synchronized String getViolationInfo()
        {
            return m_info == null ? null : m_info.getViolationInfo();
        }

        @Property
        public synchronized String getViolationInfoToBeFixed()
        {
            return m_info == null ? null : m_info.getViolationInfoToBeFixed();
        }

        @Property
        public synchronized String getViolationInfoIgnored()
        {
            return m_info == null ? null : m_info.getViolationInfoIgnored();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecated()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesDeprecated();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecatedIgnored()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesDeprecatedIgnored();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecatedToBeFixed()
        {
            return m_info == null ? 0 : m_info.getNumberOfParserDependenciesDeprecatedToBeFixed();
        }

        @Property
        public synchronized String getDeprecationInfo()
        {
            return m_info == null ? null : m_info.getDeprecationInfo();
        }

        @Property
        public synchronized String getDeprecationInfoIgnored()
        {
            return m_info == null ? null : m_info.getDeprecationInfoIgnored();
        }

        @Property
        public synchronized String getDeprecationInfoToBeFixed()
        {
            return m_info == null ? null : m_info.getDeprecationInfoToBeFixed();
        }

        /**
         * Returns an empty list rather than null when no parser dependency carried issues.
         */
        @Override
        public synchronized Collection<Issue> getRelevantIssues()
        {
            return m_info == null ? Collections.<Issue> emptyList() : m_info.getIssues();
        }

        @Override
        public synchronized String getImageResourceName()
        {
            // A valid edge picks its image from the violating count compared with the bag size: 0
            // gives NonViolatingDependency, 3 of 3 gives FullViolatingDependency and 1 of 3 gives
            // PartiallyViolatingDependency; a removed edge, or one with an invalid endpoint, gives
            // InvalidDependency.
            if (isValid())
            {
                final int number = getNumberOfParserDependenciesViolating();
                return number == 0 ? "NonViolatingDependency"
                                   : number == m_dependencies.size() ? "FullViolatingDependency" : "PartiallyViolatingDependency";
            }
            return "InvalidDependency";
        }

        /**
         * Does nothing when all three inputs are null, which keeps m_info null for clean
         * dependencies. It is only called from the synchronized update and addParserDependency, so
         * it runs while the edge lock is held.
         */
        private void process(ViolationInfo violationInfo, DeprecationInfo deprecationInfo, Collection<Issue> issues)
        {
            if (violationInfo != null || deprecationInfo != null || issues != null)
            {
                if (m_info == null)
                {
                    m_info = new DependenciesViewDependencyInfo();
                }
                m_info.processInfo(violationInfo, deprecationInfo, issues);
            }
        }

        /**
         * Rebuilds the summary from scratch: m_info is dropped and every parser dependency in the
         * bag is processed again with fresh answers from the provider. The edge must still be
         * valid, because a removed edge has no bag to iterate.
         */
        public synchronized void update(IGraphViewDependencyInfoProvider provider)
        {
            assert provider != null : "Parameter 'provider' of method 'update' must not be null";
            assert isValid() : "Not valid: " + this;

            m_info = null;
            m_dependencies.forEach(d -> process(provider.isViolation(d), provider.isDeprecation(d), provider.getIssues(d)));
        }

        /**
         * After this call the edge is invalid, and its getters fall back to 0, empty or null.
         * update, addParserDependency and getParserDependenciesIterator must not be called on it
         * any more.
         */
        public synchronized void removed()
        {
            assert isValid() : "Not valid: " + this;

            m_dependencies.clear();
            m_dependencies = null;
        }

        /**
         * Iterates the live bag itself, unlike getParserDependencies, which hands out a copy.
         */
        public Iterator<ParserDependency> getParserDependenciesIterator()
        {
            assert isValid() : "Not valid: " + this;
            return m_dependencies.iterator();
        }

        /**
         * A parser dependency already in the bag is skipped before processing, so adding the same
         * one through two calls counts it only once in the violation and deprecation totals.
         */
        private synchronized void addParserDependency(ParserDependency dependency, final ViolationInfo violationInfo,
                final DeprecationInfo deprecationInfo, Collection<Issue> issues)
        {
            assert dependency != null : "Parameter 'addParserDependency' of method 'add' must not be null";
            assert isValid() : "Not valid";

            if (!m_dependencies.contains(dependency))
            {
                m_dependencies.add(dependency);
                process(violationInfo, deprecationInfo, issues);
            }
        }

        @Override
        public synchronized Collection<ParserDependency> getParserDependencies()
        {
            // Returns a copy, so callers may keep or change the list without touching the edge.
            return isValid() ? new ArrayList<ParserDependency>(m_dependencies) : Collections.<ParserDependency> emptyList();
        }

        @Property
        public synchronized String getParserDependency()
        {
            // Yields a presentation name only when the edge is made of exactly one parser
            // dependency, and null otherwise.
            return isValid() && m_dependencies.size() == 1 ? m_dependencies.iterator().next().getPresentationName(false) : null;
        }

        /**
         * The edge weight is its number of parser dependencies, which is 0 once removed.
         */
        @Override
        public int getWeight()
        {
            return getNumberOfParserDependencies();
        }

        @Override
        public synchronized ParserDependency getFirstParserDependency()
        {
            // Which element counts as the first depends on the bag's iteration order.
            return isValid() && !m_dependencies.isEmpty() ? m_dependencies.iterator().next() : null;
        }

        /**
         * Delegates to the source node's subclass, which maps this edge back to the underlying
         * dependencies leading to the target node.
         */
        @Override
        public synchronized List<IDependency> getAdaptedTo()
        {
            if (isValid())
            {
                return m_from.getDependencyAdapters(m_to);
            }
            return Collections.emptyList();
        }
    }

    /**
     * Collects the fully violating outgoing edges of every given node, keeping first-seen order
     * and removing duplicates through the LinkedHashSet. An edge between two nodes of the set
     * shows up only once, on its source side, and the set of nodes must not be empty.
     */
    public static Set<GraphViewDependency> getFullyViolatingDependencies(Set<GraphViewNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getFullyViolatingDependencies' must not be empty";

        final Set<GraphViewDependency> violations = new LinkedHashSet<>(
                nodes.stream().flatMap(n -> n.getOutgoingDependencies().stream()).filter(GraphViewDependency::isFullyViolating)
                        .collect(Collectors.toList()));
        return violations;
    }

    /**
     * Incoming edges keyed by source node, and outgoing edges keyed by target node. Each map is
     * created on demand as a synchronized THashMap and reset to null once it becomes empty, so
     * null means the node has no edges in that direction.
     */
    private Map<GraphViewNode, GraphViewDependency> m_fromToIncomingDependencies;
    private Map<GraphViewNode, GraphViewDependency> m_toToOutgoingDependencies;
    /**
     * Fixed at construction; this class only stores it and reports it.
     */
    private final int m_level;
    /**
     * Bit 1 is visible, bit 2 selected, bit 8 expanded and bit 16 added. Subclasses may read and
     * write the raw byte through getFlags and setFlags.
     */
    private byte m_flags;

    public GraphViewNode(GraphViewElement parent, int level)
    {
        super(parent);
        m_level = level;
        // Nodes start out visible; every other flag starts cleared.
        setVisible(true);
    }

    public final int getLevel()
    {
        return m_level;
    }

    protected final byte getFlags()
    {
        return m_flags;
    }

    protected final void setFlags(byte flags)
    {
        m_flags = flags;
    }

    public abstract boolean isCyclic();

    public abstract boolean isExpandable();

    public final void setExpanded(boolean expanded)
    {
        // Expanding requires an expandable node, while collapsing is always allowed.
        assert !expanded || isExpandable() : "Not expandable: " + this;

        m_flags = GraphViewNodeFlags.setEnabled(expanded, m_flags, (byte) 8);
    }

    public final boolean isExpanded()
    {
        return GraphViewNodeFlags.isEnabled(m_flags, (byte) 8);
    }

    public final void setSelected(boolean selected)
    {
        m_flags = GraphViewNodeFlags.setEnabled(selected, m_flags, (byte) 2);
    }

    public final boolean isSelected()
    {
        return GraphViewNodeFlags.isEnabled(m_flags, (byte) 2);
    }

    public final void setVisible(boolean visible)
    {
        m_flags = GraphViewNodeFlags.setEnabled(visible, m_flags, (byte) 1);
    }

    public final boolean isVisible()
    {
        return GraphViewNodeFlags.isEnabled(m_flags, (byte) 1);
    }

    public final void setAdded(boolean added)
    {
        m_flags = GraphViewNodeFlags.setEnabled(added, m_flags, (byte) 16);
    }

    public final boolean isAdded()
    {
        return GraphViewNodeFlags.isEnabled(m_flags, (byte) 16);
    }

    protected abstract List<IDependency> getDependencyAdapters(GraphViewNode to);

    @Override
    public final List<ParserDependency> getIncomingParserDependencies()
    {
        // Flattens the parser dependencies of all incoming edges into one new list; removed edges
        // add nothing because their getParserDependencies is empty.
        if (m_fromToIncomingDependencies == null)
        {
            return Collections.emptyList();
        }
        final List<ParserDependency> parserDependencies = new ArrayList<>();
        m_fromToIncomingDependencies.values().forEach(d -> parserDependencies.addAll(d.getParserDependencies()));
        return parserDependencies;
    }

    @Override
    public final List<ParserDependency> getOutgoingParserDependencies()
    {
        // Mirrors getIncomingParserDependencies over the outgoing edges.
        if (m_toToOutgoingDependencies == null)
        {
            return Collections.emptyList();
        }
        final List<ParserDependency> parserDependencies = new ArrayList<>();
        m_toToOutgoingDependencies.values().forEach(d -> parserDependencies.addAll(d.getParserDependencies()));
        return parserDependencies;
    }

    /**
     * Returns null when this node has no outgoing edge to the given node.
     */
    public final GraphViewDependency getOutgoingDependency(GraphViewNode to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingDependency' must not be null";

        return m_toToOutgoingDependencies == null ? null : m_toToOutgoingDependencies.get(to);
    }

    /**
     * Called by the source node while it creates an edge, so the shared edge object also appears
     * in this node's incoming map.
     */
    private void addDependencyFrom(GraphViewDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        m_fromToIncomingDependencies.put(fromDependency.getFrom(), fromDependency);
    }

    /**
     * Called by the target node while it creates an edge, so the shared edge object also appears
     * in this node's outgoing map.
     */
    private void addDependencyTo(GraphViewDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        m_toToOutgoingDependencies.put(toDependency.getTo(), toDependency);
    }

    /**
     * Finds or creates the edge from the given node to this one, registers a new edge on both
     * nodes, then adds each parser dependency with the provider's data. A second call with the
     * same source reuses the edge, and parser dependencies it already holds are skipped.
     */
    public void addDependendencyFrom(GraphViewNode from, Collection<ParserDependency> parserDependencies,
            IGraphViewDependencyInfoProvider provider)
    {
        assert from != null : "Parameter 'to' of method 'addDependendencyFrom' must not be null";
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addDependendencyFrom' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'addDependendencyFrom' must not be null";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        GraphViewDependency dependency = m_fromToIncomingDependencies.get(from);
        if (dependency == null)
        {
            dependency = new GraphViewDependency(from, this);
            m_fromToIncomingDependencies.put(from, dependency);
            from.addDependencyTo(dependency);
        }

        // Parser dependencies are added only after the edge is linked on both sides, so the source
        // node already sees the edge while it is being filled.
        for (ParserDependency nextParserDependency : parserDependencies)
        {
            dependency.addParserDependency(nextParserDependency, provider.isViolation(nextParserDependency), provider.isDeprecation(nextParserDependency),
                    provider.getIssues(nextParserDependency));
        }
    }

    /**
     * Mirror of addDependendencyFrom seen from the source side. Because both methods share the
     * edge through the two maps, calling it on the source finds an edge that addDependendencyFrom
     * already created on the target.
     */
    public void addDependendencyTo(GraphViewNode to, Collection<ParserDependency> parserDependencies, IGraphViewDependencyInfoProvider provider)
    {
        assert to != null : "Parameter 'to' of method 'addDependendencyTo' must not be null";
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addDependendencyTo' must not be empty";
        assert provider != null : "Parameter 'provider' of method 'addDependendencyTo' must not be null";

        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        GraphViewDependency dependency = m_toToOutgoingDependencies.get(to);
        if (dependency == null)
        {
            dependency = new GraphViewDependency(this, to);
            m_toToOutgoingDependencies.put(to, dependency);
            to.addDependencyFrom(dependency);
        }

        for (ParserDependency nextParserDependency : parserDependencies)
        {
            dependency.addParserDependency(nextParserDependency, provider.isViolation(nextParserDependency), provider.isDeprecation(nextParserDependency),
                    provider.getIssues(nextParserDependency));
        }
    }

    /**
     * Checks only the outgoing side; an edge in the other direction does not count.
     */
    public boolean hasDependencyTo(GraphViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'hasDependencyTo' must not be null";
        return m_toToOutgoingDependencies != null ? m_toToOutgoingDependencies.containsKey(node) : false;
    }

    /**
     * Removes each outgoing edge from its target's incoming map and each incoming edge from its
     * source's outgoing map, then drops both of this node's maps. The edges themselves are not
     * marked removed here, so they stay valid for as long as both endpoints are.
     */
    public void removeDependencies()
    {
        if (m_toToOutgoingDependencies != null)
        {
            for (GraphViewDependency nextOut : m_toToOutgoingDependencies.values())
            {
                nextOut.getTo().removeDependencyFrom(nextOut);
            }
            m_toToOutgoingDependencies = null;
        }

        if (m_fromToIncomingDependencies != null)
        {
            for (GraphViewDependency nextIn : m_fromToIncomingDependencies.values())
            {
                nextIn.getFrom().removeDependencyTo(nextIn);
            }
            m_fromToIncomingDependencies = null;
        }
    }

    /**
     * Removes the entry keyed by the edge's source; the entry must exist. Setting an emptied map
     * to null keeps the rule that null means no edges.
     */
    public void removeDependencyFrom(GraphViewDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        assert m_fromToIncomingDependencies != null : "'m_fromToIncomingDependencies' of method 'removeDependencyFrom' must not be null";
        final GraphViewDependency previous = m_fromToIncomingDependencies.remove(fromDependency.getFrom());
        assert previous != null : "'previous' of method 'removeDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies.isEmpty())
        {
            m_fromToIncomingDependencies = null;
        }
    }

    /**
     * Removes the entry keyed by the edge's target, and nulls the outgoing map once it is empty,
     * in the same way.
     */
    public void removeDependencyTo(GraphViewDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        assert m_toToOutgoingDependencies != null : "'m_toToOutgoingoDependencies' of method 'removeDependencyTo' must not be null";

        final GraphViewDependency previous = m_toToOutgoingDependencies.remove(toDependency.getTo());
        assert previous != null : "'previous' of method 'removeDependencyTo' must not be null";

        if (m_toToOutgoingDependencies.isEmpty())
        {
            m_toToOutgoingDependencies = null;
        }
    }

    /**
     * True as soon as the node has at least one edge in either direction.
     */
    public final boolean hasDependencies()
    {
        if ((m_fromToIncomingDependencies != null && !m_fromToIncomingDependencies.isEmpty()) || (m_toToOutgoingDependencies != null && !m_toToOutgoingDependencies.isEmpty()))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns a snapshot copy taken under the node's lock, so edges added or removed later do not
     * show up in it.
     */
    public final synchronized Collection<GraphViewDependency> getIncomingDependencies()
    {
        return m_fromToIncomingDependencies == null ? Collections.emptyList() : new ArrayList<>(m_fromToIncomingDependencies.values());
    }

    public final synchronized Collection<GraphViewDependency> getOutgoingDependencies()
    {
        return m_toToOutgoingDependencies == null ? Collections.emptyList() : new ArrayList<>(m_toToOutgoingDependencies.values());
    }

    /**
     * Exposes the same snapshot through the generic IEdge view that graph algorithms use.
     */
    @Override
    public final Collection<? extends IEdge> getIncomingEdges()
    {
        return getIncomingDependencies();
    }

    @Override
    public final Collection<? extends IEdge> getOutgoingEdges()
    {
        return getOutgoingDependencies();
    }

    /**
     * Visitors that do not implement IVisitor fall back to the generic element visit of the
     * superclass.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGraphViewNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
