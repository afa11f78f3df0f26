/*
 * Represents a C,C++ external element in the model tree. It reports the C,C++ language and a
 * module-level structure item, declares that it holds physical elements, and gathers its source
 * files from its subtree. Visitors implementing the nested interface get a dedicated callback, and
 * any other visitor is handled by the inherited accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import java.util.List;

public final class CPlusPlusExternal extends LanguageBasedExternal
{
    public interface IVisitor extends INamedElementVisitor
    {
        public void visitCPlusPlusExternal(CPlusPlusExternal element);
    }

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
    public StructureItem getStructureItem()
    {
        return StructureItem.MODULE;
    }

    @Override
    public List<? extends ISnapshotSourceFilePath> getSourceFiles()
    {
        // Collects CppSource descendants through the inherited recursive lookup, passing
        // ProgrammingElement as the second class argument; the C,C++ module uses the same call.
        return getChildrenRecursively(CppSource.class, ProgrammingElement.class);
    }

    @Override
    public boolean containsPhysicalElements()
    {
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCPlusPlusExternal(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
