/*
 * Adapts the worker context to the plugin API's progress interface, forwarding cancellation
 * checks, step counts, work blocks and messages. started opens a sub-task named after the plugin
 * and finished closes it, so the two calls are expected to come in pairs around a plugin's work.
 * Every message is passed to the worker context with the flag set to true.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.plugin.api.IPluginManagerContext;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;

public final class PluginContextAdapter implements IPluginManagerContext {
    private final IWorkerContext workerContext;

    public PluginContextAdapter(IWorkerContext workerContext) {
        assert workerContext != null : "Parameter 'workerContext' of method 'PluginContextAdapter' must not be null";

        this.workerContext = workerContext;
    }

    @Override
    public boolean hasBeenCanceled() {
        return workerContext.hasBeenCanceled();
    }

    @Override
    public void started(ISonargraphPlugin plugin) {
        workerContext.beginSubTask(plugin.getPresentationName());
    }

    @Override
    public void finished() {
        workerContext.endSubTask();
    }

    @Override
    public void setNumberOfSteps(int numberOfSteps) {
        workerContext.setNumberOfSteps(numberOfSteps);
    }

    @Override
    public void beginBlockOfWork(int workItems) {
        workerContext.beginBlockOfWork(workItems);
    }

    @Override
    public void workItemCompleted() {
        workerContext.workItemCompleted();
    }

    @Override
    public void working(String message) {
        workerContext.working(message, true);
    }
}
