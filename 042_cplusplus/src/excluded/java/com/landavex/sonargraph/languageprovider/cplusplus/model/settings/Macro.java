/*
 * Models one macro compiler option built from a line such as "FOO=1", keeping the trimmed text
 * before the first '=' as the key and the trimmed next segment as the value. Its name is the key
 * prefixed with "Macro: ".
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class Macro extends GenericCompilerOption
{
    private static final String MACRO = "Macro: ";
    public static final String PREFIX = "-D";

    private final String m_key;
    private String m_macroValue;

    public Macro(NamedElement parent, String line)
    {
        super(parent, line);

        // For "A=b=c" the split gives three parts, so only "b" becomes the value and "c" is
        // dropped.
        final String[] split = line.split("=");
        m_key = split[0].trim();

        if (split.length > 1)
        {
            this.m_macroValue = split[1].trim();
        }
    }

    @Property
    public String getMacroValue()
    {
        // "NDEBUG", "NDEBUG=" and "NDEBUG= " all end up here: the first two never set a value, the
        // last trims to empty. Each returns the key "NDEBUG".
        if (m_macroValue == null || m_macroValue.length() <= 0)
        {
            return getKey();
        }
        return m_macroValue;
    }

    @Override
    public String getName()
    {
        return MACRO + getKey();
    }

    @Override
    public String toString()
    {
        return getValue();
    }

    private String getKey()
    {
        return m_key;
    }
}
