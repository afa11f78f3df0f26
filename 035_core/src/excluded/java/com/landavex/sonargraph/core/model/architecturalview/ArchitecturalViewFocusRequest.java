/*
 * Bundles what a focus action should target: the representation to run it on, a list of view
 * nodes, a list of view dependencies and a set of parser dependencies. The constructor combines
 * the parser dependencies carried by each view dependency with the explicitly passed ones into one
 * set. setPartialAlternative can later replace the node list that getNodes returns. The other
 * getters return read-only views.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Represents a request to focus on nodes and dependencies.
 */
public final class ArchitecturalViewFocusRequest
{
    /**
     * The node and dependency lists are kept as passed, not copied, so changes the caller makes to
     * them afterwards show through the getters.
     */
    private final List<ArchitecturalViewNode> m_nodes;
    private final List<ArchitecturalViewNode.ArchitecturalViewDependency> m_dependencies;
    private final Set<ParserDependency> m_parserDependencies;

    private final ArchitecturalViewRepresentation m_representation;
    private List<ArchitecturalViewNode> m_partialAlternative;

    public ArchitecturalViewFocusRequest(ArchitecturalViewRepresentation representation, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies, Set<ParserDependency> parserDependencies)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewFocusRequest' must not be null";
        assert nodes != null : "Parameter 'nodes' of method 'ArchitecturalViewFocusRequest' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'ArchitecturalViewFocusRequest' must not be null";
        assert parserDependencies != null : "Parameter 'parserDependencies' of method 'ArchitecturalViewFocusRequest' must not be null";
        // At least one of the three inputs must be non-empty.
        assert !nodes.isEmpty() || !dependencies.isEmpty() || !parserDependencies.isEmpty() : "Focus request is empty";

        m_representation = representation;
        m_nodes = nodes;
        m_dependencies = dependencies;
        // When there are no view dependencies and no explicit parser dependencies, a shared empty
        // set is used. Otherwise the union is built. For example, dependencies carrying {a,b} and
        // {b,c} plus explicit {d} give {a,b,c,d}.
        if (dependencies.isEmpty() && parserDependencies.isEmpty())
        {
            m_parserDependencies = Collections.emptySet();
        }
        else
        {
            m_parserDependencies = new THashSet<>();
            dependencies.forEach(d -> m_parserDependencies.addAll(d.getParserDependencies()));
            m_parserDependencies.addAll(parserDependencies);
        }
    }

    public ArchitecturalViewFocusRequest(ArchitecturalViewRepresentation representation, List<ArchitecturalViewNode> nodes,
            List<ArchitecturalViewDependency> dependencies)
    {
        // Delegates with no extra parser dependencies, so the parser set comes only from the view
        // dependencies.
        this(representation, nodes, dependencies, Collections.emptySet());
    }

    /**
     * @return the representation, on which the focus request has to be executed.
     */
    public ArchitecturalViewRepresentation getRepresentation()
    {
        return m_representation;
    }

    /**
     * @param partialAlternative may be null or not empty
     */
    public void setPartialAlternative(List<ArchitecturalViewNode> partialAlternative)
    {
        // Passing null clears a previously set alternative, so getNodes falls back to the original
        // nodes.
        assert partialAlternative == null || !partialAlternative.isEmpty() : "null or not empty expected";
        m_partialAlternative = partialAlternative;
    }

    public List<ArchitecturalViewNode> getNodes()
    {
        // A set partial alternative takes precedence and is returned without a read-only wrapper.
        return m_partialAlternative != null ? m_partialAlternative : Collections.unmodifiableList(m_nodes);
    }

    public List<ArchitecturalViewDependency> getDependencies()
    {
        return Collections.unmodifiableList(m_dependencies);
    }

    public Set<ParserDependency> getParserDependencies()
    {
        return Collections.unmodifiableSet(m_parserDependencies);
    }

    /**
     * Lists the original nodes (even when a partial alternative is set) and the view dependencies.
     * The merged parser dependencies are not printed.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        builder.append(": ");
        for (ArchitecturalViewNode next : m_nodes)
        {
            builder.append("\n");
            builder.append(next.getElementInfo(true, false));
        }
        for (ArchitecturalViewDependency next : m_dependencies)
        {
            builder.append("\n");
            builder.append(next);
        }
        return builder.toString();
    }
}
