/*
 * Describes a decorated image purely by resource names: one required main resource, an optional
 * background resource and at most one marker resource per Corner, kept in a map keyed by corner.
 * Setters fill it in after construction, and the package-private getters read it back. equals and
 * hashCode cover all three parts, so two descriptors with the same names and markers compare equal
 * and hash alike, which lets them serve as keys in hash-based collections.
 */
package com.landavex.sonargraph.ui.swt.base;

import java.util.HashMap;
import java.util.Map;

import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor.Corner;

public final class CompositeImageDescriptor
{
    /**
     * Holds at most one resource name per corner; the initial capacity matches the four constants
     * of Corner.
     */
    private final Map<Corner, String> m_markers;
    private final String m_resourceName;
    /**
     * Stays null until setResourceNameBackground is called; once set it can be replaced but not
     * cleared.
     */
    private String m_resourceNameBackground;

    public CompositeImageDescriptor(final String resourceName)
    {
        assert resourceName != null && resourceName.length() > 0 : "Parameter 'resourceName' of method 'CompositeImageDescriptor' must not be empty";
        m_markers = new HashMap<>(4);
        m_resourceName = resourceName;
    }

    String getResourceName()
    {
        return m_resourceName;
    }

    public void setResourceNameBackground(final String resourceNameBackground)
    {
        assert resourceNameBackground != null && resourceNameBackground.length() > 0 : "Parameter 'resourceNameBackground' of method 'setResourceNameBackground' must not be empty";
        this.m_resourceNameBackground = resourceNameBackground;
    }

    String getResourceNameBackground()
    {
        return m_resourceNameBackground;
    }

    public void addMarker(final Corner corner, final String resourceName)
    {
        assert corner != null : "'corner' must not be null";
        assert resourceName != null : "'resourceName' must not be null";
        assert resourceName.length() > 0 : "'resourceName' must not be empty";
        // A second call for the same corner replaces the earlier resource name.
        m_markers.put(corner, resourceName);
    }

    String getResourceName(final Corner corner)
    {
        assert corner != null : "'corner' must not be null";
        // Returns null when no marker was added for that corner.
        return m_markers.get(corner);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Worked example with no markers (map hash 0) and no background: result goes from 1 to 31,
        // then to 961 + h for the main name's hash h, then to 31 × (961 + h); int overflow wraps
        // silently.
        result = prime * result + m_markers.hashCode();
        result = prime * result + m_resourceName.hashCode();
        result = prime * result + ((m_resourceNameBackground == null) ? 0 : m_resourceNameBackground.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final CompositeImageDescriptor other = (CompositeImageDescriptor) obj;
        if (!m_resourceName.equals(other.m_resourceName))
        {
            return false;
        }
        if (!m_markers.equals(other.m_markers))
        {
            return false;
        }
        if (m_resourceNameBackground == null)
        {
            if (other.m_resourceNameBackground != null)
            {
                return false;
            }
        }
        else if (!m_resourceNameBackground.equals(other.m_resourceNameBackground))
        {
            return false;
        }
        return true;
    }
}
