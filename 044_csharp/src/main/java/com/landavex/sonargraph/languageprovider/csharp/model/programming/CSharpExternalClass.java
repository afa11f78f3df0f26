/*
 * Class variant that always reports itself as external and acts as a component, keeping caller-set
 * excluded and ignore-issues flags plus a fixed image name and size.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

public final class CSharpExternalClass extends CSharpClass implements IComponent
{
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public CSharpExternalClass(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    public CSharpExternalClass(NamedElement parent)
    {
        super(parent);
    }

    public void setIsExcluded(boolean excluded)
    {
        m_isExcluded = excluded;
    }

    @Property
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Property
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    public String getImageResourceName()
    {
        return "CSharpClass";
    }

    /**
     * Fixed at -1 for every instance rather than derived from members.
     */
    public int getSize()
    {
        return -1;
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    public String getArchitectureFilterName()
    {
        // The name comes from ExternalComponentHelper, given this element and its nearest ancestor
        // implementing IArchitectureFilterNamePrefixProvider.
        return ExternalComponentHelper.getFilterName(getParent(IArchitectureFilterNamePrefixProvider.class), this);
    }
}
