/*
 * An architecture interface that groups elements assigned to it and can export other interfaces,
 * so that what it offers includes what those interfaces offer. The export lists form a graph that
 * may contain cycles. The recursive queries (includes, isEmpty, the collectors) each carry a set
 * of visited interfaces so that they stop at a cycle. An optional set of allowed dependency types
 * limits the interface. includes intersects these limits along the export chain that reaches an
 * element and reports the result through a callback.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public final class Interface extends ArchitectureElement
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitInterface(Interface iface);
    }

    /**
     * The direct exports, kept in insertion order and without duplicates by addExportedInterface.
     * A clone starts with this list empty and fills it in finishCloning.
     */
    private final List<Interface> m_exportedInterfaces;
    /**
     * Null means no restriction, so every dependency type is allowed. It is never replaced by a
     * full set.
     */
    private EnumSet<CoreParserDependencyType> m_allowedDependencyTypes = null;
    private final boolean m_isAutoDefined;
    private final boolean m_isOptional;

    public Interface(NamedElement parentElement, String name, FilePath filePath, int lineNumber, boolean isAutoDefined, boolean isOptional)
    {
        super(parentElement, name, filePath, lineNumber);
        m_exportedInterfaces = new ArrayList<>();
        m_isAutoDefined = isAutoDefined;
        m_isOptional = isOptional;
    }

    //Copy constructor used for cloning
    public Interface(NamedElement parent, Interface other)
    {
        super(parent, other);
        m_exportedInterfaces = new ArrayList<>();
        // The clone refers to the same set instance as the original rather than a copy of it.
        m_allowedDependencyTypes = other.m_allowedDependencyTypes;
        m_isAutoDefined = other.m_isAutoDefined;
        m_isOptional = other.m_isOptional;

    }

    public void finishCloning(Interface original, Map<NamedElement, NamedElement> cloneMap)
    {
        // This must run after every clone exists, because it maps each original export to its
        // clone through cloneMap. Exports with no entry in the map are dropped.
        original.m_exportedInterfaces.stream().map(i -> (Interface)cloneMap.get(i)).filter(i -> i != null).forEach(i -> m_exportedInterfaces.add(i));
    }

    public void addExportedInterface(Interface iface)
    {
        assert iface != null : "Parameter 'iface' of method 'addExportedInterface' must not be null"; //$NON-NLS-1$
        // A linear contains check keeps each export at most once, so a duplicate add is ignored.
        if (!m_exportedInterfaces.contains(iface))
        {
            m_exportedInterfaces.add(iface);
        }
    }

    public Collection<Interface> getExportedInterfaces()
    {
        return Collections.unmodifiableCollection(m_exportedInterfaces);
    }

    @Override
    public boolean isDefinedInEnclosingElement()
    {
        return !m_isAutoDefined;
    }

    @Override
    public boolean isOptional()
    {
        return m_isOptional;
    }

    @Override
    public boolean isAutoDefined()
    {
        return m_isAutoDefined;
    }

    public boolean isRequired()
    {
        return getParent(IArtifact.class).isRequired();
    }

    private boolean includes(IAssignableToArtifact assignable, Consumer<EnumSet<CoreParserDependencyType>> restrictionConsumer,
            Set<Interface> visited)
    {
        // The visited set is shared by all branches of one query. An interface reached again,
        // whether through a cycle or a second path, answers false at once.
        if (!visited.add(this))
        {
            return false;
        }
        if (contains(assignable))
        {
            if (m_allowedDependencyTypes != null)
            {
                // A direct hit passes only this interface's own restriction, and nothing at all
                // when it is unrestricted.
                restrictionConsumer.accept(m_allowedDependencyTypes);
            }
            return true;
        }
        for (final Interface export : m_exportedInterfaces)
        {
            EnumSet<CoreParserDependencyType> restrictions;
            if (m_allowedDependencyTypes != null)
            {
                // Each export gets a fresh copy so that intersecting with one failed branch does
                // not narrow the restrictions tried on the next one.
                restrictions = EnumSet.copyOf(m_allowedDependencyTypes);
            }
            else
            {
                restrictions = EnumSet.allOf(CoreParserDependencyType.class);
            }
            // The export's restrictions are intersected into ours. For example, ours {A,B} and the
            // export's {B,C} leave {B}, and {B} is reported because it is smaller than the full
            // set.
            if (export.includes(assignable, childRestrictions -> restrictions.retainAll(childRestrictions), visited))
            {
                // If neither level restricts anything, the set stays full and the consumer is not
                // called. Callers must then treat "no call" as "no restriction".
                if (restrictions.size() < CoreParserDependencyType.values().length)
                {
                    //Resulting restrictions is not the whole set, so we have some restrictions
                    restrictionConsumer.accept(restrictions);
                }
                return true;
            }
        }
        return false;
    }

    public boolean includes(IAssignableToArtifact assignable, Consumer<EnumSet<CoreParserDependencyType>> restrictionConsumer)
    {
        assert assignable != null : "Parameter 'component' of method 'contains' must not be null"; //$NON-NLS-1$
        return includes(assignable, restrictionConsumer, new THashSet<>());
    }

    @Override
    public boolean isEmpty()
    {
        return isEmpty(new THashSet<>());
    }

    private boolean isEmpty(Set<Interface> visited)
    {
        if (!visited.add(this))
        {
            // A revisited interface counts as empty, so a cycle alone never makes an interface
            // non-empty.
            return true;
        }
        // The interface is non-empty if it has its own assigned elements or if any exported
        // interface, followed recursively, is non-empty.
        if (!super.isEmpty())
        {
            return false;
        }
        for (final Interface iface : m_exportedInterfaces)
        {
            if (!iface.isEmpty(visited))
            {
                return false;
            }
        }
        return true;
    }

    private void collectExportedInterfacesRecursively(Set<Interface> result)
    {
        for (final Interface iface : m_exportedInterfaces)
        {
            // The result set doubles as the visited set. Recursion happens only on the first
            // insertion, which ends cycles. This interface itself is included only if some export
            // chain leads back to it.
            if (result.add(iface))
            {
                iface.collectExportedInterfacesRecursively(result);
            }
        }
    }

    public Set<Interface> getExportedInterfacesRecursively()
    {
        final Set<Interface> result = new THashSet<>();
        collectExportedInterfacesRecursively(result);
        return result;
    }

    public void setAllowedDependencyTypes(EnumSet<CoreParserDependencyType> currentDependencyTypes)
    {
        m_allowedDependencyTypes = currentDependencyTypes;
    }

    public boolean hasDependencyTypeRestrictions()
    {
        if (m_allowedDependencyTypes != null)
        {
            return true;
        }
        return false;
    }

    public Set<CoreParserDependencyType> getAllowedDependencyTypes()
    {
        if (m_allowedDependencyTypes != null)
        {
            return Collections.unmodifiableSet(m_allowedDependencyTypes);
        }
        // An unrestricted interface reports the full set of dependency types rather than an empty
        // one.
        return EnumSet.allOf(CoreParserDependencyType.class);
    }

    public boolean isAllowedDependencyType(CoreParserDependencyType type)
    {
        //No restrictions means every dependency type is allowed
        return m_allowedDependencyTypes == null || m_allowedDependencyTypes.contains(type);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getShortName() + "(Interface)";
    }

    @Override
    public Collection<IAssignableToArtifact> getAssignedElements()
    {
        final List<IAssignableToArtifact> result = new ArrayList<>();
        // The visited set is a path set, not a global one. Entries are removed on the way back, so
        // only cycles are cut.
        collectAssignedElements(result, new THashSet<>());

        return result;
    }

    private void collectAssignedElements(List<IAssignableToArtifact> result, Set<Interface> path)
    {
        if (!path.add(this))
        {
            return;
        }
        result.addAll(super.getAssignedElements());
        for (final Interface iface : m_exportedInterfaces)
        {
            iface.collectAssignedElements(result, path);
        }
        // Removing the entry here means an interface reachable through two different export paths
        // contributes its elements once per path. The result can therefore hold duplicates.
        path.remove(this);
    }

    @Override
    public int getNumberOfAssignedElements()
    {
        // The result is built in full on every call and counts duplicates reached through several
        // paths.
        return getAssignedElements().size();
    }

    @Override
    public void override(FilePath filePath, int lineNumber)
    {
        // Redefining the interface drops its exports and its restrictions before the base class
        // records the new location.
        m_exportedInterfaces.clear();
        m_allowedDependencyTypes = null;
        super.override(filePath, lineNumber);
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return true;
    }

    public void markAsReferenced()
    {
        this.getParent(IArtifact.class).markAsReferenced();
    }

    void reset()
    {
        m_exportedInterfaces.clear();
    }

    @Override
    public final void accept(INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null"; //$NON-NLS-1$
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitInterface(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
