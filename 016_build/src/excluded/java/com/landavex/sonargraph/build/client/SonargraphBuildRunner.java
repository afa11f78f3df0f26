/*
 * Command-line entry point that checks the configuration file argument, chooses an operation,
 * merges the XML configuration with key=value overrides from the command line and runs the result
 * as a single transaction. The operation comes from the second argument, unless that argument
 * contains '='; then report creation is used and the argument counts as a parameter.
 * executeSequence turns the merged parameter map into a startup request plus one interaction and
 * hands both to SonargraphBuildTransaction, which calls back into this object for logging, the
 * output directory and the version. main maps every outcome to a process exit code and ends each
 * path with System.exit.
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

/**
 * The main entry point for the Shell client
 */
public final class SonargraphBuildRunner implements ISonargraphBuildClient
    {
    /**
     * Operations that can currently be requested
     */
    private enum Operation
        {
        /**
         * The string given to each constant is the operation name accepted on the command line,
         * which fromName matches without regard to case.
         */
        CREATE_REPORT("createReport"),
        RESEND_FAILED_UPLOADS("resendFailedUploads");

        private String m_name;

        private Operation(final String name)
            {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'Operation' must not be empty";

            m_name = name;
            }

        /**
         * Scans all constants and returns the first whose name equals the argument ignoring case,
         * so "CREATEREPORT" and "createreport" both give CREATE_REPORT. An unknown name yields
         * null, which main reports as an unsupported operation.
         */
        public static Operation fromName(final String name)
            {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'fromName' must not be empty";

            for (Operation next : Operation.values())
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
     * The operation carried out if no operation name is specified
     */
    private static final Operation DEFAULT_OPERATION = Operation.CREATE_REPORT;

    /**
     * Process exit codes set by main: 0 when the transaction succeeds and 1 when it returns a
     * failure response. 2 covers bad arguments, an unusable configuration file, an unknown
     * operation or a SonargraphBuildException, and 3 covers any other exception or a missing
     * response.
     */
    private static final int FATAL_ERROR = 3;
    private static final int SUCCESS = 0;
    private static final int FAILSET_ERROR = 1;
    private static final int EXPECTED_ERROR = 2;

    /**
     * Supplies the client version that getVersion reports and that the transaction compares
     * against the installed service version.
     */
    private final SonargraphBuildClientVersionManager m_versionManager = new SonargraphBuildClientVersionManager();

    @Override
    public String getClientName()
        {
        return "Shell";
        }

    /**
     * Progress messages go to standard output and error messages to standard error, so the two
     * streams can be redirected separately.
     */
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
     * Both directories resolve to the process working directory. When no log file is configured,
     * the transaction puts the default sonargraph_build.log in the default output directory.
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
     * Always builds a startup request, then adds one interaction for the chosen operation. The
     * transaction validates, starts the service, runs the interaction and stops the service again,
     * and its response is returned unchanged. Exceptions propagate to main, including a
     * NumberFormatException from getIntegerValue while the report request is built.
     */
    private ServiceResponse executeSequence(final Operation operation, final Map<Params, String> params, final FailSet failSet)
            throws Exception,
                SonargraphBuildException
        {
        assert operation != null : "Parameter 'operation' of method 'executeSequence' must not be null";
        assert params != null && params.size() > 0 : "Parameter 'params' of method 'executeSequence' must not be empty";

        final List<ISonargraphBuildInteraction> interactions = new ArrayList<>();
        final StartupRequest startupRequest = createStartupRequest(params);

        if (operation == Operation.CREATE_REPORT)
            {
            final SystemOpenRequest openRequest = createOpenRequest(params);
            final ReportRequest reportRequest = createReportRequest(params);
            // The fail set from the configuration file is passed only to report creation;
            // resending failed uploads does not receive it.
            final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, openRequest, reportRequest, failSet);
            interactions.add(createReport);
            }
        else if (operation == Operation.RESEND_FAILED_UPLOADS)
            {
            final ResendFailedUploadsRequest resendRequest = createResendFailedUploadsRequest(params);
            final ISonargraphBuildInteraction resendUploads = new ResendFailedUploadsInteraction(this, resendRequest);
            interactions.add(resendUploads);
            }

        // Passing this as the client lets the transaction log through info and error and read
        // getVersion and getDefaultOutputDirectory.
        final SonargraphBuildTransaction transaction = new SonargraphBuildTransaction(this, startupRequest, interactions);
        final ServiceResponse transactionResponse = transaction.execute();
        return transactionResponse;
        }

    /**
     * Main entry point to this client. This client requires that a configuration file is provided which contains the run configuration.<br>
     * args: path to configuration file <br>
     * @param args path to XML configuration file
     */
    public static void main(final String[] args)
        {
        // A missing argument exits with 2 before any file is touched.
        if (args == null || args.length < 1)
            {
            System.err.println("Missing argument: Path to XML configuration file that contains the run configuration.");
            System.exit(EXPECTED_ERROR);
            }
        else
            {
            final String configFileName = args[0];
            final File config = new File(args[0]);
            final SonargraphBuildRunner client = new SonargraphBuildRunner();

            // The three checks run in order and each exits with 2 on failure, so a path that does
            // not exist is reported as missing rather than as not a file.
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

            Operation operation;
            String[] parameterArguments;

            // With only the configuration file given, the command line adds no overrides and
            // report creation runs on the XML parameters alone.
            if (args.length == 1)
                {
                operation = DEFAULT_OPERATION;
                parameterArguments = new String[0]; //No parameters provided, is this valid if all parameters are provided in xml configuration file?
                }
            else
                {
                final String possibleOperation = args[1];
                // A second argument containing '=' is a parameter, not an operation name; for
                // example "cfg.xml key=value" runs report creation with overrides starting at
                // index 1.
                if (possibleOperation.contains("="))
                    {
                    //If parameters are provided directly, there is only one operation possible
                    operation = DEFAULT_OPERATION;
                    parameterArguments = Arrays.copyOfRange(args, 1, args.length);
                    }
                else
                    {
                    //If the operation is given, check if it is valid
                    operation = Operation.fromName(possibleOperation);

                    if (operation == null)
                        {
                        client.error(String.format("Unsupported operation '%s'!", possibleOperation));
                        System.exit(EXPECTED_ERROR);
                        }

                    // The operation name has used up args[1], so overrides start at index 2; for
                    // example "cfg.xml resendFailedUploads key=value" yields RESEND_FAILED_UPLOADS
                    // with one override.
                    parameterArguments = Arrays.copyOfRange(args, 2, args.length);
                    }
                }
            // Stays null when an exception is caught, but each catch block exits first, so the
            // null check below fires only if the transaction itself returns null.
            ServiceResponse transactionResponse = null;
            try
                {
                client.info("Parsing configuration file: " + configFileName);
                final ConfigurationFileParser parser = new ConfigurationFileParser();
                parser.process(config);
                final Map<Params, String> params = parser.getRootParams();
                //Parameters given on the command line overwrite those of the config file
                params.putAll(client.parseArgs(parameterArguments));
                // The fail set is read from the parser after processing, like the root parameter
                // map that the overrides were just merged into.
                transactionResponse = client.executeSequence(operation, params, parser.getFailSet());
                }
            catch (final SonargraphBuildException ex)
                {
                // A SonargraphBuildException counts as an expected failure with exit code 2. Any
                // other exception, such as a malformed numeric parameter, reaches the generic
                // handler below and exits with 3.
                client.error(String.format("Build failed with %s: %s", ex.getClass().getName(), ex.getMessage()));
                ex.printStackTrace();
                System.exit(EXPECTED_ERROR);
                }
            catch (final Exception ex)
                {
                client.error(String.format("Fatal error during execution of SonargraphBuild! %s: %s", ex.getClass().getName(),
                        ex.getMessage()));
                ex.printStackTrace();
                System.exit(FATAL_ERROR);
                }

            if (transactionResponse == null)
                {
                client.error("Failed to execute SonargraphBuild!");
                System.exit(FATAL_ERROR);
                return;
                }

            // A response that is not a failure ends with exit code 0, whatever its status message.
            if (transactionResponse.isFailure())
                {
                client.error("Failed to execute SonargraphBuild:\n" + transactionResponse.getStatusMessage());
                System.exit(FAILSET_ERROR);
                }

            System.exit(SUCCESS);
            }
        }

    /**
     * Turns "name=value" arguments into a parameter map, trimming both parts. Splitting on '='
     * drops trailing empty pieces, so "name=" yields one piece and is ignored, like "a=b=c", which
     * yields three. An unknown name is reported through error and parsing continues; a name given
     * twice keeps its last value.
     */
    Map<Params, String> parseArgs(final String[] args)
        {
        // main only merges this result with putAll, so the unmodifiable empty map is enough.
        if (args.length == 0)
            {
            return Collections.emptyMap();
            }

        final Map<Params, String> argsMap = new HashMap<>();

        for (int i = 0; i < args.length; i++)
            {
            String next = args[i];
            String[] line = next.split("=");
            if (line.length != 2)
                {
                info("Ignoring argument " + next);
                }
            else
                {
                String paramName = line[0].trim();
                try
                    {
                    // An IllegalArgumentException from Params.fromParameterName becomes an
                    // "Unsupported parameter" message, and the argument is skipped instead of
                    // aborting the run.
                    Params param = Params.fromParameterName(paramName);
                    String value = line[1].trim();
                    argsMap.put(param, value);
                    }
                catch (IllegalArgumentException e)
                    {
                    error("Unsupported parameter '" + paramName + "'");
                    }
                }
            }
        return argsMap;
        }

    /**
     * Copies startup settings from the map; a missing key passes null to its setter.
     */
    private static StartupRequest createStartupRequest(final Map<Params, String> paramMap)
        {
        final StartupRequest request = new StartupRequest();

        request.setInstallationDirectory(paramMap.get(Params.INSTALLATION_DIRECTORY));
        request.setActivationCode(paramMap.get(Params.ACTIVATION_CODE));
        request.setLicenseFile(paramMap.get(Params.LICENSE_FILE));
        request.setLanguages(paramMap.get(Params.LANGUAGES));
        request.setAnalyzerExecutionLevel(paramMap.get(Params.ANALYZER_EXECUTION_LEVEL));

        /**
         * These parameters require specific languages and should only be set if required
         */
        final String activeDefinition = paramMap.get(Params.COMPILER_DEFINITION_PATH);
        // Checked after setLanguages has applied the configured value; a value made only of
        // whitespace counts as absent and adds no language.
        if (activeDefinition != null && !activeDefinition.trim().isEmpty())
            {
            request.addLanguageIfNotPresent("CPlusPlus");
            }
        final String requiredProfiles = paramMap.get(Params.REQUIRED_INSTALLATION_PROFILES);
        if (requiredProfiles != null && !requiredProfiles.trim().isEmpty())
            {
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
     * Besides the system settings, forwards the compiler definition path, the required
     * installation profiles and both daemon settings as installation-specific parameters. They are
     * keyed by their parameter names, with null values when absent.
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

        request.setInstallationSpecificParameter(Params.COMPILER_DEFINITION_PATH.getParameterName(),
                paramMap.get(Params.COMPILER_DEFINITION_PATH));
        request.setInstallationSpecificParameter(Params.REQUIRED_INSTALLATION_PROFILES.getParameterName(),
                paramMap.get(Params.REQUIRED_INSTALLATION_PROFILES));
        request.setInstallationSpecificParameter(Params.NUMBER_OF_DAEMONS.getParameterName(), paramMap.get(Params.NUMBER_OF_DAEMONS));
        request.setInstallationSpecificParameter(Params.DAEMON_STACK_SIZE.getParameterName(), paramMap.get(Params.DAEMON_STACK_SIZE));
        return request;
        }

    /**
     * Numeric values go through getIntegerValue with a default of 0. Flags go through
     * Boolean.parseBoolean, which gives false for a missing value or any text other than "true" in
     * any case, so "yes" turns splitting by module off.
     */
    private static ReportRequest createReportRequest(final Map<Params, String> paramMap)
        {
        final ReportRequest request = new ReportRequest();

        request.setReportDirectory(paramMap.get(Params.REPORT_DIRECTORY));
        request.setReportFileName(paramMap.get(Params.REPORT_FILE_NAME));
        request.setReportType(paramMap.get(Params.REPORT_TYPE));
        request.setReportFormat(paramMap.get(Params.REPORT_FORMAT));

        request.setElementCountToSplitHtmlReport(getIntegerValue(paramMap, Params.ELEMENT_COUNT_TO_SPLIT_HTML_REPORT, 0));
        request.setMaxElementCountForHtmlDetailsPage(getIntegerValue(paramMap, Params.MAX_ELEMENT_COUNT_FOR_HTML_DETAILS_PAGE, 0));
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
     * Resending reads only the upload host URL, the client key and the failed-upload directory
     * from the map.
     */
    private static ResendFailedUploadsRequest createResendFailedUploadsRequest(final Map<Params, String> paramMap)
        {
        assert paramMap != null : "Parameter 'params' of method 'createResendFailedUploadsRequest' must not be null";

        final ResendFailedUploadsRequest request = new ResendFailedUploadsRequest(paramMap.get(Params.UPLOAD_HOST_URL),
                paramMap.get(Params.CLIENT_KEY), paramMap.get(Params.FAILED_UPLOAD_DIRECTORY));

        return request;
        }

    /**
     * Returns defaultValue only when the key is missing; a present value is trimmed and parsed, so
     * " 500 " gives 500. An empty or non-numeric value raises a NumberFormatException naming the
     * parameter and its possible values, which main handles as a fatal error with exit code 3.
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
            final int number = Integer.parseInt(value.trim());
            return number;
            }
        catch (final NumberFormatException e)
            {
            throw new NumberFormatException("Invalid value '" + value + "' for parameter '" + param.getParameterName()
                    + "'. Possible values are: " + param.getValueInfo());
            }
        }
    }
