/*
 * Struct variant that always reports itself as external and serves as a component, holding
 * excluded and ignore-issues flags set by callers and a fixed image name and size.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

public final class CSharpExternalStruct extends CSharpStruct implements IComponent
{
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public CSharpExternalStruct(NamedElement parent)
    {
        super(parent);
    }

    public CSharpExternalStruct(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }

    @Property
    public String getArchitectureFilterName()
    {
        // ExternalComponentHelper builds the name from this struct and the nearest ancestor
        // implementing IArchitectureFilterNamePrefixProvider.
        return ExternalComponentHelper.getFilterName(getParent(IArchitectureFilterNamePrefixProvider.class), this);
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
        return "CSharpStruct";
    }

    /**
     * Returns the constant -1 for every instance instead of a value computed from members.
     */
    public int getSize()
    {
        return -1;
    }
}
