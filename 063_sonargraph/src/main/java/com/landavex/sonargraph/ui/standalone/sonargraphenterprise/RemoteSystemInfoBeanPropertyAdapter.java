/*
 * Exposes a RemoteSystemInfo's id, name, description and last update through bean-style getters
 * for a property reader. setAdaptedObject must run before any getter, since each getter reads the
 * adapted object directly.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;

class RemoteSystemInfoBeanPropertyAdapter extends BeanPropertyReader.BeanAdapter<RemoteSystemInfo>
{
    private RemoteSystemInfo m_adaptedObject;

    public RemoteSystemInfoBeanPropertyAdapter()
    {
    }

    @Override
    protected void setAdaptedObject(RemoteSystemInfo adaptedObject)
    {
        m_adaptedObject = adaptedObject;
    }

    public String getId()
    {
        return m_adaptedObject.getId();
    }

    public String getName()
    {
        return m_adaptedObject.getName();
    }

    public String getDescription()
    {
        return m_adaptedObject.getDescription();
    }

    /**
     * The property is named lastUpdated, while the source getter is getLastUpdate.
     */
    public String getLastUpdated()
    {
        return m_adaptedObject.getLastUpdate();
    }
}
