/*
 * Endpoint of workspace dependencies that is at once a graph node over named elements, a snapshot
 * dependency endpoint, and storable to and retrievable from snapshots. Each element exposes
 * separate outgoing and incoming WorkspaceDependency lists, with add, remove, clear and unlink
 * operations for each side, plus a positional add for outgoing ones. It also reports an id, a
 * language, external and module flags, the elements it references and whether a given source
 * element may access it.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.util.List;

/**
 * This interface reflects common bits that are needed to deal with manual workspace dependencies.
 */
public interface IWorkspaceDependencyElement
        extends ISnapshotWriter.IStorable, ISnapshotReader.IRetrievable, ISnapshotDependency.IDependencyEndpoint, INode<NamedElement>
{
    NamedElement getNamedElement();

    String getId();

    void addOutgoingWorkspaceDependency(WorkspaceDependency dependency);

    void addOutgoingWorkspaceDependencyAt(WorkspaceDependency dependency, int order);

    void removeOutgoingWorkspaceDependency(WorkspaceDependency dependency);

    void removeIncomingWorkspaceDependency(WorkspaceDependency dependency);

    void addIncomingWorkspaceDependency(WorkspaceDependency dependency);

    /**
     * Looks up the outgoing dependency whose target is the given element, if this element holds
     * one.
     */
    WorkspaceDependency getOutgoingWorkspaceDependency(IWorkspaceDependencyElement to);

    boolean canAccess(IWorkspaceDependencyElement from);

    List<IWorkspaceDependencyElement> getReferenced();

    Language getLanguage();

    void clearIncomingWorkspaceDependencies();

    void clearOutgoingWorkspaceDependencies();

    List<WorkspaceDependency> getOutgoingWorkspaceDependencies();

    List<WorkspaceDependency> getIncomingWorkspaceDependencies();

    boolean isExternal();

    boolean isModule();

    /**
     * Unlinks and cleans up incoming dependency.
     */
    void unlinkIncoming(WorkspaceDependency dependency);

    /**
     * Unlinks and cleans up outgoing dependency.
     */
    void unlinkOutgoing(WorkspaceDependency dependency);
}
