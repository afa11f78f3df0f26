/*
 * Tests a type by its short and qualified names, or by its name alone.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

public interface TypeNameMatcher
{
    boolean matches(String name, String fqName);

    boolean matchesName(String name);
}
