/*
 * Represents the Go external container in the workspace model. It always reports that it holds
 * physical elements and is valid, and it returns the Go language singleton. Visitors that
 * implement its nested IVisitor get a Go-specific callback, and all others fall through to the
 * inherited handling.
 */
package com.landavex.sonargraph.languageprovider.go.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;

public final class GoExternal extends LanguageBasedExternal
{
    public GoExternal(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public boolean containsPhysicalElements()
    {
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public Language getLanguage()
    {
        return GoLanguage.INSTANCE;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor that implements IVisitor gets only visitGoExternal, not the inherited
        // dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoExternal(GoExternal external);
    }
}
