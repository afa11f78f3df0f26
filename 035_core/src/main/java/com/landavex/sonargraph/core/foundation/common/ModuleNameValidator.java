package com.landavex.sonargraph.core.foundation.common;

import java.util.regex.Pattern;

/**
 * Validates the name of a module. The module name must start with a letter, followed by
 * letters, digits, '.', '-' or '_'.
 */
public final class ModuleNameValidator
{
    /**
     * Compiled once per validator instance and reused for every check.
     */
    private final Pattern m_pattern;

    public ModuleNameValidator()
    {
        // Example: "core-api.v2" matches; "2core" and "_core" do not. \p{Alpha} and \p{Alnum}
        // cover ASCII letters and digits only.
        m_pattern = Pattern.compile("\\p{Alpha}(\\p{Alnum}|\\.|-|_)*"); //$NON-NLS-1$
    }

    public boolean isValid(String name)
    {
        // Null must be rejected here, since the matcher cannot take null; an empty name would fail
        // the pattern anyway.
        if (name == null || name.length() == 0)
        {
            return false;
        }

        return m_pattern.matcher(name).matches();
    }
}
