/*
 * Declares a Python-specific subtype of IModuleAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IModuleAccess;

public interface IPythonModuleAccess extends IModuleAccess
{

}
