/*
 * Gradle task that only generates one Sonargraph system combining all project folders, without
 * creating a report. createTransaction obtains the single request from the global base class and
 * wraps it in a GenerateSystemInteraction. That interaction is the only entry in the returned
 * SonargraphBuildTransaction. A build exception is logged through error, and both that case and a
 * missing request return null.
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
 * The Class SonargraphGlobalSystemTask creates a global Sonargraph system from a
 * directory structure
 */
public class SonargraphGlobalSystemTask extends AbstractSonargraphGlobalTask
{

    @Override
    public String getDescription()
    {
        return "Generates a new Sonargraph System from a directory structure. More details are available at http://docs.vendor.example/doc/build/content/integrating_with_gradle.html";
    }

    @Override
    public SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest)
    {
        final DynamicSystemRequest systemRequest;
        try
        {
            // The extension of the current project supplies the root folder, folders and naming
            // settings.
            systemRequest = createDynamicSystemRequest(getExtension(getProject()));
        }
        catch (final SonargraphBuildException e)
        {
            error(e.getMessage());
            return null;
        }
        
        // Null means no project folders were found and the base class already logged that, so no
        // transaction is built.
        if (systemRequest == null)
        {
            return null;
        }

        // Only a generate interaction is queued, so no open or report request is needed.
        final GenerateSystemInteraction interaction = new GenerateSystemInteraction(this, systemRequest);
        final List<ISonargraphBuildInteraction> interactions = new ArrayList<ISonargraphBuildInteraction>();
        interactions.add(interaction);

        return new SonargraphBuildTransaction(this, startupRequest, interactions);
    }
}
