/*
 * Models a .NET Framework target as major, minor and patch numbers plus a display name. It offers
 * shared constants for known versions, a None value and a DEFAULT. fromName maps a name back to a
 * shared constant when one matches and builds a new instance otherwise. Equality, hashing and the
 * nested comparator use only the three numbers and ignore the name, so instances built by
 * different routes can still compare equal.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Version;

public class DotNetFrameworkMajorMinorVersion
{

    /**
     * Orders versions by major, then minor, then patch, and returns 0 for equal versions.
     */
    public static class Comparator implements java.util.Comparator<DotNetFrameworkMajorMinorVersion>
    {
        @Override
        public int compare(DotNetFrameworkMajorMinorVersion version1, DotNetFrameworkMajorMinorVersion version2)
        {
            assert version1 != null : "Parameter 'version1' of method 'compare' must not be null";
            assert version2 != null : "Parameter 'version2' of method 'compare' must not be null";

            // Uses equals, so any two instances with the same numbers return 0 here.
            if (version1.equals(version2))
            {
                return 0;
            }
            // None holds 0.0.0, so the numeric steps below would also return 1 for any other
            // version. When None is the first argument instead, those steps return -1.
            if (version2.equals(None))
            {
                return 1; //any other version sorts after "None"
            }
            // Example: 4.5.1 against 4.6 has equal majors, then minor 5 is below 6, so the result
            // is -1.
            if (version1.getMajor() > version2.getMajor())
            {
                return 1;
            }
            else if (version1.getMajor() < version2.getMajor())
            {
                return -1;
            }
            if (version1.getMinor() > version2.getMinor())
            {
                return 1;
            }
            else if (version1.getMinor() < version2.getMinor())
            {
                return -1;
            }
            if (version1.getPatch() > version2.getPatch())
            {
                return 1;
            }
            else if (version1.getPatch() < version2.getPatch())
            {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Shared instances that fromName returns when a name matches exactly; the two-part constants
     * have names such as "4.5".
     */
    public static DotNetFrameworkMajorMinorVersion Version2_0 = new DotNetFrameworkMajorMinorVersion("2", "0");
    public static DotNetFrameworkMajorMinorVersion Version3_0 = new DotNetFrameworkMajorMinorVersion("3", "0");
    public static DotNetFrameworkMajorMinorVersion Version3_5 = new DotNetFrameworkMajorMinorVersion("3", "5");
    public static DotNetFrameworkMajorMinorVersion Version4_0 = new DotNetFrameworkMajorMinorVersion("4", "0");
    public static DotNetFrameworkMajorMinorVersion Version4_5 = new DotNetFrameworkMajorMinorVersion("4", "5");
    public static DotNetFrameworkMajorMinorVersion Version4_5_1 = new DotNetFrameworkMajorMinorVersion("4", "5", "1");
    public static DotNetFrameworkMajorMinorVersion Version4_5_2 = new DotNetFrameworkMajorMinorVersion("4", "5", "2");
    public static DotNetFrameworkMajorMinorVersion Version4_6 = new DotNetFrameworkMajorMinorVersion("4", "6");
    public static DotNetFrameworkMajorMinorVersion Version4_6_1 = new DotNetFrameworkMajorMinorVersion("4", "6", "1");
    /**
     * An empty major makes this the all-zero version named "None".
     */
    public static DotNetFrameworkMajorMinorVersion None = new DotNetFrameworkMajorMinorVersion("", "");
    /**
     * Refers to the same object as Version4_0, so the two compare equal by reference as well.
     */
    public static final DotNetFrameworkMajorMinorVersion DEFAULT = Version4_0;

    private final int m_minor;
    private final int m_major;
    private final int m_patch;
    private final String m_name;

    /**
     * An empty major yields None's values. The text "Unsupported" yields zeros with that name. Any
     * other major must parse as an int, or parseInt throws. A null or blank minor or patch becomes
     * 0 and is left out of the name. For example, ("4","5","1") gives the name "4.5.1", and
     * ("4","","") gives "4".
     */
    public DotNetFrameworkMajorMinorVersion(String major, String minor, String patch)
    {
        if (major.length() == 0)
        {
            m_major = 0;
            m_minor = 0;
            m_patch = 0;
            m_name = "None";
            return;
        }
        // This check gives the same numbers as None, so equals treats the two as equal.
        if (major.equals("Unsupported"))
        {
            m_major = 0;
            m_minor = 0;
            m_patch = 0;
            m_name = "Unsupported";
            return;
        }
        m_major = Integer.parseInt(major);

        final StringBuilder name = new StringBuilder(major);

        if (minor == null || minor.trim().length() == 0)
        {
            m_minor = 0;
        }
        else
        {
            m_minor = Integer.parseInt(minor);
            name.append(".").append(minor);
        }
        if (patch == null || patch.trim().length() == 0)
        {
            m_patch = 0;
        }
        else
        {
            m_patch = Integer.parseInt(patch);
            name.append(".").append(patch);
        }
        m_name = name.toString();
    }

    /**
     * Passes null for the patch, so the name keeps two parts, such as "4.5".
     */
    private DotNetFrameworkMajorMinorVersion(String major, String minor)
    {
        this(major, minor, null);
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Private getters, read by the nested comparator and by toVersion.
     */
    @SuppressWarnings("unused")
    private int getMajor()
    {
        return m_major;
    }

    @SuppressWarnings("unused")
    private int getMinor()
    {
        return m_minor;
    }

    @SuppressWarnings("unused")
    private int getPatch()
    {
        return m_patch;
    }

    /**
     * Blank text or "None" returns the shared None. A known name returns its shared constant. Any
     * other text is split on dots into at most three parts and built anew. For example, "4.7.2"
     * gives a new 4.7.2 and "4.7" gives 4.7 with patch 0. Non-numeric parts make the constructor
     * throw NumberFormatException.
     */
    public static DotNetFrameworkMajorMinorVersion fromName(String name)
    {
        assert name != null : "Parameter 'name' of method 'fromName' must not be null";

        if (name.trim().length() == 0 || name.equals(None.getName()))
        {
            return None;
        }
        if (name.equals(Version2_0.getName()))
        {
            return Version2_0;
        }
        if (name.equals(Version3_0.getName()))
        {
            return Version3_0;
        }
        if (name.equals(Version3_5.getName()))
        {
            return Version3_5;
        }
        if (name.equals(Version4_0.getName()))
        {
            return Version4_0;
        }
        if (name.equals(Version4_5.getName()))
        {
            return Version4_5;
        }
        if (name.equals(Version4_5_1.getName()))
        {
            return Version4_5_1;
        }
        if (name.equals(Version4_5_2.getName()))
        {
            return Version4_5_2;
        }
        if (name.equals(Version4_6.getName()))
        {
            return Version4_6;
        }
        if (name.equals(Version4_6_1.getName()))
        {
            return Version4_6_1;
        }
        // Parts beyond the third are ignored. The text "Unsupported" reaches the constructor here
        // as the major and gets that name.
        final String[] parts = name.split("\\.");
        final String major = parts.length > 0 ? parts[0] : "";
        final String minor = parts.length > 1 ? parts[1] : "";
        final String patch = parts.length > 2 ? parts[2] : "";
        return new DotNetFrameworkMajorMinorVersion(major, minor, patch);
    }

    /**
     * Combines the same three numbers that equals checks, so equal objects hash alike regardless
     * of name.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_major;
        result = prime * result + m_minor;
        result = prime * result + m_patch;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final DotNetFrameworkMajorMinorVersion other = (DotNetFrameworkMajorMinorVersion)obj;
        if (m_major != other.m_major)
        {
            return false;
        }
        if (m_minor != other.m_minor)
        {
            return false;
        }
        if (m_patch != other.m_patch)
        {
            return false;
        }
        return true;
    }

    /**
     * Adds 0 as the fourth part.
     */
    public Version toVersion()
    {
        return Version.create(getMajor(), getMinor(), getPatch(), 0);
    }

    /**
     * Built from the numbers rather than the name, so the result can differ from getName. For
     * example, None's name is "None" while its numbers are all zero.
     */
    @SuppressWarnings("nls")
    @Override
    public String toString()
    {
        return Version.create(m_major, m_minor, m_patch, 0).toString(3);
    }
}
