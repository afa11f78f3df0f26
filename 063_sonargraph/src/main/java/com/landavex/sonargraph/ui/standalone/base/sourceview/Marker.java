/*
 * Holds one marker's name, description, issue provider and image resource name, all set once in
 * the constructor and read through package-private getters. The asserts reject null or empty
 * values, except for the description, which may be empty.
 */
package com.landavex.sonargraph.ui.standalone.base.sourceview;

final class Marker
{
    private final String m_name;
    private final String m_description;
    private final String m_imageResourceName;
    private String m_issueProvider;

    /**
     * The argument order differs from the field order: issueProvider comes third and
     * imageResourceName last.
     */
    public Marker(String name, String description, String issueProvider, String imageResourceName)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Marker' must not be empty";
        assert description != null : "Parameter 'description' of method 'Marker' must not be null";
        assert issueProvider != null && issueProvider.length() > 0 : "Parameter 'issueProvider' of method 'Marker' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'Marker' must not be empty";

        m_name = name;
        m_description = description;
        m_issueProvider = issueProvider;
        m_imageResourceName = imageResourceName;
    }

    String getName()
    {
        return m_name;
    }

    String getDescription()
    {
        return m_description;
    }

    String getImageResourceName()
    {
        return m_imageResourceName;
    }

    String getIssueProvider()
    {
        return m_issueProvider;
    }
}
