/*
 * Imports a baseline for the software system's diff after asking the user interaction for its
 * parameters, and offers static queries on the diff state. runInContext builds an empty
 * ComputeBaselineData and lets the interaction fill it. It then passes the filled values to the
 * SystemDiffController's importBaseline and returns the outcome through reportResult. Each static
 * helper fetches a diff extension from the provider's software system and reads one piece of
 * state, keeping no state of its own.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SystemDiffController;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * The overrides below make the command run modally, not undoable and silent; no parameter values
 * persist between runs because each run builds its own data object.
 */
public final class ComputeBaselineCommand extends SoftwareSystemBasedCommand<ComputeBaselineCommand.ComputeBaselineInteraction>
{
    /**
     * Parameter holder filled by the interaction before the import; every field starts null and
     * each setter rejects null by assertion, so a field the interaction leaves unset reaches
     * importBaseline as null.
     */
    public static final class ComputeBaselineData implements CommandData
    {
        ComputeBaselineData()
        {
        }

        public String getReportContextInfo()
        {
            return reportContextInfo;
        }

        public void setReportContextInfo(String reportContextInfo)
        {
            assert reportContextInfo != null : "Parameter 'info' of method 'setReportContextInfo' must not be null";
            this.reportContextInfo = reportContextInfo;
        }

        public TFile getBaselineReportDirectory()
        {
            return reportDirectory;
        }

        public void setBaselineReportDirectory(TFile reportDirectory)
        {
            assert reportDirectory != null : "Parameter 'directory' of method 'setBaselineReportDirectory' must not be null";
            this.reportDirectory = reportDirectory;
        }

        public void setBaselineType(BaselineType baselineType)
        {
            assert baselineType != null : "Parameter 'type' of method 'setBaselineType' must not be null";
            this.baselineType = baselineType;
        }

        BaselineType getBaselineType()
        {
            return baselineType;
        }

        /**
         * Empty names are refused only when assertions are enabled; the stored name is passed on
         * unchanged as the first import argument.
         */
        public void setBaselineFileName(String baselineFileName)
        {
            assert baselineFileName != null && baselineFileName.length() > 0 : "Parameter 'fileName' of method 'setBaselineFileName' must not be empty";
            this.baselineFileName = baselineFileName;
        }

        public String getBaselineFileName()
        {
            return baselineFileName;
        }

        private TFile reportDirectory;
        private String reportContextInfo;
        private BaselineType baselineType;
        private String baselineFileName;
    }

    /**
     * Callback pair driven by runInContext: requestBaselineData fills the given data and returns
     * false to cancel, and reportResult receives the import outcome; it is not called after a
     * cancel.
     */
    public interface ComputeBaselineInteraction extends CommandInteraction
    {
        boolean requestBaselineData(ComputeBaselineData computeBaselineData);

        void reportResult(OperationResultWithOutcome<TFile> result);
    }

    public ComputeBaselineCommand(ISoftwareSystemProvider softwareSystemProvider, ComputeBaselineInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.COMPUTE_AND_SET_BASELINE;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public boolean isSilent()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext context)
    {
        final ComputeBaselineInteraction interaction = getInteraction();

        // A fresh data object per run, so values from an earlier run never carry over into this
        // one.
        final ComputeBaselineData data = new ComputeBaselineData();
        // Cancelling here ends the command with no import and no reportResult call.
        if (!interaction.requestBaselineData(data))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getProvider().getSoftwareSystem();
        // The import is delegated to the system's diff controller extension; this command only
        // gathers and forwards the four values.
        final SystemDiffController diffExtension = softwareSystem.getExtension(SystemDiffController.class);

        final OperationResultWithOutcome<TFile> result = diffExtension.importBaseline(context, data.getBaselineFileName(),
                data.getBaselineReportDirectory(), data.getReportContextInfo(), data.getBaselineType());
        interaction.reportResult(result);
    }

    /**
     * Checks whether the system diff can be started for the given software system provider.
     * @param provider Must not be null.
     * @return False if the provider has no software system, otherwise the state reported by the system diff controller.
     */
    public static boolean isReadyForDiffCalculation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'isReadyForDiffCalculation' must not be null";

        if (!provider.hasSoftwareSystem())
        {
            return false;
        }

        return provider.getSoftwareSystem().getExtension(SystemDiffController.class).isBaselineAvailable();
    }

    /**
     * Reads from the ISystemDiffProvider extension rather than the controller; the system must
     * already be loaded, as asserted, because getSoftwareSystem is called without a further check.
     */
    public static List<BaselineInfo> getRecentlyUsedReports(ISoftwareSystemProvider provider, BaselineType type)
    {
        assert provider != null : "Parameter 'provider' of method 'getRecentlyUsedReports' must not be null";
        assert provider.hasSoftwareSystem() : "No software system available!";
        assert type != null : "Parameter 'type' of method 'getRecentlyUsedBaselineReports' must not be null";

        return provider.getSoftwareSystem().getExtension(ISystemDiffProvider.class).getRecentlyUsedBaselineReports(type);
    }

    public static SoftwareSystemDiff getSystemDiffAnalyzerResult(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getSystemDiffAnalyzerResult' must not be null";
        assert provider.hasSoftwareSystem() : "No software system available!";

        return provider.getSoftwareSystem().getExtension(ISystemDiffProvider.class).getSoftwareSystemDiff();
    }

    /**
     * Reports whether the diff configuration is switched on, which is read separately from the
     * baseline availability that isReadyForDiffCalculation checks.
     */
    public static boolean isEnabled(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'isEnabled' must not be null";

        return provider.getSoftwareSystem().getExtension(ISystemDiffProvider.class).isDiffConfigurationEnabled();
    }

    public static List<Issue> getSystemDiffIssues(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getSystemDiffIssues' must not be null";

        return provider.getSoftwareSystem().getExtension(ISystemDiffProvider.class).getSystemDiffErrorIssues();
    }

    /**
     * Yields the active baseline as a path relative to the system directory, or null when the diff
     * configuration is inactive.
     */
    public static String getActiveBaselinePath(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getActiveBaselinePath' must not be null";

        final ISystemDiffProvider.DiffConfiguration diffConfiguration = provider.getSoftwareSystem()
                .getExtension(ISystemDiffProvider.class)
                .getDiffConfiguration();

        if (!diffConfiguration.isActive())
        {
            return null;
        }

        // The configured type picks the file: SYSTEM selects the system baseline, any other type
        // the local one. For example, with type SYSTEM the system baseline file is the one made
        // relative below.
        final TFile baselineFile = diffConfiguration.getType() == BaselineType.SYSTEM ? diffConfiguration.getSystemBaseline()
                : diffConfiguration.getLocalBaseline();

        final TFile baseDir = provider.getSoftwareSystem().getSystemDirectoryFile();

        // The path is computed relative to the system directory obtained just above.
        return FileUtility.calculateRelativePath(baselineFile, baseDir);
    }
}
