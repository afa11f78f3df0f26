/*
 * The C++ form of an External element: it reports the C++ language and the module structure item.
 * C++-aware visitors receive it through their own typed callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.External;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

public final class CPlusPlusExternal extends External
{
    public CPlusPlusExternal(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.MODULE;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Double dispatch: a visitor implementing IVisitor gets visitCPlusPlusExternal, and the
        // superclass accept is then skipped. Any other visitor falls back to the generic handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCPlusPlusExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Extends the generic visitor interface, so one implementation can be passed to accept and
     * also receive the typed callback.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCPlusPlusExternal(CPlusPlusExternal external);
    }
}
