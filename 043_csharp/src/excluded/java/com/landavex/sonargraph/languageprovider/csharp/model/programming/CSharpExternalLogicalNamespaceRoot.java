/*
 * Root of the logical namespace tree for external C# elements. It forwards the parent and system
 * scope flag unchanged to ExternalLogicalNamespaceRoot and only adds the language.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpExternalLogicalNamespaceRoot extends ExternalLogicalNamespaceRoot
{
    public CSharpExternalLogicalNamespaceRoot(NamedElement parent, boolean isSystemScope)
    {
        super(parent, isSystemScope);
    }

    @Override
    public Language getLanguage()
    {
        // Ties this root to the C# language singleton.
        return CSharpLanguage.INSTANCE;
    }
}
