/*
 * Lets a Python routine report an async flag and mark itself async.
 */
package com.landavex.sonargraph.languageprovider.python.model.programming;

public interface IPythonRoutine
{
    boolean isAsync();

    void markAsAsync();
}
