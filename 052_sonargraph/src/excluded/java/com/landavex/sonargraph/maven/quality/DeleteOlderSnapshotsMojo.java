package com.landavex.sonargraph.maven.quality;

import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Goal for deleting older snapshots of Sonargraph systems.
 *
 */
public final class DeleteOlderSnapshotsMojo extends AbstractBatchMojoWithSystemFileAndLicensing
{
    /**
     * How many db-snapshots shall be kept for one day. All older db-snapshots of the same day will be deleted.
     *
     * @parameter expression="${sonargraph.daysToKeep}"
     */
    private int daysToKeep;

    /**
     * How many db-snapshots shall be kept for one week. All older db-snapshots of the same week will be deleted.
     *
     * @parameter expression="${sonargraph.weeksToKeep}"
     */
    private int weeksToKeep;

    /**
     * How many db-snapshots shall be kept for one month. All older db-snapshots of the same month will be deleted.
     *
     * @parameter expression="${sonargraph.monthsToKeep}"
     */
    private int monthsToKeep;

    /**
     * If true, exceptions are thrown on deletion errors, so that the build fails.
     *
     * @parameter expression="${sonargraph.failOnDeletionErrors}" default-value="${aod.failOnDeletionErrors}"
     */
    private boolean failOnDeletionErrors;

    /**
     * @see com.landavex.sonargraph.maven.quality.AbstractSonargraphQualityMojo#executeInternal()
     */
    @Override
    protected final void executeInternal() throws MojoExecutionException
    {
        // Unset int parameters are 0, not null. They reach the build API as 0.
        try
        {
            // failOnDeletionErrors defaults to the aod.failOnDeletionErrors property. If neither
            // property is set, it is false. Values are paired positionally with their Maven
            // property names.
            SonargraphBuildFactory.getSonargraphQualityBuild().deleteOlderSnapshots(daysToKeep, weeksToKeep, monthsToKeep, failOnDeletionErrors,
                getSystemFile(), "sonargraph.file", getPrefix(), "sonargraph.prefix", getHost(), "sonargraph.host", getPort(), "sonargraph.port",
                getAccessToken(), "sonargraph.accessToken", getActivationCode(), "sonargraph.activationCode", getLicenseFile(),
                "sonargraph.license", getReportLogger());
        }
        catch (Throwable e)
        {
            // Any Throwable becomes a MojoExecutionException with the original kept as cause.
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
    }
}
