/*
 * Memberless common type for element and pipe usage results.
 */
package com.landavex.sonargraph.plugin.angular;

public interface Usage
{
}
