package com.landavex.sonargraph.plugin;

/**
 * Contributes model elements and then dependencies. createModelElements runs for every contributor
 * before any createDependencies call.
 */
public interface IPluginModelContributor
{
    /**
     * @return if true, a plugin external would be created after applying the scheduler.
     * This feature is just needed when no elements will be created, but only dependencies.
     */
    default boolean createPluginExternal()
    {
        // Return false when the contributor adds only dependencies and no elements, so no plugin
        // external is created.
        return true;
    }

    /**
     * This method will be called after the scheduler execution, if the user has configured
     * the Phase 'Initialize Model Plugins'.
     *
     * The contributor can create now model elements for the current context.
     *
     * @param context - the currently available model elements.
     * @param infoConsumer
     * @throws Throwable
     */
    void createModelElements(IModelPluginContext context, IModelPluginInfoConsumer infoConsumer) throws Throwable;

    /**
     * This method will be called after the {@code createModelElements}, if the user has configured
     * the Phase 'Connect Model Plugins'.
     *
     * After the {@code createModelElements} have been called for all contributors the
     * scheduler has usually been executed again, so that all model elements are also available.
     *
     * The contributor can now create dependencies between the model elements created by this contributor
     * and other model elements created by other contributors.
     *
     * @param context
     * @param infoConsumer
     * @throws Throwable
     */
    void createDependencies(IModelPluginContext context, IModelPluginInfoConsumer infoConsumer) throws Throwable;
}
