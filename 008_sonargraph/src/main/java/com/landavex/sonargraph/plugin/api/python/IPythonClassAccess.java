/*
 * Adds a statement count, as a primitive int, to the generic class access.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IGenericClassAccess;

public interface IPythonClassAccess extends IGenericClassAccess
{
    int getNumberOfStatements();
}
