package com.landavex.sonargraph.plugin;

import com.landavex.sonargraph.api.IPluginCoreAccess;

/**
 * Interface that provides functionality to the {@link SonargraphPlugin}
 */
public interface IPluginContext
{
    <T extends IPluginCoreAccess> T getAccess(Class<T> accessClass);

    /**
     * Long-running plugin work should poll this and stop once it returns true.
     */
    boolean hasBeenCanceled();

    void beginBlockOfWork(int numberOfWorkItems);

    void workItemCompleted();

    void working(String message);
}
