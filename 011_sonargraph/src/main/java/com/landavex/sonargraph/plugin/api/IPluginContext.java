package com.landavex.sonargraph.plugin.api;

/**
 * Handed to every contributor call. Plugins report progress and messages through it, and poll
 * hasBeenCanceled to stop early.
 */
public interface IPluginContext
{

    /**
     * Called by the analyzer core in order to check if the client application has canceled the run.
     * @return true, if client has been canceled
     */
    boolean hasBeenCanceled();

    /**
     * Must be called by the plugin if He wants to report chunks of work to the analyzer core.
     * Example: A plugin wants to analyze 100 source elements.<br>
     * First call: beginBlockOfWork(100);<br>
     * For every processed source element: workItemCompleted();<br>
     * workItemCompleted() must be called 100 times, then.<br>
     * @param items the number of work items
     */
    void beginBlockOfWork(int items);

    /**
     * Must be called by the plugin if He wants to report chunks of work to the analyzer core.
     * Example: A plugin wants to analyze 100 source elements.<br>
     * First call: beginBlockOfWork(100);<br>
     * For every processed source element: workItemCompleted();<br>
     * workItemCompleted() must be called 100 times, then.<br>
     */
    void workItemCompleted();

    /**
     * Called by plugins to communicate what they're currently working on.
     * @param message the message to display in the client.
     */
    void working(String message);
}
