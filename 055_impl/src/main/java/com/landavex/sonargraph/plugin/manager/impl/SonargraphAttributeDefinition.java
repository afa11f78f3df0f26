/*
 * Describes one configurable attribute: its id, numeric type and cardinality, display name,
 * description, and arrays of option labels, option values and default values. The constructor
 * checks its inputs and replaces null arrays with empty ones, so no getter ever returns a null
 * array.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import com.landavex.sonargraph.plugin.manager.ISonargraphAttributeDefinition;

import java.util.Arrays;

final class SonargraphAttributeDefinition implements ISonargraphAttributeDefinition
{
    private final String m_id;
    private final int m_type;
    private final int m_cardinality;
    private final String m_name;
    private final String m_description;
    private final String[] m_optionLabels;
    private final String[] m_optionValues;
    private final String[] m_defaultValues;

    SonargraphAttributeDefinition(String id, int type, int cardinality, String name, String description, String[] optionLabels, String[] optionValues,
            String[] defaultValues)
    {
        // These assertions run only when the JVM enables assertions, so without that an empty id
        // or name, or a null description, is accepted.
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'SonargraphAttributeDefinition' must not be empty";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'SonargraphAttributeDefinition' must not be empty";
        assert description != null : "Parameter 'description' of method 'SonargraphAttributeDefinition' must not be null";

        m_id = id;
        m_type = type;
        m_cardinality = cardinality;
        m_name = name;
        m_description = description;
        // A null argument becomes an empty array: passing null for optionLabels makes
        // getOptionLabels() return an array of length 0, so callers can loop without a null check.
        m_optionLabels = optionLabels == null ? new String[0] : optionLabels;
        m_optionValues = optionValues == null ? new String[0] : optionValues;
        m_defaultValues = defaultValues == null ? new String[0] : defaultValues;
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    @Override
    public int getType()
    {
        return m_type;
    }

    @Override
    public int getCardinality()
    {
        return m_cardinality;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    /**
     * The stored array itself is returned, not a copy, so writing into it changes this definition
     * for every caller; the option values and default values getters behave the same way.
     */
    @Override
    public String[] getOptionLabels()
    {
        return m_optionLabels;
    }

    @Override
    public String[] getOptionValues()
    {
        return m_optionValues;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String[] getDefaultValues()
    {
        return m_defaultValues;
    }

    @Override
    public String toString()
    {
        // Arrays.toString prints each array's contents, for example [a, b], and arrays left empty
        // by the constructor print as [].
        return "SonargraphAttributeDefinition [m_id=" + m_id + ", m_type=" + m_type + ", m_cardinality=" + m_cardinality + ", m_name=" + m_name + ", m_optionLabels=" + Arrays.toString(m_optionLabels) + ", m_optionValues="
                + Arrays.toString(m_optionValues) + ", m_description=" + m_description + ", m_defaultValues=" + Arrays.toString(m_defaultValues) + "]";
    }
}
