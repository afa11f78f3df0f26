/*
 * Python subtype of the external access that declares no members of its own.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.IExternalAccess;

public interface IPythonExternalAccess extends IExternalAccess
{
}
