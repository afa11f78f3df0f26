/*
 * Wraps a C++ weak root directory path for scripts with only the inherited DirectoryAccess
 * behaviour; the constructor just hands the element to the superclass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.DirectoryAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppWeakRootDirectoryPath;

public final class CppWeakRootDirectoryAccess extends DirectoryAccess
{
    public CppWeakRootDirectoryAccess(final CppWeakRootDirectoryPath element)
    {
        super(element);
    }
}
