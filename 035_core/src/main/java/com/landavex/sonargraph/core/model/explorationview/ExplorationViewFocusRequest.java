/*
 * Collects what an exploration view should focus on: nodes, view dependencies and the parser
 * dependencies behind them, tied to one representation. The constructor copies the inputs and
 * flattens each view dependency's parser dependencies into a single deduplicated set, together
 * with any explicit ones. A partial alternative list can be set afterwards, and getNodes then
 * returns it instead of the original nodes.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class ExplorationViewFocusRequest
{
    private final List<ArchitecturalViewNode> m_nodes;
    private final List<ArchitecturalViewNode.ArchitecturalViewDependency> m_dependencies;
    private final Set<ParserDependency> m_parserDependencies;

    private List<ArchitecturalViewNode> m_partialAlternative;

    private final ExplorationViewRepresentation m_representation;

    public ExplorationViewFocusRequest(ExplorationViewRepresentation representation, Collection<ArchitecturalViewNode> nodes,
            Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies, Collection<ParserDependency> parserDependencies)
    {
        assert representation != null : "Parameter 'representation' of method 'ExplorationViewFocusRequest' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'ExplorationViewFocusRequest' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'ExplorationViewFocusRequest' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'ExplorationViewFocusRequest' must not be null";
        // At least one of the three collections must be non-empty; this is checked only under
        // assertions.
        assert !nodes.isEmpty() || !dependencies.isEmpty() || !parserDependencies.isEmpty() : "Focus request is empty";
        m_representation = representation;
        m_nodes = new ArrayList<>(nodes);
        m_dependencies = new ArrayList<>(dependencies);

        // With nothing to collect, a shared immutable empty set is used instead of allocating a
        // hash set.
        if (dependencies.isEmpty() && parserDependencies.isEmpty())
        {
            m_parserDependencies = Collections.emptySet();
        }
        else
        {
            m_parserDependencies = new THashSet<>();
            // Gathers the parser dependencies behind every view dependency; the set collapses
            // duplicates that are shared between dependencies or also passed explicitly.
            dependencies.forEach(d -> m_parserDependencies.addAll(d.getParserDependencies()));
            m_parserDependencies.addAll(parserDependencies);
        }
    }

    public ExplorationViewFocusRequest(ExplorationViewRepresentation representation, Collection<ArchitecturalViewNode> nodes,
            Collection<ArchitecturalViewNode.ArchitecturalViewDependency> dependencies)
    {
        this(representation, nodes, dependencies, Collections.emptyList());
    }

    public ExplorationViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * Accepts null to clear the alternative or a non-empty list; the list is stored without
     * copying.
     */
    public void setPartialAlternative(List<ArchitecturalViewNode> partialAlternative)
    {
        assert partialAlternative == null || !partialAlternative.isEmpty() : "null or not empty expected";
        m_partialAlternative = partialAlternative;
    }

    public List<ArchitecturalViewNode> getNodes()
    {
        // When an alternative is set, it is returned as stored, without an unmodifiable wrapper.
        return m_partialAlternative != null ? m_partialAlternative : Collections.unmodifiableList(m_nodes);
    }

    public List<ArchitecturalViewNode.ArchitecturalViewDependency> getDependencies()
    {
        return Collections.unmodifiableList(m_dependencies);
    }

    public Set<ParserDependency> getParserDependencies()
    {
        return Collections.unmodifiableSet(m_parserDependencies);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(": ");

        // Lists the original nodes even when a partial alternative replaces them in getNodes.
        for (ArchitecturalViewNode next : m_nodes)
        {
            builder.append("\n").append(next.getElementInfo(true, false));
        }
        for (ArchitecturalViewNode.ArchitecturalViewDependency next : m_dependencies)
        {
            builder.append("\n").append(next);
        }
        return builder.toString();
    }
}
