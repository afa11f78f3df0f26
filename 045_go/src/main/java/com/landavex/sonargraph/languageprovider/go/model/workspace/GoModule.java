/*
 * Describes a Go workspace module built on the generic module. It declares Go source files as its
 * only source type, reports the Go module type and the Go language, and locates the module's
 * go.mod file. Visitors that implement its nested IVisitor get a Go-specific callback.
 */
package com.landavex.sonargraph.languageprovider.go.model.workspace;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.workspace.GenericModule;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.languageprovider.go.model.path.GoFileType;

import de.schlichtherle.truezip.file.TFile;

public final class GoModule extends GenericModule
{
    public GoModule(final NamedElement parent)
    {
        super(parent);
    }

    public GoModule(final NamedElement parent, final String name, final String id)
    {
        super(parent, name, id);
    }

    @Override
    public IFileType[] getSourceFileTypes()
    {
        // Builds a fresh array on each call, so a caller that changes it does not affect later
        // results.
        return new IFileType[]
        { GoFileType.SOURCE_FILE };
    }

    @Override
    public IModuleType getType()
    {
        return GoModuleType.GO_MODULE;
    }

    @Override
    public Language getLanguage()
    {
        return GoLanguage.INSTANCE;
    }

    public TFile getGoModFile()
    {
        // Takes the module's root directory child and resolves go.mod in that child's normalized
        // absolute directory; building the TFile does not check that the file exists.
        final RootDirectoryPath root = getUniqueExistingChild(RootDirectoryPath.class);
        return new TFile(root.getDirectoryFile().getNormalizedAbsoluteFile(), "go.mod");
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoModule(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitGoModule(GoModule module);
    }
}
