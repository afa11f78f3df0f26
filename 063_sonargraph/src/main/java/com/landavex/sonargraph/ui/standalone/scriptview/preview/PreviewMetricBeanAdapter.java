/*
 * Adapts one PreviewMetricRecord at a time into named getter properties for a BeanPropertyReader,
 * supplying text, images and sort keys for metric id, level, element and value. setAdaptedObject
 * must be called before any getter, because each getter reads the stored record.
 */
package com.landavex.sonargraph.ui.standalone.scriptview.preview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public final class PreviewMetricBeanAdapter extends BeanPropertyReader.BeanAdapter<PreviewMetricRecord>
{
    private PreviewMetricRecord m_record;
    
    @Override
    public void setAdaptedObject(PreviewMetricRecord dataObject)
    {
        m_record = dataObject;
    }
    
    public String getId()
    {
        return m_record.getId().getPresentationName();
    }
    
    public Image getMetricImage()
    {
        return UiResourceManager.getInstance().getImage("Metric");
    }
    
    public String getLevel()
    {
        return m_record.getLevel().getPresentationName();
    }
    
    public Image getLevelImage()
    {
        // The level's standard name serves as the image key, so each level needs an image
        // registered under that name.
        return UiResourceManager.getInstance().getImage(m_record.getLevel().getStandardName());
    }
    
    public int getLevelSort()
    {
        // Levels sort by order number rather than by presentation name.
        return m_record.getLevel().getOrderNumber();
    }
    
    public String getElement()
    {
        return m_record.getElement().getPresentationName(false);
    }
    
    public Image getElementImage()
    {
        return UiResourceManager.getInstance().getImage(m_record.getElement());
    }
    
    public Number getValue()
    {
        return m_record.getValue();
    }
    
    public Image getValueImage()
    {
        final Image result;
        // A warning image is returned only when the metric id reports the value as violated.
        // Otherwise no image is returned.
        if(m_record.getId().isViolatedBy(m_record.getValue()))
        {
            result = UiResourceManager.getInstance().getImage("Warning");
        }
        else
        {
            result = null;
        }
        return result;
    }
}
