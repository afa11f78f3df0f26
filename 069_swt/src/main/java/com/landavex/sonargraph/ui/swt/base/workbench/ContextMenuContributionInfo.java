/*
 * An immutable value that pairs a command id with the e4 menu item model and the contributor that
 * supplied it. It exposes the item's label and an image resource name derived from the item's icon
 * URI. Equality and hashing use all three fields, so instances can act as set elements or map
 * keys. toString leaves out the contributor.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class ContextMenuContributionInfo
{
    private final String m_commandId;
    private final MMenuItem m_menuItem;
    private final IContextMenuContributor m_contributor;

    /**
     * Package-private construction; all three values are required, and the command id must be
     * non-empty.
     */
    ContextMenuContributionInfo(String commandId, MMenuItem menuItem, IContextMenuContributor contributor)
    {
        assert commandId != null && commandId.length() > 0 : "Parameter 'commandId' of method 'ContextMenuContributionInfo' must not be empty";
        assert menuItem != null : "Parameter 'menuItem' of method 'ContextMenuContributionInfo' must not be null";
        assert contributor != null : "Parameter 'contributor' of method 'ContextMenuContributionInfo' must not be null";

        m_commandId = commandId;
        m_menuItem = menuItem;
        m_contributor = contributor;
    }

    public String getCommandId()
    {
        return m_commandId;
    }

    public String getLabel()
    {
        return m_menuItem.getLabel();
    }

    /**
     * Strips the path and the last extension: "icons/Run.png" becomes "Run" and "a.b.png" becomes
     * "a.b". A value with neither a slash nor a dot is returned unchanged.
     */
    private String getImageResourceName(String imageUri)
    {
        assert imageUri != null && imageUri.length() > 0 : "Parameter 'imageResourcePath' of method 'getImageResourceName' must not be empty";

        int pos = imageUri.lastIndexOf('/');
        if (pos != -1)
        {
            imageUri = imageUri.substring(pos + 1);
        }
        pos = imageUri.lastIndexOf('.');
        if (pos != -1)
        {
            imageUri = imageUri.substring(0, pos);
        }
        return imageUri;
    }

    /**
     * Returns null when the menu item has no icon URI or an empty one, so callers must handle a
     * missing image.
     */
    public String getImageResourceName()
    {
        String nextIconURI = m_menuItem.getIconURI();
        if (nextIconURI != null && !nextIconURI.isEmpty())
        {
            return getImageResourceName(nextIconURI);
        }

        return null;
    }

    public MMenuItem getMenuItem()
    {
        return m_menuItem;
    }

    public IContextMenuContributor getContributor()
    {
        return m_contributor;
    }

    @Override
    public int hashCode()
    {
        // Combines all three fields with the usual 31 multiplier, which keeps it consistent with
        // equals; it relies on the constructor's non-null rule.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_commandId.hashCode();
        result = prime * result + m_menuItem.hashCode();
        result = prime * result + m_contributor.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing exact classes rather than using instanceof means that a subclass instance
        // never equals a base instance.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        ContextMenuContributionInfo other = (ContextMenuContributionInfo) obj;
        if (!m_commandId.equals(other.m_commandId) || !m_menuItem.equals(other.m_menuItem) || !m_contributor.equals(other.m_contributor))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "ContextMenuContributionInfo [m_commandId=" + m_commandId + ", m_menuItem=" + m_menuItem + "]";
    }

}
