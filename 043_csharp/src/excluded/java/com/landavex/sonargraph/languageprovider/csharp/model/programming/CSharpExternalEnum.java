/*
 * Represents a C# enum from outside the analyzed code as an IComponent, built on CSharpEnum so it
 * keeps the base type. It adds a settable exclusion flag and a size fixed at the undefined value.
 * Its filter names are resolved from a parent provider.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

public final class CSharpExternalEnum extends CSharpEnum implements IComponent
{
    /**
     * Starts false; setExcluded and isExcluded are its only writer and reader.
     */
    private boolean m_isExcluded;

    public CSharpExternalEnum(NamedElement parent)
    {
        super(parent);
    }

    public CSharpExternalEnum(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        final IWorkspaceFilterNameProvider provider = getParent(IWorkspaceFilterNameProvider.class);
        return ExternalComponentHelper.getFilterName(provider, this);
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        // Same pattern as the workspace filter name, with an architecture filter name provider
        // taken from the parents.
        final IArchitectureFilterNameProvider provider = getParent(IArchitectureFilterNameProvider.class);
        return ExternalComponentHelper.getFilterName(provider, this);
    }

    @Override
    public void setExcluded(boolean excluded)
    {
        m_isExcluded = excluded;
    }

    @Property
    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    @Override
    public String getImageResourceName()
    {
        return "CSharpEnum";
    }

    @Override
    @IntProperty(undefinedValue = -1)
    public int getSize()
    {
        // No size is known for an external enum, so the annotated undefined value -1 is returned.
        return -1;
    }
}
