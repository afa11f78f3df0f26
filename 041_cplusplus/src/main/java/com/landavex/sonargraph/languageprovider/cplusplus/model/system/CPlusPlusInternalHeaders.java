/*
 * A C++ container element shown as "Internal Headers" that removes itself once it loses its last
 * child. It sends a visitor to a dedicated callback when the visitor implements the nested visitor
 * interface.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CPlusPlusInternalHeaders extends NamedElementContainer implements ILanguageScope
{
    public CPlusPlusInternalHeaders(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Removing this container together with its last child keeps an empty "Internal Headers" node
     * from remaining in the model.
     */
    protected void lastChildRemoved()
    {
        remove();
    }

    @Override
    public String getShortName()
    {
        return "Internal Headers";
    }

    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor that does not implement IVisitor gets the generic container handling from the
        // superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitInternalHeaders(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @SuppressWarnings("unused")
    public interface IVisitor extends INamedElementVisitor
    {
        void visitInternalHeaders(CPlusPlusInternalHeaders element);
    }
}
