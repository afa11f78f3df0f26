/*
 * Python subtype of the generic method access, declaring no further members.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IGenericMethodAccess;

public interface IPythonMethodAccess extends IGenericMethodAccess
{
}
