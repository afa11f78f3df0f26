/*
 * Python subtype of the module access, declaring no further members.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IModuleAccess;

public interface IPythonModuleAccess extends IModuleAccess
{
}
