/*
 * Holds one macro definition parsed from an option line of the form KEY or KEY=VALUE, with both
 * parts trimmed. Its display name is "Macro: KEY". getMacroValue returns the value, or the key
 * when the value is absent or empty.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

/**
 * Macros are used by the preprocessor/compiler to compile the source code.
 */
public final class Macro extends GenericCompilerOption
{
    public static final String PREFIX = "-D";
    private static final String MACRO = "Macro: ";

    private final String m_key;
    private String m_macroValue;

    public Macro(final NamedElement parent, final String line)
    {
        super(parent, line);
        assert line != null : "Parameter 'line' of method 'Macro' must not be null";

        //TODO support explicit quoted values => '=' inside string! or string split!

        final String split[] = line.split("=");
        assert split != null && split.length > 0 : "'split' of method 'Macro' must not be empty";
        // Only the text before the first "=" and between the first and second "=" is used, so "A =
        // 1" gives key "A" and value "1".
        m_key = split[0].trim().intern();
        if (split.length > 1)
            m_macroValue = split[1].trim().intern();
    }

    @Override
    public String getName()
    {
        return MACRO + m_key;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return CompilerOptionUtility.createFullyQualifiedNamePart(Macro.class, getValue());
    }

    @Property
    public String getMacroValue()
    {
        // For "DEBUG" or "DEBUG=", split yields a single part, so the value returned is the key
        // itself, "DEBUG".
        if (m_macroValue != null && m_macroValue.length() > 0)
        {
            return m_macroValue;
        }
        return m_key;
    }
}
