/*
 * Represents an architecture Connector in a UML component diagram and records how it relates to
 * other connectors. Plain Connector objects included in it go into an unordered hash set. Links to
 * other diagram connectors that include it, or that it includes, go into two sets sorted by the
 * caller's comparator. Getters hand out read-only views, and the connected interfaces come from
 * the wrapped Connector as a fresh set.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public final class UmlComponentConnector extends UmlComponentAnchor<Connector>
{
    private final Set<Connector> m_includedConnectors = new THashSet<>();
    /**
     * Ordered by the comparator given at construction; a connector that compares equal to one
     * already present is not added again.
     */
    private final Set<UmlComponentConnector> m_includedByInfo;
    private final Set<UmlComponentConnector> m_includesInfo;

    public UmlComponentConnector(NamedElement parent, Connector connector, Comparator<UmlComponentAnchor<?>> comparator)
    {
        super(parent, connector);
        assert comparator != null : "Parameter 'comparator' of method 'UmlComponentConnector' must not be null";
        // Both info sets use the same comparator, so they order anchors the same way.
        m_includedByInfo = new TreeSet<>(comparator);
        m_includesInfo = new TreeSet<>(comparator);
    }

    public UmlComponentConnector(NamedElement parent, Connector connector, boolean isPassThrough, Comparator<UmlComponentAnchor<?>> comparator)
    {
        super(parent, connector, isPassThrough);
        m_includedByInfo = new TreeSet<>(comparator);
        m_includesInfo = new TreeSet<>(comparator);
    }

    @Override
    public String getPresentationKind()
    {
        return "Connector";
    }

    public void addIncludedConnector(Connector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'addIncludedConnector' must not be null";
        m_includedConnectors.add(connector);
    }

    public Set<Connector> getIncludedConnectors()
    {
        // A read-only view, so connectors added later still show up through a reference obtained
        // earlier.
        return Collections.unmodifiableSet(m_includedConnectors);
    }

    public Set<Interface> getConnectedToInterfaces()
    {
        // Copied into a new set on each call, so callers can change the result without touching
        // the Connector's own collection.
        return new THashSet<>(getArchitectureElement().getConnectedInterfaces());
    }

    public void addIncludedByInfo(UmlComponentConnector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'addIncludedByInfo' must not be null";
        // A connector cannot be recorded as including itself; addIncludesInfo makes the same
        // check.
        assert this != connector : "Same instances";
        m_includedByInfo.add(connector);
    }

    public Set<UmlComponentConnector> getIncludedByInfo()
    {
        return Collections.unmodifiableSet(m_includedByInfo);
    }

    public void addIncludesInfo(UmlComponentConnector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'addIncludesInfo' must not be null";
        assert this != connector : "Same instances";
        m_includesInfo.add(connector);
    }

    public Set<UmlComponentConnector> getIncludesInfo()
    {
        return Collections.unmodifiableSet(m_includesInfo);
    }
}
