/*
 * Extends Version with the .NET assembly attributes: public key token, target framework version
 * and culture. Instances are usually made through Builder, which parses a dotted version string
 * into four integers and fills missing parts with zero. toVersionString renders the numeric parts,
 * and toString appends culture and token, joined by underscores.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.Comparator;

public final class AssemblyVersion extends Version
{
    public static final String VERSION_SEPARATOR = ".";
    public static final String ASSEMBLY_VERSION_PARTS_SEPARATOR = "_";

    // Public key token of the assembly, may be null
    private String m_publicKey;

    // The .NET framework version that this assembly was built against.
    private DotNetFrameworkMajorMinorVersion m_targetFrameworkVersion;

    // Culture neutral assemblies have culture 'neutral'
    private String m_culture;

    public static class AssemblyComparator implements Comparator<AssemblyVersion>
    {
        @Override
        public int compare(AssemblyVersion version1, AssemblyVersion version2)
        {
            // Delegates the ordering to a new VersionComparator on each call.
            return new VersionComparator().compare(version1, version2);
        }
    }

    public static class Builder
    {
        private static final String VERSION_SEPARATOR_REGEX = "\\" + VERSION_SEPARATOR;
        private String m_versionString;
        private String m_publicKeyToken;
        private DotNetFrameworkMajorMinorVersion m_frameworkVersion;
        private String m_culture;

        public Builder()
        {
        }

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

        /**
         * Unlike the other setters this one returns nothing, so it cannot be chained.
         */
        public void setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion frameworkVersion)
        {
            m_frameworkVersion = frameworkVersion;
        }

        /**
         * Parses the version string into exactly four parts: 1.2 gives 1,2,0,0, and any parts
         * beyond the fourth are ignored. A string whose first part is blank gives all zeros. Parts
         * are not trimmed, so 1.x or a leading space makes parseInt fail, and null is returned.
         * setVersion must be called first, because the string is split directly.
         */
        protected int[] getVersion()
        {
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

                return new int[4];
            }

            catch (final NumberFormatException e)
            {
                return null;
            }
        }

        public AssemblyVersion createAssemblyVersion()
        {
            final int[] version = getVersion();
            if (version == null)
            {
                // Unparseable version text yields no AssemblyVersion at all, rather than a zero
                // version.
                return null;
            }

            // A missing framework becomes None, which satisfies the constructor's non-null rule.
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
        // A null culture is stored as empty, so toString never prints null for the culture.
        m_culture = (culture == null) ? "" : culture;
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
        return toVersionString() + ASSEMBLY_VERSION_PARTS_SEPARATOR + m_culture + ASSEMBLY_VERSION_PARTS_SEPARATOR + getPublicKeyToken();
    }

    public static final String DEFAULT_VERSION_STRING = "0.0.0.0";
}
