/*
 * Declares a Python-specific subtype of IGenericFunctionAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IGenericFunctionAccess;

public interface IPythonFunctionAccess extends IGenericFunctionAccess
{

}
