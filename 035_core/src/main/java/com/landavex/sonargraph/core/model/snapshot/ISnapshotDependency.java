/*
 * Snapshot dependency that can be read from and written to a snapshot, linking a from endpoint to
 * a to endpoint.
 */
package com.landavex.sonargraph.core.model.snapshot;

import java.io.IOException;

public interface ISnapshotDependency extends ISnapshotReader.IRetrievable, ISnapshotWriter.IStorable
{
    /**
     * Endpoint of a dependency. It reads and writes its own list of outgoing dependencies and maps
     * between a dependency and its index in that list.
     */
    public interface IDependencyEndpoint
    {
        int getIndexOfOutgoingDependency(ISnapshotDependency dependency);

        void writeDependencyList(ISnapshotWriter writer) throws IOException;

        void readDependencyList(ISnapshotReader reader) throws IOException, ClassNotFoundException;

        ISnapshotDependency getOutgoingDependencyAt(int index);
    }

    IDependencyEndpoint getFrom();

    IDependencyEndpoint getTo();
}
