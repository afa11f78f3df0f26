/*
 * Wraps a CppRootDirectoryPath as a plain directory access object and adds no behaviour of its
 * own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppRootDirectoryPath;

public final class CppRootDirectoryPathAccess extends DirectoryAccess
{
    public CppRootDirectoryPathAccess(CppRootDirectoryPath element)
    {
        super(element);
    }
}
