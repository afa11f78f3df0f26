/*
 * Models the external-dependency node of a C# module. It reports the C# language, has no source
 * files and takes the module structure item. Visitors implementing the nested IVisitor get a typed
 * callback; all others fall back to the base class dispatch.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;

import java.util.Collections;
import java.util.List;

/**
 * Represents external dependencies within a module.
 */
public final class CSharpExternal extends External
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCSharpExternal(CSharpExternal external);
    }

    public CSharpExternal(final NamedElement parent)
    {
        super(parent);
    }

    public Language getLanguage()
    {
        return (CSharpLanguage.INSTANCE);
    }

    public List<? extends FilePath> getSourceFiles()
    {
        return (Collections.emptyList());
    }

    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.MODULE;
    }

    /**
     * Typed dispatch is checked first, so a visitor implementing IVisitor never reaches the base
     * accept.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
