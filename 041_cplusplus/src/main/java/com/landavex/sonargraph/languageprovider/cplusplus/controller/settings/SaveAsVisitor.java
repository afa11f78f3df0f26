/*
 * Visitor that calls rebase on each path-holding C++ settings element it reaches: Visual Studio
 * project files, capturing data files, command files, include base paths and include options. Each
 * visit method only delegates to the element's own rebase, so how a path is recomputed lies with
 * the element class.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingDataFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;

public class SaveAsVisitor extends NamedElementVisitor
        implements VisualStudioProjectFile.IVisitor, CapturingDataFile.IVisitor, CommandFile.IVisitor, BasePathForIncludes.IVisitor, IncludeOption.IVisitor
{
    @Override
    public void visitVisualStudioProjectFile(VisualStudioProjectFile element)
    {
        element.rebase();
    }

    @Override
    public void visitCapturingDataFile(CapturingDataFile element)
    {
        element.rebase();
    }

    @Override
    public void visitCommandFile(CommandFile element)
    {
        element.rebase();
    }

    @Override
    public void visitBasePathForIncludes(BasePathForIncludes element)
    {
        element.rebase();
    }

    @Override
    public void visitIncludeOption(IncludeOption element)
    {
        element.rebase();
    }
}
