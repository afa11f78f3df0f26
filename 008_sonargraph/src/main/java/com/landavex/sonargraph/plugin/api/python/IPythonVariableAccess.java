/*
 * Python variable access with no own members, built directly on the programming element access.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IProgrammingElementAccess;

public interface IPythonVariableAccess extends IProgrammingElementAccess
{
}
