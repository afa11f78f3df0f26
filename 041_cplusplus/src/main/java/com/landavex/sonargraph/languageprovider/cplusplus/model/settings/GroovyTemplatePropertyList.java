/*
 * Parses a Groovy template element's resolved text into string key/value pairs and serves them
 * through typed lookups that fall back to defaults. The constructor reads the resolved text line
 * by line and splits each line with the caller's regex.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;

import java.util.List;
import java.util.Map;

public final class GroovyTemplatePropertyList extends GroovyTemplateElement
{
    private final Map<String, String> m_properties = new THashMap<>();

    public GroovyTemplatePropertyList(NamedElement parent, String name, String templateText, String sepRegex)
    {
        super(parent, name, templateText);

        final List<String> resolvedLines = StringUtility.multiLineStringToList(getResolvedText());
        // A null line list leaves the map empty, so every lookup then returns its default or null.
        if (resolvedLines != null)
        {
            resolveProperties(resolvedLines, sepRegex);
        }
    }

    private void resolveProperties(List<String> lines, String sepRegex)
    {
        for (final String line : lines)
        {
            final String[] parts = line.split(sepRegex);
            // Only lines that split into exactly two parts are kept. With sepRegex "=", "a = 5"
            // gives key "a" and value "5". "a=b=c" gives three parts and is dropped, and "a="
            // gives one part because split drops trailing empty strings. A repeated key keeps the
            // value from its last line.
            if (parts.length == 2)
            {
                final String key = parts[0].trim();
                final String value = parts[1].trim();
                m_properties.put(key, value);
            }
        }
    }

    public int getIntProperty(String name, int defaultValue)
    {
        final String val = m_properties.get(name);

        if (val == null)
        {
            return defaultValue;
        }

        try
        {
            // The stored value is already trimmed, so "12" parses to 12. A non-numeric value such
            // as "x" falls through to defaultValue.
            return Integer.valueOf(val);
        }
        catch (final NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public String getStringProperty(String name)
    {
        return m_properties.get(name);
    }

    public String getStringProperty(String name, String defaultValue)
    {
        final String value = m_properties.get(name);
        if (value == null)
        {
            return defaultValue;
        }

        return value;
    }
}
