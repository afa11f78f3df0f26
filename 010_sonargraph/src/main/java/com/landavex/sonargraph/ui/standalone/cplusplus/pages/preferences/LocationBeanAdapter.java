/*
 * Adapts a Visual Studio installation location for BeanPropertyReader, exposing its path, version
 * and validity as display strings. Without an adapted location the path and version are empty
 * strings and the status is "Invalid".
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.pages.preferences;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector;

public class LocationBeanAdapter extends BeanPropertyReader.BeanAdapter<VisualStudioInstallationsDetector.Location>
{
    private VisualStudioInstallationsDetector.Location m_location;

    @Override
    protected void setAdaptedObject(final VisualStudioInstallationsDetector.Location adaptedObject)
    {
        // Set by the bean reader before the getters are called; it may be null.
        m_location = adaptedObject;
    }

    public String getPath()
    {
        return m_location == null ? "" : m_location.getFile().getPath();
    }

    public String getVersion()
    {
        return m_location == null ? "" : m_location.getVersion();
    }

    public String getStatus()
    {
        // Both a missing location and one that reports itself invalid give "Invalid".
        if (m_location != null && m_location.isValidLocation())
        {
            return "Valid";
        }
        return "Invalid";
    }
}
