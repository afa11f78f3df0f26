/*
 * Declares one accessor that returns the Sonargraph version as a string.
 */
package com.landavex.sonargraph.plugin.api;

public interface ISonargraphInfo
{
    public abstract String getSonargraphVersion();
}
