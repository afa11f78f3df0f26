/*
 * Saves a system diff analysis as an analyzer job. runJobs reads the diff configuration from the
 * installation's ISystemDiffProvider extension and records whether it is active. It then schedules
 * a job that also receives this analyzer's required results. When the job runs, it only logs and
 * returns if the diff was inactive; otherwise it asks the software system's SystemDiffController
 * extension to save the analysis for the job's result. createIssueFilter returns null for this
 * analyzer.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class SystemDiffAnalyzer extends AbstractAnalyzer
{
    private static final Logger logger = LoggerFactory.getLogger(SystemDiffAnalyzer.class);
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.SYSTEM_DIFF;

    public SystemDiffAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        final ISystemDiffProvider systemDiffExtension = getInstallation().getExtension(ISystemDiffProvider.class);
        final ISystemDiffProvider.DiffConfiguration configuration = systemDiffExtension.getDiffConfiguration();

        // The active flag is read once here, so a configuration change after scheduling does not
        // affect this job. The required results are handed to the job, unlike the job constructor
        // used without them.
        final AnalyzerJob job = new SystemDiffJob(getGroup(), result, getController(), configuration.isActive(), getRequiredResults());
        job.schedule();
    }

    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult result)
    {
        return null;
    }

    /**
     * A static nested class, so it cannot reach the analyzer's state and gets everything it needs
     * through its constructor.
     */
    private static class SystemDiffJob extends AnalyzerJob
    {
        /**
         * Copy of the diff configuration's active flag, taken when the job was created.
         */
        private final boolean enabled;

        public SystemDiffJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller, boolean enabled,
                List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
            this.enabled = enabled;
        }

        @Override
        protected void internalRun2()
        {
            if (!enabled)
            {
                logger.debug("Disabled");
                return;
            }
            logger.debug("Starting computing SystemDiff...");
            final SystemDiffController systemDiffExtension = getSoftwareSystem().getExtension(SystemDiffController.class);
            // The work is delegated to the SystemDiffController extension, which receives the
            // worker context and the result this job fills.
            systemDiffExtension.saveAnalysis(getWorkerContext(), getResult());
            logger.debug("Finished computing SystemDiff");
        }
    }
}
