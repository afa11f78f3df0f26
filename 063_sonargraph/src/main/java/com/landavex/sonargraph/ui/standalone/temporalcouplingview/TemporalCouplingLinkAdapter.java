/*
 * Exposes one temporal coupling link's source path, source icon and weight as bean properties. The
 * property reader sets the current link through setAdaptedObject and then calls the public getters
 * by reflection, so one adapter can serve link after link.
 */
package com.landavex.sonargraph.ui.standalone.temporalcouplingview;

import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class TemporalCouplingLinkAdapter extends BeanPropertyReader.BeanAdapter<TemporalCouplingLink>
{
    /**
     * Stays null until setAdaptedObject runs; any getter called before that throws
     * NullPointerException.
     */
    private TemporalCouplingLink m_currentLink = null;
    
    TemporalCouplingLinkAdapter()
    {
    }

    @Override
    protected void setAdaptedObject(TemporalCouplingLink adaptedObject)
    {
        m_currentLink = adaptedObject;
    }
    
    //DON'T DELETE METHODS THAT ARE USED BY THE PROPERTY READER FRAMEWORK BY REFLECTION

    public String getPath() 
    {
        // Path and image both describe only the link's source element.
        return m_currentLink.getSource().getIdentifyingPath();
    }
    
    public Image getPathImage() 
    {
        return UiResourceManager.getInstance().getImage(m_currentLink.getSource());
    }
    
    public int getWeight() 
    {
        return m_currentLink.getWeight();
    }
}
