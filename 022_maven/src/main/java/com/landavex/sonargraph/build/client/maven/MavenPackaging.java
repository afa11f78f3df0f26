/*
 * Maps Maven packaging strings to whether that packaging carries sources. Both lookups scan all
 * constants in declaration order and compare names exactly, so case matters: "JAR" matches
 * nothing.
 */
package com.landavex.sonargraph.build.client.maven;

public enum MavenPackaging
{
    POM("pom", false),
    JAR("jar", true),
    WAR("war", true),
    EJB("ejb", true),
    MAVEN_PLUGIN("maven-plugin", true),
    MAVEN_ARCHETYPE("maven-archetype", false),
    ECLIPSE_PLUGIN("eclipse-plugin", true),
    ECLIPSE_TEST_PLUGIN("eclipse-test-plugin", true),
    ECLIPSE_REPOSITORY("eclipse-repository", false),
    ECLIPSE_FEATURE("eclipse-feature", false);

    private final String m_name;
    private final boolean m_hasSources;

    MavenPackaging(final String name, final boolean hasSources)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'MavenPackaging' must not be empty";

        m_name = name;
        m_hasSources = hasSources;
    }

    public boolean hasSources()
    {
        return m_hasSources;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Returns true only for a known packaging without sources. For example, "pom" finds POM and
     * yields true, "jar" yields false, and an unknown string such as "bundle" is not ignored and
     * yields false.
     */
    public static boolean isIgnoredMavenPackaging(final String packaging)
    {
        // The assertion is checked only when assertions are enabled; otherwise a null argument
        // reaches equals.
        assert packaging != null && packaging.length() > 0 : "Parameter 'packaging' of method 'isIgnoredMavenPackaging' must not be empty";

        for (final MavenPackaging value : MavenPackaging.values())
        {
            if (packaging.equals(value.getName()))
            {
                return !value.m_hasSources;
            }
        }

        return false;
    }

    public static MavenPackaging getByName(final String packaging)
    {
        for (final MavenPackaging value : MavenPackaging.values())
        {
            if (packaging.equals(value.getName()))
            {
                return value;
            }
        }

        // An unknown name yields null, so callers must check the result.
        return null;
    }
}
