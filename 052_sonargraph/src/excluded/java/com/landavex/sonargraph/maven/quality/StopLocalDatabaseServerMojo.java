package com.landavex.sonargraph.maven.quality;

import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Goal for stopping the local Sonargraph database server
 *
 */
public final class StopLocalDatabaseServerMojo extends AbstractSonargraphQualityMojo
{
    /**
     * The key to reference the data directory in the Maven file
     */
    private static final String SONARGRAPH_DATA_DIRECTORY = "sonargraph.dataDirectory";

    /**
     * The data directory of the database server.
     * @parameter expression="${sonargraph.dataDirectory}"
     */
    private String dataDirectory;

    /**
     * @see com.landavex.sonargraph.maven.quality.AbstractSonargraphQualityMojo#executeInternal()
     */
    @Override
    protected final void executeInternal() throws MojoExecutionException
    {
        try
        {
            // Only the data directory identifies the server to stop. It is passed as null when
            // unset.
            SonargraphBuildFactory.getSonargraphQualityBuild().stopLocalDatabaseServer(dataDirectory, SONARGRAPH_DATA_DIRECTORY,
                getReportLogger());
        }
        catch (Throwable e)
        {
            // Any Throwable becomes a MojoExecutionException with the original kept as cause.
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
    }
}
