/*
 * Declares a Python-specific subtype of ISourceFileAccess that adds no members of its own.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.ISourceFileAccess;

public interface IPythonSourceFileAccess extends ISourceFileAccess
{

}
