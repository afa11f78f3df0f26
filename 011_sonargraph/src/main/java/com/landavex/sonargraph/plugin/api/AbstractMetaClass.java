/*
 * Base for meta classes registered by a plugin. It stores the non-empty plugin id and derives its
 * name from the runtime class. By default every form of an element's name is the element's own
 * name.
 */
package com.landavex.sonargraph.plugin.api;

import com.landavex.sonargraph.api.model.IMetaClass;
import com.landavex.sonargraph.api.model.IPluginElement;

public abstract class AbstractMetaClass implements IMetaClass
{
    private final String m_pluginId;

    public AbstractMetaClass(final String pluginId)
    {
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
        // Uses the concrete subclass, so a subclass such as WebCall reports its fully qualified
        // class name.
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
    public String getElementPresentationName(final IPluginElement element, @SuppressWarnings("unused") final boolean shortName)
    {
        // shortName is ignored here; subclasses that need distinct short and long forms must
        // override this.
        return element.getElementName();
    }

    @Override
    public String getDescription()
    {
        return ""; //$NON-NLS-1$
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        // Defaults to the simple class name, so WebResource yields "WebResource" unless
        // overridden.
        return getSimpleName();
    }

}
