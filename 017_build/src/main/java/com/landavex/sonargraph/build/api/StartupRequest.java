/*
 * Collects the startup settings for the build tool: installation directory, licensing (activation
 * code, license file or license server), languages, logging, proxy, analyzer level, progress
 * reporting and how long to wait for a license. Most members store and return raw strings. A few
 * getters derive values, such as the license server URL built from host and port, or the analyzer
 * level defaulting to FULL. Waiting for a license is configured in two steps:
 * setWaitForLicenseString stores the text and initWaitForLicense parses it into a
 * WaitForLicenseTicket, so the ticket from getWaitForLicense reflects the string only after that
 * call.
 */
package com.landavex.sonargraph.build.api;

public final class StartupRequest
{
    /**
     * Number of license tries wrapped as a value: 0 maps to NEVER, -1 maps to INFINITE, and any
     * other count becomes its own instance. Instances are built only through create, and equality
     * and hash depend only on the count, so tickets should be compared with equals rather than ==.
     */
    public static final class WaitForLicenseTicket
    {
        public static final WaitForLicenseTicket NEVER = new WaitForLicenseTicket(0);
        public static final WaitForLicenseTicket INFINITE = new WaitForLicenseTicket(-1);
        /**
         * DEFAULT is the same instance as NEVER, so blank input means no waiting.
         */
        public static final WaitForLicenseTicket DEFAULT = NEVER;

        public static final int PAUSE_FOR_RETRY_IN_SECONDS = 60;

        private final int m_count;

        private WaitForLicenseTicket(int count)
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
            // Standard 31-based hash over the single field, e.g. count 3 gives 31*1+3 = 34.
            final int prime = 31;
            int result = 1;
            result = prime * result + m_count;
            return result;
        }

        @Override
        public boolean equals(Object obj)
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
            WaitForLicenseTicket other = (WaitForLicenseTicket)obj;
            if (m_count != other.m_count)
            {
                return false;
            }
            return true;
        }

        /**
         * Null or blank text maps to DEFAULT. Other text goes to Integer.parseInt untrimmed, so
         * "3" yields a ticket with count 3 while " 3" throws NumberFormatException.
         */
        public static WaitForLicenseTicket create(String tries)
        {
            if (tries == null || tries.trim().isEmpty())
            {
                return DEFAULT;
            }
            return create(Integer.parseInt(tries));
        }

        public static WaitForLicenseTicket create(int tries)
        {
            // Returns the shared constants for -1 and 0; every other value, including negatives
            // other than -1, gets a new instance holding that count.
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
     * Defaults to "info"; setLogLevel leaves it unchanged when given null.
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
     * Starts as NEVER, so getWaitForLicense returns NEVER even if initWaitForLicense has not run
     * yet.
     */
    private WaitForLicenseTicket m_waitForLicense = WaitForLicenseTicket.NEVER;
    private String m_waitForLicenseString;

    public String getInstallationDirectory()
    {
        return m_installationDirectory;
    }

    public void setInstallationDirectory(String installationDirectory)
    {
        assert installationDirectory != null : "Parameter 'installationDirectory' of method 'setInstallationDirectory' must not be null";
        m_installationDirectory = installationDirectory;
    }

    public String getActivationCode()
    {
        return m_activationCode;
    }

    public void setActivationCode(String activationCode)
    {
        m_activationCode = activationCode;
    }

    public String getLicenseFile()
    {
        return m_licenseFile;
    }

    public void setLicenseFile(String licenseFile)
    {
        m_licenseFile = licenseFile;
    }

    /**
     * Null yields "FULL"; any other value is upper-cased without validation, e.g. "minimal"
     * becomes "MINIMAL".
     */
    public String getAnalyzerExecutionLevel()
    {
        return m_analyzerExecutionLevel == null ? "FULL" : m_analyzerExecutionLevel.toUpperCase();
    }

    public void setAnalyzerExecutionLevel(String analyzerExecutionLevel)
    {
        m_analyzerExecutionLevel = analyzerExecutionLevel;
    }

    /**
     * Appends a language to the comma-separated list, but only when a list already exists and does
     * not already contain the text; blank input is ignored. For example, list "java" plus "kotlin"
     * gives "java,kotlin", and list "java," gives "java,kotlin" without a doubled comma. The
     * contains check is a substring match on the whole list.
     */
    public void addLanguageIfNotPresent(String language)
    {
        if (language == null || language.trim().isEmpty())
        {
            return;
        }

        if (m_languages != null && !m_languages.contains(language))
        {
            m_languages = m_languages.endsWith(",") ? m_languages + language : m_languages + "," + language;
        }
    }

    public String getLanguages()
    {
        return m_languages;
    }

    public void setLanguages(String languages)
    {
        // Trims surrounding whitespace, so the endsWith check in addLanguageIfNotPresent sees the
        // real last character.
        m_languages = languages != null ? languages.trim() : null;
    }

    @Deprecated
    public String getLogFilePath()
    {
        return getLogFile();
    }

    public String getLogFile()
    {
        return m_logFilePath;
    }

    public void setLogFile(String logFilePath)
    {
        m_logFilePath = logFilePath;
    }

    public String getLogLevel()
    {
        return m_logLevel;
    }

    public void setLogLevel(String logLevel)
    {
        if (logLevel != null)
        {
            m_logLevel = logLevel;
        }
    }

    public String getProxyHost()
    {
        return m_proxyHost;
    }

    public void setProxyHost(String proxyHost)
    {
        m_proxyHost = proxyHost;
    }

    public String getProxyPort()
    {
        return m_proxyPort;
    }

    public void setProxyPort(String proxyPort)
    {
        m_proxyPort = proxyPort;
    }

    public String getProxyUsername()
    {
        return m_proxyUsername;
    }

    public void setProxyUsername(String proxyUsername)
    {
        m_proxyUsername = proxyUsername;
    }

    public void setProxyPassword(String proxyPassword)
    {
        m_proxyPassword = proxyPassword;
    }

    public String getProxyPassword()
    {
        return m_proxyPassword;
    }

    public String getLicenseServerUrl()
    {
        if (m_licenseServerUrl != null && !m_licenseServerUrl.trim().isEmpty())
        {
            return m_licenseServerUrl.trim();
        }

        int port = 8080; // Default for license server

        if (m_licenseServerHost == null || m_licenseServerHost.isEmpty())
        {
            return null;
        }

        if (m_licenseServerPort != null && !m_licenseServerPort.isEmpty())
        {
            try
            {
                port = Integer.valueOf(m_licenseServerPort);
            }
            catch (NumberFormatException e)
            {
                // Do nothing and use default;

            }
        }

        return String.format("http://%s:%d", m_licenseServerHost.trim(), port);
    }

    public void setLicenseServerUrl(String licenseServerUrl)
    {
        m_licenseServerUrl = licenseServerUrl;
    }

    public void setLicenseServerHost(String licenseServerHost)
    {
        m_licenseServerHost = licenseServerHost;
    }

    public void setLicenseServerPort(String licenseServerPort)
    {
        m_licenseServerPort = licenseServerPort;
    }

    public ProgressInfo getProgressInfo()
    {
        return m_progressInfo;
    }

    public void setProgressInfoAsString(String progressInfoValue)
    {
        // Null or whitespace-only input resets to ProgressInfo.NONE instead of being parsed.
        if (progressInfoValue == null || progressInfoValue.trim().length() == 0)
        {
            m_progressInfo = DEFAULT_PROGRESS_INFO;
        }
        else
        {
            m_progressInfo = ProgressInfo.fromString(progressInfoValue);
        }
    }

    /**
     * Must run after setWaitForLicenseString. Missing or blank text gives NEVER; otherwise the
     * string goes to WaitForLicenseTicket.create, where non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public void initWaitForLicense()
    {
        if (m_waitForLicenseString == null || m_waitForLicenseString.trim().isEmpty())
        {
            m_waitForLicense = WaitForLicenseTicket.NEVER;
        }
        else
        {
            m_waitForLicense = WaitForLicenseTicket.create(m_waitForLicenseString);
        }
    }

    public WaitForLicenseTicket getWaitForLicense()
    {
        if (m_waitForLicense == null)
        {
            throw new RuntimeException("initWaitForLicense must be called first!");
        }

        return m_waitForLicense;
    }

    /**
     * Only stores the text; the ticket does not change until initWaitForLicense runs.
     */
    public void setWaitForLicenseString(String tries)
    {
        m_waitForLicenseString = tries;
    }

    public String getWaitForLicenseString()
    {
        return m_waitForLicenseString;
    }
}
