/*
 * Defines the three kinds of value a script parameter can hold. Each kind has a non-null default,
 * and only BOOLEAN has a fixed, ordered set of allowed values. isConversionIntoTargetTypePossible
 * checks a text value, and convertIntoTargetType turns it into a Boolean, String or Integer. Both
 * methods apply the same rules per constant, so text that passes the check converts to a non-null
 * result. Constant names are mapped to and from standard and presentation names through
 * StringUtility.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public enum ParameterType implements IStandardEnumeration
{
    /**
     * BOOLEAN defaults to FALSE and lists FALSE then TRUE as its possible values. STRING and
     * INTEGER pass none, so their possible-value set is empty.
     */
    BOOLEAN(Boolean.FALSE, Boolean.TRUE, Boolean.FALSE),
    STRING(""),
    INTEGER(Integer.valueOf(0));

    private final Object m_defaultValue;
    private final Set<Object> m_possibleValues;

    private ParameterType(final Object defaultValue, final Object... possibleValues)
    {
        assert defaultValue != null : "Parameter 'defaultValue' of method 'ParameterType' must not be null";

        m_defaultValue = defaultValue;
        // A duplicate in possibleValues trips the assertion below. LinkedHashSet keeps the
        // declaration order, which getPossibleValuesAsString reproduces.
        if (possibleValues.length != 0)
        {
            m_possibleValues = new LinkedHashSet<>(possibleValues.length);
            for (final Object next : possibleValues)
            {
                final boolean added = m_possibleValues.add(next);
                assert added : "Already added: " + next;
            }
        }
        else
        {
            // The shared empty set is immutable.
            m_possibleValues = Collections.emptySet();
        }
    }

    public Object getDefaultValue()
    {
        return m_defaultValue;
    }

    public Set<Object> getPossibleValues()
    {
        return m_possibleValues;
    }

    public List<String> splitPossibleValues(final String input)
    {
        assert input != null : "Parameter 'input' of method 'splitPossibleValues' must not be null";
        return StringUtility.splitAndTrim(input, " ");
    }

    public String getPossibleValuesAsString()
    {
        if (m_possibleValues.isEmpty())
        {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (final Object next : m_possibleValues)
        {
            sb.append(next.toString());
            sb.append(" ");
        }

        // Removes the trailing separator, so for BOOLEAN "false true " becomes "false true". The
        // earlier empty check guarantees at least one separator is present.
        sb.delete(sb.length() - " ".length(), sb.length());
        sb.trimToSize();

        return sb.toString();
    }

    public boolean isConversionIntoTargetTypePossible(String value)
    {
        assert value != null : "Parameter 'value' of method 'checkValue' must not be null";

        switch (this)
        {
        case BOOLEAN:
            // Lowercasing lets "TRUE" or "False" pass, while text such as "yes" or "1" is
            // rejected.
            value = value.toLowerCase();
            return ("true".equals(value) || "false".equals(value));
        case STRING:
            return true;
        case INTEGER:
            try
            {
                Integer.parseInt(value);
                return true;
            }
            catch (final NumberFormatException exc)
            {
                return false;
            }
        default:
            return true;
        }
    }

    public Object convertIntoTargetType(String value)
    {
        assert value != null : "Parameter 'value' of method 'checkValue' must not be null";

        switch (this)
        {
        case BOOLEAN:
            value = value.toLowerCase();
            if ("true".equals(value) || "false".equals(value))
            {
                return Boolean.valueOf(value);
            }
            break;

        case STRING:
            return value;

        case INTEGER:
            try
            {
                // Non-numeric text or numbers outside the int range, such as "3000000000", throw
                // here and fall through to null.
                return Integer.valueOf(value);
            }
            catch (final NumberFormatException exc)
            {
                break;
            }
        default:
            break;
        }

        // Null marks text that cannot be converted; calling isConversionIntoTargetTypePossible
        // first avoids it.
        return null;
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

    public static ParameterType fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        // valueOf throws IllegalArgumentException when the converted name matches no constant.
        return ParameterType.valueOf(name);
    }
}
