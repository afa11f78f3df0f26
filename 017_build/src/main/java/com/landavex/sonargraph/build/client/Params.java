/*
 * Maps each build parameter to the name under which it is looked up and to a short hint on its
 * accepted values, and resolves a name back to its constant. Both strings are required to be
 * non-empty by assertion when the constants are created. fromParameterName compares names exactly
 * and case-sensitively, in declaration order, and returns the first match. It rejects an unknown
 * name with an IllegalArgumentException that quotes the name, so a lookup never yields null.
 */
package com.landavex.sonargraph.build.client;

/**
 * The parameters of a build run, by the name used in the configuration file, on the command line and in the build
 * tool integrations.
 */
public enum Params
{
    INSTALLATION_DIRECTORY("installationDirectory", "path of the SonargraphBuild installation"),
    ACTIVATION_CODE("activationCode", "activation code"),
    LICENSE_FILE("licenseFile", "path of the license file"),
    LICENSE_SERVER_HOST("licenseServerHost", "host name of the license server"),
    LICENSE_SERVER_PORT("licenseServerPort", "port of the license server"),
    LICENSE_SERVER_URL("licenseServerUrl", "http://<host>:<port> or https://<host>:<port>"),
    WAIT_FOR_LICENSE("waitForLicense", "-1 (wait without limit), 0 (do not wait) or the number of tries"),
    LANGUAGES("languages", "comma separated list of languages"),
    ANALYZER_EXECUTION_LEVEL("analyzerExecutionLevel", "FULL, ADVANCED, BASIC, MINIMAL"),
    LOG_FILE("logFile", "path of the log file"),
    LOG_LEVEL("logLevel", "off, error, warn, info, debug, trace, all"),
    PROGRESS_INFO("progressInfo", "none, basic, detailed"),
    PROXY_HOST("proxyHost", "host name of the HTTP proxy"),
    PROXY_PORT("proxyPort", "port of the HTTP proxy"),
    PROXY_USERNAME("proxyUsername", "user name for the HTTP proxy"),
    PROXY_PASSWORD("proxyPassword", "password for the HTTP proxy"),
    SYSTEM_DIRECTORY("systemDirectory", "path of the system directory ending with '.sonargraph'"),
    WORKSPACE_PROFILE("workspaceProfile", "name of the workspace profile ending with '.xml'"),
    VIRTUAL_MODEL("virtualModel", "'Parser' or the name of a virtual model ending with '.vm'"),
    QUALITY_MODEL_FILE("qualityModelFile", "path of a quality model file ending with '.sgqm'"),
    SNAPSHOT_DIRECTORY("snapshotDirectory", "path of the snapshot directory"),
    SNAPSHOT_FILE_NAME("snapshotFileName", "file name of the snapshot"),
    COMPILER_DEFINITION_PATH("compilerDefinitionPath", "path of the C/C++ compiler definition"),
    REQUIRED_INSTALLATION_PROFILES("requiredInstallationProfiles", "comma separated list of C# installation profiles"),
    PYTHON_INTERPRETER_PATH("pythonInterpreterPath", "path of the Python interpreter"),
    NUMBER_OF_DAEMONS("numberOfDaemons", "number of C/C++ parser daemons"),
    DAEMON_STACK_SIZE("daemonStackSize", "stack size of the C/C++ parser daemons"),
    REPORT_DIRECTORY("reportDirectory", "path of the report directory"),
    REPORT_FILE_NAME("reportFileName", "file name of the report without extension"),
    REPORT_TYPE("reportType", "standard, full"),
    REPORT_FORMAT("reportFormat", "comma separated list of html, xml"),
    ELEMENT_COUNT_TO_SPLIT_HTML_REPORT("elementCountToSplitHtmlReport", "number of elements, 0 for the default"),
    MAX_ELEMENT_COUNT_FOR_HTML_DETAILS_PAGE("maxElementCountForHtmlDetailsPage", "number of elements, 0 for the default"),
    SPLIT_BY_MODULE("splitByModule", "true, false"),
    BASELINE_REPORT_PATH("baselineReportPath", "path of the XML report to compare with"),
    UPLOAD_HOST_URL("uploadHostUrl", "http://<host>:<port> or https://<host>:<port>"),
    CREATE_AND_UPLOAD_SNAPSHOT("createAndUploadSnapshot", "true, false"),
    FAILED_UPLOAD_DIRECTORY("failedUploadDirectory", "path of the directory for failed uploads"),
    CLIENT_KEY("clientKey", "client key of the upload host"),
    BRANCH("branch", "name of the branch"),
    VERSION("version", "version of the analyzed software"),
    COMMIT_ID("commitId", "id of the analyzed commit"),
    TIMESTAMP("timestamp", "ISO-8601 date-time with offset, e.g. '2011-12-03T10:15:30+01:00'"),
    CONTEXT_INFO("contextInfo", "free text"),
    ID("id", "id of the metric"),
    METRIC_ID("metricId", "id of the metric"),
    DIFF_THRESHOLD("diffThreshold", "number"),
    DIFF_THRESHOLD_RELATIVE("diffThresholdRelative", "number"),
    /**
     * Here the constant name and the parameter name differ: a lookup must use 'check', and
     * 'diffCheck' is rejected.
     */
    DIFF_CHECK("check", "relaxed, strict");

    /**
     * The exact, case-sensitive key that fromParameterName matches against; the interactions also
     * quote it in their validation messages.
     */
    private final String m_parameterName;
    /**
     * Free text describing the accepted values, such as a list of choices or a format. This enum
     * neither parses nor checks it.
     */
    private final String m_valueInfo;

    private Params(final String parameterName, final String valueInfo)
    {
        assert parameterName != null && parameterName.length() > 0 : "Parameter 'parameterName' of method 'Params' must not be empty";
        assert valueInfo != null && valueInfo.length() > 0 : "Parameter 'valueInfo' of method 'Params' must not be empty";

        m_parameterName = parameterName;
        m_valueInfo = valueInfo;
    }

    public String getParameterName()
    {
        return m_parameterName;
    }

    public String getValueInfo()
    {
        return m_valueInfo;
    }

    /**
     * A linear search over all constants on every call, with no index. For example, 'reportFormat'
     * returns REPORT_FORMAT, while 'ReportFormat' or 'report_format' throws, because equals is
     * case-sensitive.
     */
    public static Params fromParameterName(final String parameterName)
    {
        assert parameterName != null : "Parameter 'parameterName' of method 'fromParameterName' must not be null";

        for (final Params next : values())
        {
            if (next.m_parameterName.equals(parameterName))
            {
                return next;
            }
        }
        // Reached only when no constant carries the exact name, including for the empty string.
        throw new IllegalArgumentException("Unsupported parameter '" + parameterName + "'");
    }
}
