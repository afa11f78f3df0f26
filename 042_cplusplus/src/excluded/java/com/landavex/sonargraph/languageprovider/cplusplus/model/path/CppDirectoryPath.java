/*
 * Represents a directory in the C++ model whose children, parent, properties, issues and current
 * model are all looked up through a model service provider. The provider has to be set, by a
 * constructor or setModelServiceProvider, before any of these lookups. Exclusion is derived from
 * contents. Filter name prefixes are built by appending this directory's short name and a slash to
 * the prefix of the nearest ancestor that provides one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.path;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

final public class CppDirectoryPath extends DirectoryPath implements IArchitectureFilterNameProvider, IPhysicalElement,
        IWorkspaceFilterNameProvider
{
    private IModelServiceProvider m_msp;

    /**
     * Leaves the provider unset, so setModelServiceProvider must be called before children, parent
     * or managers are requested.
     */
    public CppDirectoryPath(NamedElement parent)
    {
        super(parent);
    }

    public CppDirectoryPath(IModelServiceProvider msp, NamedElement parent, TFile dir)
    {
        super(parent, dir);
        m_msp = msp;
    }

    public CppDirectoryPath(IModelServiceProvider msp, NamedElement parent, String relativePath)
    {
        super(parent, relativePath);
        m_msp = msp;
    }

    @Override
    public final List<NamedElement> getChildren()
    {
        // Children are resolved against the provider's current model, so the list follows
        // whichever model is current at call time.
        return getChildren(m_msp.getCurrentModel());
    }

    @Override
    public NamedElement getParent()
    {
        return getParent(m_msp);
    }

    @Override
    public boolean isExternal()
    {
        // A directory is external exactly when its parent is.
        return getParent().isExternal();
    }

    public final void setModelServiceProvider(IModelServiceProvider msp)
    {
        assert msp != null : "Parameter 'msp' of method 'setMsp' must not be null";
        m_msp = msp;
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
    public final boolean isExcluded()
    {
        // Stays false when there are no component or subdirectory children, so an empty directory
        // is never reported as excluded. It returns false at the first included component or
        // subdirectory. For example, an excluded header next to a subdirectory holding an included
        // header gives false.
        boolean couldBeExcluded = false;
        for (final IComponent component : getChildren(IComponent.class))
        {
            couldBeExcluded = true;
            if (!component.isExcluded())
            {
                return false;
            }
        }
        // Subdirectories are checked recursively, so exclusion requires every component at every
        // depth below this directory to be excluded.
        for (final CppDirectoryPath cdp : getChildren(CppDirectoryPath.class))
        {
            couldBeExcluded = true;
            if (!cdp.isExcluded())
            {
                return false;
            }
        }
        return couldBeExcluded;
    }

    @Property
    @Override
    public String getWorkspaceFilterNamePrefix()
    {
        // For example, an ancestor prefix "ext/" and a short name "include" give "ext/include/",
        // which children then extend in the same way.
        return ((IWorkspaceFilterNameProvider) getParent(IWorkspaceFilterNameProvider.class)).getWorkspaceFilterNamePrefix() + getShortName()
                + '/';
    }

    @Property
    @Override
    public String getArchitectureFilterNamePrefix()
    {
        return ((IArchitectureFilterNameProvider) getParent(IArchitectureFilterNameProvider.class)).getArchitectureFilterNamePrefix() + getShortName()
                + '/';
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.DIRECTORY_PATH;
    }
}
