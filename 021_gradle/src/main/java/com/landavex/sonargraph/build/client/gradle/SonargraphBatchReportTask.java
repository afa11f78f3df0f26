/*
 * Gradle task that creates one report for each system found under the root directory.
 * createTransaction asks the batch base class for the list of system requests and builds one
 * CreateReportInteraction per request. All interactions share one system open request and the
 * task's fail set. They are wrapped in a single SonargraphBuildTransaction. A build exception or
 * an empty list yields null instead of a transaction.
 */
package com.landavex.sonargraph.build.client.gradle;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.build.api.SonargraphBuildException;
import com.landavex.sonargraph.build.api.StartupRequest;
import com.landavex.sonargraph.build.api.SystemOpenRequest;
import com.landavex.sonargraph.build.client.CreateReportInteraction;
import com.landavex.sonargraph.build.client.ISonargraphBuildInteraction;
import com.landavex.sonargraph.build.client.SonargraphBuildTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SonargraphBatchReportTask creates a Sonargraph system for each project folder
 * and a report for each.
 */
public class SonargraphBatchReportTask extends AbstractSonargraphBatchModuleTask
{
    @Override
    public String getDescription()
    {
        return "Creates one or more new Sonargraph Systems from a directory structure and creates reports in XML or HTML format for those systems. More details are available at http://docs.vendor.example/doc/build/content/integrating_with_gradle.html";
    }

    @Override
    public SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest)
    {
        final List<DynamicSystemRequest> systemRequests;
        try
        {
            // A configuration error is reported through error and turned into a null transaction
            // rather than propagated.
            systemRequests = createDynamicSystemRequests(getExtension(getProject()));
        }
        catch (final SonargraphBuildException e)
        {
            error(e.getMessage());
            return null;
        }

        // An empty list means no Java projects were found, which the base class has already
        // logged.
        if (systemRequests.isEmpty())
        {
            return null;
        }

        // A single open request is built once and shared by every interaction.
        final SystemOpenRequest openRequest = createOpenRequest(null, false);

        final List<ISonargraphBuildInteraction> interactions = new ArrayList<ISonargraphBuildInteraction>();
        for (final DynamicSystemRequest systemRequest : systemRequests)
        {
            // Each report gets its own system's root, which createSystemInfoFromFolder set to the
            // project folder root.
            final ReportRequest reportRequest = createReportRequest(false, systemRequest.getSystemInfo().getSystemRoot());
            final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, systemRequest, openRequest, reportRequest, getFailSet());
            interactions.add(createReport);
        }

        return new SonargraphBuildTransaction(this, startupRequest, interactions);
    }
}
