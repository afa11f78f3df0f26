package com.landavex.sonargraph.maven.quality;

import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Goal for starting a local Sonargraph database server
 *
 */
public final class StartLocalDatabaseServerMojo extends AbstractSonargraphQualityMojo
{
    /**
     * The key to reference the port in the Maven file
     */
    private static final String SONARGRAPH_PORT = "sonargraph.port";

    /**
     * The key to reference the access token in the Maven file
     */
    private static final String SONARGRAPH_ACCESS_TOKEN = "sonargraph.accessToken";

    /**
     * The key to reference the data directory in the Maven file
     */
    private static final String SONARGRAPH_DATA_DIRECTORY = "sonargraph.dataDirectory";

    /**
     * The data directory for the database server.
     * @parameter expression="${sonargraph.dataDirectory}"
     */
    private String dataDirectory;

    /**
     * The port number to listen to.
     * @parameter expression="${sonargraph.port}"
     */
    private int port;

    /**
     * The user-defined access token used for client/server connection. If given, the same token is required on the client.
     * @parameter expression="${sonargraph.accessToken}"
     */
    private String accessToken;

    /**
     * @see com.landavex.sonargraph.maven.quality.AbstractSonargraphQualityMojo#executeInternal()
     */
    @Override
    protected final void executeInternal() throws MojoExecutionException
    {
        try
        {
            // The port is a primitive int, so an unset sonargraph.port reaches the call as 0,
            // unlike the Integer port of the licensing base. Each value is paired positionally
            // with its property name. Only the installation directory comes from the base class.
            SonargraphBuildFactory.getSonargraphQualityBuild().startLocalDatabaseServer(dataDirectory, SONARGRAPH_DATA_DIRECTORY, port,
                SONARGRAPH_PORT, accessToken, SONARGRAPH_ACCESS_TOKEN, getReportLogger());
        }
        catch (Throwable e)
        {
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
    }
}
