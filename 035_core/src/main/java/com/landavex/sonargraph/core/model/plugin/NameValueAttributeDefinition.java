/*
 * Minimal attribute definition built from a name and a type code. The name serves as id, name and
 * description, it takes exactly one value, has no default values and no option lists, and
 * definitions sort by id.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.plugin.manager.ISonargraphAttributeDefinition;

public final class NameValueAttributeDefinition implements ISonargraphAttributeDefinition, Comparable<ISonargraphAttributeDefinition>
{
    private final String m_name;
    private final int m_type;

    NameValueAttributeDefinition(String name, int type)
    {
        m_name = name;
        m_type = type;
    }

    public int getCardinality()
    {
        return 1;
    }

    @Override
    public String[] getDefaultValues()
    {
        return new String[0];
    }

    public String getDescription()
    {
        return m_name;
    }

    @Override
    public String getId()
    {
        return m_name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    public String[] getOptionLabels()
    {
        return null;
    }

    public String[] getOptionValues()
    {
        return null;
    }

    @Override
    public int getType()
    {
        return m_type;
    }

    @Override
    public int compareTo(ISonargraphAttributeDefinition ad)
    {
        assert ad != null : "Parameter 'ad' of method 'compareTo' must not be null";
        // Plain String order of ids, so two definitions with the same id compare as equal even
        // when their types differ.
        return getId().compareTo(ad.getId());
    }
}
