/*
 * Holds the model node for one architecture file's diagram: its children are the UML components,
 * and it also records which interfaces each connector may use. addAllowedInterface fills two maps
 * that mirror each other, so getAllowedInterfaces and getAllowedConnectors answer the same
 * relation from either side. The sets in both maps are ordered by the comparator given at
 * construction. A validity flag starts true and can only be cleared through setInvalid.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Representation of an architecture diagram in the model.
 */
public final class ArchitectureDiagramRepresentation extends NamedElementContainer implements IUmlComponentContainer
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitectureDiagramRepresentation(ArchitectureDiagramRepresentation representation);
    }

    /**
     * Orders every set stored in the two maps; TreeSet also uses it to decide equality, so two
     * anchors that compare as 0 are kept only once.
     */
    private final Comparator<UmlComponentAnchor<?>> m_comparator;
    /**
     * Mirror of m_interfaceToConnector; no method here removes entries, so both maps only grow,
     * through addAllowedInterface.
     */
    private final Map<UmlComponentConnector, Set<UmlComponentInterface>> m_connectorToInterfaces = new THashMap<>();
    private final Map<UmlComponentInterface, Set<UmlComponentConnector>> m_interfaceToConnector = new THashMap<>();
    private final ArchitectureFile m_architectureFile;
    /**
     * Cleared by setInvalid; nothing here sets it back to true.
     */
    private boolean m_isValid = true;
    
    public ArchitectureDiagramRepresentation(NamedElement parent, Comparator<UmlComponentAnchor<?>> comparator, ArchitectureFile architectureFile)
    {
        super(parent);
        assert comparator != null : "Parameter 'comparator' of method 'ArchitectureDiagramRepresentation' must not be null";
        assert architectureFile != null : "Parameter 'file' of method 'ArchitectureDiagramRepresentation' must not be null";
        m_comparator = comparator;
        m_architectureFile = architectureFile;
    }

    public ArchitectureFile getArchitectureFile()
    {
        return m_architectureFile;
    }
    
    @Override
    public boolean isValid()
    {
        return m_isValid;
    }

    @Override
    public String getShortName()
    {
        // Example: for a file whose identifying path is P, the name is Architecture diagram of
        // 'P'.
        return "Architecture diagram of '" + m_architectureFile.getIdentifyingPath() + "'";
    }

    public void setInvalid()
    {
        m_isValid = false;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public void addChild(NamedElement child)
    {
        // Only IUmlComponent children are accepted, which sortComponents relies on when it casts
        // its comparator.
        assert child != null && child instanceof IUmlComponent : "Unexpected class in method 'addChild': " + child;
        super.addChild(child);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void sortComponents(Comparator<IUmlComponent> comparator)
    {
        assert comparator != null : "Parameter 'comparator' of method 'sortComponents' must not be null";
        final ArrayList<NamedElement> children = getModifiableChildrenList();
        // An absent or empty child list is left untouched, and finishModification is skipped.
        if (children != null && !children.isEmpty())
        {
            // All children are IUmlComponent instances (see addChild)
            Collections.sort(children, (Comparator) comparator);
            finishModification();
        }
    }

    public void addAllowedInterface(UmlComponentConnector connector, UmlComponentInterface allowedInterface)
    {
        assert connector != null : "Parameter 'connector' of method 'addAllowedInterface' must not be null";
        assert allowedInterface != null : "Parameter 'allowedInterface' of method 'addAllowedInterface' must not be null";

        // The connector's set is created lazily on first use; adding the same pair twice leaves
        // both maps unchanged.
        Set<UmlComponentInterface> allowedInterfaces = m_connectorToInterfaces.get(connector);
        if (allowedInterfaces == null)
        {
            allowedInterfaces = new TreeSet<>(m_comparator);
            m_connectorToInterfaces.put(connector, allowedInterfaces);
        }
        allowedInterfaces.add(allowedInterface);

        // The reverse entry is updated in the same call, so the two maps stay consistent.
        Set<UmlComponentConnector> connectors = m_interfaceToConnector.get(allowedInterface);
        if (connectors == null)
        {
            connectors = new TreeSet<>(m_comparator);
            m_interfaceToConnector.put(allowedInterface, connectors);
        }
        connectors.add(connector);
    }

    public Set<UmlComponentInterface> getAllowedInterfaces(UmlComponentConnector connector)
    {
        assert connector != null : "Parameter 'connector' of method 'getAllowedInterfaces' must not be null";
        final Set<UmlComponentInterface> interfaces = m_connectorToInterfaces.get(connector);
        
        // Callers get a read-only view, or an empty set for an unknown connector, never null.
        return interfaces != null ? Collections.unmodifiableSet(interfaces) : Collections.emptySet();
    }

    public Set<UmlComponentConnector> getAllowedConnectors(UmlComponentInterface inter)
    {
        assert inter != null : "Parameter 'inter' of method 'getAllowedConnectors' must not be null";
        
        final Set<UmlComponentConnector> connectors = m_interfaceToConnector.get(inter);
        
        return connectors != null ? Collections.unmodifiableSet(connectors) : Collections.emptySet();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the specific callback; any other visitor falls back
        // to the generic handling in NamedElementContainer.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArchitectureDiagramRepresentation(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
