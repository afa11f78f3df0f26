/*
 * Test for whether a Kotlin-side type corresponds to a given ASM Type.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.objectweb.asm.Type;

public interface KotlinType
{
    boolean matches(Type javaType);
}
