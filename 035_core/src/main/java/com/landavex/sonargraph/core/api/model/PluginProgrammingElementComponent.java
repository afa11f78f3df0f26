/*
 * A plugin programming element that also acts as an IComponent, carrying exclusion and
 * ignore-issues flags plus architecture and workspace filter names. Both flags start false and
 * change only through their setters, and getSize always reports 0.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.core.model.element.IArchitectureFilterNamePrefixProvider;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;

import java.util.Map;

public final class PluginProgrammingElementComponent extends PluginProgrammingElement implements IComponent
{
    private boolean m_isExcluded;
    private boolean m_ignoreIssues;

    public PluginProgrammingElementComponent(IModelServiceProvider msp, NamedElement parent, String shortName, int line, String pluginId,
            String type, String imageResourceName, Map<String, Any> properties)
    {
        super(msp, parent, shortName, line, pluginId, type, imageResourceName, properties);
    }

    @Override
    public String getArchitectureFilterName()
    {
        // The assert runs only with assertions enabled; without them, a null provider surfaces as
        // a NullPointerException on the next line.
        final IArchitectureFilterNamePrefixProvider provider = getParent(IArchitectureFilterNamePrefixProvider.class);
        assert provider != null : "'provider' of method 'getArchitectureFilterName' must not be null";

        final String parentFilterName = provider.getArchitectureFilterNamePrefix();
        // String.replace collapses each non-overlapping double slash from left to right: prefix a/
        // with name /b gives a//b and then a/b, while a run of three slashes shrinks only to two.
        return (parentFilterName + getName()).replace("//", "/");
    }

    @Override
    public String getWorkspaceFilterName()
    {
        // Picks IComponent's default explicitly, so that version applies rather than any
        // implementation reached through the superclass chain.
        return IComponent.super.getWorkspaceFilterName();
    }

    @Override
    public void setIsExcluded(boolean isExcluded)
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
    public void setIgnoreIssues(boolean ignore)
    {
        m_ignoreIssues = ignore;
    }

    @Override
    public int getSize()
    {
        return 0;
    }
}
