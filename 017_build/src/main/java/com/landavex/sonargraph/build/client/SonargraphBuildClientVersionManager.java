/*
 * Reads major, minor and micro version numbers from a properties file, given either as a file path
 * or as the version.properties resource on the class path, and keeps them as a Version whose
 * fourth component is 0. Read failures are rethrown unchecked, so construction either yields a
 * version or throws.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SonargraphBuildClientVersionManager
{
    /**
     * Set once by whichever constructor runs and returned unchanged by getVersion.
     */
    private ISonargraphBuild.Version m_version;
    
    public SonargraphBuildClientVersionManager(final String propertiesFile)
    {
        // A missing file raises FileNotFoundException, an IOException, so it is rethrown below.
        try (final InputStream input = new FileInputStream(new File(propertiesFile));)
        {
            final Properties props = new Properties();
            props.load(input);
            final String major = props.getProperty("sonargraph.version.major");
            final String minor = props.getProperty("sonargraph.version.minor");
            final String micro = props.getProperty("sonargraph.version.micro");
            // For major 9, minor 3 and micro 1 this builds Version(9, 3, 1, 0).
            m_version = new ISonargraphBuild.Version(Integer.valueOf(major), Integer.valueOf(minor), Integer.valueOf(micro), 0);
        }
        catch (IOException|NullPointerException ex)
        {
            throw new RuntimeException("Cannot read version.properties from classPath: " + ex.getMessage(), ex); 
        }
    }
    
    public SonargraphBuildClientVersionManager()
    {
        // If the resource is absent the stream is null, so load throws NullPointerException, which
        // is wrapped below.
        try 
        (
            final InputStream input = getClass().getClassLoader().getResourceAsStream("version.properties");
        )
        {
            final Properties props = new Properties();
            props.load(input);
            
            final String major = props.getProperty("sonargraph.version.major");
            final String minor = props.getProperty("sonargraph.version.minor");
            final String micro = props.getProperty("sonargraph.version.micro");
            m_version = new ISonargraphBuild.Version(Integer.valueOf(major), Integer.valueOf(minor), Integer.valueOf(micro), 0);
        }
        catch (IOException|NullPointerException ex)
        {
            throw new RuntimeException("Cannot read version.properties from classPath: " + ex.getMessage(), ex); 
        }
    }
    
    public ISonargraphBuild.Version getVersion()
    {
        return m_version;
    }
}
