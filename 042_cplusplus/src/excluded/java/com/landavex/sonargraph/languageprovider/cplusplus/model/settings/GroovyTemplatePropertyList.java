/*
 * Reads key-value properties from the resolved text of an options template. Each resolved line is
 * split at the separator and kept only when it yields exactly two parts. The getters look up the
 * trimmed keys and fall back to a default when a key is missing or, for integers, unparsable.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroovyTemplatePropertyList extends OptionsGroovyTemplate
{
    private final Map<String, String> m_properties = new HashMap<>();

    public GroovyTemplatePropertyList(NamedElement parent, String fileName, String message, String separator)
    {
        super(parent, fileName, message);

        final List<String> resolvedLines = StringUtility.multiLineStringToList(getResolvedText());
        if (resolvedLines != null)
        {
            resolveProperties(resolvedLines, separator);
        }
    }

    private void resolveProperties(List<String> resolvedLines, String separator)
    {
        for (String line : resolvedLines)
        {
            // The separator is a regular expression for String.split: with "=", "a=b=c" has three
            // parts and "key=" has one because trailing empties drop, so both are ignored, while
            // "jobs = 4" stores "jobs" to "4". A later line with the same key overwrites the
            // earlier value.
            final String[] parts = line.split(separator);
            if (parts.length == 2)
            {
                final String key = parts[0].trim();
                final String value = parts[1].trim();
                m_properties.put(key, value);
            }
        }
    }

    public int getIntProperty(String key, int defaultValue)
    {
        final String val = m_properties.get(key);
        if (val == null)
        {
            return defaultValue;
        }
        try
        {
            // Parses the trimmed value, e.g. "4" gives 4 while "four" gives the default.
            return Integer.valueOf(val).intValue();
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public String getStringProperty(String key)
    {
        // Returns null for a missing key.
        return m_properties.get(key);
    }

    public String getStringProperty(String key, String defaultValue)
    {
        final String value = m_properties.get(key);
        if (value == null)
        {
            return defaultValue;
        }
        return value;
    }
}
