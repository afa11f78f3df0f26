/*
 * Represents a four-part assembly version plus its public key token, target framework version and
 * culture, built on the shared Version type. The nested Builder collects these values, parses the
 * version text into four integers and creates the instance, returning null when the text is
 * missing or not numeric. toVersionString gives the dotted form, toString appends culture and
 * public key token after underscores, and AssemblyComparator orders instances by delegating to
 * VersionComparator.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.utilities.Version;

import java.util.Comparator;

public final class AssemblyVersion extends Version
{
    public static class AssemblyComparator implements Comparator<AssemblyVersion>
    {
        @Override
        public int compare(AssemblyVersion version1, AssemblyVersion version2)
        {
            // A new VersionComparator is created on every call and given both versions as they
            // are.
            return new VersionComparator().compare(version1, version2);
        }
    }

    /**
     * All four parts are zero; the builder returns it for blank version text, and the same array
     * instance is handed out each time.
     */
    private static final int[] DEFAULT_VERSION = new int[4];
    public static final String DEFAULT_VERSION_STRING = "0.0.0.0";
    public static final String VERSION_SEPARATOR = ".";

    public static final String ASSEMBLY_VERSION_PARTS_SEPARATOR = "_";

    private final String m_publicKey;
    private final DotNetFrameworkMajorMinorVersion m_targetFrameworkVersion;
    private final String m_culture;

    public static class Builder
    {
        private static final String VERSION_SEPARATOR_REGEX = "\\.";

        private String m_versionString;
        private String m_publicKeyToken;
        private DotNetFrameworkMajorMinorVersion m_frameworkVersion;
        private String m_culture;

        public Builder setVersion(String version)
        {
            m_versionString = version;
            return this;
        }

        public Builder setPublicKey(String publicKey)
        {
            assert publicKey != null : "Parameter 'publicKey' of method 'setPublicKey' must not be null";
            m_publicKeyToken = publicKey;
            return this;
        }

        public Builder setCulture(String culture)
        {
            m_culture = culture;
            return this;
        }

        public void setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion frameworkVersion)
        {
            m_frameworkVersion = frameworkVersion;
        }

        /**
         * Parses the version text into exactly four numbers, padding missing parts with zero and
         * ignoring parts beyond the fourth: "4.5" gives 4,5,0,0 and "1.2.3.4.5" gives 1,2,3,4.
         * Blank text such as "" or " " gives the all-zero default, while null text or any part
         * that is not an integer, such as "4.x" or " 4" with a leading space, gives null.
         */
        protected int[] getVersion()
        {
            if (m_versionString == null)
            {
                return null;
            }

            try
            {
                final String[] numbers = m_versionString.split(VERSION_SEPARATOR_REGEX);
                if (numbers.length > 0 && numbers[0].trim().length() > 0)
                {
                    final int[] version = new int[4];
                    for (int i = 0; i < 4; i++)
                    {
                        if (i < numbers.length)
                        {
                            version[i] = Integer.parseInt(numbers[i]);
                        }
                        else
                        {
                            version[i] = 0;
                        }
                    }
                    return version;
                }
                else
                {
                    return DEFAULT_VERSION;
                }
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }

        public AssemblyVersion createAssemblyVersion()
        {
            final int[] version = getVersion();
            // Missing or unparseable version text yields no instance at all rather than a default
            // version.
            if (version == null)
            {
                return null;
            }

            // A missing framework version becomes None, since the constructor asserts that it is
            // non-null.
            return new AssemblyVersion(version, m_publicKeyToken, m_frameworkVersion != null ? m_frameworkVersion
                    : DotNetFrameworkMajorMinorVersion.None, m_culture);
        }
    }

    public AssemblyVersion(int[] version, String publicKeyToken, DotNetFrameworkMajorMinorVersion frameworkVersion, String culture)
    {
        super(version);
        assert frameworkVersion != null : "Parameter 'frameworkVersion' of method 'AssemblyVersion' must not be null";
        m_publicKey = publicKeyToken;
        m_targetFrameworkVersion = frameworkVersion;
        // A null culture is stored as an empty string, so toString never prints "null" for it.
        m_culture = culture == null ? "" : culture;
    }

    public AssemblyVersion(int[] version, String publicKeyToken)
    {
        this(version, publicKeyToken, DotNetFrameworkMajorMinorVersion.None, null);
    }

    public String toVersionString()
    {
        return getMajor() + VERSION_SEPARATOR + getMinor() + VERSION_SEPARATOR + getIncrement() + VERSION_SEPARATOR + getBuild();
    }

    public String getPublicKeyToken()
    {
        return m_publicKey;
    }

    public DotNetFrameworkMajorMinorVersion getTargetFrameworkVersion()
    {
        return m_targetFrameworkVersion;
    }

    public String getCulture()
    {
        return m_culture;
    }

    @Override
    public String toString()
    {
        final StringBuilder version = new StringBuilder().append(toVersionString());

        version.append(ASSEMBLY_VERSION_PARTS_SEPARATOR);

        version.append(m_culture);
        version.append(ASSEMBLY_VERSION_PARTS_SEPARATOR);

        if (m_publicKey != null && !m_publicKey.isEmpty())
        {
            version.append(getPublicKeyToken()).toString();
        }
        return version.toString();
    }
}
