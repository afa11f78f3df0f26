/*
 * Models an external Go module as a library path that other workspace elements can depend on but
 * that itself depends on nothing. Incoming workspace dependencies sit in one list that the add,
 * remove, unlink and clear methods change and that the edge and dependency getters hand out
 * directly. Outgoing queries return empty lists, -1, null or false, and the outgoing add and
 * remove methods assert false. The module name serves as id, name and short name, is saved after
 * the superclass state, and becomes architecture filter names with slashes replaced by
 * underscores.
 */
package com.landavex.sonargraph.languageprovider.go.model.workspace;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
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
import com.landavex.sonargraph.languageprovider.go.model.path.GoFileType;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class GoExternalModule extends LibraryPath implements IExternalContainer, IWorkspaceDependencyElement
{
    /**
     * Returned as is by getIncomingEdges and getIncomingWorkspaceDependencies, so callers see
     * later changes; add does not check membership, so duplicates can occur.
     */
    private final List<WorkspaceDependency> m_incomingDependencies = new ArrayList<>();
    /**
     * Not final because retrieve assigns it; the one-argument constructor leaves it null until
     * retrieve runs.
     */
    private String m_name;

    /**
     * Leaves the name unset, so it suits snapshot restoring where retrieve fills it in.
     */
    public GoExternalModule(final NamedElement parent)
    {
        super(parent);
    }

    public GoExternalModule(final NamedElement parent, final String name)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'GoExternalModule' must not be empty";
        m_name = name;
    }

    @Override
    public GoExternalModule getUnderlyingObject()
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
     * -1 means no match, as there are no outgoing dependencies to search.
     */
    @Override
    public int getIndexOfOutgoingDependency(final ISnapshotDependency dependency)
    {
        return -1;
    }

    @Override
    public void writeDependencyList(final ISnapshotWriter snapshotWriter) throws IOException
    {
        // No outgoing dependencies
    }

    @Override
    public void readDependencyList(final ISnapshotReader snapshotReader) throws IOException, ClassNotFoundException
    {
        // No outgoing dependencies
    }

    @Override
    public ISnapshotDependency getOutgoingDependencyAt(final int index)
    {
        return null;
    }

    @Override
    public GoExternalModule getNamedElement()
    {
        return this;
    }

    @Override
    public String getId()
    {
        return m_name;
    }

    @Override
    public void addOutgoingWorkspaceDependency(final WorkspaceDependency dependency)
    {
        // Outgoing dependencies are not supported; with assertions enabled this fails, otherwise
        // the call does nothing.
        assert false;
    }

    @Override
    public void addOutgoingWorkspaceDependencyAt(final WorkspaceDependency dependency, final int pos)
    {
        assert false;
    }

    @Override
    public void unlinkIncoming(final WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkIncoming' must not be null";
        // List.remove drops only the first equal entry, so a dependency added twice is still
        // present once.
        m_incomingDependencies.remove(dep);
    }

    @Override
    public void unlinkOutgoing(final WorkspaceDependency dep)
    {
        // Only the argument is checked; there is no outgoing list to remove from.
        assert dep != null : "Parameter 'dep' of method 'unlinkOutgoing' must not be null";
    }

    @Override
    public void removeOutgoingWorkspaceDependency(final WorkspaceDependency dependency)
    {
        assert false;
    }

    @Override
    public void removeIncomingWorkspaceDependency(final WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeIncomingWorkspaceDependency' must not be null";
        m_incomingDependencies.remove(dependency);
    }

    @Override
    public void addIncomingWorkspaceDependency(final WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";
        m_incomingDependencies.add(dependency);
    }

    @Override
    public WorkspaceDependency getOutgoingWorkspaceDependency(final IWorkspaceDependencyElement to)
    {
        return null;
    }

    @Override
    public boolean canAccess(final IWorkspaceDependencyElement element)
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
    public void remove()
    {
        // Incoming links are dropped before the superclass removes the element itself.
        clearIncomingWorkspaceDependencies();
        super.remove();
    }

    @Override
    public void clearIncomingWorkspaceDependencies()
    {
        // A copy is iterated because removeIncomingWorkspaceDependency changes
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
        // No outgoing dependencies
    }

    @Override
    public boolean isModule()
    {
        return false;
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public String getImageResourceName()
    {
        return "Module";
    }

    @Override
    public boolean isArtificial()
    {
        return true;
    }

    @Override
    public void rebase()
    {
        // Nothing to rebase for external
    }

    @Override
    public TFile getFile()
    {
        // No file is associated; the file type is still reported by getFileType.
        return null;
    }

    @Override
    public IFileType getFileType()
    {
        return GoFileType.MODULE_FILE;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // Takes the nearest ancestor that provides a prefix; the code assumes one exists and would
        // throw NullPointerException otherwise.
        final IArchitectureFilterNamePrefixProvider parent = getParent(
                IArchitectureFilterNamePrefixProvider.class);
        // For a parent prefix "P/" and module name "a/b" the result is "P/a_b/", so slashes in the
        // name do not add path levels.
        return parent.getArchitectureFilterNamePrefix() + getShortName().replace('/', '_') + "/";
    }

    @Override
    public String getArchitectureFilterName()
    {
        final NamedElement parent = getParent();
        assert parent != null : "Parameter 'parent' of method 'getArchitectureFilterName' must not be null";
        return parent.getShortName() + "/" + getShortName().replace('/', '_') + "/**";
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data; retrieve reads it back in the same order, so both
        // must change together.
        writer.writeString(m_name);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Restores the name that the one-argument constructor left unset.
        m_name = reader.readString();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the type-specific callback; any other visitor falls
        // back to the handling inherited from LibraryPath.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoExternalModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Implemented by visitors that need to treat external Go modules separately from other library
     * paths.
     */
    public interface IVisitor
    {
        void visitGoExternalModule(GoExternalModule goModule);
    }

}
