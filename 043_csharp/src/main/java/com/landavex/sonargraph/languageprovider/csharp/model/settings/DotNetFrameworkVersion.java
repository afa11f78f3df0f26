/*
 * Parses .NET framework version strings into a Version of four integers while keeping the original
 * text, including any leading "v". create returns null instead of throwing when a part is not
 * numeric. The nested comparator sorts versions written with "v" after those without, and uses
 * VersionComparator only within each group.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.Comparator;
import java.util.StringTokenizer;

public class DotNetFrameworkVersion extends Version
{
    private String m_versionString;

    private DotNetFrameworkVersion(final int[] version, String versionString)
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
     * Strips one leading "v", then reads up to four dot-separated integers and pads with zeros.
     * For example, "v4.0.30319" gives 4, 0, 30319, 0 with the version string "v4.0.30319"; tokens
     * past the fourth are ignored.
     */
    public static DotNetFrameworkVersion create(String versionString)
    {
        assert versionString != null : "Parameter 'versionString' of method 'create' must not be null";
        String versionName = versionString;
        if (versionName.startsWith("v"))
        {
            versionName = versionString.substring(1, versionString.length());
        }
        // A non-numeric token such as "4.x" makes parseInt throw and create return null, so
        // callers must handle null.
        try
        {
            final StringTokenizer tokenizer = new StringTokenizer(versionName, ".");
            final int[] version = new int[4];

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
            // The original string is kept, not the stripped one, so the comparator below can still
            // see the "v".
            return new DotNetFrameworkVersion(version, versionString);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static Version createVersion(String s)
    {
        return DotNetFrameworkVersion.create(s);
    }

    public static class DotNetFrameworkVersionComparator implements Comparator<DotNetFrameworkVersion>
    {

        @Override
        public int compare(DotNetFrameworkVersion version1, DotNetFrameworkVersion version2)
        {
            assert version1 != null : "Parameter 'version1' of method 'compare' must not be null";
            assert version2 != null : "Parameter 'version2' of method 'compare' must not be null";

            // A "v" version always ranks above a plain one: "v2.0" against "4.0" returns 1 before
            // any numbers are compared.
            boolean v1StartsWith_v = version1.getVersionString().startsWith("v");
            boolean v2StartsWith_v = version2.getVersionString().startsWith("v");
            if (v1StartsWith_v && !v2StartsWith_v)
            {
                return 1;
            }
            if (!v1StartsWith_v && v2StartsWith_v)
            {
                return -1;
            }

            return new VersionComparator().compare(version1, version2);
        }

    }
}
