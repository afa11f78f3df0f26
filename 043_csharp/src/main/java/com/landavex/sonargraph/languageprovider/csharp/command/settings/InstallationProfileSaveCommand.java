/*
 * Applies an installation profile delta through the C# installation extension and reports the
 * outcome in an OperationResult. The first attempt does not ignore warnings; if it fails, the
 * command stops. If it only produces warnings, the user is shown them and asked to confirm, and a
 * confirmed answer reapplies the same delta while ignoring warnings. The framework runs
 * internalRun, and callers then read getResult. The static helpers need no command instance: each
 * looks up the installation's extension for validators, a locator or a resolver.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.StandardOperation;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocationValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileDelta;

public final class InstallationProfileSaveCommand extends SonargraphCommand
{
    /**
     * Resolved once in the constructor by casting the InstallationSettingsProvider extension, so
     * that extension must be an InstallationProfileExtension, or construction throws
     * ClassCastException.
     */
    private final InstallationProfileExtension controller;
    private final IUserInterfaceAdapter uiAdapter;

    private final InstallationProfileDelta delta;
    private final StandardOperation operation;
    /**
     * Not final because internalRun may replace it twice in one run; after a confirmed retry it
     * holds only the second attempt's outcome.
     */
    private OperationResult result;

    public InstallationProfileSaveCommand(ISoftwareSystemProvider softwareSystemProvider, IUserInterfaceAdapter uiAdapter,
            InstallationProfileDelta deltaForAssemblyDirectories, StandardOperation operation)
    {
        super(softwareSystemProvider);

        assert uiAdapter != null : "Parameter 'uiAdapter' of method 'InstallationProfileSaveCommand' must not be null";
        assert deltaForAssemblyDirectories != null : "Parameter 'delta' of method 'InstallationProfileSaveCommand' must not be null";
        assert operation != null : "Parameter 'op' of method 'InstallationProfileSaveCommand' must not be null";

        // This lookup runs right after super, so the controller from the software system provider
        // must already be usable at construction time.
        controller = (InstallationProfileExtension) getController().getInstallation().getExtension(InstallationSettingsProvider.class);
        this.uiAdapter = uiAdapter;

        this.delta = deltaForAssemblyDirectories;
        this.operation = operation;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.SAVE_INSTALLATION_PROFILE;
    }

    @Override
    protected boolean isUndoable()
    {
        // Returning false keeps the command framework from treating this save as undoable.
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        // Each run gets a new result, so getResult returns null until internalRun has run.
        result = new OperationResult("Persisting installation profile");
        // The false flag means warnings are not ignored on this pass; the retry below passes true,
        // with the message "ignoring warnings".
        controller.applyProfileDelta(this.delta, false, operation, result);

        // On failure no prompt is shown, and the failure result stays available through getResult.
        if (result.isFailure())
        {
            return;
        }

        // Only reached when the first pass did not fail; warnings alone lead to a confirmation
        // prompt.
        if (result.containsWarning())
        {
            // For warnings A and B the text is the heading, a blank line, A and B on separate
            // lines, a blank line, and then the question.
            StringBuilder sb = new StringBuilder("The following problems have been detected: ");
            sb.append(StringUtility.LINE_SEPARATOR).append(StringUtility.LINE_SEPARATOR);
            for (String warning : result.getWarningMessages())
            {
                sb.append(warning).append(StringUtility.LINE_SEPARATOR);
            }
            sb.append(StringUtility.LINE_SEPARATOR).append("Do you want to proceed?");

            // The false argument is passed unchanged to the adapter; only CONFIRMED triggers the
            // retry.
            Feedback feedback = uiAdapter.requestConfirmation(sb.toString(), false);
            // Any other feedback leaves the first result, with its warnings, as the command's
            // outcome, and the delta is not reapplied.
            if (feedback == Feedback.CONFIRMED)
            {
                // A new result object is used so the retry's outcome does not mix with the first
                // pass's warnings.
                result = new OperationResult("Persisting installation profile, ignoring warnings");
                controller.applyProfileDelta(this.delta, true, operation, result);
            }
        }
    }

    public OperationResult getResult()
    {
        return result;
    }

    /**
     * Each helper performs a fresh extension lookup on every call and returns a newly created
     * object from the provider's factory method.
     */
    public static ITextValidator getTextValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getAssemblyLocationValidator' must not be null";
        InstallationSettingsProvider textValidator = provider.getInstallation().getExtension(
                InstallationSettingsProvider.class);
        return textValidator.createProfileNameValidator();
    }

    public static IAssemblyDirectoryValidator getAssemblyDirectoryValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getAssemblyLocationValidator' must not be null";
        InstallationSettingsProvider assemblyDirectoryValidator = provider.getInstallation().getExtension(
                InstallationSettingsProvider.class);
        return assemblyDirectoryValidator.createAssemblyDirectoryValidator();
    }

    /**
     * The returned validator is created for the given profile rather than for profiles in general.
     */
    public static IModelValidator getInstallationProfileValidator(ISoftwareSystemProvider provider, InstallationProfile profile)
    {
        assert provider != null : "Parameter 'provider' of method 'getInstallationProfileValidator' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getInstallationProfileValidator' must not be null";

        InstallationSettingsProvider install = provider.getInstallation().getExtension(
                InstallationSettingsProvider.class);
        return install.createProfileValidator(profile);
    }

    public static IAssemblyLocationValidator getAssemblyLocationValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getAssemblyLocationValidator' must not be null";

        InstallationSettingsProvider provider2 = provider.getInstallation().getExtension(
                InstallationSettingsProvider.class);
        return provider2.createAssemblyLocationValidator();
    }

    public static IAssemblyLocator getAssemblyLocator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getAssemblyLocationValidator' must not be null";

        // Unlike the other helpers, this one returns the extension registered under
        // IAssemblyLocator directly, without calling a factory method on
        // InstallationSettingsProvider.
        return provider.getInstallation().getExtension(IAssemblyLocator.class);
    }

    public static IAssemblyDirectoryResolver getAssemblyDirectoryResolver(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getAssemblyDirectoryResolver' must not be null";

        InstallationSettingsProvider provider2 = provider.getInstallation().getExtension(
                InstallationSettingsProvider.class);
        return provider2.createAssemblyDirectoryResolver();
    }
}
