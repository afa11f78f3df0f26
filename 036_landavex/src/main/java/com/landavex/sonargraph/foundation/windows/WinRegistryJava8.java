package com.landavex.sonargraph.foundation.windows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * Reads the Windows registry through the native methods of the JDK's Windows preferences
 * implementation, which take int key handles up to Java 8. Returns null where a key or value
 * does not exist.
 */
final class WinRegistryJava8
{
    private static final int KEY_READ = 0x20019;
    private static final int INDEX_HANDLE = 0;
    private static final int INDEX_ERROR_CODE = 1;
    private static final int INDEX_SUBKEY_COUNT = 0;
    private static final int INDEX_VALUE_COUNT = 2;
    private static final int INDEX_MAX_SUBKEY_LENGTH = 3;
    private static final int INDEX_MAX_VALUE_NAME_LENGTH = 4;

    private static final Class<? extends Preferences> PREFERENCES_CLASS = Preferences.userRoot().getClass();
    private static final Method REG_OPEN_KEY = getMethod("WindowsRegOpenKey", int.class, byte[].class, int.class);
    private static final Method REG_CLOSE_KEY = getMethod("WindowsRegCloseKey", int.class);
    private static final Method REG_QUERY_VALUE_EX = getMethod("WindowsRegQueryValueEx", int.class, byte[].class);
    private static final Method REG_QUERY_INFO_KEY = getMethod("WindowsRegQueryInfoKey1", int.class);
    private static final Method REG_ENUM_VALUE = getMethod("WindowsRegEnumValue1", int.class, int.class, int.class);
    private static final Method REG_ENUM_KEY_EX = getMethod("WindowsRegEnumKeyEx1", int.class, int.class, int.class);

    private WinRegistryJava8()
    {
    }

    private static Method getMethod(final String name, final Class<?>... parameterTypes)
    {
        try
        {
            final Method method = PREFERENCES_CLASS.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        }
        catch (final NoSuchMethodException | RuntimeException e)
        {
            throw new IllegalStateException("Windows registry access not available: " + name, e);
        }
    }

    private static Object invoke(final Method method, final Object... args)
    {
        try
        {
            return method.invoke(null, args);
        }
        catch (final IllegalAccessException | InvocationTargetException e)
        {
            throw new IllegalStateException("Windows registry access failed: " + method.getName(), e);
        }
    }

    private static byte[] toCString(final String text)
    {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        final byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }

    private static String fromCString(final byte[] bytes)
    {
        int length = bytes.length;
        while (length > 0 && bytes[length - 1] == 0)
        {
            length--;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }

    private static int openKey(final int hkey, final String key)
    {
        final int[] handles = (int[]) invoke(REG_OPEN_KEY, Integer.valueOf(hkey), toCString(key), Integer.valueOf(KEY_READ));
        if (handles[INDEX_ERROR_CODE] != WinRegistry.REG_SUCCESS)
        {
            return 0;
        }
        return handles[INDEX_HANDLE];
    }

    private static void closeKey(final int handle)
    {
        invoke(REG_CLOSE_KEY, Integer.valueOf(handle));
    }

    static String readString(final int hkey, final String key, final String valueName)
    {
        final int handle = openKey(hkey, key);
        if (handle == 0)
        {
            return null;
        }
        try
        {
            final byte[] value = (byte[]) invoke(REG_QUERY_VALUE_EX, Integer.valueOf(handle), toCString(valueName));
            return value != null ? fromCString(value) : null;
        }
        finally
        {
            closeKey(handle);
        }
    }

    static Map<String, String> readStringValues(final int hkey, final String key)
    {
        final int handle = openKey(hkey, key);
        if (handle == 0)
        {
            return null;
        }
        try
        {
            final int[] info = (int[]) invoke(REG_QUERY_INFO_KEY, Integer.valueOf(handle));
            final int count = info[INDEX_VALUE_COUNT];
            final int maxLength = info[INDEX_MAX_VALUE_NAME_LENGTH];
            final Map<String, String> result = new LinkedHashMap<>();
            for (int i = 0; i < count; i++)
            {
                final byte[] name = (byte[]) invoke(REG_ENUM_VALUE, Integer.valueOf(handle), Integer.valueOf(i), Integer.valueOf(maxLength + 1));
                if (name != null)
                {
                    final String valueName = fromCString(name);
                    final byte[] value = (byte[]) invoke(REG_QUERY_VALUE_EX, Integer.valueOf(handle), toCString(valueName));
                    result.put(valueName, value != null ? fromCString(value) : null);
                }
            }
            return result;
        }
        finally
        {
            closeKey(handle);
        }
    }

    static List<String> readStringSubKeys(final int hkey, final String key)
    {
        final int handle = openKey(hkey, key);
        if (handle == 0)
        {
            return null;
        }
        try
        {
            final int[] info = (int[]) invoke(REG_QUERY_INFO_KEY, Integer.valueOf(handle));
            final int count = info[INDEX_SUBKEY_COUNT];
            final int maxLength = info[INDEX_MAX_SUBKEY_LENGTH];
            final List<String> result = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                final byte[] name = (byte[]) invoke(REG_ENUM_KEY_EX, Integer.valueOf(handle), Integer.valueOf(i), Integer.valueOf(maxLength + 1));
                if (name != null)
                {
                    result.add(fromCString(name));
                }
            }
            return result;
        }
        finally
        {
            closeKey(handle);
        }
    }
}
