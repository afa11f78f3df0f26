/*
 * Wraps a CppWeakRootDirectoryPath as a plain directory access object and adds no behaviour of its
 * own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;

public final class CppWeakRootDirectoryAccess extends DirectoryAccess
{
    public CppWeakRootDirectoryAccess(CppWeakRootDirectoryPath element)
    {
        super(element);
    }
}
