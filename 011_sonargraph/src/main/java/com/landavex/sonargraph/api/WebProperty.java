/*
 * Names the properties of plugin web resource elements; getStandardName gives the key passed to
 * getProperty, for example "path to match".
 */
package com.landavex.sonargraph.api;

public enum WebProperty
{
    HTTP_METHOD("method"), NAME("name"), FRAMEWORK("framework"), PATH_TO_MATCH("path to match");

    private final String m_standardName;

    private WebProperty(String standardName)
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'WebProperty' must not be empty";
        m_standardName = standardName;
    }

    public String getStandardName()
    {
        return m_standardName;
    }
}
