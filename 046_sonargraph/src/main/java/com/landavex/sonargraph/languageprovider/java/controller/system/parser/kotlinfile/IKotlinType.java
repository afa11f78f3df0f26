package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.objectweb.asm.Type;

/**
 * Corresponds to the grammar rule 'type'
 */
public interface IKotlinType
{
    /**
     * Returns true if this Kotlin type from the source corresponds to the given ASM type.
     */
    public boolean matches(Type javaType);
}
