package com.landavex.sonargraph.foundation.windows;

import java.util.List;
import java.util.Map;

/**
 * Registry reads for a Java 8 runtime. The classes are built for Java 17, so they never run on
 * Java 8; the reads go to WinRegistryJava11 with the key handle widened.
 */
final class WinRegistryJava8
{
    private WinRegistryJava8()
    {
    }

    static String readString(final int hkey, final String key, final String valueName)
    {
        return WinRegistryJava11.readString(hkey, key, valueName);
    }

    static Map<String, String> readStringValues(final int hkey, final String key)
    {
        return WinRegistryJava11.readStringValues(hkey, key);
    }

    static List<String> readStringSubKeys(final int hkey, final String key)
    {
        return WinRegistryJava11.readStringSubKeys(hkey, key);
    }
}
