/*
 * Declares a Python-specific subtype of IGenericMethodAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IGenericMethodAccess;

public interface IPythonMethodAccess extends IGenericMethodAccess
{

}
