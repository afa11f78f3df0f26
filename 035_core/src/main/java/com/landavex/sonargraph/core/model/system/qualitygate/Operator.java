/*
 * Comparison operators for quality gate thresholds, each with a symbol and a readable description,
 * plus N_A, whose symbol and description are both 'n/a'. Constants are looked up by the standard
 * name derived from the constant name.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum Operator implements IStandardEnumeration
{
    LESS("<", "Less than"),
    LESS_OR_EQUAL("<=", "At most"),
    EQUAL("==", "Exactly"),
    GREATER_OR_EQUAL(">=", "At least"),
    GREATER(">", "More than"),
    N_A("n/a", "n/a");

    private String m_symbol;
    private String m_description;

    private Operator(String symbol, String description)
    {
        assert symbol != null && symbol.length() > 0 : "Parameter 'symbol' of method 'Operator' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'Operator' must not be empty";
        m_symbol = symbol;
        m_description = description;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        // The presentation name is the symbol, not the description, so createPresentationNameLong
        // prints '<=' rather than 'At most' for LESS_OR_EQUAL.
        return m_symbol;
    }

    public String getSymbol()
    {
        return m_symbol;
    }

    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String toString()
    {
        return getSymbol();
    }

    public static Operator fromStandardName(String value)
    {
        assert value != null : "Parameter 'value' of method 'fromString' must not be null";

        for (Operator next : Operator.values())
        {
            if (next.getStandardName().equals(value))
            {
                return next;
            }
        }

        // An unknown name trips this assertion when assertions are enabled; otherwise the loop
        // falls through and the caller receives null and must handle it.
        assert false : "Unsupported standardName: " + value;
        return null;
    }
}
