/*
 * Models an external C# assembly as a node in the workspace dependency graph. The node is a
 * library path that also serves as its own global namespace fragment. It keeps ordered lists of
 * outgoing and incoming WorkspaceDependency edges: adding or removing an outgoing edge also adds
 * or removes it on the target's incoming list, and every change to either list resets the cached
 * access closure used by canAccess. Snapshot loading is split in two: readDependencyList recreates
 * the outgoing dependency objects, then retrieve reads their contents in list order, so it must
 * run after readDependencyList. Display, id and filter names all build on getShortName, which is
 * the file name without its last extension plus an optional suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.workspace.ClosureComputer;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents an external assembly.
 */
public final class CSharpAssembly extends LibraryPath implements IArchitectureFilterNameProvider, IPhysicalContainer, IPhysicalElement,
        IWorkspaceFilterNameProvider, IWorkspaceFilterNamePrefixProvider, IWorkspaceDependencyElement, ICSharpNamespaceFragment
{

    /**
     * Visitors implementing this interface get the typed callback from accept; any other visitor
     * is handed to the inherited accept instead.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCSharpAssembly(CSharpAssembly assembly);
    }

    public static final String MSCORLIB = "mscorlib";

    /**
     * Order is significant: insert positions, getIndexOfOutgoingDependency,
     * getOutgoingDependencyAt and the snapshot store/retrieve pairing all rely on it.
     */
    private final List<WorkspaceDependency> m_outgoingWorkspaceDependencies = new ArrayList<WorkspaceDependency>();
    /**
     * Filled when a source element calls addIncomingWorkspaceDependency on this assembly, for
     * example from its own addOutgoingWorkspaceDependencyAt.
     */
    private final List<WorkspaceDependency> m_incomingWorkspaceDependencies = new ArrayList<WorkspaceDependency>();

    /**
     * Cached result of ClosureComputer; null means stale, and canAccess recomputes it on the next
     * call.
     */
    private Set<IWorkspaceDependencyElement> m_closure;
    private int m_level = 1; // Default
    /**
     * Stays -1 until setCycleGroupIndex is called.
     */
    private int m_cycleGroupIndex = -1; // Default
    private int m_index;

    private String m_moduleName;
    private String m_versionString;
    /**
     * Appended by getShortName; only the three-argument constructor sets it, otherwise it stays
     * empty.
     */
    private String m_nameSuffix = "";

    public CSharpAssembly(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpAssembly(final NamedElement parent, final TFile file)
    {
        super(parent, file);
    }

    public CSharpAssembly(final NamedElement parent, final TFile file, final String nameSuffix)
    {
        this(parent, file);
        m_nameSuffix = nameSuffix;
    }

    public int getIndex()
    {
        return (m_index);
    }

    public void setIndex(int index)
    {
        m_index = index;
    }

    /**
     * Lowercased short name, suffix included: a short name of "System.Xml" gives the id
     * "system.xml".
     */
    public final String getId()
    {
        return getShortName().toLowerCase();
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    public IFileType getFileType()
    {
        return CSharpFileType.ASSEMBLY;
    }

    /**
     * The assembly acts as the root of its own namespace tree: it has the name "global::" and no
     * namespace parent.
     */
    @Override
    public boolean isGlobalNamespace()
    {
        return (true);
    }

    @Override
    public String getNamespaceName()
    {
        return ("global::");
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        return (null);
    }

    /**
     * Computed lazily and kept until a dependency change sets m_closure back to null.
     */
    @Override
    public boolean canAccess(IWorkspaceDependencyElement element)
    {
        if (m_closure == null)
        {
            m_closure = ClosureComputer.compute(this);
        }
        return m_closure.contains(element);
    }

    public IBaseDirectory getBaseDirectory()
    {
        return null;
    }

    public void setLevel(int level)
    {
        m_level = level;
    }

    @IntProperty
    public int getLevel()
    {
        return m_level;
    }

    public void setCycleGroupIndex(int index)
    {
        m_cycleGroupIndex = index;
    }

    public int getCycleGroupIndex()
    {
        return m_cycleGroupIndex;
    }

    @Override
    public final void addOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        addOutgoingWorkspaceDependencyAt(dependency, -1);
    }

    @Override
    public final void addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int pos)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addWorkspaceDependencyTo' must not be null";
        assert (dependency.getFrom() != null) && (dependency.getFrom().getUnderlyingObject() == this) : "Startpoint of dependency to add must be 'this'";

        WorkspaceDependency existingDependency = getWorkspaceDependencyTo(dependency.getToId());
        if (existingDependency != null)
        {
            // An id match whose target is a different object falls through, so the old edge is
            // replaced.
            if (((existingDependency.getTo() == dependency.getTo()) && ((pos == -1) || (m_outgoingWorkspaceDependencies.indexOf(existingDependency) == pos))))
            {
                return;
            }
        }
        else
        {
            existingDependency = getWorkspaceDependencyToName(dependency.getToName());
            if ((existingDependency != null) && ((existingDependency.getTo() == dependency.getTo()) && ((pos == -1) || (m_outgoingWorkspaceDependencies.indexOf(existingDependency) == pos))))
            {
                return;
            }

        }

        int previousIndex = -1;
        if (existingDependency != null)
        {
            // Captured before removal so the requested position can be corrected below.
            previousIndex = m_outgoingWorkspaceDependencies.indexOf(existingDependency);
            removeOutgoingWorkspaceDependency(existingDependency);
        }

        int newPos = pos;
        // Removing an earlier element shifts later ones left. For [A,B,C] with A replaced and pos
        // 2, removal leaves [B,C], newPos becomes 1, and the result is [B,A',C].
        if ((previousIndex != -1) && (previousIndex < pos))
        {
            newPos = pos - 1;
        }

        // A pos of -1, or one beyond the list size, appends instead of throwing.
        if ((newPos >= 0) && (newPos <= m_outgoingWorkspaceDependencies.size()))
        {
            m_outgoingWorkspaceDependencies.add(newPos, dependency);
        }
        else
        {
            m_outgoingWorkspaceDependencies.add(dependency);
        }

        // The old edge is removed first because the target's addIncomingWorkspaceDependency
        // asserts there is no second incoming edge with the same source name.
        dependency.getTo().addIncomingWorkspaceDependency(dependency);
        m_closure = null;
    }

    @Override
    public void unlinkIncoming(WorkspaceDependency dep)
    {
        // Unlike removeIncomingWorkspaceDependency, this only drops the entry and does not reset
        // the closure.
        assert dep != null : "Parameter 'dep' of method 'unlinkIncoming' must not be null";
        m_incomingWorkspaceDependencies.remove(dep);
    }

    @Override
    public void unlinkOutgoing(WorkspaceDependency dep)
    {
        // Removes only this side of the edge; the target's incoming list is left alone, unlike
        // removeOutgoingWorkspaceDependency.
        assert dep != null : "Parameter 'dep' of method 'unlinkOutgoing' must not be null";
        m_outgoingWorkspaceDependencies.remove(dep);
        m_closure = null;
    }

    @Override
    public List<IWorkspaceDependencyElement> getReferenced()
    {
        // A fresh list of target elements in outgoing order, built on each call.
        List<IWorkspaceDependencyElement> dependsUpon = new ArrayList<IWorkspaceDependencyElement>();
        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            IWorkspaceDependencyElement nextTo = nextDependency.getTo();
            dependsUpon.add(nextTo);
        }

        return dependsUpon;
    }

    public WorkspaceDependency getWorkspaceDependencyToName(String toName)
    {
        // Returns the first outgoing edge whose target name matches exactly, or null if none does.
        assert (toName != null) && (toName.length() > 0) : "Parameter 'toName' of method 'getWorkspaceDependencyTo' must not be empty";
        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            if (dependency.getToName().equals(toName))
            {
                return dependency;
            }
        }

        return null;
    }

    public String getModuleName()
    {
        return m_moduleName;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        return getShortName();
    }

    public void setModuleName(String moduleName)
    {
        // The ".dll" check is case-sensitive: "Foo.dll" becomes "Foo", while "Foo.DLL" is kept as
        // is. A null argument fails here.
        if (moduleName.endsWith(".dll"))
        {
            m_moduleName = moduleName.substring(0, moduleName.length() - 4);
        }
        else
        {
            m_moduleName = moduleName;
        }
    }

    @Property
    public String getVersion()
    {
        return m_versionString;
    }

    public void setVersion(String version)
    {
        m_versionString = version;
    }

    public boolean isReferencedAndResolved(String name)
    {
        for (WorkspaceDependency nextDependency : m_outgoingWorkspaceDependencies)
        {
            // Compares against the target's short name, suffix included, with exact case.
            if (nextDependency.getTo().getUnderlyingObject().getShortName().equals(name))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The field order here must match the read order in retrieve. The outgoing edges are
        // written one after another with no count, because retrieve walks a list that
        // readDependencyList has already filled.
        super.store(writer);
        writer.writeString(m_moduleName);
        writer.writeString(m_versionString);
        writer.writeString(m_nameSuffix);

        for (WorkspaceDependency next : m_outgoingWorkspaceDependencies)
        {
            next.store(writer);
        }
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // Expects m_outgoingWorkspaceDependencies to be filled already by readDependencyList. If
        // it is empty, no dependency data is read and the stream position is wrong for what
        // follows.
        super.retrieve(reader);
        m_moduleName = reader.readString();
        m_versionString = reader.readString();
        m_nameSuffix = reader.readString();

        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            dep.retrieve(reader);
            // The incoming side is linked only here, not in readDependencyList.
            dep.getTo().addIncomingWorkspaceDependency(dep);
        }
    }

    public void writeDependencyList(ISnapshotWriter writer) throws IOException
    {
        // Writes only each dependency's class name, so readDependencyList can recreate the objects
        // before their contents are read.
        for (WorkspaceDependency dep : m_outgoingWorkspaceDependencies)
        {
            writer.writeString(dep.getClass().getName());
        }

        writer.writeString(null); // stop identifier 
    }

    @SuppressWarnings("unchecked")
    public void readDependencyList(ISnapshotReader reader) throws IOException, ClassNotFoundException
    {
        // Binds this assembly as the IWorkspaceDependencyElement argument for each recreated
        // dependency; the assert below checks that it became the source.
        SnapshotArgument argument = new SnapshotArgument(IWorkspaceDependencyElement.class, this);
        WorkspaceDependency dependency;
        // Reads until the reader returns null, which corresponds to the null terminator written by
        // writeDependencyList.
        while ((dependency = reader.read(WorkspaceDependency.class, argument)) != null)
        {
            assert dependency.getFrom() == this;
            m_outgoingWorkspaceDependencies.add(dependency);
        }

    }

    @Override
    public int getIndexOfOutgoingDependency(ISnapshotDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getIndexOf' must not be null";
        // With assertions disabled, an unknown dependency yields -1 instead of failing.
        int index = m_outgoingWorkspaceDependencies.indexOf(dependency);
        assert (index != -1) : "Dependency not found";
        return index;
    }

    @Override
    public WorkspaceDependency getOutgoingDependencyAt(int index)
    {
        assert (index >= 0) && (index < m_outgoingWorkspaceDependencies.size()) : "'index' out of range";
        return (m_outgoingWorkspaceDependencies.get(index));
    }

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
    public String getShortName()
    {
        // Strips only the last extension, and only when the dot is not the first character.
        // "a.b.dll" becomes "a.b", while ".hidden" stays whole.
        String fileName = super.getShortName();
        int dotPos = fileName.lastIndexOf('.');
        if (dotPos > 0)
        {
            fileName = fileName.substring(0, dotPos);
        }

        return fileName + m_nameSuffix;
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public boolean isModule()
    {
        return false;
    }

    @Override
    public boolean isExcluded()
    {
        return false;
    }

    public void clearOutgoingWorkspaceDependencies()
    {
        // Reset up front; removeOutgoingWorkspaceDependency also resets it for each edge.
        m_closure = null;

        // Iterates over a copy because removeOutgoingWorkspaceDependency changes the live list.
        List<WorkspaceDependency> outgoing = new ArrayList<WorkspaceDependency>(m_outgoingWorkspaceDependencies);
        for (WorkspaceDependency next : outgoing)
        {
            // Issues are removed from each edge before it is detached from its target.
            next.removeIssues();
            removeOutgoingWorkspaceDependency(next);
        }

        m_outgoingWorkspaceDependencies.clear();
    }

    public WorkspaceDependency getWorkspaceDependencyTo(String toId)
    {
        // Asserts a non-empty id and returns the first edge whose target id matches exactly.
        assert (toId != null) && (toId.length() > 0) : "Parameter 'toId' of method 'getWorkspaceDependencyTo' must not be empty";

        for (WorkspaceDependency dependency : m_outgoingWorkspaceDependencies)
        {
            if (dependency.getToId().equals(toId))
            {
                return dependency;
            }
        }

        return null;
    }

    public void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeOutgoingWorkspaceDependency' must not be null";
        // Unlike unlinkOutgoing, this also removes the edge from the target's incoming list.
        assert m_outgoingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;

        m_outgoingWorkspaceDependencies.remove(dependency);
        dependency.getTo().removeIncomingWorkspaceDependency(dependency);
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
    public void clearIncomingWorkspaceDependencies()
    {
        m_closure = null;

        // Copy for the same reason as in clearOutgoingWorkspaceDependencies: the removal edits the
        // live list.
        final List<WorkspaceDependency> incoming = new ArrayList<WorkspaceDependency>(m_incomingWorkspaceDependencies);
        for (WorkspaceDependency next : incoming)
        {
            removeIncomingWorkspaceDependency(next);
        }
    }

    @Override
    public void addIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";
        // Duplicates are detected by the source element's name, not by object identity.
        assert !WorkspaceDependency.collectionContainsDependency(m_incomingWorkspaceDependencies, dependency.getFrom().getName(), false) : "Dependency already added: " + dependency;

        m_incomingWorkspaceDependencies.add(dependency);
        m_closure = null;
    }

    public List<WorkspaceDependency> getOutgoingWorkspaceDependencies()
    {
        // Read-only view backed by the live list, so later changes show through.
        return Collections.unmodifiableList(m_outgoingWorkspaceDependencies);
    }

    @Override
    public NamedElement getUnderlyingObject()
    {
        return this;
    }

    @Override
    public Collection<? extends INode.IEdge> getIncomingEdges()
    {
        // The incoming and outgoing dependency lists double as the graph edges of this node.
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    public Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        return Collections.unmodifiableList(m_outgoingWorkspaceDependencies);
    }

    /**
     * Forces the next canAccess call to recompute the closure.
     */
    public void clearClosure()
    {
        m_closure = null;
    }

    public List<WorkspaceDependency> getIncomingWorkspaceDependencies()
    {
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpAssembly(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public boolean ignoreInModelRepresentation()
    {
        return (false);
    }

    public StructureItem getStructureItem()
    {
        return (StructureItem.ROOT_DIRECTORY);
    }

    @Override
    @Property
    public final String getWorkspaceFilterNamePrefix()
    {
        // Both filter prefixes need a parent. A parent named "Ext" and an assembly named
        // "System.Xml" give "Ext/System.Xml/".
        NamedElement parent = getParent();
        assert (parent != null) : "Parameter 'parent' of method 'getWorkspaceFilterNamePrefix' must not be null";

        return (parent.getShortName() + "/" + getShortName() + "/");
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        NamedElement parent = getParent();
        assert (parent != null) : "Parameter 'parent' of method 'getArchitectureFilterNamePrefix' must not be null";

        return (parent.getShortName() + "/" + getShortName() + "/");
    }

}
