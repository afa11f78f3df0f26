/*
 * Exposes only the timestamp of a SnapshotInfo as a bean property for table rows. setAdaptedObject
 * must run before getTimestamp, which reads the adapted object directly.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.SnapshotInfo;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;

class SnapshotInfoBeanPropertyAdapter extends BeanPropertyReader.BeanAdapter<SnapshotInfo>
{
    private SnapshotInfo m_adaptedObject;

    @Override
    protected void setAdaptedObject(SnapshotInfo adaptedObject)
    {
        m_adaptedObject = adaptedObject;
    }

    public String getTimestamp()
    {
        return m_adaptedObject.getTimestamp();
    }
}
