/*
 * Model element for a root directory that holds compiled class files. Its name part is prefixed
 * with "Class" and the inner separator, and it reports that it never contains source files. It
 * accepts its own visitor type and otherwise defers to the general visitor handling.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

public final class JavaClassRootDirectoryPath extends RootDirectoryPath
{
    public JavaClassRootDirectoryPath(final NamedElement parent)
    {
        super(parent);
    }

    public JavaClassRootDirectoryPath(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
    {
        super(msp, parent, file);
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, a superclass name part "bin" becomes "Class", then the separator, then
        // "bin".
        return "Class" + Element.INNER_NAME_PARTS_SEPARATOR + super.getFullyQualifiedNamePart();
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    @Override
    public boolean mayContainSourceFiles()
    {
        // Always false, so this root is never treated as a place to look for source files.
        return false;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor that implements IVisitor gets the specific callback, and any other visitor
        // falls back to the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitJavaClassRootDirectoryPath(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaClassRootDirectoryPath(final JavaClassRootDirectoryPath javaClassRootDirectoryPath);
    }
}
