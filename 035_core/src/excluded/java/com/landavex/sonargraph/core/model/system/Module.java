/*
 * Represents a named module with an id that takes part in a graph of workspace dependencies
 * between modules and placeholder elements. Outgoing dependencies live in an ordered list owned by
 * the module, and each add or remove also updates the incoming list on the target, so both ends
 * stay consistent. A reachability set is cached for canAccess and reset to null by every change to
 * this module's own dependency lists. Snapshot loading has two steps: readDependencyList recreates
 * the outgoing dependency objects, and retrieve then fills in module fields and each dependency's
 * contents, so readDependencyList must run first for dependency data to be read.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IRootDirectoryKindProvider;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.Argument;
import com.landavex.sonargraph.core.model.snapshot.IDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Abstract base that keeps the dependency bookkeeping and persistence; subclasses supply the
 * module type, which also fixes the language, and the kind of root directory path it creates.
 */
public abstract class Module extends ComponentContainer implements IArchitectureFilterNameProvider, ILanguageScope, IPhysicalContainer,
        IRootDirectoryKindProvider, IWorkspaceDependencyElement
{
    /**
     * Resolves to the simple class name "Module" and is shared by every subclass unless
     * getImageResourceName is overridden.
     */
    public static final String IMAGE_RESOURCE_NAME = Module.class.getSimpleName();

    /**
     * Order is significant: positional insertion, getOutgoingDependencyAt and the snapshot all
     * rely on it.
     */
    private final List<WorkspaceDependency> m_outgoingWorkspaceDependencies = new ArrayList<WorkspaceDependency>();
    /**
     * Filled only through addIncomingWorkspaceDependency, which the source module calls when it
     * adds its outgoing side.
     */
    private final List<WorkspaceDependency> m_incomingWorkspaceDependencies = new ArrayList<WorkspaceDependency>();
    /**
     * Cached result of ClosureComputer.compute; null means stale, and it is rebuilt on the next
     * canAccess call.
     */
    private Set<IWorkspaceDependencyElement> m_closure = null;
    private String m_name;
    private String m_description = "";
    /**
     * Level and cycle group index keep these defaults until graph analysis calls the setters.
     */
    private int m_level = 1;
    private int m_cycleGroupIndex = -1;
    private int m_index;
    private String m_id;

    /**
     * Returns the existing placeholder child of parent whose name and id both match
     * case-insensitively, or creates and adds a new one, so repeated calls for "Core"/"core" share
     * one placeholder.
     */
    public static final UnresolvedWorkspaceDependencyElement addUnresolvedWorkspaceDependencyElement(NamedElement parent, final String name,
            final String id)
    {
        assert parent != null : "Parameter 'parent' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";
        assert name != null : "Parameter 'name' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";
        assert id != null : "Parameter 'id' of method 'getOrCreateUnresolvedWorkspaceDependencyElement' must not be null";

        UnresolvedWorkspaceDependencyElement unresolved = parent.getUniqueChild(new NamedElement.IFilter()
        {
            @Override
            public boolean accept(NamedElement child)
            {
                return child instanceof UnresolvedWorkspaceDependencyElement && name.equalsIgnoreCase(child.getName())
                        && id.equalsIgnoreCase(((UnresolvedWorkspaceDependencyElement) child).getId());
            }
        }, UnresolvedWorkspaceDependencyElement.class);

        // A null result from getUniqueChild means no matching child exists yet.
        if (unresolved == null)
        {
            unresolved = new UnresolvedWorkspaceDependencyElement(parent, name, id);
            parent.addChild(unresolved);
        }

        return unresolved;
    }

    public Module(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Name and id must be non-empty; this is checked only when assertions are enabled.
     */
    public Module(NamedElement parent, String name, String id)
    {
        this(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Module' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'Module' must not be empty";

        m_name = name;
        m_id = id;
    }

    /**
     * Yields text such as "core [<domain> <language>]"; String.valueOf prints "null" instead of
     * failing when the short name is unset.
     */
    @Override
    public final String getDomainInfo()
    {
        return new StringBuilder(String.valueOf(getShortName())).append(" [").append(getDomain().getPresentationName()).append(" ")
                .append(getLanguage().getPresentationName()).append("]").toString();
    }

    @Override
    public final int getIndex()
    {
        return m_index;
    }

    @Override
    public final void setIndex(int index)
    {
        m_index = index;
    }

    @Property
    abstract public IModuleType getType();

    public abstract RootDirectoryPath createRootDirectoryPath(IModelServiceProvider serviceProvider, NamedElement parent, TFile rootFolder);

    public abstract Class<? extends RootDirectoryPath> getRootDirectoryPathClass();

    @Override
    public abstract String getRootDirectoryPathFileTypePresentationKind();

    @Override
    public String getRootDirectoryPathTypePresentationKind()
    {
        return getRootDirectoryPathType().getPresentationName();
    }

    /**
     * Subclasses may override this to expect something other than a directory; the presentation
     * kind above follows whatever this returns.
     */
    public IPathValidator.PathType getRootDirectoryPathType()
    {
        return IPathValidator.PathType.DIRECTORY;
    }

    /**
     * Finds the first outgoing dependency whose target wraps the same underlying object as 'to'
     * (compared by identity) and handles only that one. A manually defined dependency is detached
     * and dropped, while a generated one is kept but pointed at an unresolved placeholder under
     * the module's parent, rebuilt from its stored target name and id.
     */
    public void removeWorkspaceDependencyTo(IWorkspaceDependencyElement to)
    {
        assert to != null : "Parameter 'to' of method 'removeWorkspaceDependencyTo' must not be null";

        boolean found = false;
        for (final Iterator<WorkspaceDependency> it = m_outgoingWorkspaceDependencies.iterator(); it.hasNext();)
        {
            final WorkspaceDependency next = it.next();
            final IWorkspaceDependencyElement toElement = next.getTo();
            if (toElement != null && toElement.getUnderlyingObject() == to.getUnderlyingObject())
            {
                found = true;
                if (next.getTo() instanceof UnresolvedWorkspaceDependencyElement)
                {
                    final UnresolvedWorkspaceDependencyElement unresolved = (UnresolvedWorkspaceDependencyElement) next.getTo();
                    // A single incoming edge means this dependency is the placeholder's last user,
                    // so the placeholder can leave the model.
                    if (next.getTo().getIncomingEdges().size() == 1)
                    {
                        unresolved.remove();
                    }
                }

                if (!next.isGenerated())
                {
                    // Clearing the target first means a later removeOutgoingWorkspaceDependency on
                    // it would skip the target side.
                    next.setTo(null);
                    it.remove();

                    m_closure = null;
                }
                else
                {
                    final UnresolvedWorkspaceDependencyElement unresolved = addUnresolvedWorkspaceDependencyElement(getParent(), next.getToName(),
                            next.getToId());
                    next.setTo(unresolved);
                    m_closure = null;
                }
                break;
            }
        }

        // Fails only with assertions enabled; otherwise a missing target is ignored silently.
        assert found : "WorkspaceDependencyElement not found: " + to.getUnderlyingObject().getName();
    }

    @Override
    public final WorkspaceDependency addOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        return addOutgoingWorkspaceDependencyAt(dependency, -1);
    }

    @Override
    public final WorkspaceDependency addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int pos)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addWorkspaceDependencyTo' must not be null";
        assert dependency.getFrom() != null && dependency.getFrom().getUnderlyingObject() == this : "Startpoint of dependency to add must be 'this'";

        WorkspaceDependency existingDependency;

        existingDependency = getWorkspaceDependencyTo(dependency.getToId());

        if (existingDependency != null)
        {
            if (existingDependency.getTo() == dependency.getTo())
            {
                if (pos == -1 || m_outgoingWorkspaceDependencies.indexOf(existingDependency) == pos)
                {
                    //nothing needs to change
                    return existingDependency;
                }
            }
        }
        else
        {
            existingDependency = getWorkspaceDependencyToName(dependency.getToName());
            if (existingDependency != null)
            {
                if (existingDependency.getTo() == dependency.getTo())
                {
                    if (pos == -1 || m_outgoingWorkspaceDependencies.indexOf(existingDependency) == pos)
                    {
                        //nothing needs to change
                        return existingDependency;
                    }
                }
            }
        }

        int previousIndex = -1;
        if (existingDependency != null)
        {
            previousIndex = m_outgoingWorkspaceDependencies.indexOf(existingDependency);

            removeOutgoingWorkspaceDependency(existingDependency);
        }

        int newPos = pos;
        if (previousIndex != -1 && previousIndex < pos)
        {
            newPos = pos - 1;
        }

        // Any position outside 0..size, including -1, appends at the end.
        if (newPos >= 0 && newPos <= m_outgoingWorkspaceDependencies.size())
        {
            m_outgoingWorkspaceDependencies.add(newPos, dependency);
        }
        else
        {
            m_outgoingWorkspaceDependencies.add(dependency);
        }

        // The target must be set, because it is told about the new dependency so its incoming list
        // matches this outgoing list.
        dependency.getTo().addIncomingWorkspaceDependency(dependency);
        m_closure = null;
        return dependency;
    }

    @Override
    public void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeOutgoingWorkspaceDependency' must not be null";
        assert m_outgoingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;

        m_outgoingWorkspaceDependencies.remove(dependency);
        final IWorkspaceDependencyElement to = dependency.getTo();
        if (to != null)
        {
            to.removeIncomingWorkspaceDependency(dependency);
        }
        m_closure = null;
    }

    @Override
    public void removeIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeIncomingWorkspaceDependency' must not be null";
        assert m_incomingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;

        m_incomingWorkspaceDependencies.remove(dependency);
        m_closure = null;
    }

    @Override
    public final void addIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";

        // Checked only with assertions enabled: a target may hold at most one incoming dependency
        // from a source with a given name.
        assert (WorkspaceDependency.collectionContainsDependency(m_incomingWorkspaceDependencies, dependency.getFrom().getName(), false) == false) : "Dependency with the same toName already added: "
                + dependency.toString();

        m_incomingWorkspaceDependencies.add(dependency);
        m_closure = null;
    }

    @Override
    public final boolean canAccess(IWorkspaceDependencyElement element)
    {
        assert element != null : "Parameter 'element' of method 'canAccess' must not be null";

        if (m_closure == null)
        {
            m_closure = ClosureComputer.compute(this);
        }

        return m_closure.contains(element);
    }

    @Override
    public final List<IWorkspaceDependencyElement> getReferenced()
    {
        List<IWorkspaceDependencyElement> dependsUpon = new ArrayList<IWorkspaceDependencyElement>();

        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            IWorkspaceDependencyElement nextTo = nextDependency.getTo();
            dependsUpon.add(nextTo);
        }
        return dependsUpon;
    }

    /**
     * Targets that are not modules, such as unresolved placeholders, are always dropped; generated
     * dependencies are dropped too when manuallyDefinedOnly is true.
     */
    public List<Module> getReferencedToModules(boolean manuallyDefinedOnly)
    {
        List<Module> referencedModules = new ArrayList<Module>();

        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            if (manuallyDefinedOnly && nextDependency.isGenerated())
            {
                continue;
            }

            IWorkspaceDependencyElement nextTo = nextDependency.getTo();
            if (nextTo instanceof Module)
            {
                referencedModules.add((Module) nextTo);
            }
        }

        return referencedModules;
    }

    public List<Module> getReferencedFromModules()
    {
        List<Module> referencedFromModules = new ArrayList<Module>();

        for (WorkspaceDependency nextDependency : m_incomingWorkspaceDependencies)
        {
            IWorkspaceDependencyElement nextFrom = nextDependency.getFrom();
            // Every incoming dependency is expected to start at a module; with assertions off a
            // different source would fail at the cast.
            assert nextFrom instanceof Module : "Unexpected from workspace depenency element: " + nextFrom;
            referencedFromModules.add((Module) nextFrom);
        }

        return referencedFromModules;
    }

    public List<WorkspaceDependency> getIncomingDependencies()
    {
        // Read-only but live view, so later changes to the incoming list show through it.
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    @Override
    public final boolean isReferencedAndResolved(String name)
    {
        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            if (!(nextDependency.getTo() instanceof UnresolvedWorkspaceDependencyElement))
            {
                if (nextDependency.getTo().getUnderlyingObject().getShortName().equalsIgnoreCase(name))
                {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void clearOutgoingWorkspaceDependencies()
    {
        m_closure = null;

        // Iterates over a copy because removeOutgoingWorkspaceDependency removes from the live
        // list, which would break a direct for-each.
        final List<WorkspaceDependency> outgoing = new ArrayList<WorkspaceDependency>(m_outgoingWorkspaceDependencies);

        for (WorkspaceDependency next : outgoing)
        {
            // Issues are removed before the dependency is detached from both ends.
            next.removeIssues();
            this.removeOutgoingWorkspaceDependency(next);
        }

        m_outgoingWorkspaceDependencies.clear();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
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

        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            dep.retrieve(reader);

            // The target becomes known only after the dependency's data is read, so the incoming
            // side is registered here rather than in readDependencyList.
            dep.getTo().addIncomingWorkspaceDependency(dep);
        }
    }

    @Override
    public void writeDependencyList(ISnapshotWriter writer) throws IOException
    {
        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            writer.writeString(dep.getClass().getName());
        }

        writer.writeString(null);
    }

    @Override
    public void readDependencyList(ISnapshotReader reader) throws IOException, ClassNotFoundException
    {
        final Argument argument = new Argument(IWorkspaceDependencyElement.class, this);

        for (;;)
        {
            WorkspaceDependency dependency = reader.read(WorkspaceDependency.class, argument);

            if (dependency == null)
            {
                break;
            }

            assert dependency.getFrom() == this;
            m_outgoingWorkspaceDependencies.add(dependency);
        }
    }

    @Override
    public final int getIndexOfOutgoingDependency(IDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIndexOf' must not be null";

        int index = m_outgoingWorkspaceDependencies.indexOf(dependency);

        assert index != -1 : "Dependency not found";

        return index;
    }

    @Override
    public final WorkspaceDependency getOutgoingDependencyAt(int index)
    {
        // An index outside the list throws IndexOutOfBoundsException.
        return m_outgoingWorkspaceDependencies.get(index);
    }

    @Override
    public final WorkspaceDependency getOutgoingWorkspaceDependency(IWorkspaceDependencyElement to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingWorkspaceDependency' must not be null";

        for (WorkspaceDependency nextOutgoingDependency : m_outgoingWorkspaceDependencies)
        {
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
    public final Language getLanguage()
    {
        // Delegates to the subclass type, so getType must not return null.
        return getType().getLanguage();
    }

    /**
     * Only the name is replaced; dependencies elsewhere that stored this module's name are not
     * updated here.
     */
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
        return m_name;
    }

    public final void setDescription(String description)
    {
        assert description != null : "'description' must not be null";

        m_description = description;
    }

    @Override
    @Property
    public final String getDescription()
    {
        return m_description;
    }

    @Override
    public List<WorkspaceDependency> getOutgoingWorkspaceDependencies()
    {
        return Collections.unmodifiableList(m_outgoingWorkspaceDependencies);
    }

    /**
     * Compares ids exactly, case-sensitively, and returns the first match or null.
     */
    public WorkspaceDependency getWorkspaceDependencyTo(String toId)
    {
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'getWorkspaceDependencyTo' must not be empty";

        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            if (dependency.getToId().equals(toId))
            {
                return dependency;
            }
        }

        return null;
    }

    /**
     * Name matching is exact and case-sensitive here, unlike the case-insensitive matching in
     * isReferencedAndResolved and the placeholder lookup.
     */
    public WorkspaceDependency getWorkspaceDependencyToName(String toName)
    {
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'getWorkspaceDependencyTo' must not be empty";

        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            if (dependency.getToName().equals(toName))
            {
                return dependency;
            }
        }

        return null;
    }

    //IWorkspaceDependencyElement
    @Override
    public final NamedElement getUnderlyingObject()
    {
        // A module stands for itself in the dependency graph, whereas placeholders wrap some other
        // element.
        return this;
    }

    @Override
    public final Collection<? extends INode.IEdge> getIncomingEdges()
    {
        // Incoming edges are the full incoming dependency list, never filtered.
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    /**
     * Hook for subclasses to hide some targets from graph traversal; by default every outgoing
     * dependency counts as an edge.
     */
    protected boolean includeAsOutgoing(IWorkspaceDependencyElement to)
    {
        return true;
    }

    @Override
    public final Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        final List<WorkspaceDependency> resolved = new ArrayList<WorkspaceDependency>();
        for (final WorkspaceDependency next : m_outgoingWorkspaceDependencies)
        {
            if (includeAsOutgoing(next.getTo()))
            {
                resolved.add(next);
            }
        }
        return resolved;
    }

    @Override
    public final void setLevel(int level)
    {
        m_level = level;
    }

    @Override
    @IntProperty
    public final int getLevel()
    {
        return m_level;
    }

    @Override
    public final void setCycleGroupIndex(int index)
    {
        m_cycleGroupIndex = index;
    }

    @Override
    public final int getCycleGroupIndex()
    {
        return m_cycleGroupIndex;
    }

    /**
     * Forces the next canAccess call to recompute, for callers whose changes elsewhere affect what
     * this module reaches.
     */
    public void clearClosure()
    {
        m_closure = null;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return getShortName() + "/";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        for (WorkspaceDependency next : getOutgoingWorkspaceDependencies())
        {
            builder.append(StringUtility.LINE_SEPARATOR);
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

    /**
     * Off by default; subclasses that support workspace profiles override it.
     */
    public boolean supportsWorkspaceProfiles()
    {
        return false;
    }

    /**
     * Enumerated module kind; each kind fixes the language reported by getLanguage.
     */
    public interface IModuleType extends IStandardEnumeration
    {
        public Language getLanguage();
    }

    /**
     * Lets visitors receive modules through a dedicated callback instead of the generic element
     * visit.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitModule(Module element);
    }
}
