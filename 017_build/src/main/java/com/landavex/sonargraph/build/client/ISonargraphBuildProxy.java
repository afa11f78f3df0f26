package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ServiceResponse;

/**
 * Starts and stops the SonargraphBuild service of an installation and hands out the running service.
 */
public interface ISonargraphBuildProxy
{
    ServiceResponse start();

    ServiceResponse stop();

    /**
     * @return the running service or null if none is available.
     */
    ISonargraphBuild getServiceReference();
}
