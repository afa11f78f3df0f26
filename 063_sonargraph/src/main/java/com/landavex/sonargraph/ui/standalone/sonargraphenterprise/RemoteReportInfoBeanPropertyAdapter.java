/*
 * Exposes a remote report's data to a bean property reader; setAdaptedObject must be called before
 * getTimestamp. The timestamp getter parses the server's ISO 8601 text with milliseconds and zone
 * offset, then reformats it with the shared date-and-time format.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.model.enterprise.RemoteReportInfo;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;

import java.util.Date;

class RemoteReportInfoBeanPropertyAdapter extends BeanPropertyReader.BeanAdapter<RemoteReportInfo>
{
    private RemoteReportInfo m_adaptedObject;

    @Override
    protected void setAdaptedObject(RemoteReportInfo adaptedObject)
    {
        m_adaptedObject = adaptedObject;

    }

    public String getTimestamp()
    {
        final Date serverTimestamp = Iso8601DateFormat.parseDataAndTime(m_adaptedObject.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
        return Iso8601DateFormat.formatDateAndTime(serverTimestamp);
    }
}
