/*
 * Relocates assemblies by asking an external interaction for profile deltas and handing them to
 * the software system's profile settings extension. internalRun creates an empty RelocationData
 * and passes it to the interaction to be filled in. If the interaction returns false the run stops
 * there. Otherwise the deltas it set are passed to the checkDeltas method of
 * ProfileSettingsExtension. The command cannot be undone and runs modally.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ProfileSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;

import java.util.List;

public class RelocateAssembliesCommand extends SonargraphCommand
{
    /**
     * Carries the deltas from the interaction back to the command; profileDeltas stays null until
     * setProfileDeltas is called.
     */
    public static class RelocationData implements ICommandInteractionData
    {
        private List<SystemOrModuleProfileDelta> profileDeltas;

        public List<SystemOrModuleProfileDelta> getProfileDeltas()
        {
            return profileDeltas;
        }

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to it are
         * seen by the command.
         */
        public void setProfileDeltas(List<SystemOrModuleProfileDelta> deltas)
        {
            assert deltas != null : "Parameter 'deltas' of method 'setProfileDeltas' must not be null";
            profileDeltas = deltas;
        }
    }

    /**
     * Implemented by whoever supplies the deltas; the command holds one instance and calls it once
     * per run.
     */
    public interface RelocateAssembliesInteraction extends ICommandInteraction
    {
        /**
         * Gather required data for relocation from external source.
         * @param relocationData this is what needs to be filled in from the external source.
         * @return true if the relocation process should be continued, otherwise false.
         */
        boolean requestRelocation(RelocationData relocationData);
    }

    /**
     * Required at construction and never replaced, so every run asks the same interaction.
     */
    private final RelocateAssembliesInteraction interaction;

    public RelocateAssembliesCommand(ISoftwareSystemProvider softwareSystemProvider, RelocateAssembliesInteraction interaction)
    {
        super(softwareSystemProvider);

        assert interaction != null : "Parameter 'interaction' of method 'RelocateAssembliesCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.RELOCATE_ASSEMBLIES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        RelocationData relocationData = new RelocationData();
        // A false answer ends the run without touching the profile settings. Returning true
        // obliges the interaction to have called setProfileDeltas, because the deltas are passed
        // on without a check.
        if (!interaction.requestRelocation(relocationData))
        {
            return;
        }

        // The extension comes from the software system rather than from the installation, unlike
        // the controllers of the installation profile commands.
        final ProfileSettingsExtension profileSettings = getController().getSoftwareSystem().getExtension(ProfileSettingsExtension.class);
        profileSettings.checkDeltas(relocationData.getProfileDeltas());
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
