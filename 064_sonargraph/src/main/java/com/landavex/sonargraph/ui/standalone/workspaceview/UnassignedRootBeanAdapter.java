/*
 * Adapts a string bean so it can also show an icon, which is looked up by its resource name
 * through the shared UI resource manager on every getImage call rather than held here.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.foundation.propertyreader.StringBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class UnassignedRootBeanAdapter extends StringBeanAdapter
{
    private final String m_imageResourceName;

    UnassignedRootBeanAdapter(final String imageResourceName)
    {
        // The name must be non-empty, because getImage passes it unchanged to the resource lookup.
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'UnassignedRootBeanAdapter' must not be empty";
        m_imageResourceName = imageResourceName;
    }

    public Image getImage()
    {
        return UiResourceManager.getInstance().getImage(m_imageResourceName);
    }
}
