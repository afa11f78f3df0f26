/*
 * Four severities declared from ERROR down to NONE, convertible to and from standard names. The
 * enum also offers the list of all presentation names for display.
 */
package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.List;

public enum Severity implements IStandardEnumeration
{
    ERROR,
    WARNING,
    INFO,
    NONE;

    public static Severity fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        return Severity.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
    }

    public static List<String> getPresentationNamesList()
    {
        // The list follows declaration order, ERROR first and NONE last, with one entry for each
        // of the four constants.
        final Severity[] values = values();
        final List<String> names = new ArrayList<>(values.length);
        for (final Severity next : values)
        {
            names.add(next.getPresentationName());
        }
        return names;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
