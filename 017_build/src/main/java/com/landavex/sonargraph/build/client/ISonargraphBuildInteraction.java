package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.SonargraphBuildException;

/**
 * An interaction between a client and the Sonargraph build service.
 */
public interface ISonargraphBuildInteraction
{
    /**
     * @return the name of this interaction used in messages.
     */
    String getDescription();

    /**
     * @return true if the service must be started with a license file or an activation code for this interaction.
     */
    boolean needsLicense();

    /**
     * Checks all parameters given to this {@link ISonargraphBuildInteraction}.
     * @param logger receives logging events of the check.
     * @return the result of checking the parameters.
     */
    ServiceResponse validateInput(final ILogger logger);

    /**
     * Executes the interaction.
     * @param sonargraphBuild the Sonargraph build service.
     * @param logger receives logging events of the interaction.
     * @return the response of the service.
     * @throws SonargraphBuildException if the call is illegal or fails.
     */
    ServiceResponse execute(final ISonargraphBuild sonargraphBuild, final ILogger logger) throws SonargraphBuildException;

}
