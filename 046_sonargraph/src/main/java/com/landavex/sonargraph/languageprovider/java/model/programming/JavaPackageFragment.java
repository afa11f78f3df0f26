/*
 * Represents a Java package in the model, uses '.' as its name separator and maps the dotted name
 * to slash paths for directory and filter names. Exclusion and issue ignoring are derived from
 * child components and child package fragments. Visitors that implement the nested IVisitor get a
 * dedicated callback; other visitors fall back to the inherited dispatch.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;

import java.util.List;

public final class JavaPackageFragment extends NamespaceFragment
{
    public JavaPackageFragment(NamedElement parent)
    {
        super(parent);
    }

    public JavaPackageFragment(IModelServiceProvider msp, NamedElement parent, String shortName)
    {
        super(msp, parent, shortName);
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.NAMESPACE;
    }

    @Override
    public String getSeparator()
    {
        return ".";
    }

    @Override
    public Language getLanguage()
    {
        return JavaLanguage.INSTANCE;
    }

    @Override
    public String getRelativeDirectoryPath()
    {
        // Only internal packages have a directory; for package a.b.c the result is './a/b/c'.
        // External packages return null.
        if (!isExternal())
        {
            return ("./" + getName().replace('.', '/'));
        }
        return null;
    }

    /*
     *  Excluded if there are components or java packages and all of them are excluded.
     */
    @Override
    public boolean isExcluded()
    {
        // Returns false as soon as one child component is not excluded; subpackages are checked
        // only when every component is excluded.
        final List<IComponent> components = getChildren(IComponent.class);
        for (IComponent component : components)
        {
            if (!component.isExcluded())
            {
                return false;
            }
        }

        final List<JavaPackageFragment> packages = getChildren(JavaPackageFragment.class);
        for (NamedElement child : packages)
        {
            if (!child.isExcluded())
            {
                return false;
            }
        }

        // With no children of either kind the loops prove nothing, so an empty package is never
        // reported as excluded.
        if (components.isEmpty() && packages.isEmpty())
        {
            return false;
        }
        return true;
    }

    /*
     *  Ignored if there are components or java packages and all of them get ignored.
     */
    @Override
    public boolean ignoreIssues()
    {
        // Returns false as soon as one child component still reports issues; subpackages are
        // checked only after that.
        final List<IComponent> components = getChildren(IComponent.class);
        for (IComponent component : components)
        {
            if (!component.ignoreIssues())
            {
                return false;
            }
        }

        final List<JavaPackageFragment> packages = getChildren(JavaPackageFragment.class);
        for (NamedElement child : packages)
        {
            if (!child.ignoreIssues())
            {
                return false;
            }
        }

        // With no children of either kind, issues are not ignored.
        if (components.isEmpty() && packages.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public String getArchitectureFilterNamePart()
    {
        // For package a.b.c this gives 'a/b/c/'; getArchitectureFilterName appends '**' to it.
        return getName().replace('.', '/') + "/";
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        // External packages, and packages for which getParent finds no prefix provider, get an
        // empty filter name.
        if (!isExternal())
        {
            final IWorkspaceFilterNamePrefixProvider namePrefixProvider =  getParent(IWorkspaceFilterNamePrefixProvider.class);
            if(namePrefixProvider != null)
            {
                return namePrefixProvider.getWorkspaceFilterNamePrefix() + getName().replace('.', '/') + "/**";
            }
        }

        return "";
    }

    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNamePrefixProvider namePrefixProvider =  getParent(IArchitectureFilterNamePrefixProvider.class);
        if(namePrefixProvider != null)
        {
            return namePrefixProvider.getArchitectureFilterNamePrefix()  + getArchitectureFilterNamePart() + "**";
        }
        return "";
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Dispatches to the Java-specific callback when the visitor supports it; otherwise the
        // inherited accept handles it.
        if (visitor instanceof JavaPackageFragment.IVisitor)
        {
            final JavaPackageFragment.IVisitor langVisitor = (JavaPackageFragment.IVisitor) visitor;
            langVisitor.visitJavaPackageFragment(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaPackageFragment(JavaPackageFragment container);
    }
}
