/*
 * Exposes a task's current state, error message and typed result, plus a join call.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.roslyn;

public interface ITaskMonitor<T>
{
    void join();

    String getErrorMessage();

    TaskState getState();

    T getResult();
}
