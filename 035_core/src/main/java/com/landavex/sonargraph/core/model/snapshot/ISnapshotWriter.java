/*
 * Writes primitive values, strings, Any values and IStorable objects into a snapshot in a given
 * mode. It also maps path elements to the form they are persisted under.
 */
package com.landavex.sonargraph.core.model.snapshot;

import com.landavex.sonargraph.api.Any;

import java.io.IOException;

public interface ISnapshotWriter extends ISnapshotProcessor
{
    interface IStorable
    {
        /**
         * Lets an item decide, for the given mode, whether it is written at all.
         */
        boolean persist(Mode mode);

        void store(ISnapshotWriter writer) throws IOException;
    }

    interface IWriteStorableContext
    {
        void addDiagnosticInfo(StringBuilder info);
    }

    Mode getMode();

    String getPersistentPath(ISnapshotPath element);

    void writeByte(byte value) throws IOException;

    void writeShort(short value) throws IOException;

    void writeInt(int value) throws IOException;

    void writeFloat(float value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeBoolean(boolean value) throws IOException;

    void writeString(String value) throws IOException;

    void writeAny(Any value) throws IOException;

    void write(IStorable item) throws IOException;

    /**
     * Variant that takes a context which can append diagnostic text through addDiagnosticInfo.
     */
    void write(IStorable item, IWriteStorableContext diagnosticInfo) throws IOException;
}
