/*
 * Wraps a C++ include directory as a generic directory for the API, adding nothing beyond the
 * inherited directory access.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppIncludeDirectory;

public final class CppIncludeDirectoryAccess extends DirectoryAccess
{
    public CppIncludeDirectoryAccess(CppIncludeDirectory element)
    {
        super(element);
    }
}
