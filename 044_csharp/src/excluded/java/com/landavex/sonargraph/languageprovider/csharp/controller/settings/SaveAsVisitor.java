/*
 * Visits workspace elements and rebases each C# project file it reaches, descending only into
 * modules whose language is the C# language instance.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;

public class SaveAsVisitor extends NamedElementVisitor implements Module.IVisitor, External.IVisitor, CSharpProjectFile.IVisitor
{
    /**
     * Empty body, so nothing below an external is visited and none of its project files is
     * rebased.
     */
    public void visitExternal(External element)
    {
    }

    @Override
    public void visitModule(Module element)
    {
        if (element.getLanguage() == CSharpLanguage.INSTANCE)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitCSharpProjectFile(CSharpProjectFile element)
    {
        element.rebase();
    }
}
