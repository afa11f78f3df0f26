package com.landavex.sonargraph.core.model.filter;

import java.util.function.Supplier;

/**
 * Interface which has to be implemented by a workspace filter.
 * Currently, the {@link WorkspaceFilter} is the only implementation.
 *
 */
public interface IWorkspaceFilter
{
    /**
     * Callback to decide if a file (identified by an IdentifyingPath)
     * should be included in an analysis.
     * @param supplier the supplier to call to obtain the full query path name
     * @return true if the file is included, false if it is excluded.
     */
    boolean includeFile(Supplier<String> supplier);
}
