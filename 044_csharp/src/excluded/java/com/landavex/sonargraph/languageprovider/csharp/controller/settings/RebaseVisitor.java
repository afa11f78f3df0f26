/*
 * Visits workspace elements and rebases every C# project file and assembly directory it reaches.
 * It descends only into modules whose language is C#, and does nothing for externals, so their
 * children are never visited.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguageConstants;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;

public class RebaseVisitor extends NamedElementVisitor
        implements External.IVisitor, Module.IVisitor, AssemblyDirectory.IVisitor, CSharpProjectFile.IVisitor
{
    @Override
    public void visitExternal(External element)
    {
        // Nothing to do
    }

    @Override
    public void visitModule(Module element)
    {
        // Languages are compared by reference, so the module must hold the same constant instance.
        if (element.getLanguage() == CSharpLanguageConstants.LANGUAGE)
        {
            visitChildrenOf(element);
        }
    }

    @Override
    public void visitCSharpProjectFile(CSharpProjectFile element)
    {
        // Project files and assembly directories are leaves here; their children are not visited.
        element.rebase();
    }

    @Override
    public void visitAssemblyDirectory(AssemblyDirectory element)
    {
        element.rebase();
    }
}
