/*
 * Holds the shared names of Maven parameters and values as string constants, each key starting
 * with the "sonargraph." prefix, so every mojo refers to the same spelling of a key.
 */
package com.landavex.sonargraph.maven.common;

/**
 * holds shared/common names of maven parameters/attributes or values
 *
 */
public class MavenAttributeNames
{
    public static final String ACTIVATIONCODE = "sonargraph.activationCode";
    public static final String LICENSE = "sonargraph.license";
    public static final String FILE = "sonargraph.file";
    public static final String PREFIX = "sonargraph.prefix";
    public static final String HOST = "sonargraph.host";
    public static final String PORT = "sonargraph.port";
    public static final String ACCESSTOKEN = "sonargraph.accessToken";
    public static final String PREPAREFORSONAR = "sonargraph.prepareForSonar";
    public static final String QUALITYMODEL = "sonargraph.qualityModel";
    public static final String CONFIGURATION_DIRECTORY = "sonargraph.configurationDirectory";

    /**
     * The private constructor means the class cannot be instantiated from outside; its constants
     * are read statically.
     */
    private MavenAttributeNames()
    {
    }
}
