/*
 * Carries what is needed to resend failed uploads: a host URL, a client key and a directory. All
 * three are fixed at construction and exposed by getters.
 */
package com.landavex.sonargraph.build.api;

public final class ResendFailedUploadsRequest
{
    private final String m_uploadHostUrl;
    private final String m_failedUploadDirectory;
    private final String m_clientKey;

    public ResendFailedUploadsRequest(final String uploadHostUrl, final String clientKey, final String failedUploadDirectory)
    {
        // Only the URL and the key are checked, and only when assertions are enabled, so the
        // directory may be null or empty.
        assert uploadHostUrl != null && uploadHostUrl.length() > 0 : "Parameter 'uploadHostUrl' of method 'ResendFailedUploadsRequest' must not be empty";
        assert clientKey != null && clientKey.length() > 0 : "Parameter 'clientKey' of method 'ResendFailedUploadsRequest' must not be empty";
        m_uploadHostUrl = uploadHostUrl;
        m_failedUploadDirectory = failedUploadDirectory;
        m_clientKey = clientKey;
    }

    public String getUploadHostUrl()
    {
        return m_uploadHostUrl;
    }

    public String getFailedUploadDirectory()
    {
        return m_failedUploadDirectory;
    }

    public String getClientKey()
    {
        return m_clientKey;
    }
}
