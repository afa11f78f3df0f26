/*
 * Gives IMetaClass implementations a base that fixes the plugin id at construction and supplies
 * defaults. Names come from the runtime subclass, every element naming variant falls back to the
 * element's own name, the description is empty, and the class does not report itself as a member.
 */
package com.landavex.sonargraph.api;

public abstract class AbstractMetaClass implements IMetaClass
{
    private final String m_pluginId;

    public AbstractMetaClass(final String pluginId)
    {
        // Requires a non-empty id, but the check runs only when assertions are enabled with -ea.
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'AbstractMetaClass' must not be empty";
        m_pluginId = pluginId;
    }

    @Override
    public String getPluginId()
    {
        return m_pluginId;
    }

    @Override
    public String getName()
    {
        // Uses the runtime class, so each subclass reports its own fully qualified name without
        // overriding.
        return getClass().getName();
    }

    public String getSimpleName()
    {
        return getClass().getSimpleName();
    }

    @Override
    public String getElementName(final IPluginElement element)
    {
        return element.getElementName();
    }

    @Override
    public String getElementShortName(final IPluginElement element)
    {
        return element.getElementName();
    }

    @Override
    public String getElementArchitectureFilterNamePart(final IPluginElement element)
    {
        return element.getElementName();
    }

    @Override
    public String getElementPresentationName(final IPluginElement element, final boolean shortName)
    {
        // The shortName flag is ignored here, so both variants give the element's name.
        return element.getElementName();
    }

    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        // Defaults the image name to the subclass's simple name.
        return getSimpleName();
    }
}
