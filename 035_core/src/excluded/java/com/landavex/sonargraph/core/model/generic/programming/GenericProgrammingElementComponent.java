/*
 * Turns a generic plugin element into a model component that can be excluded, can ignore issues,
 * and has an architecture filter name. It reuses the generic element's meta-class behaviour. The
 * filter name is the nearest parent's prefix joined to the meta class's part for this element. The
 * exclusion and ignore-issues flags are plain fields that start as false.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.plugin.api.IMetaClass;

/**
 *  Generic component that can be "inserted" into the model.
 */
public final class GenericProgrammingElementComponent extends GenericProgrammingElement implements IComponent
{
    private boolean m_isExcluded = false;
    private boolean m_ignoreIssues = false;

    public GenericProgrammingElementComponent(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name,
            final int line)
    {
        super(msp, cls, parent, name, line);
    }

    public GenericProgrammingElementComponent(final IModelServiceProvider msp, final IMetaClass cls, final NamedElement parent, final String name)
    {
        super(msp, cls, parent, name);
    }

    public GenericProgrammingElementComponent(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getArchitectureFilterName()
    {
        // Needs an ancestor that provides a filter name prefix. The assert checks this only when
        // assertions are enabled.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";
        final String parentFilterName = provider.getArchitectureFilterNamePrefix();
        // Replacing "//" with "/" removes the doubled slash at the join. For example, the prefix
        // "App/" and the part "/Core" give "App//Core", which becomes "App/Core".
        return new StringBuilder(String.valueOf(parentFilterName)).append(getMetaClass().getElementArchitectureFilterNamePart(this)).toString()
                .replace("//", "/");
    }

    @Override
    public String getWorkspaceFilterName()
    {
        return IComponent.super.getWorkspaceFilterName();
    }

    @Override
    public int getSize()
    {
        // Always reports a size of 0 for generic components.
        return 0;
    }

    @Override
    public void setIsExcluded(final boolean isExcluded)
    {
        m_isExcluded = isExcluded;
    }

    @Override
    public boolean isExcluded()
    {
        return m_isExcluded;
    }

    @Override
    public boolean ignoreIssues()
    {
        return m_ignoreIssues;
    }

    @Override
    public void setIgnoreIssues(final boolean ignore)
    {
        m_ignoreIssues = ignore;
    }
}
