/*
 * Acts as the C++ root for external logical namespaces. It passes the parent and the system-scope
 * flag to the shared base class and only adds its language, the C++ language singleton.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CppExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    public CppExternalLogicalNamespaceRoot(NamedElement parent, boolean isSystemScope)
    {
        super(parent, isSystemScope);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }
}
