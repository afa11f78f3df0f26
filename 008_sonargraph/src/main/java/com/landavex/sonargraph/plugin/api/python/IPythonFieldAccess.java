/*
 * Python subtype of the generic field access, declaring no further members.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IGenericFieldAccess;

public interface IPythonFieldAccess extends IGenericFieldAccess
{
}
