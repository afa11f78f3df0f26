package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;

/**
 * To combine an {@link ISearchPathProvider} and a {@link SearchPathValidator}.
 */
public interface SearchPathComponents
{
    ISearchPathProvider getSearchPathProvider();

    /**
     * A null validator is accepted; AbstractSearchPathCommand then skips validation.
     */
    SearchPathValidator getSearchPathValidator();
}
