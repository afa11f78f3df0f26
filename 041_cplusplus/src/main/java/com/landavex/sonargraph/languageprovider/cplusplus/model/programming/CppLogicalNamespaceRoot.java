/*
 * Serves as the root of the C++ logical namespace tree, reporting the C++ language singleton. All
 * other behaviour comes from the internal logical namespace root it extends.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CppLogicalNamespaceRoot extends InternalLogicalNamespaceRoot
{

    public CppLogicalNamespaceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }
}
