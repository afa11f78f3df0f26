/*
 * Asks the user, through an interaction, which installation profile ids to query, then collects
 * assembly reference infos for those ids from the software system's profile settings extension.
 * The interaction fills an InstallationProfileIdsData and returns whether the user finished; on
 * cancel the stored list stays null. getAssemblyReferences afterwards returns an unmodifiable
 * view, or an empty list when nothing was collected.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ProfileSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;

import java.util.Collections;
import java.util.List;

public class GetInstallationProfileAssembliesCommand extends SonargraphCommand
{
    private final InstallationProfileAssembliesInteraction interaction;
    private List<CSharpAssemblyReferenceInfo> assemblyReferences;

    public GetInstallationProfileAssembliesCommand(InstallationProfileAssembliesInteraction interaction, ISoftwareSystemProvider controller)
    {
        super(controller);
        this.interaction = interaction;
    }

    /**
     * Returns false even though internalRun only queries the extension.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.GET_INSTALLATION_PROFILE_ASSEMBLIES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final InstallationProfileIdsData data = new InstallationProfileIdsData();
        // The extension is looked up only after the user finishes, and on the software system
        // rather than on the installation.
        final boolean userFinished = interaction.editInstallationProfileIds(data);
        if (userFinished)
        {
            final ProfileSettingsExtension extension = getController().getSoftwareSystem()
                    .getExtension(ProfileSettingsExtension.class);

            assemblyReferences = extension.getAssemblyReferenceInfos(data.getInstallationProfileIds());
        }
    }

    public List<CSharpAssemblyReferenceInfo> getAssemblyReferences()
    {
        // Null means the run was cancelled or has not happened yet; callers get an empty list in
        // both cases and cannot tell them apart.
        return assemblyReferences == null ? Collections.<CSharpAssemblyReferenceInfo> emptyList() : Collections.unmodifiableList(assemblyReferences);
    }

    /**
     * The interaction must call setInstallationProfileIds before the command reads the ids,
     * because wrapping a null list with Collections.unmodifiableList throws NullPointerException.
     */
    public static class InstallationProfileIdsData implements ICommandInteractionData
    {
        private List<String> installationProfileIds;

        public void setInstallationProfileIds(List<String> installationProfileIds)
        {
            assert installationProfileIds != null : "Parameter 'installationProfileIds' of method 'setInstallationProfileIds' must not be null";
            this.installationProfileIds = installationProfileIds;
        }

        public List<String> getInstallationProfileIds()
        {
            // The view is read-only but not a copy, so later changes to the list given to the
            // setter show through.
            return Collections.unmodifiableList(installationProfileIds);
        }

    }

    public interface InstallationProfileAssembliesInteraction extends ICommandInteraction
    {
        boolean editInstallationProfileIds(InstallationProfileIdsData data);
    }
}
