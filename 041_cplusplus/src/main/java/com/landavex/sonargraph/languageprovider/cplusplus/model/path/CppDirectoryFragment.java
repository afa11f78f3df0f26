/*
 * Represents a directory in the C++ workspace model, reports C++ as its language and builds filter
 * names from the directory's place in the element tree. Each prefix method takes the prefix of the
 * nearest ancestor provider and appends this directory's short name and "/", so prefixes grow by
 * one path segment per level. The filter-name methods append "**" to that prefix to match
 * everything below the directory. The workspace prefix is computed on the element that the current
 * model maps this one to, when a model service provider is present.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.path.DirectoryFragment;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public final class CppDirectoryFragment extends DirectoryFragment implements IWorkspaceFilterNamePrefixProvider, IArchitectureFilterNamePrefixProvider
{
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitCppDirectoryFragment(CppDirectoryFragment directoryFragment);
    }

    public CppDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public CppDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.DIRECTORY_FRAGMENT;
    }

    public boolean containsSourceFiles()
    {
        // True if any child component returned by getChildren(ICppComponent.class) reports at
        // least one source file; false when no such child exists.
        return getChildren(ICppComponent.class).stream().anyMatch(c -> c.containsAtLeastOneSourceFile()) ? true : false;
    }

    @Override
    public String getWorkspaceFilterNamePrefix()
    {
        IModelServiceProvider modelServiceProvider = getModelServiceProvider();
        // Without a model service provider, this element itself is used; its parent prefix "src/"
        // and short name "util" give "src/util/".
        final CppDirectoryFragment original = modelServiceProvider != null ? modelServiceProvider.getCurrentModel().getOriginal(this)
                : this;
        assert original != null : "'original' of method 'getWorkspaceFilterName' must not be null";
        IWorkspaceFilterNamePrefixProvider provider = original.getParent(IWorkspaceFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getWorkspaceFilterNamePrefix' must not be null";
        return provider.getWorkspaceFilterNamePrefix() + original.getShortName() + "/";
    }

    @Override
    public String getArchitectureFilterNamePrefix()
    {
        // Unlike the workspace prefix, this is built from this element directly, with no model
        // lookup.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterNamePrefix' must not be null";
        return provider.getArchitectureFilterNamePrefix() + getShortName() + "/";
    }

    @Property
    public String getWorkspaceFilterName()
    {
        // External directories, and directories without a prefix-providing ancestor, get an empty
        // filter name.
        if (!isExternal())
        {
            final IWorkspaceFilterNamePrefixProvider provider = getParent(IWorkspaceFilterNamePrefixProvider.class);
            if (provider != null)
            {
                return provider.getWorkspaceFilterNamePrefix() + getName() + "/**";
            }
        }
        return "";
    }

    @Override
    public String getArchitectureFilterName()
    {
        return getArchitectureFilterNamePrefix() + "**";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppDirectoryFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
