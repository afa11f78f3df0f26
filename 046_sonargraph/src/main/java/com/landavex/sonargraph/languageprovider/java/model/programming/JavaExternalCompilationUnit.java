/*
 * Models a Java compilation unit that sits under a library path rather than in the analyzed
 * sources. It reports no physical file path, no backing TFile and a size of 0, and always answers
 * true to isExternal. Its identifying path and its architecture filter name are both built from
 * the nearest ancestor of the needed type plus the unit's own name with its first two characters
 * ("./") cut off. The unit removes itself once its last child is gone, and visitors that implement
 * the nested IVisitor get a dedicated callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.LibraryPath;

import de.schlichtherle.truezip.file.TFile;

public final class JavaExternalCompilationUnit extends JavaCompilationUnit
{
    public JavaExternalCompilationUnit(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getPresentationKind()
    {
        return "Java External Component";
    }

    public JavaExternalCompilationUnit(IModelServiceProvider msp, NamedElement parent, String compUnitName)
    {
        super(msp, parent, compUnitName);
    }

    @Override
    public FilePath getPhysicalFilePath()
    {
        return null;
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Override
    public int getSize()
    {
        return 0;
    }

    @Override
    public TFile getFile()
    {
        return null;
    }

    @Override
    public String getIdentifyingPath()
    {
        final String componentName = getName();
        // The nearest LibraryPath ancestor. The assertion only fires when assertions are enabled;
        // otherwise a missing ancestor ends in a NullPointerException on the return line.
        final LibraryPath libraryPath = getParent(LibraryPath.class);
        assert libraryPath != null : "'libraryPath' of method 'getIdentifyingPath' must not be null";

        // Example: a library path identified as "lib/a.jar" and a name "./com/x/A" give
        // "lib/a.jar/com/x/A". The cut is by length only, so the first two characters are dropped
        // whatever they are, and a name shorter than two characters throws.
        return libraryPath.getIdentifyingPath() + "/" + componentName.substring("./".length());
    }

    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider parent = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert parent != null : "Parameter 'parent' of method 'getArchitectureFilterName' must not be null";

        // The prefix comes from the nearest ancestor implementing the prefix provider, and the
        // name follows with its first two characters removed. Unlike the internal unit, no
        // contributor part is inserted between them.
        return parent.getArchitectureFilterNamePrefix() + getName().substring("./".length());
    }

    @Override
    protected void lastChildRemoved()
    {
        // When the last child is removed, the unit removes itself from the model, so an external
        // unit is not kept once it is empty.
        remove();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Double dispatch: a visitor implementing the nested IVisitor gets the specific callback
        // and the superclass handling is skipped. Any other visitor falls back to super.accept.
        if (visitor instanceof JavaExternalCompilationUnit.IVisitor)
        {
            ((JavaExternalCompilationUnit.IVisitor) visitor).visitJavaExternalCompilationUnit(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitJavaExternalCompilationUnit(JavaExternalCompilationUnit componentTo);
    }
}
