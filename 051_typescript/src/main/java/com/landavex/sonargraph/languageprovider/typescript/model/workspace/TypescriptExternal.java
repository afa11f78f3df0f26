/*
 * Models the TypeScript kind of language-based external element. It reports the TypeScript
 * language, classifies itself as a module structure item and says it holds no physical elements.
 * Visitors that implement the nested IVisitor get a TypeScript-specific callback; all others take
 * the base class dispatch.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;

public final class TypescriptExternal extends LanguageBasedExternal
{

    public TypescriptExternal(NamedElement parent)
    {
        super(parent);
    }

    public boolean containsPhysicalElements()
    {
        return false;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    @Override
    public Language getLanguage()
    {
        return TypescriptLanguage.INSTANCE;
    }

    public interface IVisitor
    {
        void visitTypescriptExternal(TypescriptExternal external);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that also implements TypescriptExternal.IVisitor gets the specific callback
        // instead of the inherited dispatch, so visitors unaware of TypeScript still work.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
