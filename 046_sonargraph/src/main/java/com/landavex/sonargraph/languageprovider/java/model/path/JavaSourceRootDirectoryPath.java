/*
 * Model element for a root of Java source files, which may be a plain directory or an archive. Its
 * icon depends on whether the file is an archive or lies inside one. It names its file kind "Java
 * source" or "Java Source", depending on the requested case. Visitors implementing its own
 * IVisitor get a dedicated callback, and others fall back to the superclass.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public final class JavaSourceRootDirectoryPath extends RootDirectoryPath
{
    public JavaSourceRootDirectoryPath(final NamedElement parent)
    {
        super(parent);
    }

    public JavaSourceRootDirectoryPath(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public String getImageResourceName()
    {
        // An archive root, or a root contained in an archive, gets the archive icon name, and any
        // other root uses the simple class name.
        if (FileUtility.isArchiveOrContainedInArchive(getFile()))
        {
            return "JavaSourceRootArchivePath";
        }
        return JavaSourceRootDirectoryPath.class.getSimpleName();
    }

    @Override
    protected String getFileKind(final boolean inLowerCase)
    {
        // The lowercase form is for use inside sentences, and the capitalized form is for headings
        // or the start of a text.
        return inLowerCase ? "Java source" : "Java Source";
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Dispatches to visitJavaSourceRootDirectoryPath only for IVisitor implementations.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitJavaSourceRootDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaSourceRootDirectoryPath(final JavaSourceRootDirectoryPath javaSourceRootDirectoryPath);
    }
}
