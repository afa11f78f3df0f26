/*
 * Element holding named configuration values, readable as one raw map or through typed getters for
 * string, integer, float and boolean values.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.Map;

public interface IConfiguration extends IElement
{
    public Map<String, Object> getConfigurationValues();

    public String getStringConfigurationValue(String name);

    public Integer getIntConfigurationValue(String name);

    public Float getFloatConfigurationValue(String name);

    public Boolean getBooleanConfigurationValue(String name);
}
