/*
 * Supplies a search path access together with a search path validator holder.
 */
package com.landavex.sonargraph.core.command.system.settings;

import com.landavex.sonargraph.core.controllerinterface.system.SearchPathAccess;

public interface SearchPathProvider
{
    SearchPathAccess getSystemController();

    SearchPathValidatorHolder getSearchPathValidator();

}
