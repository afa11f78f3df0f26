/*
 * Maven goal resend-failed-uploads, declared as an aggregator so it runs once for the whole build.
 * It turns the upload host URL, the client key and the failed-upload directory from the inherited
 * configuration into one resend request, wrapped in the single interaction it returns. The startup
 * request is only asserted non-null and is not otherwise used here.
 */
package com.landavex.sonargraph.build.client.maven;

import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.ResendFailedUploadsInteraction;

import java.util.Collections;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.project.MavenProject;

@Mojo(name = ResendFailedUploadsMojo.PLUGIN_GOAL, aggregator = true)
@SuppressWarnings("unused")
public final class ResendFailedUploadsMojo extends AbstractSonargraphMojo
{
    static final String PLUGIN_GOAL = "resend-failed-uploads";

    @Override
    protected List<ISonargraphBuildInteraction> createInteractions(final MavenProject project, final StartupRequest startupRequest)
            throws MojoExecutionException
    {
        assert project != null : "Parameter 'project' of method 'createInteractions' must not be null";
        assert startupRequest != null : "Parameter 'startupRequest' of method 'createInteractions' must not be null";

        // An unset failed-upload directory is passed on as a null path rather than resolved; a set
        // one is made absolute, so a relative setting is resolved against the current working
        // directory.
        final String uploadDirectoryPath = getFailedUploadDirectory() != null ? getFailedUploadDirectory().getAbsolutePath() : null;
        final ResendFailedUploadsRequest failedUploadsRequest = new ResendFailedUploadsRequest(getUploadHostUrl(), getClientKey(),
                uploadDirectoryPath);
        // The returned list is immutable and holds exactly one interaction.
        return Collections.singletonList(new ResendFailedUploadsInteraction(this, failedUploadsRequest));
    }
}
