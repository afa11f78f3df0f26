/*
 * Shared base for commands that create a software system. Its data object is filled by an
 * interaction through setData and then read by subclasses through package-private getters, which
 * assert that each required value was set. The static helpers let a user interface check the name,
 * the base directory and a possible overwrite before the command runs. Each helper casts the
 * provider to ISoftwareSystemController, so the provider must implement that interface. Creation
 * is modal and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public abstract class AbstractCreateSoftwareSystemCommand extends SonargraphCommand
{
    /**
     * Filled in one step by setData; every value except the quality model must be non-null, and
     * the name must be non-empty.
     */
    public final static class SoftwareSystemData implements ICommandInteractionData
    {
        private String m_name;
        private Language m_language;
        private String m_description;
        private TFile m_baseDirectory;
        private ImportQualityModel m_importQualityModel;

        public void setData(Language language, String name, String description, TFile baseDirectory, ImportQualityModel importQualityModel)
        {
            assert language != null : "Parameter 'language' of method 'setData' must not be null";
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            assert baseDirectory != null : "Parameter 'baseDirectory' of method 'setBaseDirectory' must not be null";

            m_language = language;
            m_name = name;
            m_description = description;
            m_baseDirectory = baseDirectory;
            m_importQualityModel = importQualityModel;
        }

        Language getLanguage()
        {
            assert m_language != null : "'m_language' of method 'getLanguage' must not be null";
            return m_language;
        }

        String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        String getDescription()
        {
            assert m_description != null : "'m_description' of method 'getDescription' must not be null";
            return m_description;
        }

        TFile getBaseDirectory()
        {
            assert m_baseDirectory != null : "'m_baseDirectory' of method 'getBaseDirectory' must not be null";
            return m_baseDirectory;
        }

        /**
         * May be null, since setData does not check the quality model.
         */
        ImportQualityModel getQualityModel()
        {
            return m_importQualityModel;
        }
    }

    /**
     * Extends the close interaction so the same object can also answer the close of an already
     * open system before a new one is created.
     */
    public interface IInteraction extends CloseSoftwareSystemCommand.ICloseInteraction
    {
        /**
         * Returns false when the user cancels; otherwise setData must have been called, or the
         * getters' assertions fail.
         */
        boolean collect(SoftwareSystemData data);

        /**
         * Called only with non-null overwrite information; returning false aborts creation.
         */
        boolean confirmOverwrite(String overwriteInfo);

        void processCreateSoftwareSystemResult(OperationResult result);
    }

    public static ITextValidator getNameValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNameValidator' must not be null";
        return ((ISoftwareSystemController) provider).getSoftwareSystemNameValidator();
    }

    public static IPathValidator getBaseDirectoryValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        return ((ISoftwareSystemController) provider).getSoftwareSystemBaseDirectoryValidator();
    }

    public static String validateSystemOverwrite(ISoftwareSystemProvider provider, TFile baseDirectory, String name)
    {
        assert provider != null : "Parameter 'provider' of method 'getPathValidator' must not be null";
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'validateSystemOverwrite' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'validateSystemOverwrite' must not be empty";

        // Returns null when nothing would be overwritten, otherwise text describing the overwrite;
        // CreateSoftwareSystemCommand asks confirmOverwrite only in the second case.
        return ((ISoftwareSystemController) provider).validateOverwrite(baseDirectory, name);
    }

    public AbstractCreateSoftwareSystemCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
    }

    @Override
    protected final boolean isUndoable()
    {
        // Declared final, so no subclass can make system creation undoable.
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }
}
