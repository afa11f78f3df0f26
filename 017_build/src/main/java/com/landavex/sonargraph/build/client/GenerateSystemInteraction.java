/*
 * Wraps a dynamic system request as a build interaction. validateInput runs the inherited request
 * check and turns any text it collected into an input validation error. execute hands the request,
 * the service and the logger to the inherited generation step and returns that step's response
 * unchanged. The request is fixed at construction, and both calls share it.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StatusCode;

/**
 * Generates a system from the modules and root directories given by a build tool, without creating a report.
 */
public final class GenerateSystemInteraction extends BuildInteraction
{
    /**
     * Set once in the constructor, so validateInput checks exactly the request that execute later
     * passes on.
     */
    private final DynamicSystemRequest m_dynamicSystemRequest;

    public GenerateSystemInteraction(final ISonargraphBuildClient client, final DynamicSystemRequest dynamicSystemRequest)
    {
        super(client);
        assert dynamicSystemRequest != null : "Parameter 'dynamicSystemRequest' of method 'GenerateSystemInteraction' must not be null";
        m_dynamicSystemRequest = dynamicSystemRequest;
    }

    @Override
    public String getDescription()
    {
        return "Generate System";
    }

    @Override
    public ServiceResponse validateInput(final ILogger logger)
    {
        assert logger != null : "Parameter 'logger' of method 'validateInput' must not be null";

        final StringBuilder errorMsg = new StringBuilder();
        // The inherited check appends its messages to the builder, so an empty builder afterwards
        // means the request passed.
        validateDynamicSystemRequest(errorMsg, m_dynamicSystemRequest);
        if (errorMsg.length() > 0)
        {
            // All collected text becomes the status message of a single failure response.
            return new ServiceResponse(StatusCode.INPUT_VALIDATION_ERROR, errorMsg.toString());
        }
        return new ServiceResponse(StatusCode.OK, "All input parameters are valid.");
    }

    @Override
    public ServiceResponse execute(final ISonargraphBuild sonargraphBuild, final ILogger logger)
    {
        assert sonargraphBuild != null : "Parameter 'sonargraphBuild' of method 'execute' must not be null";
        assert logger != null : "Parameter 'logger' of method 'execute' must not be null";

        // This method does no logging of its own; whatever the generation step reports is passed
        // back as is.
        return generateDynamicSystem(m_dynamicSystemRequest, sonargraphBuild, logger);
    }
}
