/*
 * Models an assembly that a C# system references from outside its own source tree, as a library
 * path with no file behind it. It reports no absolute path, no file and no existence, and always
 * counts as external, artificial and a global namespace. In the workspace dependency graph it is a
 * sink only: incoming workspace dependencies are kept in one list that the edge view and the
 * dependency getters both return, while every outgoing query answers empty, null or -1. Removing
 * the assembly first empties the incoming list and then hands over to the parent class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CSharpAssembly extends LibraryPath implements ICSharpNamespaceFragment, IExternalContainer, IWorkspaceDependencyElement
{
    /**
     * Visitors that implement this receive the assembly through accept instead of the generic
     * handling of the parent class.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpAssembly(CSharpAssembly assembly);
    }

    /**
     * Incoming workspace dependencies in insertion order. Duplicates are kept, and each removal
     * drops only the first equal entry. The same list object is handed out by getIncomingEdges and
     * getIncomingWorkspaceDependencies, so callers see later changes.
     */
    private final List<WorkspaceDependency> m_incomingDependencies = new ArrayList<>();

    public CSharpAssembly(NamedElement parent)
    {
        super(parent);
    }

    public CSharpAssembly(NamedElement parent, String name)
    {
        super(parent, name);
    }

    @Override
    public boolean isGlobalNamespace()
    {
        return true;
    }

    @Override
    public boolean isArtificial()
    {
        return true;
    }

    /**
     * An assembly has no file location, so there is nothing to re-resolve against a new base path.
     */
    @Override
    public void rebase()
    {
        //do nothing
    }

    @Override
    public String getAbsolutePath()
    {
        return null;
    }

    @Override
    public TFile getFile()
    {
        return null;
    }

    @Override
    public boolean exists()
    {
        return false;
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        return null;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public IFileType getFileType()
    {
        return CSharpFileType.ASSEMBLY;
    }

    /**
     * Returns -1 because the assembly never holds outgoing snapshot dependencies, matching
     * getOutgoingDependencyAt returning null for any index.
     */
    @Override
    public int getIndexOfOutgoingDependency(ISnapshotDependency dependency)
    {
        return -1;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    /**
     * Writes nothing, and readDependencyList reads nothing, so the snapshot stream stays aligned
     * between the two.
     */
    @Override
    public void writeDependencyList(ISnapshotWriter snapshotWriter) throws IOException
    {
        // do nothing...
    }

    @Override
    public void readDependencyList(ISnapshotReader snapshotReader) throws IOException, ClassNotFoundException
    {
        // do nothing...
    }

    @Override
    public ISnapshotDependency getOutgoingDependencyAt(int index)
    {
        return null;
    }

    @Override
    public NamedElement getUnderlyingObject()
    {
        return this;
    }

    @Override
    public Collection<? extends INode.IEdge> getIncomingEdges()
    {
        return m_incomingDependencies;
    }

    @Override
    public Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        return Collections.emptyList();
    }

    /**
     * The id is the short name in lower case, so a short name of Sample.Lib gives sample.lib, and
     * names that differ only in case share one id.
     */
    @Override
    public String getId()
    {
        return getShortName().toLowerCase();
    }

    /**
     * Assemblies take no outgoing dependencies: with assertions enabled this call fails, and
     * without them it is ignored.
     */
    @Override
    public void addOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert false;
    }

    @Override
    public void addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int pos)
    {
        assert false;
    }

    @Override
    public void unlinkIncoming(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkIncoming' must not be null";
        m_incomingDependencies.remove(dep);
    }

    /**
     * Only checks the argument; there are no outgoing dependencies to unlink.
     */
    @Override
    public void unlinkOutgoing(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkOutgoing' must not be null";
    }

    @Override
    public void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert false;
    }

    @Override
    public void removeIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeIncomingWorkspaceDependency' must not be null";
        m_incomingDependencies.remove(dependency);
    }

    @Override
    public void addIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";
        m_incomingDependencies.add(dependency);
    }

    @Override
    public WorkspaceDependency getOutgoingWorkspaceDependency(IWorkspaceDependencyElement to)
    {
        return null;
    }

    @Override
    public boolean canAccess(IWorkspaceDependencyElement element)
    {
        return false;
    }

    @Override
    public List<IWorkspaceDependencyElement> getReferenced()
    {
        return Collections.emptyList();
    }

    @Override
    public List<WorkspaceDependency> getOutgoingWorkspaceDependencies()
    {
        return Collections.emptyList();
    }

    @Override
    public List<WorkspaceDependency> getIncomingWorkspaceDependencies()
    {
        return m_incomingDependencies;
    }

    @Override
    public boolean isModule()
    {
        return false;
    }

    /**
     * The incoming list is emptied first, then the parent class performs its own removal.
     */
    @Override
    public void remove()
    {
        clearIncomingWorkspaceDependencies();
        super.remove();
    }

    @Override
    public void clearIncomingWorkspaceDependencies()
    {
        // Iterates over a copy because removeIncomingWorkspaceDependency removes from
        // m_incomingDependencies; looping over the live list would throw
        // ConcurrentModificationException.
        final List<WorkspaceDependency> incoming = new ArrayList<>(m_incomingDependencies);
        for (final WorkspaceDependency next : incoming)
        {
            removeIncomingWorkspaceDependency(next);
        }
    }

    @Override
    public void clearOutgoingWorkspaceDependencies()
    {
        // no outgoing dependencies
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // The parent must be non-null. With a parent short name of Ext and an assembly short name
        // of Lib, the prefix is Ext/Lib/.
        final NamedElement parent = getParent();
        return parent.getShortName() + "/" + getShortName() + "/";
    }

    @Override
    public void accept(INamedElementVisitor visitor) {
        // A visitor implementing IVisitor gets only visitCSharpAssembly, and the parent's accept
        // is skipped; any other visitor goes to the parent's accept.
        if (visitor instanceof IVisitor) {
            ((IVisitor)visitor).visitCSharpAssembly(this);
        }
        else {
            super.accept(visitor);
        }
    }
}
