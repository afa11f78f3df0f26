package com.landavex.sonargraph.maven.quality;

import com.landavex.sonargraph.maven.util.SonargraphMavenUtility;

import org.apache.maven.project.MavenProject;

/**
 * Base for goals that work on a Sonargraph system, either through a system file or through a
 * remote server reached by prefix, host, port and access token, with optional licensing. The
 * getters only expose the values Maven injected.
 */
public abstract class AbstractBatchMojoWithSystemFileAndLicensing extends AbstractSonargraphQualityMojo
{
    /**
     * The current {@link MavenProject}
     *
     * @parameter expression="${project}"
     * @required
     * @readonly
     */
    protected MavenProject project;

    /**
     * The activation code for Sonargraph
     * @parameter expression="${sonargraph.activationCode}"
     */
    private String activationCode;

    /**
     * The license file for Sonargraph
     * @parameter expression="${sonargraph.license}"
     */
    private String license;

    /**
     * The Sonargraph system file to be created.
     * @parameter expression="${sonargraph.file}"
     */
    private String file;

    /**
     * The prefix for the remote Sonargraph server
     * @parameter expression="${sonargraph.prefix}"
     */
    private String prefix;

    /**
     * The host for the remote Sonargraph server
     * @parameter expression="${sonargraph.host}"
     */
    private String host;

    /**
     * The port for the remote Sonargraph server
     * @parameter expression="${sonargraph.port}"
     */
    private Integer port;

    /**
     * The access token for the remote Sonargraph server
     * @parameter expression="${sonargraph.accessToken}"
     */
    private String accessToken;

    protected AbstractBatchMojoWithSystemFileAndLicensing()
    {
        super();
    }

    protected final String getActivationCode()
    {
        return activationCode;
    }

    protected final String getLicenseFile()
    {
        return license;
    }

    protected final String getSystemFile()
    {
        // The project-derived default is used only when the parameter is absent. An empty string
        // is not null and is passed through unchanged.
        if(file == null)
        {
            return SonargraphMavenUtility.getDefaultFile(project);
        }
        return file;
    }

    protected final String getPrefix()
    {
        return prefix;
    }

    protected final String getHost()
    {
        return host;
    }

    /**
     * Integer rather than int, so an unconfigured port stays null and can be told apart from any
     * configured number.
     */
    protected final Integer getPort()
    {
        return port;
    }

    protected final String getAccessToken()
    {
        return accessToken;
    }
}
