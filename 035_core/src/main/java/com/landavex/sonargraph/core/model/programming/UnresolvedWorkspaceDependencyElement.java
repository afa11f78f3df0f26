/*
 * Stands in for the target end of a workspace dependency that could not be resolved, identified by
 * an id and a name. It only collects incoming dependencies: outgoing edges, referenced elements
 * and the outgoing dependency list are always empty, and the methods that would add or remove an
 * outgoing dependency assert false. The add, remove, unlink and clear methods all work on one
 * incoming list. The id and name are written to and read from snapshots in a fixed order.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Used as placeholder when a dependency could not be resolved.
 */
public final class UnresolvedWorkspaceDependencyElement extends NamedElement implements IWorkspaceDependencyElement
{
    /**
     * Backs getIncomingEdges and getIncomingWorkspaceDependencies, which both return unmodifiable
     * views of it rather than copies.
     */
    private final List<WorkspaceDependency> m_incomingWorkspaceDependencies = new ArrayList<>();
    /**
     * m_id and m_name stay null when the single-argument constructor is used, until retrieve()
     * reads them from a snapshot.
     */
    private String m_id;
    private String m_name;

    public UnresolvedWorkspaceDependencyElement(NamedElement parent)
    {
        super(parent);
    }

    public UnresolvedWorkspaceDependencyElement(NamedElement parent, String name, String id)
    {
        this(parent);
        // Both values must be non-empty; these checks are asserts, so they only run when
        // assertions are enabled.
        assert (name != null && name.length() > 0) : "Parameter 'name' of method 'UnresolvedWorkspaceDependencyEndpoint' must not be empty";
        assert (id != null && id.length() > 0) : "Parameter 'id' of method 'UnresolvedWorkspaceDependencyEndpoint' must not be empty";
        m_name = name;
        m_id = id;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The id is written before the name, and retrieve() must read the two strings back in that
        // same order.
        writer.writeString(m_id);
        writer.writeString(m_name);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_id = reader.readString();
        m_name = reader.readString();
    }

    @Override
    public int getIndexOfOutgoingDependency(ISnapshotDependency dependency)
    {
        // With no outgoing dependencies the index is fixed at 0, and getOutgoingDependencyAt
        // returns null for every index.
        return 0;
    }

    @Override
    public void writeDependencyList(ISnapshotWriter snapshotWriter) throws IOException
    {
        // nothing to do
    }

    @Override
    public void readDependencyList(ISnapshotReader snapshotReader) throws IOException, ClassNotFoundException
    {
        // nothing to do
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
    public String getShortName()
    {
        // Only the short name comes from m_name; getName is inherited unchanged.
        return m_name;
    }

    @Override
    public final Collection<? extends INode.IEdge> getIncomingEdges()
    {
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    @Override
    public Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        return Collections.emptyList();
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public void addOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert false : "No reason to add an outgoing dependency to a unresolvedWorkspaceDependencyElement";
    }

    @Override
    public void addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int pos)
    {
        assert false : "No reason to add an outgoing dependency to a unresolvedWorkspaceDependencyElement";
    }

    @Override
    public void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert false : "No reason to remove an outgoing dependency to a unresolvedWorkspaceDependencyElement";
    }

    @Override
    public void unlinkIncoming(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkIncoming' must not be null";
        // Unlike removeIncomingWorkspaceDependency, this does not assert that the dependency is
        // present; removing an absent one leaves the list unchanged.
        m_incomingWorkspaceDependencies.remove(dep);
    }

    @Override
    public void unlinkOutgoing(WorkspaceDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'unlinkOutgoing' must not be null";
        // nothing to do
    }

    @Override
    public void removeIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'removeIncomingWorkspaceDependency' must not be null";
        assert m_incomingWorkspaceDependencies.contains(dependency) : "Dependency not found: " + dependency;
        m_incomingWorkspaceDependencies.remove(dependency);
    }

    @Override
    public final void addIncomingWorkspaceDependency(WorkspaceDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'addIncomingWorkspaceDependency' must not be null";
        // Duplicates are detected by source name with a case-sensitive match, so a second
        // dependency from an element whose name equals an existing source's name trips this
        // assert.
        assert !WorkspaceDependency.collectionContainsDependency(m_incomingWorkspaceDependencies, dependency.getFrom().getName(), false) : "Dependency already added: "
                + dependency;
        m_incomingWorkspaceDependencies.add(dependency);
    }

    @Override
    public void remove()
    {
        // Incoming dependencies are detached before the superclass removal runs.
        clearIncomingWorkspaceDependencies();
        super.remove();
    }

    @Override
    public WorkspaceDependency getOutgoingWorkspaceDependency(IWorkspaceDependencyElement to)
    {
        return null;
    }

    @Override
    public boolean canAccess(IWorkspaceDependencyElement element)
    {
        // Returns false for every element, so nothing is reachable from a placeholder.
        return false;
    }

    @Override
    public List<IWorkspaceDependencyElement> getReferenced()
    {
        return Collections.emptyList();
    }

    @Override
    public void clearOutgoingWorkspaceDependencies()
    {
        // nothing to do
    }

    @Override
    public void clearIncomingWorkspaceDependencies()
    {
        // Iterates over a copy because removeIncomingWorkspaceDependency removes from
        // m_incomingWorkspaceDependencies; walking the live list would throw
        // ConcurrentModificationException.
        List<WorkspaceDependency> incoming = new ArrayList<>(m_incomingWorkspaceDependencies);
        for (WorkspaceDependency next : incoming)
        {
            removeIncomingWorkspaceDependency(next);
        }
    }

    @Override
    public List<WorkspaceDependency> getOutgoingWorkspaceDependencies()
    {
        return Collections.emptyList();
    }

    @Override
    public List<WorkspaceDependency> getIncomingWorkspaceDependencies()
    {
        return Collections.unmodifiableList(m_incomingWorkspaceDependencies);
    }

    @Override
    public boolean isModule()
    {
        return false;
    }
}
