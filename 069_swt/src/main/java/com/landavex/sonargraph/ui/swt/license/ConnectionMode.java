/*
 * Result of the reachability check, or of the user's choice: with or without server access.
 */
package com.landavex.sonargraph.ui.swt.license;

public enum ConnectionMode
{
    ONLINE, OFFLINE;
}
