/*
 * Adapts one file-path string for display through a bean property reader, giving its text, an icon
 * and a tooltip. The icon and tooltip depend on whether the checked-files configuration reports a
 * warning for that path. The reader supplies the path via setAdaptedObject, and getFile,
 * getFileImage and getFileTooltip all read that stored value.
 */
package com.landavex.sonargraph.ui.standalone.settings;

import com.landavex.sonargraph.core.model.analysis.AbstractCheckedFilesConfiguration;
import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractFileEntryBeanAdapter<T extends AbstractCheckedFilesConfiguration> extends BeanPropertyReader.BeanAdapter<String>
{
    private final T m_configuration;
    private final String m_imageFileName;
    /**
     * Null until setAdaptedObject is called; the getters treat null and empty alike as no file.
     */
    private String m_data;

    public AbstractFileEntryBeanAdapter(final T configuration, final String imageFileName)
    {
        assert configuration != null : "Parameter 'configuration' of method 'ArchitectureFileEntryBeanAdapter' must not be null";
        assert imageFileName != null && imageFileName.length() > 0 : "Parameter 'imageFileName' of method 'AbstractFileEntryBeanAdapter' must not be empty";

        m_configuration = configuration;
        m_imageFileName = imageFileName;
    }

    @Override
    protected final void setAdaptedObject(final String data)
    {
        m_data = data;
    }

    public final String getFile()
    {
        return m_data;
    }

    public final Image getFileImage()
    {
        // The warning lookup runs only for a non-empty path; a non-null warning adds a marker at
        // the lower right corner of the base image.
        if (m_data != null && !m_data.isEmpty() && m_configuration.getWarning(m_data) != null)
        {
            final CompositeImageDescriptor imageDescriptor = new CompositeImageDescriptor(m_imageFileName);
            imageDescriptor.addMarker(DecoratingImageDescriptor.Corner.LOWER_RIGHT, "WarningMarker");
            return UiResourceManager.getInstance().getImage(imageDescriptor);
        }

        return UiResourceManager.getInstance().getImage(m_imageFileName);
    }

    public final String getFileTooltip()
    {
        // Stays null for a null or empty path, or when the configuration has no warning for it.
        String tooltip = null;
        if (m_data != null && !m_data.isEmpty())
        {
            tooltip = m_configuration.getWarning(m_data);
        }

        return tooltip;
    }
}
