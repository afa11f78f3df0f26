/*
 * Presents an ignore-access entry to a property table as readable bean properties:
 * setAdaptedObject stores the entry, and each getter reads one value from it, so the table must
 * set the entry before reading any property.
 */
package com.landavex.sonargraph.ui.standalone.system;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreJavaElementAccess;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class IgnoreJavaElementAccessBeanAdapter extends BeanPropertyReader.BeanAdapter<IgnoreJavaElementAccess>
{
    private IgnoreJavaElementAccess m_access;

    @Override
    protected void setAdaptedObject(IgnoreJavaElementAccess access)
    {
        m_access = access;
    }

    public String getLevel()
    {
        assert m_access != null : "'m_access' of method 'getLevel' must not be null";

        return m_access.getLevel();
    }

    public String getMatchesName()
    {
        assert m_access != null : "'m_access' of method 'getMatchesName' must not be null";

        return m_access.getMatchesName();
    }

    public String getPattern()
    {
        assert m_access != null : "'m_access' of method 'getPattern' must not be null";

        // The property called pattern is served from the entry's short name, so a column bound to
        // "pattern" displays that value.
        return m_access.getShortName();
    }

    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_access);
    }
}
