/*
 * Strategy contract that turns text content into a replacement string.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

public interface IReplaceStrategy
{
    String replace (String content);
}
