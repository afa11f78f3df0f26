package com.landavex.sonargraph.api.model.web;

/**
 * The Enum WebProperty defines possible web properties
 */
public enum WebProperty
{
    /**
     * Standard names are the keys passed to getProperty. Renaming one breaks matching and
     * presentation names.
     */
    HTTP_METHOD("method"), //$NON-NLS-1$
    NAME("name"), //$NON-NLS-1$
    FRAMEWORK("framework"), //$NON-NLS-1$
    PATH_TO_MATCH("path to match"); //$NON-NLS-1$

    private String m_standardName;

    private WebProperty(final String standardName)
    {
        m_standardName = standardName;
    }

    /**
     * @return standard property name
     */
    public String getStandardName()
    {
        return m_standardName;
    }
}
