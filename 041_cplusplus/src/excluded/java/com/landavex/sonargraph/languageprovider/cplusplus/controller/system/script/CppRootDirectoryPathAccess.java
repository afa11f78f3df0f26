/*
 * Wraps a C++ root directory path for scripts and adds nothing to the inherited DirectoryAccess
 * behaviour; the public constructor only passes the element up.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;

public final class CppRootDirectoryPathAccess extends DirectoryAccess
{
    public CppRootDirectoryPathAccess(final CppRootDirectoryPath element)
    {
        super(element);
    }
}
