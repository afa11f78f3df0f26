package com.landavex.sonargraph.maven.quality;

import com.landavex.sonargraph.build.publicaccess.SonargraphBuildFactory;

import org.apache.maven.plugin.MojoExecutionException;

/**
 * Goal for creating snapshots for Sonargraph systems.
 *
 */
public final class CreateSnapshotMojo extends AbstractBatchMojoWithSystemFileAndLicensing
{
    /**
     * The Sonargraph quality model to be used for creating the snapshot.
     * @parameter expression="${sonargraph.qualityModel}"
     */
    private String qualityModel;

    /**
     * If set, the metric limits from the given quality model will be imported into the system.
     * @parameter expression="${sonargraph.importMetricValueFilters}"
     */
    private boolean importMetricValueFilters;

    /**
     * The optional date to be applied for the system being scanned, e.g. when reconstructing systems from the past.
     * If this parameter is not specified, the system date will be used.
     *
     * @parameter expression="${sonargraph.date}"
     */
    private String date;

    /**
     * The additional information that will be added to the snapshot when scanning
     * @parameter expression="${sonargraph.additionalInformation}"
     */
    private String additionalInformation;

    /**
     * If true, the code checking gets preserved -- scanning-related rerefences are stored
     * inside an addendum.
     * @parameter expression="${sonargraph.preserve}"
     */
    private boolean preserve;

    /**
     * If true, the snapshot contains the complete code of the system and is able to create
     * a report with full code.
     * @parameter expression="${sonargraph.storeSourceCode}"
     */
    private boolean storeSourceCode;

    /**
     * If set, Sonargraph is listening on the given directory for XML configuration elements
     * to add to the system.
     *
     * @parameter expression="${sonargraph.configurationDirectory}"
     */
    private String configurationDirectory;

    /**
     * @see com.landavex.sonargraph.maven.quality.AbstractSonargraphQualityMojo#executeInternal()
     */
    @Override
    protected final void executeInternal() throws MojoExecutionException
    {
        // Creates a snapshot of the system given by the system file or the remote server settings,
        // optionally applying a quality model.
        try
        {
            // Values are paired positionally with their Maven property names, so keep each value
            // beside its own name. Unset boolean parameters are false, so metric filter import,
            // preserve and source code storage are off by default. A null date means the system
            // date is used, per the parameter description.
            SonargraphBuildFactory.getSonargraphQualityBuild().createSnapshot(qualityModel, "sonargraph.qualityModel", importMetricValueFilters,
                date, additionalInformation, preserve, storeSourceCode, getSystemFile(), "sonargraph.file", getPrefix(), "sonargraph.prefix",
                getHost(), "sonargraph.host", getPort(), "sonargraph.port", getAccessToken(), "sonargraph.accessToken", getActivationCode(),
                "sonargraph.activationCode", getLicenseFile(), "sonargraph.license", configurationDirectory,
                "sonargraph.configurationDirectory", getReportLogger());

        }
        catch (Throwable e)
        {
            // Any Throwable becomes a MojoExecutionException with the original kept as cause, so
            // Maven fails the build.
            throw new MojoExecutionException(e.getLocalizedMessage(), e);
        }
    }
}
