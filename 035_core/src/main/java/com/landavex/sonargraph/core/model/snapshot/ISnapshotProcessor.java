/*
 * Common base of snapshot readers and writers; it defines the modes that snapshot processing can
 * run in.
 */
package com.landavex.sonargraph.core.model.snapshot;

public interface ISnapshotProcessor
{
    public enum Mode
    {
        WORKSPACE,
        FULL,
        FULL_WITH_SOURCECODE
    }
}
