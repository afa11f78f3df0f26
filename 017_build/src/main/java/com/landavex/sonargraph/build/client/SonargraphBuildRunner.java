/*
 * Runs one build operation from the command line. It takes an XML run configuration file, lets
 * name=value arguments override its settings, and reports the outcome as a process exit code. main
 * checks the file, picks the operation and merges the configuration's root parameters with the
 * command-line parameters. executeSequence then builds a startup request plus one interaction for
 * that operation and runs both through a SonargraphBuildTransaction. The runner passes itself as
 * the client, so the transaction and interactions write their messages through info and error to
 * stdout and stderr.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.FailSet;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SonargraphBuildRunner implements ISonargraphBuildClient
{
    /**
     * Operations that can be named as the second command-line argument; each constant holds the
     * spelling that fromName matches.
     */
    private enum Operation
    {
        CREATE_REPORT("createReport"), RESEND_FAILED_UPLOADS("resendFailedUploads");

        private String m_name;

        private Operation(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'Operation' must not be empty";
            m_name = name;
        }

        /**
         * Compares case-insensitively, so "createreport" and "RESENDFAILEDUPLOADS" both match.
         * Returns null when nothing matches, and main turns that into an "Unsupported operation"
         * error with exit code 2.
         */
        public static Operation fromName(final String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'fromName' must not be empty";
            for (final Operation next : Operation.values())
            {
                if (next.m_name.equalsIgnoreCase(name))
                {
                    return next;
                }
            }
            return null;
        }
    }

    /**
     * Used when only the configuration path is given, or when the second argument contains '=' and
     * is therefore a parameter rather than an operation name.
     */
    private final static Operation DEFAULT_OPERATION = Operation.CREATE_REPORT;

    /**
     * Process exit codes used by main: 0 when the response is not a failure, 1 when the response
     * reports failure, 2 for usage, configuration-file and SonargraphBuildException errors, and 3
     * for any other exception or a null response.
     */
    private final static int FATAL_ERROR = 3;
    private final static int SUCCESS = 0;
    private final static int FAILSET_ERROR = 1;
    private final static int EXPECTED_ERROR = 2;

    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    @Override
    public String getClientName()
    {
        return "Shell";
    }

    @Override
    public void info(final String msg)
    {
        assert msg != null : "Parameter 'msg' of method 'info' must not be null";
        System.out.println(msg);
    }

    @Override
    public void error(final String msg)
    {
        assert msg != null : "Parameter 'msg' of method 'error' must not be null";
        System.err.println(msg);
    }

    /**
     * Both directories resolve against the JVM's working directory, not against the configuration
     * file's location.
     */
    @Override
    public File getDefaultOutputDirectory()
    {
        return new File(".");
    }

    @Override
    public File getProjectDirectory()
    {
        return new File(".");
    }

    @Override
    public ISonargraphBuild.Version getVersion()
    {
        return m_versionManager.getVersion();
    }

    /**
     * Always builds the startup request, because both operations need it. Adds exactly one
     * interaction for the chosen operation. The failSet only reaches the report interaction;
     * resending failed uploads ignores it. The params map must be non-empty, which the merged
     * configuration and argument map is expected to satisfy.
     */
    private ServiceResponse executeSequence(final Operation operation, final Map<Params, String> params, final FailSet failSet)
            throws Exception, SonargraphBuildException
    {
        assert operation != null : "Parameter 'operation' of method 'executeSequence' must not be null";
        assert params != null && params.size() > 0 : "Parameter 'params' of method 'executeSequence' must not be empty";

        final List<ISonargraphBuildInteraction> interactions = new ArrayList<ISonargraphBuildInteraction>();
        final StartupRequest startupRequest = createStartupRequest(params);

        if (operation == Operation.CREATE_REPORT)
        {
            final SystemOpenRequest openRequest = createOpenRequest(params);
            final ReportRequest reportRequest = createReportRequest(params);
            final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, openRequest, reportRequest, failSet);
            interactions.add(createReport);
        }
        else if (operation == Operation.RESEND_FAILED_UPLOADS)
        {
            final ResendFailedUploadsRequest resendRequest = createResendFailedUploadsRequest(params);
            final ISonargraphBuildInteraction resendUploads = new ResendFailedUploadsInteraction(this, resendRequest);
            interactions.add(resendUploads);
        }

        final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
        return transaction.execute();
    }

    public static void main(final String[] args)
    {
        // With no arguments there is no configuration path, so the run stops with exit code 2
        // before any parsing.
        if (args == null || args.length < 1)
        {
            System.err.println("Missing argument: Path to XML configuration file that contains the run configuration.");
            System.exit(EXPECTED_ERROR);
            return;
        }

        final String configFileName = args[0];
        final File config = new File(args[0]);
        final SonargraphBuildRunner client = new SonargraphBuildRunner();

        // Checks run in order (exists, is a regular file, readable), and the first one that fails
        // exits with code 2.
        if (!config.exists())
        {
            client.error(String.format("Provided configuration file '%s' does not exist!", configFileName));
            System.exit(EXPECTED_ERROR);
        }
        if (!config.isFile())
        {
            client.error(String.format("Provided configuration file '%s' is not a file!", configFileName));
            System.exit(EXPECTED_ERROR);
        }
        if (!config.canRead())
        {
            client.error(String.format("Provided configuration file '%s' cannot be read!", configFileName));
            System.exit(EXPECTED_ERROR);
        }

        final Operation operation;
        final String[] parameterArguments;

        // A lone configuration path means report creation with no extra parameters.
        if (args.length == 1)
        {
            operation = DEFAULT_OPERATION;
            parameterArguments = new String[0];
        }
        else
        {
            final String possibleOperation = args[1];
            // Example: "config.xml reportType=standard" keeps the default operation and treats
            // arguments from index 1 on as parameters. "config.xml resendFailedUploads
            // clientKey=k" selects the operation and treats arguments from index 2 on as
            // parameters.
            if (possibleOperation.contains("="))
            {
                operation = DEFAULT_OPERATION;
                parameterArguments = Arrays.copyOfRange(args, 1, args.length);
            }
            else
            {
                operation = Operation.fromName(possibleOperation);
                if (operation == null)
                {
                    client.error(String.format("Unsupported operation '%s'!", possibleOperation));
                    System.exit(EXPECTED_ERROR);
                }
                parameterArguments = Arrays.copyOfRange(args, 2, args.length);
            }
        }

        ServiceResponse transactionResponse = null;
        try
        {
            client.info("Parsing configuration file: " + configFileName);
            final ConfigurationFileParser parser = new ConfigurationFileParser();
            parser.process(config);
            final Map<Params, String> params = parser.getRootParams();
            final Map<Params, String> argsMap = client.parseArgs(parameterArguments);
            // putAll lets a command-line value replace the configuration file's value for the same
            // parameter, so arguments take precedence.
            params.putAll(argsMap);

            transactionResponse = client.executeSequence(operation, params, parser.getFailSet());
        }
        catch (final SonargraphBuildException ex)
        {
            client.error(String.format("Build failed with %s: %s", ex.getClass().getName(), ex.getMessage()));
            ex.printStackTrace();
            System.exit(EXPECTED_ERROR);
        }
        catch (final Exception ex)
        {
            client.error(String.format("Fatal error during execution of SonargraphBuild! %s: %s", ex.getClass().getName(), ex.getMessage()));
            ex.printStackTrace();
            System.exit(FATAL_ERROR);
        }

        // Reached with null only if the transaction returned no response, because both exception
        // paths exit first.
        if (transactionResponse == null)
        {
            client.error("Failed to execute SonargraphBuild!");
            System.exit(FATAL_ERROR);
            return;
        }

        // A response marked as failure prints its status message and exits with code 1; anything
        // else ends in exit code 0.
        if (transactionResponse.isFailure())
        {
            client.error("Failed to execute SonargraphBuild:\n" + transactionResponse.getStatusMessage());
            System.exit(FAILSET_ERROR);
        }

        System.exit(SUCCESS);
    }

    /**
     * Turns each "name=value" argument into a map entry. Malformed arguments are reported and
     * skipped, and so are unknown names. When the same name appears twice, the later value wins.
     */
    Map<Params, String> parseArgs(final String[] args)
    {
        if (args.length == 0)
        {
            // Returns an immutable empty map; main only reads it through putAll.
            return Collections.emptyMap();
        }

        final Map<Params, String> argsMap = new HashMap<Params, String>();
        for (int i = 0; i < args.length; ++i)
        {
            final String next = args[i];
            // An argument must split into exactly two parts. "a=b=c" gives three parts and "a="
            // gives one, because split drops trailing empty strings, so both are ignored with an
            // info message.
            final String[] line = next.split("=");
            if (line.length != 2)
            {
                info("Ignoring argument " + next);
            }
            else
            {
                final String paramName = line[0].trim();
                try
                {
                    final Params param = Params.fromParameterName(paramName);
                    final String value = line[1].trim();
                    argsMap.put(param, value);
                }
                catch (final IllegalArgumentException ex)
                {
                    // An unknown name is reported as an error, but parsing continues and the build
                    // still runs without that parameter.
                    error("Unsupported parameter '" + paramName + "'");
                }
            }
        }
        return argsMap;
    }

    /**
     * Copies startup settings from the map; any absent key passes null to its setter.
     */
    private static StartupRequest createStartupRequest(final Map<Params, String> paramMap)
    {
        final StartupRequest request = new StartupRequest();
        request.setInstallationDirectory(paramMap.get(Params.INSTALLATION_DIRECTORY));
        request.setActivationCode(paramMap.get(Params.ACTIVATION_CODE));
        request.setLicenseFile(paramMap.get(Params.LICENSE_FILE));
        request.setLanguages(paramMap.get(Params.LANGUAGES));
        request.setAnalyzerExecutionLevel(paramMap.get(Params.ANALYZER_EXECUTION_LEVEL));

        // A non-blank compiler definition path implies C++ analysis, so the language is added if
        // the configured languages lack it, after setLanguages has run.
        final String activeDefinition = paramMap.get(Params.COMPILER_DEFINITION_PATH);
        if (activeDefinition != null && !activeDefinition.trim().isEmpty())
        {
            //Add language if not set, no error
            request.addLanguageIfNotPresent("CPlusPlus");
        }
        // Likewise, non-blank required installation profiles imply C# analysis.
        final String requiredProfiles = paramMap.get(Params.REQUIRED_INSTALLATION_PROFILES);
        if (requiredProfiles != null && !requiredProfiles.trim().isEmpty())
        {
            //Add language if not set, no error
            request.addLanguageIfNotPresent("CSharp");
        }

        request.setLogFile(paramMap.get(Params.LOG_FILE));
        request.setLogLevel(paramMap.get(Params.LOG_LEVEL));
        request.setProgressInfoAsString(paramMap.get(Params.PROGRESS_INFO));

        request.setProxyHost(paramMap.get(Params.PROXY_HOST));
        request.setProxyPort(paramMap.get(Params.PROXY_PORT));
        request.setProxyUsername(paramMap.get(Params.PROXY_USERNAME));
        request.setProxyPassword(paramMap.get(Params.PROXY_PASSWORD));

        request.setLicenseServerHost(paramMap.get(Params.LICENSE_SERVER_HOST));
        request.setLicenseServerPort(paramMap.get(Params.LICENSE_SERVER_PORT));
        request.setLicenseServerUrl(paramMap.get(Params.LICENSE_SERVER_URL));
        request.setWaitForLicenseString(paramMap.get(Params.WAIT_FOR_LICENSE));
        return request;
    }

    /**
     * Copies the system and snapshot settings. The compiler definition path, installation
     * profiles, daemon count and daemon stack size are passed as installation-specific parameters
     * under their parameter names, with null values when they are not configured.
     */
    private static SystemOpenRequest createOpenRequest(final Map<Params, String> paramMap)
    {
        final SystemOpenRequest request = new SystemOpenRequest();
        request.setSystemDirectory(paramMap.get(Params.SYSTEM_DIRECTORY));
        request.setWorkspaceProfile(paramMap.get(Params.WORKSPACE_PROFILE));
        request.setVirtualModel(paramMap.get(Params.VIRTUAL_MODEL));
        request.setQualityModelFile(paramMap.get(Params.QUALITY_MODEL_FILE));

        request.setSnaphotDirectory(paramMap.get(Params.SNAPSHOT_DIRECTORY));
        request.setSnapshotFileName(paramMap.get(Params.SNAPSHOT_FILE_NAME));

        request.setInstallationSpecificParameter(Params.COMPILER_DEFINITION_PATH.getParameterName(), paramMap.get(Params.COMPILER_DEFINITION_PATH));
        request.setInstallationSpecificParameter(Params.REQUIRED_INSTALLATION_PROFILES.getParameterName(),
                paramMap.get(Params.REQUIRED_INSTALLATION_PROFILES));

        request.setInstallationSpecificParameter(Params.NUMBER_OF_DAEMONS.getParameterName(), paramMap.get(Params.NUMBER_OF_DAEMONS));
        request.setInstallationSpecificParameter(Params.DAEMON_STACK_SIZE.getParameterName(), paramMap.get(Params.DAEMON_STACK_SIZE));

        return request;
    }

    private static ReportRequest createReportRequest(final Map<Params, String> paramMap)
    {
        final ReportRequest request = new ReportRequest();
        request.setReportDirectory(paramMap.get(Params.REPORT_DIRECTORY));
        request.setReportFileName(paramMap.get(Params.REPORT_FILE_NAME));
        request.setReportType(paramMap.get(Params.REPORT_TYPE));
        request.setReportFormat(paramMap.get(Params.REPORT_FORMAT));

        // An absent count becomes 0 through getIntegerValue. A present value that is not an
        // integer throws and aborts the run.
        request.setElementCountToSplitHtmlReport(getIntegerValue(paramMap, Params.ELEMENT_COUNT_TO_SPLIT_HTML_REPORT, 0));
        request.setMaxElementCountForHtmlDetailsPage(getIntegerValue(paramMap, Params.MAX_ELEMENT_COUNT_FOR_HTML_DETAILS_PAGE, 0));
        // Boolean.parseBoolean yields true only for "true" in any case. Null, "yes" or "1" all
        // give false, so an unset flag is off.
        request.setSplitByModule(Boolean.parseBoolean(paramMap.get(Params.SPLIT_BY_MODULE)));
        request.setBaselineReportPath(paramMap.get(Params.BASELINE_REPORT_PATH));
        request.setUploadHostUrl(paramMap.get(Params.UPLOAD_HOST_URL));
        request.setCreateAndUploadSnapshot(Boolean.parseBoolean(paramMap.get(Params.CREATE_AND_UPLOAD_SNAPSHOT)));
        request.setFailedUploadDirectory(paramMap.get(Params.FAILED_UPLOAD_DIRECTORY));
        request.setClientKey(paramMap.get(Params.CLIENT_KEY));
        request.setBranch(paramMap.get(Params.BRANCH));
        request.setVersion(paramMap.get(Params.VERSION));
        request.setCommitId(paramMap.get(Params.COMMIT_ID));
        request.setTimestampAsString(paramMap.get(Params.TIMESTAMP));
        request.setContextInfo(paramMap.get(Params.CONTEXT_INFO));
        return request;
    }

    /**
     * Uses only the upload host URL, client key and failed-upload directory; all other parameters
     * are ignored for this operation.
     */
    private static ResendFailedUploadsRequest createResendFailedUploadsRequest(final Map<Params, String> paramMap)
    {
        assert paramMap != null : "Parameter 'params' of method 'createResendFailedUploadsRequest' must not be null";

        return new ResendFailedUploadsRequest(paramMap.get(Params.UPLOAD_HOST_URL),
                paramMap.get(Params.CLIENT_KEY), paramMap.get(Params.FAILED_UPLOAD_DIRECTORY));
    }

    /**
     * Returns defaultValue only when the key is absent. A present value is trimmed first, so " 42
     * " gives 42. A value such as "4x" throws a new NumberFormatException whose message names the
     * parameter and lists its allowed values from getValueInfo.
     */
    private static int getIntegerValue(final Map<Params, String> paramMap, final Params param, final int defaultValue)
    {
        final String value = paramMap.get(param);
        if (value == null)
        {
            return defaultValue;
        }

        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (final NumberFormatException ex)
        {
            throw new NumberFormatException("Invalid value '" + value + "' for parameter '" + param.getParameterName()
                    + "'. Possible values are: " + param.getValueInfo());
        }
    }
}
