/*
 * Wraps another Kotlin type to mark it nullable and passes matching unchanged to the wrapped type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.objectweb.asm.Type;

/**
 * Corresponds to the grammar rule 'nullableType':
 *
 * nullableType
 *  : (typeReference | parenthesizedType) quest+
 *  ;
 */
public class KotlinNullableType implements IKotlinType
{
    private final IKotlinType m_type;

    public KotlinNullableType(IKotlinType type)
    {
        assert type != null : "Parameter 'type' of method 'KotlinNullableType' must not be null";
        m_type = type;
    }

    @Override
    public boolean matches(Type javaType)
    {
        // Nullability is ignored, so Int? matches the same JVM types as Int, including primitive
        // int.
        return m_type.matches(javaType);
    }
}
