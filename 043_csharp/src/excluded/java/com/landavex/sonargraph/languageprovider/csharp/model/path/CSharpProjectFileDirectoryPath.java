/*
 * Represents the root directory of a C# project file as a fixed-name, unmodifiable path element
 * whose workspace filter prefix is built from its parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IUnmodifiableElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;

import de.schlichtherle.truezip.file.TFile;

public final class CSharpProjectFileDirectoryPath extends RootDirectoryPath implements IFixedNameElement, IUnmodifiableElement
{
    public CSharpProjectFileDirectoryPath(final NamedElement parent_)
    {
        super(parent_);
    }

    public CSharpProjectFileDirectoryPath(final IModelServiceProvider msp_, final NamedElement parent_, final TFile directory_)
    {
        super(msp_, parent_, directory_);
    }

    @Override
    public String getWorkspaceFilterNamePrefix()
    {
        // The prefix is the parent's short name plus a slash, e.g. a parent named App gives App/.
        // The assert guards a missing parent only when assertions are enabled; otherwise a null
        // parent throws NullPointerException on the next line.
        final NamedElement parent = getParent();
        assert parent != null : "Parameter 'parent' of method 'getFilterNamePrefix' must not be null";
        return parent.getShortName() + "/";
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CSharpStructureItem.ROOT_DIRECTORY_PATH;
    }
}
