/*
 * Lifecycle states that a monitored task reports through ITaskMonitor.getState.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

public enum TaskState
{
    Running,
    Finished,
    Error,
    Cancelled,
    Dead
}
