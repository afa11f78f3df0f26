/*
 * Adds to source file access a flag for include files and the C++ files that include this one.
 */
package com.landavex.sonargraph.plugin.api.cplusplus;

import com.landavex.sonargraph.plugin.api.ISourceFileAccess;

import java.util.List;

public interface ICppSourceFileAccess extends ISourceFileAccess
{
    boolean isIncludeFile();

    List<? extends ICppSourceFileAccess> getIncluders();
}
