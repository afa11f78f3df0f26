/*
 * Root of the internal logical namespace tree for C#, keeping all behavior of
 * InternalLogicalNamespaceRoot and only reporting the C# language singleton as its language.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.InternalLogicalNamespaceRoot;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpLogicalNamespaceRoot extends InternalLogicalNamespaceRoot
{
    public CSharpLogicalNamespaceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }
}
