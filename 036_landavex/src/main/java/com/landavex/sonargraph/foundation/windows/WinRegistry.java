/*
 * Reads string values and subkey names from the Windows registry, choosing a helper on each call
 * by the running Java version: version 8 goes to WinRegistryJava8 and any other version to
 * WinRegistryJava11. The class holds no state and cannot be instantiated.
 */
package com.landavex.sonargraph.foundation.windows;

import com.landavex.sonargraph.foundation.utilities.Platform;

import java.util.List;
import java.util.Map;

public final class WinRegistry
{
    private WinRegistry()
    {
        // This check runs only when assertions are enabled.
        assert !Platform.isOperatingSystemUnixBased() : "WinRegistry should only be used on Windows";
    }

    /**
     * As int literals these handles are negative, so passing one to a long parameter sign-extends
     * it.
     */
    public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;
    public static final int REG_SUCCESS = 0;
    public static final int REG_NOTFOUND = 2;
    public static final int REG_ACCESSDENIED = 5;

    public static String readString(long hkey, String key, String valueName)
    {
        if (Platform.getJavaVersion() == 8)
        {
            // Narrowing back to int recovers the original handle, for example a long holding
            // HKEY_LOCAL_MACHINE becomes 0x80000002 again.
            return WinRegistryJava8.readString((int)hkey, key, valueName);
        }
        return WinRegistryJava11.readString(hkey, key, valueName);
    }

    public static Map<String, String> readStringValues(long hkey, String key)
    {
        if (Platform.getJavaVersion() == 8)
        {
            return WinRegistryJava8.readStringValues((int)hkey, key);
        }
        return WinRegistryJava11.readStringValues(hkey, key);
    }

    public static List<String> readStringSubKeys(int hkey, String key)
    {
        if (Platform.getJavaVersion() == 8)
        {
            return WinRegistryJava8.readStringSubKeys(hkey, key);
        }
        return WinRegistryJava11.readStringSubKeys(hkey, key);
    }
}
