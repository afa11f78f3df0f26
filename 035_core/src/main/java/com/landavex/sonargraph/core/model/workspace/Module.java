/*
 * Models an analysed module as an element in the workspace tree that also acts as a node in a
 * dependency graph between workspace elements. Each module keeps ordered outgoing dependencies and
 * the matching incoming dependencies that other modules register on it. The add, remove and clear
 * methods keep both sides linked and reset a lazily computed reachability set that canAccess uses.
 * Snapshot support is split into two passes: writeDependencyList/readDependencyList rebuild the
 * outgoing list first, and store/retrieve then fill in the fields and the dependency contents.
 * Subclasses supply the module type, language and root directory path handling.
 */
package com.landavex.sonargraph.core.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.ICloneableParent;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IRootDirectoryKindProvider;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class Module extends ComponentContainer
        implements IModule,
        IWorkspaceDependencyElement,
        IRootDirectoryKindProvider,
        ILanguageScope,
        IPhysicalContainer,
        IWorkspaceFilterNamePrefixProvider,
        IWorkspaceFilterNameProvider,
        IArchitectureFilterNamePrefixProvider,
        IArchitectureFilterNameProvider,
        ICloneableParent
{
    /**
     * Shared image key for all modules; it comes from the class's simple name, so subclasses
     * return the same value unless they override getImageResourceName.
     */
    public static final String IMAGE_RESOURCE_NAME = Module.class.getSimpleName();

    /**
     * Order matters: snapshots store dependencies by position and addOutgoingWorkspaceDependencyAt
     * inserts at a given index; 5 is only the starting capacity.
     */
    private final List<WorkspaceDependency> m_outgoingWorkspaceDependencies = new ArrayList<>(5);
    /**
     * Reverse side of other elements' outgoing lists; it is filled through
     * addIncomingWorkspaceDependency and is never written to a snapshot.
     */
    private final List<WorkspaceDependency> m_incomingWorkspaceDependencies = new ArrayList<>(5);

    /**
     * Cached set of elements reachable from this module; null means stale, and every change to
     * either dependency list sets it back to null.
     */
    private Set<IWorkspaceDependencyElement> m_closure = null;
    private String m_name;
    private String m_description = "";
    private String m_id;

    /**
     * Looks for an existing child whose name and id both match ignoring case, so "Core"/"a1" and
     * "core"/"A1" resolve to the same element; only when none matches is a new element created and
     * added to the parent.
     */
    public static final UnresolvedWorkspaceDependencyElement addUnresolvedWorkspaceDependencyElement(NamedElement parent,
            String name, String id)
    {
        assert parent != null : "Parameter 'parent' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";
        assert name != null : "Parameter 'name' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";
        assert id != null : "Parameter 'id' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";

        final UnresolvedWorkspaceDependencyElement unresolved = parent.getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                final UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) namedElement;

                if (unresolved.getName().equalsIgnoreCase(name) && unresolved.getId().equalsIgnoreCase(id))
                {
                    return true;
                }
                return false;
            }
        }, UnresolvedWorkspaceDependencyElement.class);

        // No match: the new element is attached to the parent before it is returned, so the next
        // call with the same pair finds it.
        if (unresolved == null)
        {
            final UnresolvedWorkspaceDependencyElement unresolvedWorkspaceDependencyElement = new UnresolvedWorkspaceDependencyElement(
                    parent, name, id);
            parent.addChild(unresolvedWorkspaceDependencyElement);
            return unresolvedWorkspaceDependencyElement;
        }

        return unresolved;
    }

    /**
     * Leaves m_name and m_id null; retrieve assigns both when a module is rebuilt from a snapshot.
     */
    public Module(NamedElement parent)
    {
        super(parent);
    }

    public Module(NamedElement parent, String name, String id)
    {
        this(parent);

        // Name and id must be non-empty; getName, getShortName and the filter names all build on
        // m_name.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Module' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'Module' must not be empty";

        m_name = name;
        m_id = id;
    }

    public boolean isAutomatic()
    {
        return false;
    }

    @Override
    public final void dispose()
    {
        // Drops the cache and both lists before the superclass disposes children; unlike remove,
        // this does not unlink dependencies on the other modules.
        m_closure = null;
        m_outgoingWorkspaceDependencies.clear();
        m_incomingWorkspaceDependencies.clear();
        super.dispose();
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        // Goes through the model service provider found among the ancestors instead of returning
        // the raw children.
        return getChildren(getParent(IModelServiceProvider.class));
    }

    @Override
    public final String getDomainInfo()
    {
        // With short name "app", domain presentation name "D" and language presentation name "L"
        // this yields "app [D L]".
        return getShortName() + " [" + getDomain().getPresentationName() + " " + getLanguage().getPresentationName() + "]";
    }

    @Property
    public abstract IModuleType getType();

    public IPathValidator.PathType getRootDirectoryPathType()
    {
        return IPathValidator.PathType.DIRECTORY;
    }

    @Override
    @Property
    public final String getWorkspaceFilterName()
    {
        return getShortName() + "/**";
    }

    @Override
    public final String getWorkspaceFilterNamePrefix()
    {
        // Uses getName while the architecture variants use getShortName; both return m_name, so
        // all prefixes here are "name/".
        return getName() + "/";
    }

    @Override
    public final String getArchitectureFilterNamePrefix()
    {
        return getShortName() + "/";
    }

    @Override
    public final String getArchitectureFilterName()
    {
        return getShortName() + "/**";
    }

    /**
     * Needs to return only paths which are not unresolved, i.e., which were actually created.
     */
    public final List<RootDirectoryPath> getRelevantRootDirectoryPaths()
    {
        final NamedElement.IFilter filter = new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement namedElement)
            {
                // Keeps only children that are not IUnmodifiableElement, which is how unresolved
                // root directory paths are left out.
                return !(namedElement instanceof IUnmodifiableElement);
            }
        };
        return getChildren(filter, RootDirectoryPath.class);
    }

    public abstract RootDirectoryPath createRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file);

    public abstract Class<? extends RootDirectoryPath> getRootDirectoryPathClass();

    /**
     * Subclasses need to implement this method if non-standard root directory paths are supported.
     */
    public RootDirectoryPath createNonStandardRootDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile file)
    {
        assert msp != null : "Parameter 'msp' of method 'createNonStandardRootDirectoryPath' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createNonStandardRootDirectoryPath' must not be null";
        assert file != null : "Parameter 'file' of method 'createNonStandardRootDirectoryPath' must not be null";

        // The base version is a placeholder: with assertions on it fails, without them it returns
        // null to the caller.
        assert false : "Subclasses need to implement this method if non-standard root directory paths are supported";
        return null;
    }

    /**
     * Returns root directory paths relevant for parsing and analysis. Needs to be overwritten in subclasses,
     * where module directory is not equal to source root directory.  
     */
    public List<? extends RootDirectoryPath> getSourceRootDirectoryPaths()
    {
        // Default returns every RootDirectoryPath child, including unmodifiable ones, unlike
        // getRelevantRootDirectoryPaths.
        return getChildren(RootDirectoryPath.class);
    }

    @Override
    public abstract String getRootDirectoryPathFileTypePresentationKind(boolean plural);

    @Override
    public String getRootDirectoryPathTypePresentationKind()
    {
        return getRootDirectoryPathType().getPresentationName();
    }

    public boolean hasWorkspaceDependencies()
    {
        // False only when both lists are empty; a module that is only referenced by others still
        // counts as having dependencies.
        if (m_incomingWorkspaceDependencies.isEmpty() && m_outgoingWorkspaceDependencies.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public final void addOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        /* WARNING: This method does not make sure that the workspace dependency is inserted at
         * the corresponding index. If this is necessary, addOutgoingWorkspaceDependencyAt has to be called
         */
        addOutgoingWorkspaceDependencyAt(dependency, -1);
    }

    @Override
    public final void addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int pos)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addWorkspaceDependencyTo' must not be null";
        // The dependency must already name this module as its origin; this method only links it
        // into the lists.
        assert dependency.getFrom() != null && dependency.getFrom().getUnderlyingObject() == this : "Startpoint of dependency to add must be 'this'";

        WorkspaceDependency existingDependency = null;

        // First looks for an existing outgoing dependency by target id; the name lookup below runs
        // only if no id matches.
        existingDependency = getWorkspaceDependencyTo(dependency.getToId());

        if (existingDependency != null)
        {
            // Targets are compared by identity, so an equal-looking but different target object is
            // treated as a replacement.
            if (existingDependency.getTo() == dependency.getTo())
            {
                /* Same id, same target */
                if (existingDependency.getType().equals(dependency.getType()))
                {
                    final int indexOfExistingDependency = m_outgoingWorkspaceDependencies.indexOf(existingDependency);
                    // An identical dependency (same target, same type) is left where it is when no
                    // position was asked for or when it already sits at pos; otherwise it falls
                    // through and is removed and re-inserted.
                    if (pos == -1 || indexOfExistingDependency == pos)
                    {
                        /*
                         * Dependency already exists at correct spot, skip (Otherwise it
                         * gets removed and re-added later)
                         */
                        return;
                    }
                }
            }
        }
        else
        {
            /* No dependency found by id -> check name */
            existingDependency = getWorkspaceDependencyToName(dependency.getToName());

            if (existingDependency != null)
            {
                if (existingDependency.getTo() == dependency.getTo())
                {
                    /* Same name, same target */
                    if (existingDependency.getType().equals(dependency.getType()))
                    {
                        final int indexOfExistingDependency = m_outgoingWorkspaceDependencies.indexOf(existingDependency);
                        if (pos == -1 || indexOfExistingDependency == pos)
                        {
                            /*
                             * Dependency already exists at correct spot, skip (Otherwise it
                             * gets removed and re-added later)
                             */
                            return;
                        }
                    }
                }
            }
        }

        // Any existing dependency found by id or name is removed before the new one is added, so
        // at most one outgoing dependency per id or name is kept.
        int previousIndex = -1;
        if (existingDependency != null)
        {
            previousIndex = m_outgoingWorkspaceDependencies.indexOf(existingDependency);
            // Delegates to the dependency's own remove(), which updates this module's outgoing
            // list as well.
            removeOutgoingWorkspaceDependency(existingDependency);
        }

        int newPos = pos;
        // Removing the old entry shifts later entries one place left. Example: list [A,B,C,D], B
        // is replaced and pos is 3; after removal the list is [A,C,D], newPos becomes 2 and the
        // result is [A,C,X,D].
        if (previousIndex != -1 && previousIndex < pos)
        {
            newPos = pos - 1;
        }

        // Only add if the target has no incoming dependency from a module with our name yet
        if (!dependency.getTo().getIncomingWorkspaceDependencies().stream().anyMatch(d -> d.getFrom().getName().equals(getName())))
        {
            // Positions outside 0..size, including -1, fall back to appending at the end.
            if (newPos >= 0 && newPos <= m_outgoingWorkspaceDependencies.size())
            {
                m_outgoingWorkspaceDependencies.add(newPos, dependency);
            }
            else
            {
                m_outgoingWorkspaceDependencies.add(dependency);
            }

            // Registers the reverse link on the target; that method asserts that no incoming
            // dependency from an origin with this name exists yet, which the check above ensures.
            dependency.getTo().addIncomingWorkspaceDependency(dependency);
            m_closure = null;
        }
    }

    //==================================================================================================================
    // "Synchronized" methods, update both lists and maintain consistency

    @Override
    public void unlinkIncoming(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkIncoming' must not be null";
        // Only removes the reference from the incoming list; the outgoing side on the origin
        // module is not changed here.
        m_incomingWorkspaceDependencies.remove(dep);
    }

    @Override
    public void unlinkOutgoing(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkOutgoing' must not be null";
        // Reachability depends on outgoing links only, so the cache is dropped here but not in
        // unlinkIncoming.
        m_outgoingWorkspaceDependencies.remove(dep);
        m_closure = null;
    }

    @Override
    public void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeOutgoingWorkspaceDependency' must not be null";
        // The dependency must belong to this module; with assertions off, remove() is still called
        // on it.
        assert m_outgoingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;
        dependency.remove();
        m_closure = null;
    }

    public final void removeOutgoingWorkspaceDependencies()
    {
        // Works on a copy because each removal takes the dependency out of
        // m_outgoingWorkspaceDependencies while it is being iterated.
        final List<WorkspaceDependency> outgoing = new ArrayList<>(m_outgoingWorkspaceDependencies);
        outgoing.forEach(dep -> removeOutgoingWorkspaceDependency(dep));
    }

    @Override
    public void removeIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeIncomingWorkspaceDependency' must not be null";
        // Removal goes through the dependency itself so that the origin module's outgoing list is
        // updated too.
        assert m_incomingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;
        dependency.remove();
        m_closure = null;
    }

    @Override
    public final void addIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";

        // Guards against two incoming links from origins with the same name, the same rule
        // addOutgoingWorkspaceDependencyAt enforces before calling here.
        assert !WorkspaceDependency.collectionContainsDependency(m_incomingWorkspaceDependencies, dependency.getFrom().getName(),
                false) : "Incoming dependency with the same origin already added: " + dependency.toString();

        m_incomingWorkspaceDependencies.add(dependency);
        m_closure = null;
    }

    @Override
    public final boolean canAccess(IWorkspaceDependencyElement element)
    {
        assert element != null : "Parameter 'element' of method 'canAccess' must not be null";

        if (m_closure == null)
        {
            // Computed on first use after any change and reused until a mutation or clearClosure
            // resets m_closure.
            m_closure = ClosureComputer.compute(this);
        }

        return m_closure.contains(element);
    }

    /**
     * The list returned here is a local list in order to prevent that users of this list change the connections.
     */
    @Override
    public final List<IWorkspaceDependencyElement> getReferenced()
    {
        // A new list is built on each call, so changing the result does not affect this module's
        // dependencies.
        final List<IWorkspaceDependencyElement> dependsUpon = new ArrayList<>();

        IWorkspaceDependencyElement nextTo = null;

        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            nextTo = nextDependency.getTo();
            dependsUpon.add(nextTo);
        }

        return dependsUpon;
    }

    /**
     * Returns the "to" elements of our outgoing workspace dependencies that are modules.
     */
    public List<Module> getReferencedToModules(boolean manuallyDefinedOnly)
    {
        final List<Module> referencedModules = new ArrayList<>();

        IWorkspaceDependencyElement nextTo = null;

        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            // When manuallyDefinedOnly is set, generated dependencies are skipped; targets that
            // are not Module instances are always left out.
            if (manuallyDefinedOnly && nextDependency.isGenerated())
            {
                continue;
            }

            nextTo = nextDependency.getTo();
            if (nextTo instanceof Module)
            {
                referencedModules.add((Module) nextTo);
            }

        }

        return referencedModules;
    }

    /**
     * Returns the "from" elements of all our incoming workspace dependencies (the "from" is always a module).
     */
    public List<Module> getReferencedFromModules()
    {
        final List<Module> referencedFromModules = new ArrayList<>();

        IWorkspaceDependencyElement nextFrom;

        for (WorkspaceDependency nextDependency : m_incomingWorkspaceDependencies)
        {
            nextFrom = nextDependency.getFrom();

            // Incoming dependencies are registered only by modules, so the cast below holds; a
            // non-module origin fails the assert or the cast.
            assert nextFrom instanceof Module : "Unexpected from workspace dependency element: " + nextFrom;
            referencedFromModules.add((Module) nextFrom);

        }

        return referencedFromModules;
    }

    public List<WorkspaceDependency> getIncomingDependencies()
    {
        // Same read-only view as getIncomingWorkspaceDependencies.
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    @Override
    public void remove()
    {
        /*
         * 1) Remove any outgoing dependencies from ourself to other dependency elements
         * 2) Remove any incoming dependencies from other dependency elements to ourself
         */

        clearOutgoingWorkspaceDependencies();
        // Both directions are unlinked before the superclass removes the element, so no other
        // module keeps a dependency pointing at it.
        clearIncomingWorkspaceDependencies();

        super.remove();
    }

    @Override
    public void clearIncomingWorkspaceDependencies()
    {
        // Cleared first, and each removal below clears it again.
        m_closure = null;

        // Copied for the same reason as the outgoing list: each removal shrinks
        // m_incomingWorkspaceDependencies.
        final List<WorkspaceDependency> incoming = new ArrayList<>(m_incomingWorkspaceDependencies);
        for (WorkspaceDependency next : incoming)
        {
            removeIncomingWorkspaceDependency(next);
        }
    }

    @Override
    public void clearOutgoingWorkspaceDependencies()
    {
        m_closure = null;

        // We need a temporary list, because the workspace dependencies are removed from the
        // list m_outgoingWorkspaceDependencies;
        final List<WorkspaceDependency> outgoing = new ArrayList<>(m_outgoingWorkspaceDependencies);
        for (WorkspaceDependency next : outgoing)
        {
            removeOutgoingWorkspaceDependency(next);
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Field order here must match the read order in retrieve: id, name, description, then each
        // outgoing dependency in list order.
        writer.writeString(m_id);
        writer.writeString(m_name);
        writer.writeString(m_description);
        for (WorkspaceDependency next : m_outgoingWorkspaceDependencies)
        {
            next.store(writer);
        }
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_id = reader.readString();
        m_name = reader.readString();
        m_description = reader.readString();

        // Relies on readDependencyList having already filled m_outgoingWorkspaceDependencies with
        // dependency objects; each one reads its data and then registers itself on its target,
        // rebuilding the incoming lists that are not stored.
        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            dep.retrieve(reader);
            dep.getTo().addIncomingWorkspaceDependency(dep);
        }
    }

    @Override
    public void writeDependencyList(ISnapshotWriter writer) throws IOException
    {
        // Write the class names, so that when reading them back in the dependencies can be checked
        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            // Writes one class name per dependency in list order, so indexes from
            // getIndexOfOutgoingDependency stay valid after reading.
            writer.writeString(dep.getClass().getName());
        }

        // Write NULL as marker that there are no more dependencies.
        writer.writeString(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readDependencyList(ISnapshotReader reader) throws IOException, ClassNotFoundException
    {
        // The argument pairs IWorkspaceDependencyElement.class with this module; the assert below
        // expects every dependency read back to have this module as its origin.
        final SnapshotArgument argument = new SnapshotArgument(IWorkspaceDependencyElement.class, this);

        while (true)
        {
            // The loop stops at the first null result, which pairs with the null marker that
            // writeDependencyList appends after the class names.
            final WorkspaceDependency dependency = reader.read(WorkspaceDependency.class, argument);

            if (dependency == null)
            {
                /* Break out of loop, if dependency is NULL this indicates that
                 * all outgoing dependencies have been read.
                 */
                return;
            }

            assert dependency.getFrom() == this;
            // Only the outgoing side is filled here; the target's incoming list is linked later in
            // retrieve, once the dependency's contents are known.
            m_outgoingWorkspaceDependencies.add(dependency);
        }
    }

    @Override
    public final int getIndexOfOutgoingDependency(ISnapshotDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIndexOf' must not be null";

        // Found with equals via indexOf; a dependency that is not in the list gives -1, which the
        // assert rejects.
        final int index = m_outgoingWorkspaceDependencies.indexOf(dependency);
        assert index != -1 : "Dependency not found: " + dependency;
        return index;
    }

    @Override
    public final WorkspaceDependency getOutgoingDependencyAt(int index)
    {
        // Positions match the order written by writeDependencyList; an index outside 0..size-1
        // throws IndexOutOfBoundsException.
        return m_outgoingWorkspaceDependencies.get(index);
    }

    @Override
    public final WorkspaceDependency getOutgoingWorkspaceDependency(IWorkspaceDependencyElement to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingWorkspaceDependency' must not be null";

        final Iterator<WorkspaceDependency> iterator = m_outgoingWorkspaceDependencies.iterator();
        while (iterator.hasNext())
        {
            final WorkspaceDependency nextOutgoingDependency = iterator.next();
            // Targets are compared by identity, and the first matching dependency in list order is
            // returned, or null if none matches.
            if (nextOutgoingDependency.getTo() == to)
            {
                return nextOutgoingDependency;
            }
        }

        return null;
    }

    @Override
    public String getImageResourceName()
    {
        return IMAGE_RESOURCE_NAME;
    }

    @Override
    public final String getName()
    {
        return m_name;
    }

    @Override
    public abstract Language getLanguage();

    public final void setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_name = name;
    }

    @Override
    public final String getId()
    {
        return m_id;
    }

    @Override
    public final String getShortName()
    {
        // Name and short name are the same value for modules, so renaming changes both and all
        // filter names derived from them.
        return m_name; // For module, name equals short name;
    }

    public final void setDescription(String description)
    {
        // Empty strings are allowed; only null is rejected, and the default is "".
        assert description != null : "'description' must not be null";
        m_description = description;
    }

    @Override
    @Property
    public final String getDescription()
    {
        return m_description;
    }

    /**
     * Returns an unmodifiable view, so that callers cannot remove any of the workspace dependencies.
     */
    @Override
    public List<WorkspaceDependency> getOutgoingWorkspaceDependencies()
    {
        return Collections.unmodifiableList(m_outgoingWorkspaceDependencies);
    }

    @Override
    public List<WorkspaceDependency> getIncomingWorkspaceDependencies()
    {
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    public WorkspaceDependency getWorkspaceDependencyTo(String toId)
    {
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'getWorkspaceDependencyTo' must not be empty";

        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            // Exact, case-sensitive comparison, unlike the case-insensitive match in
            // addUnresolvedWorkspaceDependencyElement.
            if (dependency.getToId().equals(toId))
            {
                return dependency;
            }
        }

        return null;
    }

    public WorkspaceDependency getWorkspaceDependencyToName(String toName)
    {
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'getWorkspaceDependencyTo' must not be empty";

        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            // Like the id lookup, this returns the first dependency whose target name matches
            // exactly, or null.
            if (dependency.getToName().equals(toName))
            {
                return dependency;
            }
        }

        return null;
    }

    public void redirectWorkspaceDependencyTo(IWorkspaceDependencyElement oldTarget, IWorkspaceDependencyElement newTarget)
    {
        boolean done = false;

        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            // Only the first dependency to oldTarget is redirected; the cache is dropped because
            // reachability may change.
            if (dep.getTo() == oldTarget)
            {
                dep.setTo(newTarget);
                m_closure = null;
                done = true;
                break;
            }
        }

        assert done : "Workspace dependency is unexpectedly missing";
    }

    //=============================================================================================================================
    // IWorkspaceDependencyElement

    @Override
    public final NamedElement getUnderlyingObject()
    {
        return this;
    }

    //==================================================================================================================
    // INode implementation

    @Override
    public final Collection<? extends INode.IEdge> getIncomingEdges()
    {
        // Incoming edges are not filtered by includeAsOutgoing, so the graph view of incoming and
        // outgoing edges can differ.
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    /**
     * Hook for subclasses: returning false hides a target from getOutgoingEdges only, while
     * getOutgoingWorkspaceDependencies and the snapshot still hold every dependency.
     */
    protected boolean includeAsOutgoing(IWorkspaceDependencyElement to)
    {
        return true;
    }

    @Override
    public final Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        // A new list is built on each call, holding only the dependencies whose target passes
        // includeAsOutgoing.
        final List<WorkspaceDependency> resolved = new ArrayList<>();
        for (WorkspaceDependency next : m_outgoingWorkspaceDependencies)
        {
            if (includeAsOutgoing(next.getTo()))
            {
                resolved.add(next);
            }
        }
        return resolved;
    }

    public void clearClosure()
    {
        m_closure = null;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A Module.IVisitor gets the module-specific callback; any other visitor is handled by the
        // superclass.
        if (visitor instanceof Module.IVisitor)
        {
            ((Module.IVisitor) visitor).visitModule(this);
        }
        else
        {
            super.accept(visitor);
        }

    }

    @Override
    public String getDebugInfo()
    {
        // Adds one line per outgoing dependency, showing the target name, after the superclass's
        // debug text.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (WorkspaceDependency next : getOutgoingWorkspaceDependencies())
        {
            builder.append("\n");
            builder.append("Workspace dependency to: ");
            builder.append(next.getToName());
        }
        return builder.toString();
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    public boolean supportsWorkspaceProfiles()
    {
        return false;
    }

    @Override
    public boolean isModule()
    {
        return true;
    }

    //==================================================================================================================
    // Nested classes
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        /**
         * Called by accept instead of the generic superclass visit whenever the visitor implements
         * this interface.
         */
        void visitModule(Module module);
    }

    /**
     * Marker type returned by getType; it adds nothing beyond IStandardEnumeration.
     */
    public interface IModuleType extends IStandardEnumeration
    {
    }
}
