/*
 * Represents a C or C++ source file that is not an include file. It picks its file type from the
 * extension, has no dependent sources, returns itself as its file path element, and dispatches to
 * its own visitor callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.Collections;

public class CppSourceFile extends CppSource
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppSourceFile(CppSourceFile cppSourceFile);
    }

    public CppSourceFile(final NamedElement parent)
    {
        super(parent);
    }

    public CppSourceFile(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
    }

    public IFileType getFileType()
    {
        // An extension matching the C source type gives C_SOURCE; any other extension falls
        // through to CPP_SOURCE.
        if (CPlusPlusFileType.C_SOURCE.hasExtension(getExtension()))
        {
            return CPlusPlusFileType.C_SOURCE;
        }
        return CPlusPlusFileType.CPP_SOURCE;
    }

    @Override
    public Collection<CppSource> getSourcesDependingOnMe()
    {
        // Returns an empty list because no other source depends on a non-include source file.
        return Collections.emptyList();
    }

    @Override
    public boolean isIncludeFile()
    {
        return false;
    }

    @Override
    public FilePath getElement()
    {
        return this;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof CppSourceFile.IVisitor)
        {
            ((CppSourceFile.IVisitor)visitor).visitCppSourceFile(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
