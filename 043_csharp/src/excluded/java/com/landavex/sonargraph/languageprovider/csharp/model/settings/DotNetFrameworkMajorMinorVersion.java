/*
 * Models a framework version as integer major, minor and patch plus a display name. fromName
 * returns a predefined constant when a string matches its name exactly, and otherwise builds a new
 * instance by splitting the string on dots. Equality and hashing use only the three numbers, so
 * "4.5.0" from fromName equals Version4_5 even though its name differs. The nested Comparator
 * orders versions by major, then minor, then patch.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

public class DotNetFrameworkMajorMinorVersion
{
    /**
     * Fields are compared in order and the first difference decides; for example, 4.5.1 against
     * 4.5 ties on major and minor and returns 1 because patch 1 > 0.
     */
    public static class Comparator implements java.util.Comparator<DotNetFrameworkMajorMinorVersion>
    {

        @Override
        public int compare(DotNetFrameworkMajorMinorVersion version1, DotNetFrameworkMajorMinorVersion version2)
        {
            assert version1 != null : "Parameter 'version1' of method 'compare' must not be null";
            assert version2 != null : "Parameter 'version2' of method 'compare' must not be null";

            // Equality ignores names, so None and an "Unsupported" instance, both all zeros,
            // return 0 here.
            if (version1.equals(version2))
            {
                return 0;
            }

            // Any version that does not equal None ranks above it when None is the second
            // argument. With None first, the numeric checks below decide, and its zeros lose to
            // any positive part.
            if (version2.equals(DotNetFrameworkMajorMinorVersion.None))
            {
                return 1;
            }

            if (version1.getMajor() > version2.getMajor())
            {
                return 1;
            }
            if (version1.getMajor() < version2.getMajor())
            {
                return -1;
            }

            if (version1.getMinor() > version2.getMinor())
            {
                return 1;
            }
            if (version1.getMinor() < version2.getMinor())
            {
                return -1;
            }
            if (version1.getPatch() > version2.getPatch())
            {
                return 1;
            }
            if (version1.getPatch() < version2.getPatch())
            {
                return -1;
            }
            return 0;
        }
    }

    /**
     * These are the shared instances that fromName returns on an exact name match; the constructor
     * names them "2.0", "3.5", "4.5.1" and so on.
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
     * It is built from an empty major, which the constructor maps to all zeros and the name
     * "None".
     */
    public static DotNetFrameworkMajorMinorVersion None = new DotNetFrameworkMajorMinorVersion("", "");

    public static final DotNetFrameworkMajorMinorVersion DEFAULT = Version4_0;

    private final int m_minor;
    private final int m_major;
    private final int m_patch;
    private final String m_name;

    /**
     * Parses decimal strings into the three ints and builds the name only from the parts given:
     * ("4","5","1") gives "4.5.1", and ("4","",null) gives "4" with minor and patch 0. An empty
     * major gives zeros named "None", and the literal "Unsupported" gives zeros named
     * "Unsupported". Any other non-numeric part throws NumberFormatException from
     * Integer.parseInt.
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
        // A blank minor is stored as 0 and left out of the name, so the name never ends in a dot.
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
     * This two-part form builds the constants; its null patch means patch 0 and no third name
     * part.
     */
    private DotNetFrameworkMajorMinorVersion(String major, String minor)
    {
        this(major, minor, null);
    }

    public String getName()
    {
        return m_name;
    }

    private int getMajor()
    {
        return m_major;
    }

    private int getMinor()
    {
        return m_minor;
    }

    private int getPatch()
    {
        return m_patch;
    }

    /**
     * Returns None for blank input or "None", and a shared constant when the name matches one
     * exactly. Otherwise it returns a new object; for example, "4.7.2" becomes 4, 7, 2 named
     * "4.7.2".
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

        final String[] parts = name.split("\\.");
        final String major = parts.length > 0 ? parts[0] : "";
        final String minor = parts.length > 1 ? parts[1] : "";
        final String patch = parts.length > 2 ? parts[2] : "";
        return new DotNetFrameworkMajorMinorVersion(major, minor, patch);
    }

    /**
     * Only major, minor and patch are combined, matching equals, so instances that differ only in
     * name share a hash.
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final DotNetFrameworkMajorMinorVersion other = (DotNetFrameworkMajorMinorVersion) obj;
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
}
