/*
 * Maps Maven packaging strings to constants and flags whether each packaging type carries sources.
 * isIgnoredMavenPackaging turns that flag into a skip decision, and getByName resolves a packaging
 * string to its constant. Both scan values() and compare strings exactly and case-sensitively.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.maven;

/**
 * Contains information about packaging types of Maven modules in a standardized
 * format.
 */
public enum MavenPackaging
{
    POM("pom", false), JAR("jar", true), WAR("war", true), EJB("ejb", true), MAVEN_PLUGIN("maven-plugin", true),
    MAVEN_ARCHETYPE("maven-archetype", false), ECLIPSE_PLUGIN("eclipse-plugin", true), ECLIPSE_TEST_PLUGIN("eclipse-test-plugin", true),
    ECLIPSE_REPOSITORY("eclipse-repository", false), ECLIPSE_FEATURE("eclipse-feature", false);

    private final String m_name;
    private final boolean m_hasSources;

    private MavenPackaging(String name, boolean hasSources)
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

    public static boolean isIgnoredMavenPackaging(String packaging)
    {
        assert packaging != null && packaging.length() > 0 : "Parameter 'packaging' of method 'isIgnoredMavenPackaging' must not be empty";

        for (MavenPackaging value : values())
        {
            if (packaging.equals(value.getName()))
            {
                // A known packaging is ignored exactly when it has no sources, so "pom" gives true
                // and "war" gives false.
                return !value.m_hasSources;
            }
        }
        // Projects with unknown packaging types should not be ignored
        // explicitly
        return false;
    }

    /**
     * Unlike isIgnoredMavenPackaging, this does not assert a non-empty argument. An unknown string
     * such as "bundle" falls through to null, so callers must check the result.
     */
    public static MavenPackaging getByName(String packaging)
    {
        for (MavenPackaging value : values())
        {
            if (packaging.equals(value.getName()))
            {
                return value;
            }
        }
        return null;
    }
}
