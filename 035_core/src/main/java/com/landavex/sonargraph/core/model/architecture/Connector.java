/*
 * Models an architecture connector that holds assigned elements, connects to interfaces, and forms
 * an include hierarchy with other connectors. Inclusion is stored in both directions:
 * addIncludedConnector records the child and hands the including connector down to the child and
 * to every connector the child already includes. Connections, assigned elements and the recursive
 * included-by list are built lazily and cached until clear resets them. Cloning takes two steps:
 * the copy constructor first, then finishCloning once every clone exists in the map.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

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
 * Connectors can be used to assign elements to them similar to components.
 * They can also include other connectors.
 */
public final class Connector extends ArchitectureElement
{
    /**
     * Insertion-ordered, so a connector's own connections come out in the order connectTo was
     * called.
     */
    private final Set<InterfaceConnection> m_connectedInterfaces = new LinkedHashSet<>();
    private final List<Connector> m_includedConnectors = new ArrayList<>();
    private final List<Connector> m_includedByConnectors = new ArrayList<>();
    private final boolean m_isAutoDefined;
    private final boolean m_isOptional;

    /**
     * Lazy cache, null until first requested; clear sets it back to null so it is rebuilt.
     */
    private List<Connector> m_includedByConnectorsRecursively;
    /**
     * Lazy cache of own plus inherited connections, reset by clear.
     */
    private Set<InterfaceConnection> m_interfaceConnections;
    /**
     * Lazy cache of own plus included connectors' assigned elements, reset by clear.
     */
    private Set<IAssignableToArtifact> m_allAssignedElements;

    public Connector(NamedElement parent, String name, FilePath definingFile, int line, boolean autoDefined, boolean isOptional)
    {
        super(parent, name, definingFile, line);
        m_isAutoDefined = autoDefined;
        m_isOptional = isOptional;
    }

    /**
     * Copy constructor does not copy connected interfaces or included connectors;
     * finishCloning has to be called afterwards to set these references.
     */
    public Connector(NamedElement parent, Connector other)
    {
        super(parent, other);
        m_isAutoDefined = other.m_isAutoDefined;
        m_isOptional = other.m_isOptional;
    }

    /**
     * Each interface and connector of the original is mapped through cloneMap; an entry with no
     * clone in the map is dropped instead of pointing back into the original model.
     */
    public void finishCloning(Connector original, Map<NamedElement, NamedElement> cloneMap)
    {
        for (InterfaceConnection conn : original.m_connectedInterfaces)
        {
            Interface cloned = (Interface) cloneMap.get(conn.getTargetInterface());
            if (cloned != null)
            {
                // Keeps the original connection's cycle-relevant and deprecated flags, but the
                // connection targets the cloned interface.
                m_connectedInterfaces.add(new InterfaceConnection(conn.isCycleRelevant(), conn.isDeprecated(), cloned));
            }
        }

        original.m_includedConnectors.stream().map(connector -> (Connector) cloneMap.get(connector)).filter(connector -> connector != null)
                .forEach(connector -> m_includedConnectors.add(connector));

        original.m_includedByConnectors.stream().map(connector -> (Connector) cloneMap.get(connector)).filter(connector -> connector != null)
                .forEach(connector -> m_includedByConnectors.add(connector));

    }

    @Override
    public boolean isDefinedInEnclosingElement()
    {
        // An auto-defined connector is reported as not defined in its enclosing element.
        return !m_isAutoDefined;
    }

    @Override
    public boolean isAutoDefined()
    {
        return m_isAutoDefined;
    }

    @Override
    public boolean isOptional()
    {
        return m_isOptional;
    }

    public void connectTo(Interface iface, boolean isCycleRelevant, boolean isDeprecated)
    {
        assert iface != null : "Parameter 'iface' of method 'conectTo' must not be null";
        m_connectedInterfaces.add(new InterfaceConnection(isCycleRelevant, isDeprecated, iface));
    }

    public List<Connector> getIncludedConnectors()
    {
        return Collections.unmodifiableList(m_includedConnectors);
    }

    public List<Connector> getIncludedByConnectorsRecursively()
    {
        if (m_includedByConnectorsRecursively == null)
        {
            // Starts from the stored included-by connectors and appends each one's own recursive
            // list, so a connector reachable along two paths can appear more than once.
            m_includedByConnectorsRecursively = new ArrayList<>(m_includedByConnectors);
            m_includedByConnectors.forEach(c -> m_includedByConnectorsRecursively.addAll(c.getIncludedByConnectorsRecursively()));
        }
        return m_includedByConnectorsRecursively;
    }

    public boolean connectsDirectlyToInterface(Interface iface)
    {
        // Compares interfaces by identity, not by equals.
        return m_connectedInterfaces.stream().anyMatch(conn -> conn.getTargetInterface() == iface);
    }

    public Collection<Interface> getDirectlyConnectedInterfaces()
    {
        return m_connectedInterfaces.stream().map(conn -> conn.getTargetInterface()).collect(Collectors.toList());
    }

    //Including connections of the connectors that include this one, directly or indirectly
    public Collection<InterfaceConnection> getConnections()
    {
        if (m_interfaceConnections == null)
        {
            // Own connections come first, then those of each including connector. Example: A
            // includes B, A connects to I1, B connects to I2; B.getConnections yields I2 then I1.
            m_interfaceConnections = new LinkedHashSet<>(m_connectedInterfaces);
            for (Connector includedBy : getIncludedByConnectorsRecursively())
            {
                m_interfaceConnections.addAll(includedBy.m_connectedInterfaces);
            }
        }
        return Collections.unmodifiableCollection(m_interfaceConnections);
    }

    //Including interfaces connected by the connectors that include this one
    public Collection<Interface> getConnectedCycleRelevantInterfaces()
    {
        // Collected into a set, so insertion order is not preserved and each interface appears
        // once.
        return getConnections().stream().filter(conn -> conn.isCycleRelevant()).map(conn -> conn.getTargetInterface())
                .collect(Collectors.toSet());
    }

    //Including interfaces connected by the connectors that include this one
    public Collection<Interface> getConnectedInterfaces()
    {
        return getConnections().stream().map(conn -> conn.getTargetInterface()).collect(Collectors.toSet());
    }

    public void addIncludedConnector(Connector included)
    {
        assert included != null : "Parameter 'included' of method 'addIncludedConnector' must not be null";
        // Adding the same connector twice is ignored, so included-by entries are not pushed down a
        // second time.
        if (!m_includedConnectors.contains(included))
        {
            m_includedConnectors.add(included);
            included.addIncludedByConnector(this);
        }
    }

    private void addIncludedByConnector(Connector includedBy)
    {
        m_includedByConnectors.add(includedBy);
        // Also registers the including connector with every connector already included here,
        // recursively, so nested children learn of ancestors added later.
        for (Connector included : m_includedConnectors)
        {
            included.addIncludedByConnector(includedBy);
        }
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getShortName() + "(Connector)";
    }

    @Override
    public boolean isEmpty()
    {
        // Empty only when this connector has nothing itself and every included connector is empty,
        // checked recursively.
        if (!super.isEmpty())
        {
            return false;
        }

        for (Connector conn : m_includedConnectors)
        {
            if (!conn.isEmpty())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clear()
    {
        // Drops all three caches before the superclass clears its own state.
        m_allAssignedElements = null;
        m_includedByConnectorsRecursively = null;
        m_interfaceConnections = null;
        super.clear();
    }

    @Override
    public Collection<IAssignableToArtifact> getAssignedElements()
    {
        if (m_allAssignedElements == null)
        {
            // Union of own and included connectors' assigned elements; the set removes elements
            // shared by two included connectors.
            m_allAssignedElements = new THashSet<>();
            m_allAssignedElements.addAll(super.getAssignedElements());
            for (Connector conn : m_includedConnectors)
            {
                m_allAssignedElements.addAll(conn.getAssignedElements());
            }
        }
        return Collections.unmodifiableSet(m_allAssignedElements);
    }

    @Override
    public int getNumberOfAssignedElements()
    {
        // Counts the union with included connectors, not only directly assigned elements.
        return getAssignedElements().size();
    }

    /**
     * Overriding a connector will remove all included and including connectors.
     */
    @Override
    public void override(FilePath definingFile, int line)
    {
        // Removes links in both directions held by this connector; entries in the other
        // connectors' lists and in the caches stay untouched.
        m_includedConnectors.clear();
        m_includedByConnectors.clear();
        super.override(definingFile, line);
    }

    public boolean disconnect(Interface targetInterface)
    {
        // Returns true if at least one connection to that interface was removed.
        return m_connectedInterfaces.removeIf(conn -> conn.getTargetInterface() == targetInterface);
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return true;
    }

    void reset()
    {
        // Clears only the included list; included-by links and cached results are kept.
        m_includedConnectors.clear();
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
        // Visitors that handle connectors get visitConnector; any other visitor falls back to the
        // superclass handling.
        if (visitor instanceof Connector.IVisitor)
        {
            ((Connector.IVisitor) visitor).visitConnector(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor to visit all elements of the model.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitConnector(Connector connector);
    }
}
