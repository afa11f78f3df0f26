/*
 * Represents the external part of a C# system as a language-based external tied to the C#
 * language. It is shown at module level in the structure and reports that it holds physical
 * elements, while visiting is routed to a C#-specific visitor when one is offered.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public final class CSharpExternal extends LanguageBasedExternal
{

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpExternal(CSharpExternal external);
    }

    public CSharpExternal(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    @Override
    public boolean containsPhysicalElements()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor) {
        // Visitors implementing IVisitor get visitCSharpExternal and bypass the parent's accept;
        // all others fall through to it.
        if (visitor instanceof IVisitor) {
            ((IVisitor)visitor).visitCSharpExternal(this);
        }
        else {
            super.accept(visitor);
        }
    }
}
