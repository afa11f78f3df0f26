/*
 * Applies edits to C# profiles of the software system and its modules, held as a system delta plus
 * a map of module deltas, through the system's ProfileSettingsExtension. internalRun processes the
 * deltas once with the last flag false; a failure is shown, while warnings are listed and need the
 * user's confirmation, after which the deltas are processed again with the flag true and that
 * result is shown. The static factories read the delta, resolver, validators, directory collector
 * and module delta map from the same extension, so a caller can prepare the constructor arguments
 * before running the command.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ProfileSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector;

import java.util.Map;

public final class SystemProfileUpdateCommand extends SonargraphCommand
{
    /**
     * Used only to show results and ask for confirmation; it is dereferenced on the failure and
     * warning paths, so it must be non-null for those.
     */
    private final IUserInterfaceAdapter uiAdapter;
    private final SystemProfileDelta profileDelta;
    /**
     * The map is passed to the extension unchanged on both processing calls.
     */
    private final Map<String, AbstractModuleProfileDelta> moduleProfileDeltas;

    public SystemProfileUpdateCommand(ISoftwareSystemProvider controller, SystemProfileDelta profileDelta,
            Map<String, AbstractModuleProfileDelta> moduleProfileDeltas, IUserInterfaceAdapter uiAdapter)
    {
        super(controller);
        assert profileDelta != null : "Parameter 'delta' of method 'SystemProfileUpdateCommand' must not be null";
        assert moduleProfileDeltas != null : "Parameter 'moduleProfileDeltas' of method 'CSharpProfilesSaveCommand' must not be null";
        this.profileDelta = profileDelta;
        this.moduleProfileDeltas = moduleProfileDeltas;
        this.uiAdapter = uiAdapter;
    }

    @Override
    public final ICommandId getId()
    {
        return CSharpCommandId.EDIT_PROFILES;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final ProfileSettingsExtension extension = getController().getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);
        // This first pass uses false as the last argument; its result decides which of the
        // outcomes below follows.
        OperationResult result = extension.processSystemDelta(context, profileDelta, moduleProfileDeltas, false);

        // With neither failure nor warning, the first result is neither shown nor followed by a
        // second pass.
        if (result.isFailure())
        {
            uiAdapter.showOperationResult(result);
        }
        else
        {
            // Warnings need the user's confirmation before the delta is applied anyway
            if (result.containsWarning())
            {
                // For warnings "A" and "B" the text reads: the heading, a line break, "A", a line
                // break, "B", a line break, an empty line, then "Do you want to proceed?".
                final StringBuilder builder = new StringBuilder();
                builder.append("The following problems have been detected: ");
                builder.append(StringUtility.LINE_SEPARATOR);
                for (String message : result.getWarningMessages())
                {
                    builder.append(message).append(StringUtility.LINE_SEPARATOR);
                }
                builder.append(StringUtility.LINE_SEPARATOR).append("Do you want to proceed?");
                final IUserInterfaceAdapter.Feedback response = uiAdapter.requestConfirmation(builder.toString(), false);
                // Any other feedback ends the command without a second pass and without showing
                // anything.
                if (response == IUserInterfaceAdapter.Feedback.CONFIRMED)
                {
                    result = extension.processSystemDelta(context, profileDelta, moduleProfileDeltas, true);
                    uiAdapter.showOperationResult(result);
                }
            }
        }
    }

    /**
     * Reports the command as modifying, although isUndoable returns false.
     */
    public boolean isModifying()
    {
        return true;
    }

    /**
     * Each factory below looks the extension up again from the controller's software system, so
     * the objects come from whichever extension instance is present at the call.
     */
    public static SystemProfileDelta createSystemProfileDelta(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'createSystemProfileDelta' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getSystemProfileDelta();
    }

    public static IAssemblyDirectorySystemOrModuleProfileResolver createProfileResolver(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'createModuleProfileDeltaMap' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getAssemblyDirectoryResolver();
    }

    public static ISystemOrModuleProfileDeltaValidator createProfileValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'createModuleProfileDeltaMap' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getDeltaValidator();
    }

    public static IPathValidator createPathValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'createModuleProfileDeltaMap' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getPathValidator();
    }

    public static IAssemblyDirectoryCollector createAssemblyDirectoryCollector(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'provider' of method 'createModuleProfileDeltaMap' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getAssemblyDirectoryCollector();
    }

    /**
     * The module deltas are derived by the extension from the given system delta; that delta and
     * this map are what the constructor expects together.
     */
    public static Map<String, AbstractModuleProfileDelta> createModuleProfileDeltaMap(ISoftwareSystemProvider controller, SystemProfileDelta systemProfileDelta)
    {
        assert controller != null : "Parameter 'provider' of method 'createModuleProfileDeltaMap' must not be null";
        assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'createModuleProfileDeltaMap' must not be null";

        final ProfileSettingsExtension extension = controller.getSoftwareSystem()
                .getExtension(ProfileSettingsExtension.class);

        return extension.getModuleProfileDeltas(systemProfileDelta);
    }
}
