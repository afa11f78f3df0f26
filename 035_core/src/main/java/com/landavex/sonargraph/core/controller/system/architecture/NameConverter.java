/*
 * Maps a name to another name as a single string conversion.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

public interface NameConverter
{
    String convert(String name);
}
