/*
 * Exposes a QualityGateElementAdapter as bean properties for BeanPropertyReader. Each getter
 * passes the call on to the adapter, so setAdaptedObject must be called before any getter, because
 * m_adapter starts as null. The Information property maps to the adapter's description, and
 * AffectedElement turns the element into its presentation name.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;

import org.eclipse.swt.graphics.Image;

final class QualityGateElementBeanAdapter extends BeanPropertyReader.BeanAdapter<QualityGateElementAdapter>
{
    /**
     * This is replaced on each setAdaptedObject call, so one bean adapter serves one element at a
     * time.
     */
    private QualityGateElementAdapter m_adapter;

    @Override
    protected void setAdaptedObject(QualityGateElementAdapter adapter)
    {
        m_adapter = adapter;
    }

    public String getAffectedElement()
    {
        return m_adapter.getAffectedElement().getPresentationName(true);
    }

    public String getName()
    {
        return m_adapter.getName();
    }

    public Image getImage()
    {
        return m_adapter.getImage();
    }

    public String getInformation()
    {
        return m_adapter.getDescription();
    }

    public String getChange()
    {
        return m_adapter.getChange();
    }

    public Image getChangeImage()
    {
        return m_adapter.getChangeImage();
    }

    public String getCategory()
    {
        return m_adapter.getCategory();
    }

    public String getProvider()
    {
        return m_adapter.getProvider();
    }
}
