/*
 * Keeps a set of names already in use and produces new names that avoid them. A name counts as
 * unique when it is absent from the set. getValidName strips a trailing numeric " (n)" suffix,
 * then tries " (0)", " (1)" and so on until it finds a free name, which it records. Subclasses
 * keep the set current through addName and removeName.
 */
package com.landavex.sonargraph.core.model.script;

import java.util.HashSet;
import java.util.Set;

public class UniqueNameValidator
{
    private final Set<String> m_existingNames;

    /**
     * The given set is stored as is, not copied, so the caller's changes to it affect later
     * uniqueness checks, and names added here show up in the caller's set.
     */
    public UniqueNameValidator(Set<String> existingNames)
    {
        assert existingNames != null : "Parameter 'existingNames' of method 'UniqueNameValidator' must not be null";

        m_existingNames = existingNames;
    }

    public UniqueNameValidator()
    {
        m_existingNames = new HashSet<>();
    }

    protected final boolean addName(String name)
    {
        assert name != null : "Parameter 'name' of method 'addName' must not be null";
        return m_existingNames.add(name);
    }

    protected final boolean removeName(String name)
    {
        assert name != null : "Parameter 'name' of method 'removeName' must not be null";
        return m_existingNames.remove(name);
    }

    public boolean isNameUnique(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'isNameValid' must not be empty";
        return !m_existingNames.contains(name);
    }

    private String getPrefix(String stringWithPrefix)
    {
        assert stringWithPrefix != null && stringWithPrefix.length() > 0 : "Parameter 'stringWithPrefix' of method 'getPrefix' must not be empty";

        // Only the last " (" and the last ")" are used, so only the final suffix of the string is
        // considered.
        final int openBrace = stringWithPrefix.lastIndexOf(" (");
        final int closeBrace = stringWithPrefix.lastIndexOf(")");

        // At least one character must sit between the brackets; "Name ()" gives closeBrace ==
        // openBrace + 2, so the whole string is kept as prefix.
        if (openBrace == -1 || closeBrace == -1 || closeBrace <= openBrace + 2)
        {
            return stringWithPrefix;
        }
        final String number = stringWithPrefix.substring(openBrace + 2, closeBrace);
        try
        {
            // The parse only checks that the suffix is numeric: "Rule (12)" yields prefix "Rule",
            // while "Rule (a)" is kept whole.
            Integer.parseInt(number);
            return stringWithPrefix.substring(0, openBrace);
        }
        catch (final NumberFormatException ex)
        {
            // Not a numeric suffix: keep the whole string as prefix
        }
        return stringWithPrefix;
    }

    public String getValidName(String nameToTest)
    {
        String prefix = getPrefix(nameToTest);
        int index = 0;
        String newName;
        do
        {
            // Numbering always restarts at 0, and a suffix is appended even when the input is
            // already unique; "Rule" becomes "Rule (0)" if free, and "Rule (5)" can also become
            // "Rule (0)".
            newName = prefix + " (" + index++ + ")";
        }
        while (!isNameUnique(newName));

        // Recording the result makes a second call with the same input return the next number
        // instead of the same name.
        m_existingNames.add(newName);

        return newName;
    }

}
