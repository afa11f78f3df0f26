/*
 * Checks the built-in conversions BasicType accepts between small integral types, and that an
 * unresolved ComplexType with one type argument accepts no conversion. Each call passes null as
 * the first argument.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import org.junit.Test;

public final class ConversionTest
{
    @Test
    public void builtinConversionsOfSmallIntegralTypes()
    {
        // char accepts neither byte nor BasicType.ZERO, while int accepts char.
        assertFalse(BasicType.CHAR.acceptsBuiltinConversionFrom(null, BasicType.BYTE));
        assertFalse(BasicType.CHAR.acceptsBuiltinConversionFrom(null, BasicType.ZERO));
        assertTrue(BasicType.INT.acceptsBuiltinConversionFrom(null, BasicType.CHAR));
        assertTrue(BasicType.SBYTE.acceptsBuiltinConversionFrom(null, BasicType.UHBYTE));
        assertFalse(BasicType.SBYTE.acceptsBuiltinConversionFrom(null, BasicType.BYTE));
    }

    @Test
    public void unresolvedTypeWithOneArgumentAcceptsNoConversion()
    {
        // "List`1" names a type with one type parameter, matching the single INT argument.
        final ComplexType unresolved = new ComplexType("List`1", new ISignatureType[] { BasicType.INT });
        assertFalse(unresolved.acceptsBuiltinConversionFrom(null, BasicType.INT));
    }
}
