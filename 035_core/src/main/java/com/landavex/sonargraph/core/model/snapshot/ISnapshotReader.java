/*
 * Reads primitive values, strings, Any values and whole IRetrievable objects back from a snapshot,
 * and reports the snapshot's version. A retrievable object fills itself in through retrieve, which
 * receives the reader and can read nested objects through it.
 */
package com.landavex.sonargraph.core.model.snapshot;

import com.landavex.sonargraph.api.Any;

import java.io.IOException;

public interface ISnapshotReader extends ISnapshotProcessor
{

    interface IRetrievable
    {
        /**
         * Read-side counterpart of ISnapshotWriter.IStorable.store; an implementation pulls its
         * fields through the given reader.
         */
        void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException;
    }

    int getVersion();

    byte readByte() throws IOException;

    short readShort() throws IOException;

    int readInt() throws IOException;

    float readFloat() throws IOException;

    long readLong() throws IOException;

    boolean readBoolean() throws IOException;

    String readString() throws IOException;

    Any readAny() throws IOException;

    <T extends IRetrievable> T read(Class<T> clazz, SnapshotArgument... arguments) throws IOException, ClassNotFoundException;
}
