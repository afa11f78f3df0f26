/*
 * Abstract base for C/C++ source and header files that identifies each file by its identifying
 * path and places it in the C/C++ structure as a source file. It adds visitor dispatch and child
 * discarding. Subclasses decide whether they are include files and which sources depend on them
 * under a given dependency filter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IPhysicalContainer;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public abstract class CppSource extends SourceFile implements IPhysicalContainer, IPhysicalElement
{

    protected CppSource(NamedElement parent)
    {
        super(parent);
    }

    protected CppSource(NamedElement parent, TFile file)
    {
        super(parent, file);
    }

    public abstract Collection<CppSource> getSourcesdependingOnMe(Predicate<ParserDependency> dependencyFilter);

    @Override
    public String getFullyQualifiedNamePart()
    {
        return getIdentifyingPath();
    }

    public abstract boolean isIncludeFile();

    @Override
    public void discardChildren()
    {
        // Fragments are collected first, and each one is discarded before forgetChildren drops the
        // whole child list; other kinds of children are only forgotten.
        final List<CompilationUnitFragment> fragments = getChildren(CompilationUnitFragment.class);
        for (final CompilationUnitFragment fragment : fragments)
        {
            fragment.discard();
        }
        forgetChildren();
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.SOURCE_FILE;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppSource(CppSource source);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor implementations receive visitCppSource and others use the inherited dispatch;
        // subclasses such as CppSourceFile check their own visitor interface first.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppSource(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
