/*
 * Parses dotted .NET Framework or assembly version strings into a four-number Version and keeps
 * the exact text each one came from. The factory create strips an optional leading "v" before
 * parsing. The nested comparator first orders by that prefix and then by number.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.Version;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Four-part version of a .NET Framework or a referenced assembly that also keeps the original version string.
 */

public class DotNetFrameworkVersion extends Version
{
    /**
     * Orders versions by whether their original text has a "v" prefix, and only then by their
     * numbers.
     */
    public static class DotNetFrameworkVersionComparator implements Comparator<DotNetFrameworkVersion>
    {
        @SuppressWarnings("nls")
        @Override
        public int compare(DotNetFrameworkVersion version1, DotNetFrameworkVersion version2)
        {
            assert version1 != null : "Parameter 'version1' of method 'compare' must not be null";
            assert version2 != null : "Parameter 'version2' of method 'compare' must not be null";
            // version strings starting with "v" sort after those without it

            final boolean v1StartsWith_v = version1.getVersionString().startsWith("v");
            final boolean v2StartsWith_v = version2.getVersionString().startsWith("v");

            // The prefix outranks the numbers, so "v2.0" sorts after "4.0".
            if (v1StartsWith_v && !v2StartsWith_v)
            {
                return 1;
            }
            if (!v1StartsWith_v && v2StartsWith_v)
            {
                return -1;
            }
            // If both strings have the prefix or neither does, the base numeric comparison
            // decides.
            return new Version.VersionComparator().compare(version1, version2);
        }
    }

    /**
     * Holds the text as given to create, with any "v" still present, so the comparator can test
     * for the prefix.
     */
    private String m_versionString;

    /**
     * Private, so instances come only from create, which supplies both the parsed numbers and the
     * source text.
     */
    private DotNetFrameworkVersion(int[] version, String versionString)
    {
        super(version);
        assert versionString != null && versionString.length() > 0 : "Parameter 'versionString' of method 'DotNetFrameworkVersion' must not be empty";
        m_versionString = versionString;
    }

    public String getVersionString()
    {
        return m_versionString;
    }

    /**
     * Returns null when any of the first four dot-separated parts is not an int. For example,
     * "v4.5" becomes [4,5,0,0] with text "v4.5", and "4.x" gives null.
     */
    public static DotNetFrameworkVersion create(String versionString)
    {
        assert versionString != null : "Parameter 'versionString' of method 'create' must not be null";
        String versionName = versionString;

        // Only one leading "v" is removed; the stored text keeps it.
        if (versionName.startsWith("v"))
        {
            versionName = versionName.substring(1, versionString.length());
        }
        try
        {
            final StringTokenizer tokenizer = new StringTokenizer(versionName, ".");
            final int[] version = new int[4];

            // Missing parts are padded with 0, and parts beyond the fourth are ignored, so
            // "1.2.3.4.5" becomes [1,2,3,4].
            for (int i = 0; i < 4; i++)
            {
                if (tokenizer.hasMoreTokens())
                {
                    final String nextToken = tokenizer.nextToken();

                    version[i] = Integer.parseInt(nextToken);
                }
                else
                {
                    version[i] = 0;
                }
            }
            return new DotNetFrameworkVersion(version, versionString);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
