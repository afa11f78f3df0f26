/*
 * Holds the settings gathered for starting an analysis run: installation directory, license
 * sources, languages, logging, proxy, license server, analyzer level and progress reporting,
 * mostly as raw strings set and read back through accessor pairs. Some getters derive their result
 * instead of returning the field. The analyzer level gets a default and is upper-cased, and the
 * license server URL is either the explicit URL or built from host and port. The wait-for-license
 * setting takes two steps: setWaitForLicenseString stores the raw string, and it is only parsed
 * into a WaitForLicenseTicket when initWaitForLicense is called. Callers therefore set every value
 * first and then call initWaitForLicense before reading getWaitForLicense.
 */
package com.landavex.sonargraph.build.api;

public final class StartupRequest
{
    /** Specifies how long we're willing to wait for a sonargraph-license in case of concurrent license usage.
     * If it has been acquired earlier, we'll finish waiting earlier.
     */
    public static final class WaitForLicenseTicket
    {
        /** Do not wait for a sonargraph-license at all. This is the default. */
        public static final WaitForLicenseTicket NEVER = new WaitForLicenseTicket(0);
        /** Wait as long as it takes, until that license is available. */
        public static final WaitForLicenseTicket INFINITE = new WaitForLicenseTicket(-1);
        /** this is the default*/
        public static final WaitForLicenseTicket DEFAULT = NEVER;
        /** Once every PAUSE_FOR_RETRY_IN_SECONDS, we once again try to get a sonargraph-license.*/
        public static final int PAUSE_FOR_RETRY_IN_SECONDS = 60;

        /**
         * -1 represents infinity<br/>
         * 0 means 'never wait', this is the default<br/>
         * Anything greater than zero is the number of tries to get a sonargraph-license.
         */
        private final int m_count;

        /**
         * Private, so instances come only from the constants and the create factories.
         */
        private WaitForLicenseTicket(final int count)
        {
            m_count = count;
        }

        public int getCount()
        {
            return m_count;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            // The hash uses only the count, matching equals.
            result = prime * result + m_count;
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final WaitForLicenseTicket other = (WaitForLicenseTicket) obj;
            // Tickets are equal when their counts match, so two tickets built separately by
            // create(5) compare equal even though they are distinct objects.
            if (m_count != other.m_count)
            {
                return false;
            }
            return true;
        }

        public static WaitForLicenseTicket create(final String tries)
        {
            // Null or blank input maps to DEFAULT, which is NEVER.
            if (tries == null || tries.trim().isEmpty())
            {
                return DEFAULT;
            }
            // The string is not trimmed before parsing, so it must be a plain integer; "abc" or "
            // 3" makes parseInt throw NumberFormatException. For "5" this delegates to create(5).
            return create(Integer.parseInt(tries));
        }

        public static WaitForLicenseTicket create(final int tries)
        {
            // -1 and 0 return the shared INFINITE and NEVER instances; any other value, for
            // example 5, gets a fresh ticket with that count.
            switch (tries)
            {
            case -1:
                return INFINITE;
            case 0:
                return NEVER;
            default:
                return new WaitForLicenseTicket(tries);
            }
        }
    }

    private static final ProgressInfo DEFAULT_PROGRESS_INFO = ProgressInfo.NONE;

    private String m_installationDirectory;
    private String m_activationCode;
    private String m_licenseFile;
    private String m_languages;
    private String m_logFilePath;
    /**
     * Starts as "info", and setLogLevel never replaces it with null.
     */
    private String m_logLevel = "info";
    private String m_proxyHost;
    private String m_proxyPort;
    private String m_proxyUsername;
    private String m_proxyPassword;
    private String m_licenseServerUrl;
    private String m_licenseServerHost;
    private String m_licenseServerPort;
    private String m_analyzerExecutionLevel;
    private ProgressInfo m_progressInfo = DEFAULT_PROGRESS_INFO;
    /**
     * Stays NEVER until initWaitForLicense replaces it from the stored string.
     */
    private WaitForLicenseTicket m_waitForLicense = WaitForLicenseTicket.NEVER;
    private String m_waitForLicenseString;

    public String getInstallationDirectory()
    {
        return m_installationDirectory;
    }

    public void setInstallationDirectory(final String installationDirectory)
    {
        // Checked only when assertions are enabled; otherwise a null is stored as given.
        assert installationDirectory != null : "Parameter 'installationDirectory' of method 'setInstallationDirectory' must not be null";
        m_installationDirectory = installationDirectory;
    }

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setActivationCode(final String activationCode)
    {
        m_activationCode = activationCode;
    }

    public String getLicenseFile()
    {
        return m_licenseFile;
    }

    public void setLicenseFile(final String licenseFile)
    {
        m_licenseFile = licenseFile;
    }

    public String getAnalyzerExecutionLevel()
    {
        // Null means "FULL"; any set value is upper-cased, so "basic" is returned as "BASIC".
        return m_analyzerExecutionLevel == null ? "FULL" : m_analyzerExecutionLevel.toUpperCase();
    }

    public void setAnalyzerExecutionLevel(final String analyzerExecutionLevel)
    {
        m_analyzerExecutionLevel = analyzerExecutionLevel;
    }

    public void addLanguageIfNotPresent(final String language)
    {
        // Null or blank languages are ignored.
        if ((language == null) || (language.trim().isEmpty()))
        {
            return;
        }

        // Nothing is appended while the list is still null, so a list must first be given through
        // setLanguages. Presence is checked by substring match on the whole comma-separated
        // string, not per entry.
        if (m_languages != null && !m_languages.contains(language))
        { //languages could still be null
            // Avoids a doubled comma: "java," plus "cpp" becomes "java,cpp", and "java" plus "cpp"
            // gives the same result.
            m_languages = m_languages.endsWith(",") ? m_languages + language : m_languages + "," + language;
        }
    }

    public String getLanguages()
    {
        return m_languages;
    }

    public void setLanguages(final String languages)
    {
        // Surrounding whitespace is trimmed; null stays null.
        m_languages = languages != null ? languages.trim() : null;
    }

    @Deprecated
    public String getLogFilePath()
    {
        // Alias that returns the same value as getLogFile.
        return getLogFile();
    }

    public String getLogFile()
    {
        return m_logFilePath;
    }

    public void setLogFile(final String logFilePath)
    {
        m_logFilePath = logFilePath;
    }

    public String getLogLevel()
    {
        return m_logLevel;
    }

    public void setLogLevel(final String logLevel)
    {
        // A null level is ignored, so the previous level, initially "info", is kept.
        if (logLevel != null)
        {
            m_logLevel = logLevel;
        }
    }

    public String getProxyHost()
    {
        return m_proxyHost;
    }

    public void setProxyHost(final String proxyHost)
    {
        m_proxyHost = proxyHost;
    }

    public String getProxyPort()
    {
        return m_proxyPort;
    }

    public void setProxyPort(final String proxyPort)
    {
        m_proxyPort = proxyPort;
    }

    public String getProxyUsername()
    {
        return m_proxyUsername;
    }

    public void setProxyUsername(final String proxyUsername)
    {
        m_proxyUsername = proxyUsername;
    }

    public void setProxyPassword(final String proxyPassword)
    {
        m_proxyPassword = proxyPassword;
    }

    public String getProxyPassword()
    {
        return m_proxyPassword;
    }

    public String getLicenseServerUrl()
    {
        // A non-blank explicit URL wins and is returned trimmed; host and port are then not
        // consulted.
        if ((m_licenseServerUrl != null) && (!m_licenseServerUrl.trim().isEmpty()))
        {
            return m_licenseServerUrl.trim();
        }
        else
        {
            String result = null;

            // Used when the port is missing, empty or not a number.
            int port = 8080; //default port
            // Without a host the result stays null.
            if ((m_licenseServerHost != null) && (!m_licenseServerHost.isEmpty()))
            {
                if ((m_licenseServerPort != null) && (!m_licenseServerPort.isEmpty()))
                {
                    try
                    {
                        // The port string is not trimmed, so " 9000" fails to parse and 8080 is
                        // kept.
                        port = Integer.valueOf(m_licenseServerPort);
                    }
                    catch (final NumberFormatException ignore)
                    {
                    } //The default was already set
                }

                result = String.format("http://%s:%d", m_licenseServerHost.trim(), Integer.valueOf(port));
            }

            return result;
        }
    }

    public void setLicenseServerUrl(final String licenseServerUrl)
    {
        m_licenseServerUrl = licenseServerUrl;
    }

    public void setLicenseServerHost(final String licenseServerHost)
    {
        m_licenseServerHost = licenseServerHost;
    }

    public void setLicenseServerPort(final String licenseServerPort)
    {
        m_licenseServerPort = licenseServerPort;
    }

    public ProgressInfo getProgressInfo()
    {
        return m_progressInfo;
    }

    public void setProgressInfoAsString(final String progressInfoValue)
    {
        // Null or blank resets to ProgressInfo.NONE instead of being passed to fromString.
        if ((progressInfoValue == null) || (progressInfoValue.trim().length() == 0))
        {
            m_progressInfo = DEFAULT_PROGRESS_INFO;
        }
        else
        {
            m_progressInfo = ProgressInfo.fromString(progressInfoValue);
        }
    }

    /**
     * Initializes the wait-for-license ticket from the value given via {@link #setWaitForLicenseString(String)}.
     * To be called once all parameters are known.
     */
    public void initWaitForLicense()
    {
        // Null or blank yields NEVER. Otherwise WaitForLicenseTicket.create parses the string, so
        // a non-numeric value throws NumberFormatException here rather than in
        // setWaitForLicenseString.
        if (m_waitForLicenseString == null || m_waitForLicenseString.trim().isEmpty())
        {
            m_waitForLicense = WaitForLicenseTicket.NEVER;
        }
        else
        {
            m_waitForLicense = WaitForLicenseTicket.create(m_waitForLicenseString);
        }
    }

    /**
     * Only to be called after {@link #initWaitForLicense()}.
     * @return the member.
     */
    public WaitForLicenseTicket getWaitForLicense()
    {
        if (m_waitForLicense == null)
        {
            throw new RuntimeException("initWaitForLicense must be called first!");
        }
        return m_waitForLicense;
    }

    public void setWaitForLicenseString(final String tries)
    {
        // Stored unparsed; it takes effect only once initWaitForLicense runs.
        m_waitForLicenseString = tries;
    }

    public String getWaitForLicenseString()
    {
        return m_waitForLicenseString;
    }
}
