/*
 * Wraps a C++ include directory for scripts with only the core directory wrapper's behaviour; no
 * C++-specific members are added.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;

public final class CppIncludeDirectoryAccess extends DirectoryAccess
{
    public CppIncludeDirectoryAccess(CppIncludeDirectory element)
    {
        super(element);
    }
}
