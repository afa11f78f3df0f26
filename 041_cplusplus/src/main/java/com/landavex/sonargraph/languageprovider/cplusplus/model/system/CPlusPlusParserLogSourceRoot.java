/*
 * A container element in the C++ model that groups child elements under the fixed name "Parser Log
 * Headers" and removes itself once its last child is removed. It reports C++ as its language. In
 * accept, visitors implementing the nested IVisitor get a dedicated callback, and all other
 * visitors go to the inherited accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CPlusPlusParserLogSourceRoot extends NamedElementContainer implements ILanguageScope
{
    public CPlusPlusParserLogSourceRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Parser Log Headers";
    }

    @Override
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only visitParserLogSourceRoot, and the inherited
        // accept is skipped for it.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitParserLogSourceRoot(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitParserLogSourceRoot(CPlusPlusParserLogSourceRoot sourceRoot);
    }
}
