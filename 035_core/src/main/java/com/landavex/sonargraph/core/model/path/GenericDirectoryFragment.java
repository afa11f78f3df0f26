/*
 * Base for directory fragments that produce filter patterns from the fragment name.
 * getArchitectureFilterNamePart gives the bare "name/" segment. The two getXxxFilterName methods
 * look up a prefix provider through getParent and append that segment or name plus a "**"
 * wildcard. When no provider is found they fall back to an empty string.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.foundation.propertyreader.Property;

@SuppressWarnings("serial")
public abstract class GenericDirectoryFragment extends DirectoryFragment
{
    public GenericDirectoryFragment(NamedElement parent)
    {
        super(parent);
    }

    public GenericDirectoryFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.DIRECTORY_FRAGMENT;
    }

    /**
     * Final so that every subclass produces the same segment, the fragment name followed by a
     * single slash; getArchitectureFilterName below builds on it.
     */
    @Override
    public final String getArchitectureFilterNamePart()
    {
        return getName() + "/";
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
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
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        if (provider != null)
        {
            return provider.getArchitectureFilterNamePrefix() + getArchitectureFilterNamePart() + "**";
        }
        return "";
    }
}
