/*
 * Python subtype of the generic function access, declaring no further members.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IGenericFunctionAccess;

public interface IPythonFunctionAccess extends IGenericFunctionAccess
{
}
