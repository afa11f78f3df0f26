/*
 * Shared parts of a command that creates a software system. The interaction fills a mutable data
 * holder with name, description, base directory and import quality model, and the interaction
 * contract also covers overwrite confirmation and showing the result. Static helpers expose the
 * name validator, the path validator and path resolution before the command runs. Each helper
 * casts the provider to SoftwareSystemController, so they work only with such a provider. The
 * command is modal and not undoable, and concrete subclasses supply the run logic.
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

public abstract class CreateSystemCommand2 extends SonargraphCommand
{
    /**
     * Setters are public so the interaction can fill the holder, while getters are
     * package-private, so only classes in this package read the values back. Each field stays null
     * until its setter is called.
     */
    public final static class CreateSystemData implements CommandData
    {
        private String name;
        private String description;
        private TFile baseDirectory;
        private ImportQualityModel importQualityModel;

        public void setName(String name)
        {
            // An empty or null name is rejected only when assertions are enabled; otherwise it is
            // stored as given.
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
            this.baseDirectory = baseDirectory;
        }

        /**
         * Unlike the other setters, this one has no assertion, so null is accepted and the quality
         * model may stay unset.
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

    public interface Interaction extends CloseSoftwareSystemCommand.CloseInteraction
    {
        boolean collectCloseExtractedAndAttachedSystemData(CreateSystemData data);

        boolean confirmOverwrite(String systemPath);

        void showResult(OperationResult result);
    }

    public static ITextValidator getNameValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNameValidator' must not be null";
        // The assertion guards only against null. A provider that is not a
        // SoftwareSystemController fails the cast with a ClassCastException at runtime, and the
        // same holds for the two helpers below.
        return ((SoftwareSystemController) provider).getTextValidator();
    }

    public static IPathValidator getPathValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return ((SoftwareSystemController) provider).getSourcePathValidator();
    }

    /**
     * Delegates to the controller's resolvePath with the base directory and name, once the
     * assertions have checked for a non-null directory and a non-empty name.
     */
    public static String validateSystemOverwrite(ISoftwareSystemProvider provider, TFile baseDirectory, String name)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'validateSystemOverwrite' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'validateSystemOverwrite' must not be empty";
        return ((SoftwareSystemController) provider).resolvePath(baseDirectory, name);
    }

    /**
     * Unlike the other commands here, no interaction is passed to the super constructor.
     */
    public CreateSystemCommand2(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    @Override
    protected final boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
