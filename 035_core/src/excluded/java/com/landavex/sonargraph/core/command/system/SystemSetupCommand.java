/*
 * Base for commands that create a software system, run modally. It declares the callbacks such a
 * command uses: confirming the setup data, confirming the overwrite of an existing name, and
 * receiving the OperationResult. It also declares SystemSetupData, which holds name, description,
 * base directory and import quality model. Static helpers cast the provider to
 * SoftwareSystemController to get its name and path validators and the relative path of a system.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public abstract class SystemSetupCommand extends SonargraphCommand
{
    /**
     * Extends the close-system callbacks, so an implementation must also handle whatever closing
     * the current system asks for.
     */
    public interface SystemSetupInteraction extends CloseSystemCommand.CloseInteraction
    {
        boolean confirmSystemSetup(SystemSetupData data);

        boolean confirmOverwrite(String name);

        void handleResult(OperationResult result);
    }

    /**
     * Setters are public and check their input with asserts, while getters are package-private, so
     * only classes in this package read the collected values back.
     */
    public final static class SystemSetupData implements CommandData
    {
        private String name;
        private String description;
        private TFile baseDirectory;
        private ImportQualityModel importQualityModel;

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            this.name = name;
        }

        public void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            this.description = description;
        }

        public void setBaseDirectory(TFile baseDirectory)
        {
            assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setBaseDirectory' must not be null";
            // The directory must already exist when it is set; like the other checks here, this
            // only fires with assertions enabled.
            assert baseDirectory.isDirectory() : "Not a directory: " + baseDirectory;
            this.baseDirectory = baseDirectory;
        }

        /**
         * Unlike the other setters this accepts null, so getImportQualityModel may return null.
         */
        public void setImportQualityModel(ImportQualityModel importQualityModel)
        {
            this.importQualityModel = importQualityModel;
        }

        String getName()
        {
            return name;
        }

        String getDescription()
        {
            return description;
        }

        TFile getBaseDirectory()
        {
            return baseDirectory;
        }

        ImportQualityModel getImportQualityModel()
        {
            return importQualityModel;
        }

    }

    /**
     * The provider must actually be a SoftwareSystemController; any other implementation makes the
     * cast throw ClassCastException. The same holds for the other two helpers.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNameValidator' must not be null";
        return ((SoftwareSystemController) provider).getTextValidator();
    }

    public static IPathValidator getPathValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return ((SoftwareSystemController) provider).getFilePathValidator();
    }

    /**
     * Returns whatever SoftwareSystemController.getRelativePath yields for the name under
     * baseDirectory; apart from the asserts, this method adds no check of its own.
     */
    public static String validateSystemOverwrite(ISoftwareSystemProvider provider, TFile baseDirectory, String name)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'validateSystemOverwrite' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'validateSystemOverwrite' must not be empty";
        return ((SoftwareSystemController) provider).getRelativePath(baseDirectory, name);
    }

    public SystemSetupCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    /**
     * Setup runs modally, unlike the tree node commands, which run as BLOCKING.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
