/*
 * Supplies the search path provider and validator that the search path commands fetch on each use.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.model.system.settings.ISearchPathProvider;
import com.landavex.sonargraph.core.model.system.settings.SearchPathValidator;

public interface ISearchPathProviderManager
{
    ISearchPathProvider getProvider();

    SearchPathValidator getValidator();
}
