/*
 * Placeholder library that stands for an archive with no file behind it. It uses the fixed
 * relative path "./[Unknown]", has no absolute path or file, and reports that it does not exist.
 * It is marked external and artificial, but it is still shown in the model representation. rebase
 * does nothing and the element stays in place when its last child is removed.
 */
package com.landavex.sonargraph.languageprovider.java.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.IExternalContainer;
import com.landavex.sonargraph.core.model.path.LibraryPath;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import de.schlichtherle.truezip.file.TFile;

public final class UnknownJar extends LibraryPath implements IExternalContainer
{
    private static final String RELATIVE_PATH = "./[Unknown]";

    public UnknownJar(final NamedElement parent)
    {
        super(parent, RELATIVE_PATH);
    }

    @Override
    public String getImageResourceName()
    {
        return "RootArchivePath";
    }

    @Override
    public String getName()
    {
        // substring(2) strips the leading "./", which yields "[Unknown]".
        return RELATIVE_PATH.substring(2);
    }

    @Override
    public final boolean isExternal()
    {
        return true;
    }

    @Override
    public boolean isArtificial()
    {
        return true;
    }

    @Override
    public void rebase()
    {
        // do nothing
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        final NamedElement parent = getParent();
        assert parent != null : "Parameter 'parent' of method 'getArchitectureFilterNamePrefix' must not be null";
        // For example, a parent with short name "P" gives "P/[Unknown]/".
        return parent.getShortName() + "/" + RELATIVE_PATH.substring("./".length()) + "/";
    }

    @Override
    @Property
    public String getIdentifyingPath()
    {
        return RELATIVE_PATH;
    }

    @Override
    public String getAbsolutePath()
    {
        // Both the absolute path and the file are null, so callers must not assume this library is
        // backed by a real file.
        return null;
    }

    @Override
    public TFile getFile()
    {
        return null;
    }

    @Override
    public boolean exists()
    {
        return false;
    }

    @Override
    protected void lastChildRemoved()
    {
        //Do nothing
    }

    /**
     * Together with the empty lastChildRemoved, this keeps the placeholder present after all of
     * its children are gone.
     */
    @Override
    public final boolean removeOnLastChildRemoval()
    {
        return false;
    }

    @Override
    public boolean ignoreInModelRepresentation()
    {
        return false;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.ROOT_DIRECTORY;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitUnknownJar(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public IFileType getFileType()
    {
        // Reports the JAR file type even though no file exists.
        return JavaSupportingFileType.JAR_FILE;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitUnknownJar(final UnknownJar path);
    }
}
