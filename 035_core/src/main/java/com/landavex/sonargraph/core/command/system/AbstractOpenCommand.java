/*
 * Base for commands that open a software system, holding the request data and the interaction
 * contract those commands share. OpenData carries the location, the open options and the optional
 * listener, workspace profile, quality model file and dynamic system info. OpenSnapshotData
 * carries a default target directory and a chosen one for a snapshot. IOpenInteraction extends the
 * close interaction with callbacks to collect open data, to confirm and report a save caused by
 * external file changes, and to confirm opening an attached snapshot or replacing its files.
 * Opening is never undoable, and subclasses cannot change that.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Arrays;
import java.util.EnumSet;

public abstract class AbstractOpenCommand extends SonargraphCommand
{
    public static final class OpenData implements ICommandInteractionData
    {
        private TFile m_location;
        /**
         * Starts empty and only grows: setFlags and addFlags both merge into this set, and no
         * method removes an option.
         */
        private final EnumSet<ISoftwareSystemProvider.OpenOption> m_flags = EnumSet.noneOf(ISoftwareSystemProvider.OpenOption.class);
        private IFilePathListener m_listener;
        private String m_workspaceProfileName;
        private TFile m_qualityModelFile;
        private DynamicSystemInfo m_dynamicSystemInfo;

        public TFile getLocation()
        {
            // The location is required. Reading it before setLocation fails the assertion when
            // assertions are on, and returns null when they are off.
            assert m_location != null : "'m_location' of method 'getLocation' must not be null";
            return m_location;
        }

        public void setLocation(TFile location)
        {
            assert location != null : "Parameter 'directory' of method 'setDirectory' must not be null";
            m_location = location;
        }

        public void setFlags(EnumSet<ISoftwareSystemProvider.OpenOption> flags)
        {
            assert flags != null : "Parameter 'flags' of method 'setFlags' must not be null";
            // Merges rather than replaces. For example, after addFlags(A) and then setFlags of a
            // set holding B, the flags hold both A and B.
            m_flags.addAll(flags);
        }

        public void addFlags(ISoftwareSystemProvider.OpenOption... flags)
        {
            assert flags != null : "Parameter 'flags' of method 'setFlags' must not be null";
            // Calling this with no arguments passes an empty array and leaves the set unchanged.
            m_flags.addAll(Arrays.asList(flags));
        }

        public EnumSet<ISoftwareSystemProvider.OpenOption> getFlags()
        {
            // Returns a copy, so callers cannot change the stored options. EnumSet.copyOf on an
            // empty EnumSet gives an empty set and does not throw.
            return EnumSet.copyOf(m_flags);
        }

        public void setListener(IFilePathListener listener)
        {
            m_listener = listener;
        }

        /**
         * Package-private, so only code in this package reads the listener. It returns null when
         * no listener was set.
         */
        IFilePathListener getListener()
        {
            return m_listener;
        }

        public void setWorkspaceProfileName(String profileName)
        {
            // The profile name must be non-empty. While it is unset, the getter returns null.
            assert profileName != null && profileName.length() > 0 : "Parameter 'profileName' of method 'setWorkspaceProfileName' must not be empty";
            m_workspaceProfileName = profileName;
        }

        public String getWorkspaceProfileName()
        {
            return m_workspaceProfileName;
        }

        public void setQualityModelFile(TFile qualityModelFile)
        {
            assert qualityModelFile != null : "Parameter 'qualityModelFile' of method 'setQualityModelFile' must not be null";
            m_qualityModelFile = qualityModelFile;
        }

        public TFile getQualityModelFile()
        {
            return m_qualityModelFile;
        }

        public void setDynamicSystemInfo(DynamicSystemInfo dynamicSystemInfo)
        {
            // Null is accepted here and clears any earlier value.
            m_dynamicSystemInfo = dynamicSystemInfo;
        }

        public DynamicSystemInfo getDynamicSystemInfo()
        {
            return m_dynamicSystemInfo;
        }
    }

    public static final class OpenSnapshotData implements ICommandInteractionData
    {
        private final TFile m_defaultTargetDirectory;
        private TFile m_targetDirectory;

        /**
         * The constructor is package-private, so only code in this package creates this data, and
         * it must supply a non-null default directory.
         */
        OpenSnapshotData(TFile defaultTargetDirectory)
        {
            assert defaultTargetDirectory != null : "Parameter 'defaultTargetDirectory' of method 'OpenSnapshotData' must not be null";
            m_defaultTargetDirectory = defaultTargetDirectory;
        }

        public TFile getDefaultTargetDirectory()
        {
            return m_defaultTargetDirectory;
        }

        /**
         * Null is accepted. The package-private getter returns null until an interaction chooses a
         * directory.
         */
        public void setTargetDirectory(TFile targetDirectory)
        {
            m_targetDirectory = targetDirectory;
        }

        TFile getTargetDirectory()
        {
            return m_targetDirectory;
        }
    }

    public interface IOpenInteraction extends CloseSoftwareSystemCommand.ICloseInteraction
    {
        boolean collectOpenData(OpenData data);

        /**
         * The default does nothing beyond asserting that the result is non-null.
         */
        default void processOpenResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processOpenResult' must not be null";
        }

        /**
         * There is no default, so every implementation must decide. The boolean result reports the
         * interaction's answer.
         */
        boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean saveRequired);

        default void processSaveResultDueToExternalFileChangesOnOpen(OperationResult saveResult)
        {
            assert saveResult != null : "Parameter 'saveResult' of method 'processSaveResultDueToExternalFileChangesOnOpen' must not be null";
        }

        /**
         * The default accepts the attached snapshot without touching data, so the target directory
         * stays unset unless an implementation sets it.
         */
        default boolean confirmOpenSnapshotAttached(OpenSnapshotData data)
        {
            assert data != null : "Parameter 'data' of method 'confirmOpenSnapshotAttached' must not be null";
            return true;
        }

        /**
         * The default answers yes to the non-empty question, which allows the file to be replaced.
         */
        default boolean confirmFileReplaceInOpenSnapshotAttached(String question)
        {
            assert question != null && question.length() > 0 : "Parameter 'question' of method 'confirmFileReplaceInOpenSnapshotAttached' must not be empty";
            return true;
        }
    }

    private final IOpenInteraction m_interaction;

    public AbstractOpenCommand(ISoftwareSystemProvider provider, IOpenInteraction interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'AbstractOpenCommand' must not be null";
        m_interaction = interaction;
    }

    /**
     * Final, so no open command can become undoable.
     */
    @Override
    protected final boolean isUndoable()
    {
        return false;
    }

    protected final IOpenInteraction getInteraction()
    {
        return m_interaction;
    }
}
