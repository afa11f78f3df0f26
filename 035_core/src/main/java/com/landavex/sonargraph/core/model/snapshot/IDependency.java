/*
 * Models a dependency between two endpoints that can be stored to and restored from a snapshot;
 * each endpoint writes and reads its own list of outgoing dependencies.
 */
package com.landavex.sonargraph.core.model.snapshot;

import com.landavex.sonargraph.core.model.common.PluginResourceNotFoundException;

import java.io.IOException;

public interface IDependency extends ISnapshotReader.IRetrievable, ISnapshotWriter.IStorable
{
    public interface IDependencyEndpoint
    {
        int getIndexOfOutgoingDependency(IDependency dependency);

        void writeDependencyList(ISnapshotWriter toDisk) throws IOException;

        /**
         * Reading can fail when a class or plugin resource named in the snapshot cannot be found.
         */
        void readDependencyList(ISnapshotReader fromDisk) throws IOException, ClassNotFoundException, PluginResourceNotFoundException;

        IDependency getOutgoingDependencyAt(int i);
    }

    IDependencyEndpoint getTo();

    IDependencyEndpoint getFrom();
}
