/*
 * Relocates assemblies after the user confirms. internalRun hands a new RelocateAssembliesData to
 * the ProfileDeltaInteraction and applies the deltas that object then holds only if the
 * interaction returns true. The deltas are applied through the software system's
 * CSharpSystemProfileSettingsController extension. The interaction both fills the data and makes
 * the decision, so the data object is the only channel between it and the controller. The command
 * is modal and cannot be undone.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.AbstractSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpSystemProfileSettingsController;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;

import java.util.List;

public class RelocateAssembliesCommand extends AbstractSoftwareSystemCommand
{
    /**
     * Supplied by the caller; the command relies on it both to confirm and to fill in the data
     * object it is given.
     */
    public interface ProfileDeltaInteraction extends ICommandInteraction
    {
        /**
         * Allows the user to confirm the foreseen relocation of assemblies.
         * @return true if the relocation should be processed, false otherwise.
         */
        boolean confirmRelocation(RelocateAssembliesData data);
    }

    /**
     * Mutable holder passed to the interaction; profileDeltas stays null until setProfileDeltas is
     * called.
     */
    public static class RelocateAssembliesData implements ICommandInteractionData
    {
        private List<SystemOrModuleProfileDelta> profileDeltas;

        public List<SystemOrModuleProfileDelta> getProfileDeltas()
        {
            return profileDeltas;
        }

        public void setProfileDeltas(List<SystemOrModuleProfileDelta> deltas)
        {
            assert deltas != null : "Parameter 'deltas' of method 'setProfileDeltas' must not be null";
            // The list is stored by reference, so later changes made through the caller's
            // reference are seen when the deltas are applied.
            profileDeltas = deltas;
        }
    }

    private final ProfileDeltaInteraction interaction;

    public RelocateAssembliesCommand(final ISoftwareSystemProvider provider, final ProfileDeltaInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'RelocateAssembliesCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    @SuppressWarnings("PMD.ShortMethodName")
    public ICommandId getCommandId()
    {
        return CSharpCommandId.RELOCATE_ASSEMBLIES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final RelocateAssembliesData data = new RelocateAssembliesData();
        // Returning false ends the run without touching the software system. An implementation
        // that confirms must have called setProfileDeltas, or null is passed to
        // applyProfileDeltas.
        final boolean shouldLoad = interaction.confirmRelocation(data);
        if (!shouldLoad)
        {
            return;
        }
        // Looked up on the software system at run time, after confirmation, rather than on the
        // installation.
        final CSharpSystemProfileSettingsController extension = (CSharpSystemProfileSettingsController) getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                CSharpSystemProfileSettingsController.class);
        extension.applyProfileDeltas(data.getProfileDeltas());
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    @SuppressWarnings("PMD.ShortMethodName")
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
