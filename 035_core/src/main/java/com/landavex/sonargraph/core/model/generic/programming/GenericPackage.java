/*
 * Models a namespace fragment for generic languages and builds the filter names that select it in
 * workspace and architecture definitions. Both filter names join a prefix, taken from a provider
 * found through getParent, with the package name and a trailing wildcard pattern. The empty string
 * is returned when no provider is found, and also for the workspace name when the package is
 * external. The nested Creator lets code that creates fragments build instances without naming
 * this class.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;

public final class GenericPackage extends NamespaceFragment
    {
    public interface IVisitor extends INamedElementVisitor
        {
        void visitGenericPackage(GenericPackage pkg);
        }

    public static class Creator implements INamespaceFragmentCreator
        {
        @Override
        public NamespaceFragment create(IModelServiceProvider msp, NamedElement callback, String packageName)
            {
            return new GenericPackage(msp, callback, packageName);
            }
        }

    public GenericPackage(NamedElement parent)
        {
        super(parent);
        }

    public GenericPackage(IModelServiceProvider msp, NamedElement callback, String name)
        {
        super(msp, callback, name);
        }

    @Override
    public String getArchitectureFilterNamePart()
        {
        // The trailing slash lets getArchitectureFilterName append the wildcard directly, so the
        // name util gives util/.
        return getName() + "/";
        }

    @Override
    public String getWorkspaceFilterName()
        {
        if (isExternal())
            {
            return "";
            }

        final IWorkspaceFilterNamePrefixProvider prefixProvider = getParent(IWorkspaceFilterNamePrefixProvider.class);
        if (prefixProvider != null)
            {
            return prefixProvider.getWorkspaceFilterNamePrefix() + getName() + "/**";
            }

        return "";

        }

    @Override
    public String getArchitectureFilterName()
        {
        final IArchitectureFilterNamePrefixProvider prefixProvider = getParent(IArchitectureFilterNamePrefixProvider.class);
        if (prefixProvider != null)
            {
            return prefixProvider.getArchitectureFilterNamePrefix() + getArchitectureFilterNamePart() + "**";
            }

        return "";
        }

    @Override
    public StructureItem getStructureItem()
        {
        return StructureItem.NAMESPACE;
        }

    @Override
    public String getSeparator()
        {
        // The separator comes from the element's language rather than being fixed, so this class
        // can serve languages with different namespace separators.
        return getLanguage().getNamespaceSeparator();
        }

    @Override
    public void accept(INamedElementVisitor visitor)
        {
        if (visitor instanceof IVisitor)
            {
            ((IVisitor)visitor).visitGenericPackage(this);
            }
        else
            {
            super.accept(visitor);
            }
        }
    }
