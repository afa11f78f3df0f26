/*
 * Exposes an assembly directory entry to a bean property reader as three string properties: its
 * path, its origin name and its scope's presentation name. setAdaptedObject must run before any
 * getter, and each getter asserts that it has.
 */
package com.landavex.sonargraph.ui.standalone.csharp.dialog.profile;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;

public class AssemblyDirectoryDtoBeanAdapter extends BeanPropertyReader.BeanAdapter<AssemblyDirectoryDto>
{

    private AssemblyDirectoryDto m_adapted;

    @Override
    protected void setAdaptedObject(final AssemblyDirectoryDto adaptedObject)
    {
        m_adapted = adaptedObject;
    }

    public String getPath()
    {
        assert m_adapted != null : "'m_adapted' of method 'getPath' must not be null";
        return m_adapted.getPath();
    }

    public String getOrigin()
    {
        assert m_adapted != null : "'m_adapted' of method 'getOrigin' must not be null";
        return m_adapted.getOriginName();
    }

    public String getScope()
    {
        assert m_adapted != null : "'m_adapted' of method 'getScope' must not be null";
        // The scope is reported by its presentation name rather than as the scope object itself.
        return m_adapted.getScope().getPresentationName();
    }
}
