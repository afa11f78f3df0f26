/*
 * Declares a Python-specific subtype of IExternalAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IExternalAccess;

public interface IPythonExternalAccess extends IExternalAccess
{

}
