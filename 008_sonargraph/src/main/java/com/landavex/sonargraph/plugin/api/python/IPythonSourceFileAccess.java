/*
 * Python subtype of the source file access, declaring no further members.
 */
package com.landavex.sonargraph.plugin.api.python;

import com.landavex.sonargraph.plugin.api.ISourceFileAccess;

public interface IPythonSourceFileAccess extends ISourceFileAccess
{
}
