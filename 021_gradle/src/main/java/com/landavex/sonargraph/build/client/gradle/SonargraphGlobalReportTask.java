/*
 * Gradle task that creates a single system from the directory structure and then a report for it.
 * createTransaction obtains one request from the global base class, pairs it with an open request
 * and a report request, and wraps a single CreateReportInteraction in a
 * SonargraphBuildTransaction. A build exception is logged through error, and both that case and a
 * missing request return null instead of a transaction.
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
 * The Class SonargraphGlobalReportTask creates a Sonargraph system from a directory structure
 * and a report for it.
 */
public class SonargraphGlobalReportTask extends AbstractSonargraphGlobalTask
{
    @Override
    public String getDescription()
    {
        return "Generates a new Sonargraph System from a directory structure and creates a report in XML or HTML format for this system. More details are available at http://docs.vendor.example/doc/build/content/integrating_with_gradle.html";
    }

    @Override
    public SonargraphBuildTransaction createTransaction(final StartupRequest startupRequest)
    {
        final DynamicSystemRequest systemRequest;
        try
        {
            systemRequest = createDynamicSystemRequest(getExtension(getProject()));
        }
        catch (final SonargraphBuildException e)
        {
            error(e.getMessage());
            return null;
        }
        
        // Null here means no project folders were found; the base class has already logged that.
        if (systemRequest == null)
        {
            return null;
        }

        final SystemOpenRequest openRequest = createOpenRequest(null, false);
        // The report request gets no system root, since createDynamicSystemRequest never sets one
        // on its SystemInfo.
        final ReportRequest reportRequest = createReportRequest(false, null);

        final List<ISonargraphBuildInteraction> interactions = new ArrayList<ISonargraphBuildInteraction>();
        // The interaction also receives the task's fail set, as in the batch report task.
        final ISonargraphBuildInteraction createReport = new CreateReportInteraction(this, systemRequest, openRequest, reportRequest, getFailSet());
        interactions.add(createReport);

        return new SonargraphBuildTransaction(this, startupRequest, interactions);
    }
}
