/*
 * Declares a Python-specific subtype of IGenericFieldAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IGenericFieldAccess;

public interface IPythonFieldAccess extends IGenericFieldAccess
{

}
