/*
 * Computes a new baseline and makes it the system's baseline in one step that is modal, reports
 * progress and cannot be undone. internalRun first has the interaction fill a fresh
 * BaselineInteractionData. A false return from collect ends the run without touching the system.
 * Otherwise the collected file name, report directory, description and type go to the system's
 * diff extension. Its outcome, which carries a TFile, is handed back to the interaction through
 * processResult. The data object lives for a single run only, so no state is kept between runs.
 */
package com.landavex.sonargraph.core.command.system.diff;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemDiffExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

public final class ComputeAndSetBaselineCommand extends SoftwareSystemBasedCommand<ComputeAndSetBaselineCommand.ComputeBaselineCommandInteraction>
{
    /**
     * Holder that the interaction fills during collect. The setters assert non-null arguments, and
     * the file name must also be non-empty, but nothing checks that every setter was called, so a
     * getter returns null for any value the interaction skipped.
     */
    public static final class BaselineInteractionData implements ICommandInteractionData
    {
        private TFile m_baselineReportDirectory;
        private String m_reportDescription;
        private BaselineType m_type;
        private String m_fileName;

        /**
         * Package-private constructor: only code in this package creates the data, so an
         * interaction can only fill the instance it receives in collect.
         */
        BaselineInteractionData()
        {
        }

        public String getReportDescription()
        {
            return m_reportDescription;
        }

        public void setReportDescription(final String info)
        {
            // The assertion message names setReportContextInfo although this method is
            // setReportDescription; the message text has no effect on the check.
            assert info != null : "Parameter 'info' of method 'setReportContextInfo' must not be null";
            m_reportDescription = info;
        }

        public TFile getBaselineReportDirectory()
        {
            return m_baselineReportDirectory;
        }

        public void setBaselineReportDirectory(final TFile directory)
        {
            assert directory != null : "Parameter 'directory' of method 'setBaselineReportDirectory' must not be null";
            m_baselineReportDirectory = directory;
        }

        public void setBaselineType(final BaselineType type)
        {
            assert type != null : "Parameter 'type' of method 'setBaselineType' must not be null";
            m_type = type;
        }

        /**
         * Package-private, unlike the other getters, because only internalRun reads the type.
         */
        BaselineType getBaselineType()
        {
            return m_type;
        }

        public void setBaselineFileName(final String fileName)
        {
            assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'setBaselineFileName' must not be empty";
            m_fileName = fileName;
        }

        public String getFileName()
        {
            return m_fileName;
        }
    }

    public interface ComputeBaselineCommandInteraction extends ICommandInteraction
    {
        /**
         * A false result makes internalRun return before any baseline is computed, and
         * processResult is then not called.
         */
        boolean collect(BaselineInteractionData data);

        /**
         * Receives the extension's outcome once per run, but only on runs where collect returned
         * true.
         */
        void processResult(OperationResultWithOutcome<TFile> result);
    }

    public ComputeAndSetBaselineCommand(final ISoftwareSystemProvider provider, final ComputeBaselineCommandInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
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
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ComputeBaselineCommandInteraction interaction = getInteraction();
        // A new data object each run keeps values entered in an earlier run from reaching the
        // extension.
        final BaselineInteractionData data = new BaselineInteractionData();
        if (!interaction.collect(data))
        {
            return;
        }

        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final ISystemDiffExtension diffExtension = softwareSystem.getExtension(ISystemDiffExtension.class);
        // Arguments are passed in the extension's order: file name, report directory, description,
        // then type; they differ from the order of the setters above.
        final OperationResultWithOutcome<TFile> result = diffExtension.computeAndSetBaseline(workerContext, data.getFileName(),
                data.getBaselineReportDirectory(), data.getReportDescription(), data.getBaselineType());
        interaction.processResult(result);
    }
}
