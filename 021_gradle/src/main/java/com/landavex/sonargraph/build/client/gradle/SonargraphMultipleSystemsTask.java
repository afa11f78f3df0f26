/*
 * Gradle task that generates one Sonargraph system for each project folder found under the root,
 * without creating reports. createTransaction obtains the list of requests from the batch base
 * class and adds one GenerateSystemInteraction per request. All interactions run in one
 * SonargraphBuildTransaction. A build exception is logged through error, and both that case and an
 * empty list return null.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.client.GenerateSystemInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SonargraphMultipleSystemsTask creates a Sonargraph system for
 * each project folder found under the root folder
 */
public class SonargraphMultipleSystemsTask extends AbstractSonargraphBatchModuleTask
{

    @Override
    public String getDescription()
    {
        return "Creates one or more new Sonargraph Systems from a directory structure. More details are available at http://docs.vendor.example/doc/build/content/integrating_with_gradle.html";
    }

    @Override
    public SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest)
    {
        final List<DynamicSystemRequest> systemRequests;
        try
        {
            // A configuration error, such as a root that is not a directory, is reported and turns
            // into a null transaction.
            systemRequests = createDynamicSystemRequests(getExtension(getProject()));
        }
        catch (final SonargraphBuildException e)
        {
            error(e.getMessage());
            return null;
        }

        // The base class returns an empty list when it finds no Java projects, so there is nothing
        // to generate.
        if (systemRequests.isEmpty())
        {
            return null;
        }

        final List<ISonargraphBuildInteraction> interactions = new ArrayList<ISonargraphBuildInteraction>();
        for (final DynamicSystemRequest systemRequest : systemRequests)
        {
            // Interactions follow the order of the request list, which follows the project folder
            // order.
            interactions.add(new GenerateSystemInteraction(this, systemRequest));
        }

        return new SonargraphBuildTransaction(this, startupRequest, interactions);
    }
}
