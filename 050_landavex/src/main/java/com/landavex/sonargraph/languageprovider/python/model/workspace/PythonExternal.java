/*
 * Represents an external Python element in the workspace, always tied to the Python language. It
 * reports itself as a module-level structure item that contains no physical elements. Visitors
 * that implement the nested IVisitor get a dedicated callback, and all other visitors go through
 * the superclass accept.
 */
package com.landavex.sonargraph.languageprovider.python.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

public final class PythonExternal extends LanguageBasedExternal
{
    public PythonExternal(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public Language getLanguage()
    {
        return PythonLanguage.INSTANCE;
    }

    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    /**
     * This is a fixed false, whatever the parent or children of the element.
     */
    public boolean containsPhysicalElements()
    {
        return false;
    }

    public interface IVisitor
    {
        void visitPythonExternal(PythonExternal element);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A matching visitor gets only visitPythonExternal, and the superclass accept is skipped.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitPythonExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
};
