/*
 * Models a C# namespace fragment in the element tree and ties it to the C# language, its namespace
 * separator and the namespace structure item. The fragment is never the global namespace, and its
 * namespace name is its element name. For external fragments it builds an architecture filter
 * pattern from an ancestor's prefix plus its own dotted name turned into a path. Visitors that
 * implement IVisitor get a C#-specific callback; all others fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ICSharpNamespaceFragment;

public final class CSharpNamespaceFragment extends NamespaceFragment implements ICSharpNamespaceFragment
{
    /**
     * Implemented by visitors that want C# fragments handled separately from generic namespace
     * fragments.
     */
    public interface IVisitor
    {
        void visitCSharpNamespaceFragment(CSharpNamespaceFragment namespaceFragment);
    }

    public CSharpNamespaceFragment(final NamedElement parent)
    {
        super(parent);
    }

    public CSharpNamespaceFragment(final IModelServiceProvider msp, final NamedElement parent, final String name)
    {
        super(msp, parent, name);
    }

    @Override
    public String getSeparator()
    {
        return CSharpLanguage.INSTANCE.getNamespaceSeparator();
    }

    @Override
    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    @Property
    public boolean isGlobalNamespace()
    {
        return false;
    }

    @Override
    @Property
    public String getNamespaceName()
    {
        return getName();
    }

    @Override
    public ICSharpNamespaceFragment getNamespaceParent()
    {
        // The cast throws ClassCastException if the parent is not an ICSharpNamespaceFragment.
        return (ICSharpNamespaceFragment) getParent();
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.NAMESPACE;
    }

    @Override
    public String getArchitectureFilterNamePart()
    {
        // For example, "System.Collections" becomes "System/Collections/".
        return getName().replace('.', '/') + "/";
    }

    @Override
    public String getArchitectureFilterName()
    {
        // Internal fragments get no filter name.
        if (!isExternal())
        {
            return "";
        }

        final IArchitectureFilterNamePrefixProvider provider = getParent(
                IArchitectureFilterNamePrefixProvider.class, new Class[]
                {});

        if (provider != null)
        {
            return provider.getArchitectureFilterNamePrefix() + getArchitectureFilterNamePart() + "**";
        }

        // Without such an ancestor, an external fragment also gets an empty name.
        return "";
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // The IVisitor check comes first, so C#-aware visitors never reach the generic dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpNamespaceFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
