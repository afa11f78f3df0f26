/*
 * Shared base of the client's interactions: it holds the client, requires a license unless a
 * subclass overrides that, checks the quality model parameter of a dynamic system request, and
 * runs system generation on the build service with logging. Validation appends one line per
 * problem to a caller-supplied buffer instead of throwing, so the caller can report every problem
 * at once. Quality model names that start with the installation prefix skip the file checks and
 * keep their relative form, while other names are checked on disk and passed as absolute files.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ServiceResponseWithOutcome;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.api.SystemOpenRequest;

import java.io.File;

/**
 * Base of the interactions of a client; holds the parts shared by the interactions that generate a system.
 */
public abstract class BuildInteraction implements ISonargraphBuildInteraction
{
    private static final String QUALITY_MODEL_EXTENSION = ".sgqm";

    protected final ISonargraphBuildClient m_client;

    protected BuildInteraction(final ISonargraphBuildClient client)
    {
        assert client != null : "Parameter 'client' of method 'BuildInteraction' must not be null";
        m_client = client;
    }

    @Override
    public boolean needsLicense()
    {
        // Defaults to true. Subclasses may override this because the method is not final.
        return true;
    }

    protected final void validateDynamicSystemRequest(final StringBuilder errorMsg, final DynamicSystemRequest request)
    {
        assert errorMsg != null : "Parameter 'errorMsg' of method 'validateDynamicSystemRequest' must not be null";
        assert request != null : "Parameter 'request' of method 'validateDynamicSystemRequest' must not be null";

        final String qualityModelFile = request.getQualityModelFile();
        if (qualityModelFile == null)
        {
            // Without a quality model there is nothing to check, and getQualityModelPath likewise
            // returns null for it.
            return;
        }
        // The extension check and the file checks are independent, so a missing "model.xml"
        // produces two messages. Each message ends with a newline, so the messages stack line by
        // line.
        if (!qualityModelFile.endsWith(QUALITY_MODEL_EXTENSION))
        {
            errorMsg.append(String.format("Parameter '%s' must end with '%s'\n", Params.QUALITY_MODEL_FILE.getParameterName(), QUALITY_MODEL_EXTENSION));
        }
        // Names with the installation prefix refer to models shipped with the product and are not
        // looked up on disk.
        if (!qualityModelFile.startsWith(SystemOpenRequest.INTERNAL_QM_PREFIX))
        {
            final File file = new File(qualityModelFile);
            // A relative path is resolved against the client's working directory.
            if (!file.exists())
            {
                errorMsg.append(String.format("Parameter '%s' does not exist: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
            }
            else if (!file.canRead())
            {
                errorMsg.append(String.format("Parameter '%s' is not a readable file: %s\n", Params.QUALITY_MODEL_FILE.getParameterName(), qualityModelFile));
            }
        }
    }

    /**
     * Creates the system described by the request. A system without any module root directory has nothing to analyze:
     * the response is then OK and has no outcome, and the service is not called.
     */
    protected final ServiceResponseWithOutcome<File> generateDynamicSystem(final DynamicSystemRequest request, final ISonargraphBuild sonargraphBuild,
            final ILogger logger)
    {
        assert request != null : "Parameter 'request' of method 'generateDynamicSystem' must not be null";
        assert sonargraphBuild != null : "Parameter 'sonargraphBuild' of method 'generateDynamicSystem' must not be null";
        assert logger != null : "Parameter 'logger' of method 'generateDynamicSystem' must not be null";

        final SystemInfo systemInfo = request.getSystemInfo();
        // A missing system info is handled like a system whose modules have no root directories.
        if (systemInfo == null || !hasRootDirectories(systemInfo))
        {
            final String message = "No module with root directories found, no system generated";
            logger.info(message);
            return new ServiceResponseWithOutcome<>(StatusCode.OK, message);
        }

        // The quality model path is made absolute here, so a relative name is resolved against the
        // client's working directory rather than the service's.
        final ServiceResponseWithOutcome<File> create = sonargraphBuild.createDynamicSystem(systemInfo, getQualityModelPath(request.getQualityModelFile()));
        if (create.isFailure())
        {
            logger.error("Generation of system '" + systemInfo.getName() + "' failed: " + create.getStatusMessage());
        }
        else if (create.getOutcome().isPresent())
        {
            logger.info("Generated system '" + systemInfo.getName() + "' in " + create.getOutcome().get().getAbsolutePath());
        }
        return create;
    }

    /**
     * Returns true at the first module with at least one root directory. An empty module list
     * gives false.
     */
    private static boolean hasRootDirectories(final SystemInfo systemInfo)
    {
        for (final ModuleInfo next : systemInfo.getModules())
        {
            if (next.getNumberOfRootDirectories() > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A quality model shipped with the installation is named by its prefix and passed as is; any other is a file.
     */
    protected static File getQualityModelPath(final String qualityModelFile)
    {
        if (qualityModelFile == null)
        {
            return null;
        }
        if (qualityModelFile.startsWith(SystemOpenRequest.INTERNAL_QM_PREFIX))
        {
            return new File(qualityModelFile);
        }
        // A plain name such as "model.sgqm" used in /work becomes /work/model.sgqm. Prefixed names
        // were returned unchanged just above, so they are not turned into a path under the working
        // directory.
        return new File(qualityModelFile).getAbsoluteFile();
    }
}
