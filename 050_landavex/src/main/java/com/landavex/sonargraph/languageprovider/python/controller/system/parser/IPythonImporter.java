package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

/**
 * Schedules imports found while parsing. Each resolved target is bound to a name in the given
 * scope.
 */
public interface IPythonImporter
{
    /**
     * Schedules the import of the module encoded in the dot separated  compoundName,
     * the target of the import is assigned to the scope's field with the given name.
     *
     * @param worker
     * @param scope the scope the imported module is assigned to
     * @param rootDir root directory to start search path lookup
     * @param compoundName dot separated names as parsed from the import statement
     * @param name the name under which to assign the imported value to the scope
     * @param line line number where this import was defined
     */
    void importModule(final IWorkerContext worker, final Scope scope, final RootDirectoryPath rootDir, final String compoundName,
            final String name, int line);

    /**
     * Schedules the import encoded in from and name,
     * the target of the import is assigned to the scope's field with the given name.
     *
     * @param worker
     * @param scope the scope the imported module/declaration is assigned to
     * @param from optional string denoting the module from which the declaration is imported
     * @param name the name of the imported declaration
     * @param line line number where this import was defined
     */
    void importModule(final IWorkerContext worker, final Scope scope, final String from, final String name, int line);

    /**
     * Schedules processing of module with given name
     * @param worker
     * @param scope the scope to return if the module has already been imported
     * @param rootDirectory the root directory from where to search for the module
     * @param name the name of the module
     * @param line line number of import statement doing the import request
     * @return the scope of the module
     */
    Scope importModule(IWorkerContext worker, Scope scope, RootDirectoryPath rootDirectory, String name, int line);

    /**
     * A unit of deferred work, run later with a worker context.
     */
    interface IProcessor
    {
        void process(final IWorkerContext worker);
    }

    /**
     * Queues a processor for later execution.
     */
    void addProcessor(final IProcessor processor);

}
