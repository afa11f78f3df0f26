/*
 * A task parameter whose legal values form a fixed set of pairs, each mapping an accepted value
 * (first) to the command-line option emitted for it (second). Validation and rendering share one
 * lookup: a value is valid exactly when the lookup finds a non-null option for it, and rendering
 * returns that option.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.msbuild;

import com.landavex.foundation.utilities.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FixedPossibleValueParameter extends ClTaskParameter
{
    private final Set<Pair<String, String>> m_possibleValues;

    public FixedPossibleValueParameter(String name, List<Pair<String, String>> possibleValues)
    {
        super(name);
        assert possibleValues != null && possibleValues.size() > 0 : "Parameter 'possibleValues' of method 'FixedPossibleValueParameter' must not be empty";

        // Copying into a HashSet drops duplicate pairs. If two pairs share a first element, the
        // lookup returns whichever one the set iterates first.
        m_possibleValues = new HashSet<>(possibleValues);
    }

    protected String getCommandLineOption(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'setValue' must not be empty";

        // Linear scan over the pairs. For the pairs ("a","/x") and ("b","/y"), the value "b"
        // yields "/y", and "c" yields null.
        for (Pair<String, String> next : m_possibleValues)
        {
            if (next.getFirst().equals(value))
            {
                return next.getSecond();
            }
        }
        return null;
    }

    @Override
    public boolean isValidValue(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'isValidValue' must not be empty";

        if (getCommandLineOption(value) != null)
        {
            return true;
        }

        return false;
    }

    @Override
    public String toCommandLine(String value)
    {
        assert value != null : "Parameter 'value' of method 'toCommandLine' must not be null";
        // The asserts only run with assertions enabled; without them, an unknown value returns
        // null instead of failing.
        assert isValidValue(value) : "Parameter 'value' of method 'toCommandLine' is invalid";
        return getCommandLineOption(value);
    }
}
