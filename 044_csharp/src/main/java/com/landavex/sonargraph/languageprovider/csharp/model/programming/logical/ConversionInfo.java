package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Class that stores information on how to convert a value in an argument expression
 * into a type that is compatible with the parameter types of a method.
 */
public final class ConversionInfo
{
    /**
     * Shared instance for conversions that need no user-defined operator. Its operator is null, so
     * implicitConversionUsed() returns false.
     */
    public static final ConversionInfo BUILTIN = new ConversionInfo();
    private final ProgrammingElement m_implicitConversionOperator;

    private ConversionInfo()
    {
        m_implicitConversionOperator = null;
    }

    public ConversionInfo(ProgrammingElement implicitConversionOperator)
    {
        // Null is reserved for BUILTIN, so a null operator here would make this instance read as a
        // built-in conversion.
        assert implicitConversionOperator != null;
        m_implicitConversionOperator = implicitConversionOperator;
    }

    public boolean implicitConversionUsed()
    {
        if (m_implicitConversionOperator != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null for BUILTIN.
     */
    public ProgrammingElement getImplicitConversionOperator()
    {
        return m_implicitConversionOperator;
    }
}
