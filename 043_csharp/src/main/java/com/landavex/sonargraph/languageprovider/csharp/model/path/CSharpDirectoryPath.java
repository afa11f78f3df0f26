/*
 * Represents a C# directory in the path tree whose children, parent, properties, issues and model
 * all come from a stored model service provider. A directory counts as excluded only when all of
 * its components and all of its C# subdirectories are excluded. That check recurses through each
 * subdirectory's own isExcluded.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Class representing a C# directory. It can have other CSharpDirectoryPath elements or components as children.
 */
public final class CSharpDirectoryPath extends DirectoryPath implements IPhysicalElement
{
    /**
     * Null after the parent-only constructor until setModelServiceProvider is called, and every
     * delegating getter dereferences it.
     */
    private IModelServiceProvider m_msp;

    public CSharpDirectoryPath(final NamedElement parent_)
    {
        super(parent_);
    }

    public CSharpDirectoryPath(final IModelServiceProvider msp_, final NamedElement parent_, final TFile directory_)
    {
        super(parent_, directory_);
        m_msp = msp_;
    }

    public CSharpDirectoryPath(final IModelServiceProvider msp_, final NamedElement parent_, final String path_)
    {
        super(parent_, path_);

        m_msp = msp_;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        // Passes the provider itself, whereas CSharpSourceFile passes the provider's current
        // model.
        return getChildren(m_msp);
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    @Override
    public final boolean isExcluded()
    {
        // Any included component or subdirectory makes the whole directory included. For example,
        // a directory with two excluded files and one subdirectory holding an included file is not
        // excluded. With no components and no subdirectories, both loops are skipped and the
        // directory counts as excluded.
        for (final IComponent component : getChildren(IComponent.class))
        {
            if (!component.isExcluded())
            {
                return false;
            }
        }

        for (final NamedElement subDir : getChildren(CSharpDirectoryPath.class))
        {
            if (!subDir.isExcluded())
            {
                return false;
            }
        }
        return true;
    }

    public final void setModelServiceProvider(final IModelServiceProvider msp_)
    {
        assert msp_ != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp_;
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_msp.getPropertiesManager();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_msp.getIssueManager();
    }

    @Override
    public final IVirtualModel getCurrentModel()
    {
        return m_msp.getCurrentModel();
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.DIRECTORY_FRAGMENT;
    }
}
