/*
 * Adapts a worker context and a class-keyed registry of core access objects to the two plugin
 * context interfaces. Plugin progress, sub-task and cancel calls go straight to the wrapped worker
 * context. Access objects come from a private copy of the registry made at construction. started
 * and finished open and close a sub-task, so plugins should call them in pairs.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.api.IPluginCoreAccess;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.plugin.IAnalyzerPluginContext;
import com.landavex.sonargraph.plugin.IModelPluginContext;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import gnu.trove.map.hash.THashMap;

import java.util.Map;

public final class PluginContextAdapter implements IModelPluginContext, IAnalyzerPluginContext
{
    private final IWorkerContext m_workerContext;
    /**
     * Maps each access interface to its implementation; the constructor asserts that each value is
     * an instance of its key.
     */
    private final Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> m_access;

    @SuppressWarnings("boxing")
    public PluginContextAdapter(IWorkerContext workerContext, Map<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> access)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'PluginContextAdapter' must not be null";
        m_workerContext = workerContext;

        // Copies the caller's map, so later changes to that map do not affect this adapter.
        m_access = new THashMap<>(access);
        for (Map.Entry<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> nextEntry : m_access.entrySet())
        {
            // For example, a key Foo.class with a value whose class does not implement Foo fails
            // this assertion when assertions are enabled.
            assert nextEntry.getKey().isAssignableFrom(nextEntry.getValue().getClass()) : "Inconsistent entry: " + nextEntry.getKey().getName() + "/"
                    + nextEntry.getValue().getClass().getName();
        }
    }

    @Override
    public <T extends IPluginCoreAccess> T getAccess(Class<T> access)
    {
        assert access != null : "Parameter 'access' of method 'getAccess' must not be null";

        // Linear scan with equals, so only an exact key class matches; a supertype or subtype of a
        // registered key finds nothing.
        for (Map.Entry<Class<? extends IPluginCoreAccess>, IPluginCoreAccess> nextEntry : m_access.entrySet())
        {
            if (nextEntry.getKey().equals(access))
            {
                // The unchecked cast relies on the key-to-value consistency asserted in the
                // constructor.
                return (T) nextEntry.getValue();
            }
        }
        // Null means no access object was registered for this class.
        return null;
    }

    @Override
    public boolean hasBeenCanceled()
    {
        return m_workerContext.hasBeenCanceled();
    }

    @Override
    public void started(final SonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'started' must not be null";
        // The plugin's presentation name becomes the sub-task label.
        m_workerContext.beginSubTask(plugin.getPresentationName());
    }

    @Override
    public void finished()
    {
        m_workerContext.endSubTask();
    }

    @Override
    public void setNumberOfSteps(final int numberOfSteps)
    {
        m_workerContext.setNumberOfSteps(numberOfSteps);
    }

    @Override
    public void beginBlockOfWork(final int workItems)
    {
        m_workerContext.beginBlockOfWork(workItems);
    }

    @Override
    public void workItemCompleted()
    {
        m_workerContext.workItemCompleted();
    }

    @Override
    public void working(final String description)
    {
        // Always passes true as the second argument.
        m_workerContext.working(description, true);
    }
}
