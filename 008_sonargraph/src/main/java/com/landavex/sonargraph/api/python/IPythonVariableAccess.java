/*
 * Declares a Python-specific subtype of IProgrammingElementAccess, not a generic variable
 * interface, and adds no members.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IProgrammingElementAccess;

public interface IPythonVariableAccess extends IProgrammingElementAccess
{

}
