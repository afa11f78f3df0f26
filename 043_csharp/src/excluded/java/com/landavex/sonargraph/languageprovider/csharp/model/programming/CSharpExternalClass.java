/*
 * Models a C# class that lives outside the analyzed code as an IComponent. It reuses the
 * CSharpClass model, keeps its own exclusion flag and reports no size. Both filter names come from
 * handing itself and a parent provider to ExternalComponentHelper.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

public final class CSharpExternalClass extends CSharpClass implements IComponent
{
    /**
     * Exclusion state, false until setExcluded is called; isExcluded only reads it back.
     */
    private boolean m_isExcluded;

    public CSharpExternalClass(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    public CSharpExternalClass(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public void setExcluded(boolean excluded)
    {
        m_isExcluded = excluded;
    }

    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    @Override
    public String getImageResourceName()
    {
        return "CSharpClass";
    }

    @Override
    @IntProperty(undefinedValue = -1)
    public int getSize()
    {
        // Returns -1, the undefinedValue declared on the annotation, so external classes carry no
        // size.
        return -1;
    }

    @Property
    @Override
    public String getWorkspaceFilterName()
    {
        // Looks up a workspace filter name provider through getParent; the architecture variant
        // below follows the same two steps with its own provider type.
        final IWorkspaceFilterNameProvider provider = getParent(IWorkspaceFilterNameProvider.class);
        return ExternalComponentHelper.getFilterName(provider, this);
    }

    @Property
    @Override
    public String getArchitectureFilterName()
    {
        final IArchitectureFilterNameProvider provider = getParent(IArchitectureFilterNameProvider.class);
        return ExternalComponentHelper.getFilterName(provider, this);
    }
}
