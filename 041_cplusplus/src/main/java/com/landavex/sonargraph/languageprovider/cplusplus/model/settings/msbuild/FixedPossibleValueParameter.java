/*
 * Models a parameter whose value must be one of a fixed set of choice names, each paired with the
 * command-line text it stands for. Validation and rendering both use the same linear search over
 * the stored pairs. A value is therefore valid exactly when that search finds mapped text for it,
 * and toCommandLine returns that same text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

import com.landavex.sonargraph.foundation.utilities.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class FixedPossibleValueParameter extends ClTaskParameter
{
    private final Set<Pair<String, String>> m_possibleValues;

    public FixedPossibleValueParameter(String name, List<Pair<String, String>> possibleValues)
    {
        super(name);

        assert possibleValues != null && possibleValues.size() > 0 : "Parameter 'possibleValues' of method 'FixedPossibleValueParameter' must not be empty";

        m_possibleValues = new HashSet<Pair<String, String>>(possibleValues);
    }

    @Override
    public boolean isValidValue(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'isValidValue' must not be empty";

        // Only null means "not found", so a choice mapped to an empty string, such as
        // BasicRuntimeChecks' "Default", still counts as valid.
        return getCommandLineOption(value) != null;
    }

    @Override
    public String toCommandLine(String value)
    {
        assert value != null : "Parameter 'value' of method 'toCommandLine' must not be null";
        assert isValidValue(value) : "Parameter 'value' of method 'toCommandLine' is invalid";

        return getCommandLineOption(value);
    }

    /**
     * For CallingConvention, "FastCall" yields "/Gr", while a name that is not among the first
     * elements of the pairs, or that differs only in case, yields null.
     */
    protected String getCommandLineOption(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'setValue' must not be empty";

        for (Pair<String, String> next : m_possibleValues)
        {
            if (next.getFirst().equals(value))
            {
                return next.getSecond();
            }
        }
        return null;
    }
}
