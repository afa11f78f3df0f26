/*
 * Holds the balanced dependencies of one element of a software system, split into incoming,
 * internal and outgoing sets that are assigned from outside through setters, plus three separate
 * sets of expanded dependencies grouped by the same direction. The constructor passes the system's
 * Representations child to the superclass as the parent. For logical domains only, it also builds
 * a map from programming elements to logical programming elements by visiting the root element.
 * The getters for the three main sets assert that the sets are present, so the setters must be
 * called before any read. getAllDependencies flattens each dependency tree into one set, and
 * expanded dependencies can be read back as from/to endpoint pairs.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.Pair;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class BalancedDependencyRepresentation extends Representation
{
    /**
     * Filled only for the three logical domains; every other domain gets an immutable empty map.
     */
    private final Map<ProgrammingElement, LogicalProgrammingElement> m_peToLpeCache;

    /**
     * Filled one by one through addExpandedDependency, and each set holds a given
     * BalancedDependency at most once by its equality.
     */
    private final Set<BalancedDependency> m_incomingExpandedDependencies = new THashSet<>();
    private final Set<BalancedDependency> m_internalExpandedDependencies = new THashSet<>();
    private final Set<BalancedDependency> m_outgoingExpandedDependencies = new THashSet<>();
    /**
     * Stays null until the matching setter runs; the getters below assert on that.
     */
    private Set<BalancedDependency> m_incomingDependencies;
    private Set<BalancedDependency> m_internalDependencies;
    private Set<BalancedDependency> m_outgoingDependencies;

    public BalancedDependencyRepresentation(SoftwareSystem softwareSystem, NamedElement elementForRepresentation, IDomainRoot.Domain domain, int nameSuffix)
    {
        super(softwareSystem, softwareSystem.getUniqueExistingChild(Representations.class), Collections.singleton(elementForRepresentation), domain,
                EndpointType.PARSER_DEPENDENCY, nameSuffix);

        //the programming element to logical programming element cache is only needed for logical domains
        if (domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE
                || domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            final NamedElement rootElement = getRootElement();
            final PEToLPECacheCreator cacheCreator = new PEToLPECacheCreator();
            // The visitor collects the mapping while it walks the root element, so the cache can
            // only be read after accept returns.
            rootElement.accept(cacheCreator);
            m_peToLpeCache = cacheCreator.getPEToLPECache();
        }
        else
        {
            m_peToLpeCache = Collections.emptyMap();
        }

    }

    /**
     * Returns the stored set itself rather than a copy, so a caller's changes reach this
     * representation.
     */
    public Collection<BalancedDependency> getIncomingDependencies()
    {
        assert m_incomingDependencies != null : "'m_incomingDependencies' of method 'getIncomingDependencies' must not be null";
        return m_incomingDependencies;
    }

    public Collection<BalancedDependency> getOutgoingDependencies()
    {
        assert m_outgoingDependencies != null : "'m_outgoingDependencies' of method 'getOutgoingDependencies' must not be null";
        return m_outgoingDependencies;
    }

    public Collection<BalancedDependency> getInternalDependencies()
    {
        assert m_internalDependencies != null : "'m_internalDependencies' of method 'getInternalDependencies' must not be null";
        return m_internalDependencies;
    }

    /**
     * Gathers every top-level dependency and all of its descendants into a new set, so a
     * dependency reached through more than one set appears once. All three setters must have been
     * called first; a null set makes the loops throw NullPointerException.
     */
    public Set<BalancedDependency> getAllDependencies()
    {
        final Set<BalancedDependency> allDependencies = new THashSet<>();

        for (BalancedDependency parent : m_incomingDependencies)
        {
            collectDependencies(parent, allDependencies);
        }

        for (BalancedDependency parent : m_internalDependencies)
        {
            collectDependencies(parent, allDependencies);
        }

        for (BalancedDependency parent : m_outgoingDependencies)
        {
            collectDependencies(parent, allDependencies);
        }

        return allDependencies;
    }

    /**
     * Depth-first recursion that adds the parent before its children, so the stack depth grows
     * with the depth of the dependency tree.
     */
    private void collectDependencies(BalancedDependency parent, Set<BalancedDependency> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'collectDependencies' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectDependencies' must not be null";

        collector.add(parent);

        for (BalancedDependency child : parent.getChildren())
        {
            collectDependencies(child, collector);
        }
    }

    public void setIncomingDependencies(Set<BalancedDependency> incomingDependencies)
    {
        m_incomingDependencies = incomingDependencies;
    }

    public void setInternalDependencies(Set<BalancedDependency> internalDependencies)
    {
        m_internalDependencies = internalDependencies;
    }

    public void setOutgoingDependencies(Set<BalancedDependency> outgoingDependencies)
    {
        m_outgoingDependencies = outgoingDependencies;
    }

    /**
     * The unmodifiable view lets the map be returned with the wider NamedElement types while
     * callers cannot change it; outside logical domains the view is empty.
     */
    public Map<NamedElement, NamedElement> getPeToLpeCache()
    {
        return Collections.unmodifiableMap(m_peToLpeCache);
    }

    public void addExpandedDependency(BalancedDependency balancedDependency)
    {
        assert balancedDependency != null : "Parameter 'balancedDependency' of method 'addExpandedDependency' must not be null";

        // Routes each dependency by its type into one of three sets. Any other type only trips the
        // assertion, and with assertions disabled the dependency is silently dropped.
        switch (balancedDependency.getDependencyType())
        {
        case INCOMING:
            m_incomingExpandedDependencies.add(balancedDependency);
            break;
        case OUTGOING:
            m_outgoingExpandedDependencies.add(balancedDependency);
            break;
        case INTERNAL:
            m_internalExpandedDependencies.add(balancedDependency);
            break;
        default:
            assert false : "unexpected value for 'dependencyType': " + balancedDependency.getDependencyType();
        }
    }

    /**
     * Builds a new set of (from endpoint, to endpoint) pairs from the expanded set for the given
     * type. With assertions disabled, an unknown type returns null.
     */
    public Set<Pair<NamedElement, NamedElement>> getExpandedDependenciesAsEndpoints(DependencyType dependencyType)
    {
        final Set<BalancedDependency> expandedDependencies;
        switch (dependencyType)
        {
        case INCOMING:
            expandedDependencies = m_incomingExpandedDependencies;
            break;
        case OUTGOING:
            expandedDependencies = m_outgoingExpandedDependencies;
            break;
        case INTERNAL:
            expandedDependencies = m_internalExpandedDependencies;
            break;
        default:
            assert false : "unexpected value for 'dependencyType': " + dependencyType;
            return null;
        }

        return expandedDependencies.stream().map(balancedDependency -> new Pair<NamedElement, NamedElement>(balancedDependency.getFromEndPoint(), balancedDependency.getToEndPoint())).collect(Collectors.toSet());
    }
}
