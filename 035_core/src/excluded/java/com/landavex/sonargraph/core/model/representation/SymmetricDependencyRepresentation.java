/*
 * Holds the incoming, internal and outgoing trees of symmetric dependencies for one element, which
 * are set from outside through the setters before any getter or traversal is used.
 * getAllDependencies walks every root and its descendants recursively into one set, and
 * updateDependencies uses that set to refresh the cached violation count of each node, passing the
 * architecture file's issue provider id when the root element is an architecture file. For the two
 * logical scopes the constructor visits the root element with a cache creator to map programming
 * elements to logical programming elements; other domains get an empty map.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SymmetricDependencyRepresentation extends Representation
{
    /**
     * Filled once in the constructor and never changed afterwards; empty for non-logical domains.
     */
    private final Map<ProgrammingElement, LogicalProgrammingElement> m_peToLpeCache;

    /**
     * Null until the matching setter is called; the getters assert non-null and getAllDependencies
     * needs all three collections to be set.
     */
    private Collection<SymmetricDependency> m_incomingDependencies;
    private Collection<SymmetricDependency> m_internalDependencies;
    private Collection<SymmetricDependency> m_outgoingDependencies;

    public SymmetricDependencyRepresentation(final SoftwareSystem softwareSystem, final NamedElement elementForRepresentation, final IDomainRoot.Domain domain, final int nameSuffix)
    {
        // The single element passed in becomes the root element that the cache creator visits
        // below.
        super(softwareSystem, softwareSystem.getUniqueExistingChild(Representations.class), Collections.singleton(elementForRepresentation), domain,
                EndpointType.PARSER_DEPENDENCY, nameSuffix);
        //only build the cache for the logical scopes
        if (domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
        {
            NamedElement rootElement = getRootElement();
            PEToLPECacheCreator cacheCreator = new PEToLPECacheCreator();
            rootElement.accept(cacheCreator);
            m_peToLpeCache = cacheCreator.getPEToLPECache();
        }
        else
        // cache remains empty
        {
            m_peToLpeCache = Collections.emptyMap();
        }
    }

    public Collection<SymmetricDependency> getIncomingDependencies()
    {
        assert m_incomingDependencies != null : "'m_incomingDependencies' of method 'getIncomingDependencies' must not be null";
        return m_incomingDependencies;
    }

    public Collection<SymmetricDependency> getOutgoingDependencies()
    {
        assert m_outgoingDependencies != null : "'m_outgoingDependencies' of method 'getOutgoingDependencies' must not be null";
        return m_outgoingDependencies;
    }

    public Collection<SymmetricDependency> getInternalDependencies()
    {
        assert m_internalDependencies != null : "'m_internalDependencies' of method 'getInternalDependencies' must not be null";
        return m_internalDependencies;
    }

    public Set<SymmetricDependency> getAllDependencies()
    {
        // A hash set keyed by equals, so nodes with equal dependency lists and endpoints across
        // the three trees appear once, and update then runs once for them.
        final Set<SymmetricDependency> allDependencies = new HashSet<>();

        for (SymmetricDependency parent : m_incomingDependencies)
        {
            collectDependencies(parent, allDependencies);
        }
        for (SymmetricDependency parent : m_internalDependencies)
        {
            collectDependencies(parent, allDependencies);
        }
        for (SymmetricDependency parent : m_outgoingDependencies)
        {
            collectDependencies(parent, allDependencies);
        }

        return allDependencies;
    }

    /**
     * Depth-first and recursive, so stack depth grows with tree depth; a node reached a second
     * time is not added again, but its children are still walked.
     */
    private void collectDependencies(final SymmetricDependency parent, final Set<SymmetricDependency> collector)
    {
        assert parent != null : "Parameter 'parent' of method 'collectDependencies' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectDependencies' must not be null";

        collector.add(parent);
        for (SymmetricDependency child : parent.getChildren())
        {
            collectDependencies(child, collector);
        }
    }

    public void setIncomingDependencies(final Collection<SymmetricDependency> incomingDependencies)
    {
        m_incomingDependencies = incomingDependencies;
    }

    public void setInternalDependencies(final Collection<SymmetricDependency> internalDependencies)
    {
        m_internalDependencies = internalDependencies;
    }

    public void setOutgoingDependencies(final Collection<SymmetricDependency> outgoingDependencies)
    {
        m_outgoingDependencies = outgoingDependencies;
    }

    /**
     * The view cannot be modified; keys are programming elements and values logical programming
     * elements, exposed under the wider NamedElement type.
     */
    public Map<NamedElement, NamedElement> getPeToLpeCache()
    {
        return Collections.unmodifiableMap(m_peToLpeCache);
    }

    public void updateDependencies()
    {
        // Stays null for any root that is not an architecture file, which makes each update use
        // the parameterless violation check.
        IIssueProviderId issueProviderId = null;
        if (getRootElement() instanceof ArchitectureFile)
        {
            issueProviderId = ((ArchitectureFile) getRootElement()).getIssueProviderId();
        }
        //update all dependencies, including children, in one place
        for (SymmetricDependency symmetricDependency : getAllDependencies())
        {
            symmetricDependency.update(issueProviderId);
        }
    }
}
