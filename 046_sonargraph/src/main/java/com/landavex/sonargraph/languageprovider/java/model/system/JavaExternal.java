/*
 * Module-level workspace external that belongs to the Java language and reports that it contains
 * physical elements. It joins the element visitor scheme through a nested visitor interface with a
 * Java-specific callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

public final class JavaExternal extends LanguageBasedExternal
{
    public JavaExternal(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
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

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitJavaExternal(JavaExternal ext);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets the specific visitJavaExternal callback. Any other
        // visitor falls back to the inherited handling, so generic visitors still see this
        // element.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
