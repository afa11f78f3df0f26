/*
 * Checks and sends a request that asks the build service to send uploads kept from earlier failed
 * runs to the upload host again. validateInput gathers every problem with the host URL, the client
 * key and the failed upload directory into one message before reporting. execute passes the
 * request to the service once, logs the outcome as error or info, and returns the service's
 * response as is.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StatusCode;

import java.io.File;

/**
 * Sends the uploads that failed in earlier runs, kept in the failed upload directory, to the upload host again.
 */
public final class ResendFailedUploadsInteraction extends BuildInteraction
{
    private final ResendFailedUploadsRequest m_request;

    public ResendFailedUploadsInteraction(final ISonargraphBuildClient client, final ResendFailedUploadsRequest request)
    {
        super(client);
        assert request != null : "Parameter 'request' of method 'ResendFailedUploadsInteraction' must not be null";
        m_request = request;
    }

    @Override
    public String getDescription()
    {
        return "Resend Failed Uploads";
    }

    @Override
    public ServiceResponse validateInput(final ILogger logger)
    {
        assert logger != null : "Parameter 'logger' of method 'validateInput' must not be null";

        final StringBuilder errorMsg = new StringBuilder();
        final String uploadHostUrl = m_request.getUploadHostUrl();
        // A value made only of blanks counts as missing. The prefix check below runs only for a
        // non-blank value, so a missing URL yields one message, not two.
        if (uploadHostUrl == null || uploadHostUrl.trim().length() == 0)
        {
            errorMsg.append(String.format("Parameter '%s' must be specified.\n", Params.UPLOAD_HOST_URL.getParameterName()));
        }
        else if (!uploadHostUrl.startsWith("http://") && !uploadHostUrl.startsWith("https://"))
        {
            errorMsg.append(String.format("Invalid parameter '%s': %s. It must start with 'http://' or 'https://'\n",
                    Params.UPLOAD_HOST_URL.getParameterName(), uploadHostUrl));
        }

        final String clientKey = m_request.getClientKey();
        // The key's content is not checked beyond being non-blank.
        if (clientKey == null || clientKey.trim().length() == 0)
        {
            errorMsg.append(String.format("Parameter '%s' must be specified.\n", Params.CLIENT_KEY.getParameterName()));
        }

        final String failedUploadDirectory = m_request.getFailedUploadDirectory();
        // The directory is optional: null or blank passes. Only a given path that does not name an
        // existing directory is reported.
        if (failedUploadDirectory != null && failedUploadDirectory.trim().length() > 0 && !new File(failedUploadDirectory).isDirectory())
        {
            errorMsg.append(String.format("Parameter '%s' is not a directory: %s\n", Params.FAILED_UPLOAD_DIRECTORY.getParameterName(),
                    failedUploadDirectory));
        }

        // Checks do not stop at the first problem, so a request missing both URL and key gets both
        // messages in one response.
        if (errorMsg.length() > 0)
        {
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, errorMsg.toString());
        }
        return new ServiceResponse(StatusCode.OK, "All input parameters are valid.");
    }

    @Override
    public ServiceResponse execute(final ISonargraphBuild sonargraphBuild, final ILogger logger)
    {
        assert sonargraphBuild != null : "Parameter 'sonargraphBuild' of method 'execute' must not be null";
        assert logger != null : "Parameter 'logger' of method 'execute' must not be null";

        // The response is returned whether it failed or not; the branch below only chooses the log
        // level.
        final ServiceResponse response = sonargraphBuild.resendFaildUploads(m_request);
        if (response.isFailure())
        {
            logger.error("Resending failed uploads failed: " + response.getStatusMessage());
        }
        else
        {
            logger.info(response.getStatusMessage());
        }
        return response;
    }
}
