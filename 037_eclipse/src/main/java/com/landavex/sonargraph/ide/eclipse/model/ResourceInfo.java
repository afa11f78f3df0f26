/*
 * Holds an immutable pairing of a workspace resource with the model element name it stands for.
 * Two flags go with it: whether the resource is the true element and whether it belongs to the
 * active workspace. isValid combines the workspace flag with the resource being non-null and
 * existing. toString uses that result to print either the resource name or an invalid marker.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import org.eclipse.core.resources.IResource;

public class ResourceInfo
{
    private final boolean m_isResourceTrueElement;
    private final String m_elementName;
    /**
     * May be null; isValid checks for null before any access, and toString reads the name only
     * when isValid holds.
     */
    private final IResource m_resource;
    private final boolean m_isPartOfActiveWorkspace;

    public ResourceInfo(IResource resource, String sonargraphElementName, boolean isResourceTrueElement, boolean isPartOfActiveWorkspace)
    {
        assert sonargraphElementName != null && sonargraphElementName.length() > 0 : "Parameter 'sonargraphElementName' of method 'ResourceInfo' must not be empty";
        m_resource = resource;
        m_elementName = sonargraphElementName;
        m_isResourceTrueElement = isResourceTrueElement;
        m_isPartOfActiveWorkspace = isPartOfActiveWorkspace;
    }

    public IResource getResource()
    {
        return m_resource;
    }

    public String getSonargraphElementName()
    {
        return m_elementName;
    }

    public boolean isResourceTrueElement()
    {
        return m_isResourceTrueElement;
    }

    public boolean isPartOfActiveWorkspace()
    {
        return m_isPartOfActiveWorkspace;
    }

    public boolean isValid()
    {
        // The null check comes before exists(), so exists() is only called on a real resource.
        if (m_isPartOfActiveWorkspace && m_resource != null && m_resource.exists())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder msg = new StringBuilder();
        // An inactive entry is never valid, so it always shows both markers, "[Inactive][Invalid]
        // " followed by the element part.
        if (!m_isPartOfActiveWorkspace)
        {
            msg.append("[Inactive]");
        }

        if (!isValid())
        {
            msg.append("[Invalid] ");
        }
        else
        {
            msg.append("Resource: ").append(m_resource.getName()).append(", ");
        }

        msg.append("Sonargraph element: ").append(m_elementName);
        msg.append(", isTrueElement: ").append(m_isResourceTrueElement);
        return msg.toString();
    }
}
