/*
 * Gives access to the software system's virtual models: the current model, the modifiable models
 * under the Files child, lookup by identifying path, a validator for new modifiable model names,
 * and the rule for which models may be deleted. The installation and software system are set once
 * in the constructor, asserted non-null, and reached by subclasses through the protected getters.
 * Every query reads live state from the software system, so results reflect its children at call
 * time.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IVirtualModelProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

abstract class VirtualModelProvider extends Extension implements IVirtualModelProvider
{
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;

    VirtualModelProvider(final Installation installation, final SoftwareSystem softwareSystem)
    {
        assert installation != null : "Parameter 'installation' of method 'VirtualModelExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'VirtualModelExtension' must not be null";

        m_installation = installation;
        m_softwareSystem = softwareSystem;
    }

    protected final Installation getInstallation()
    {
        return m_installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    @Override
    public final VirtualModel getCurrentVirtualModel()
    {
        return m_softwareSystem.getCurrentModel();
    }

    @Override
    public final List<ModifiableModel> getAvailableModifiableModels()
    {
        // Assumes the system always has exactly one Files child; the modifiable models are then
        // collected at any depth below its virtual models node.
        final Files files = m_softwareSystem.getUniqueExistingChild(Files.class);
        return files.getVirtualModels().getChildrenRecursively(ModifiableModel.class);
    }

    /**
     * Linear scan over all modifiable models; returns the first whose identifying path matches
     * exactly, or null when none does.
     */
    public final ModifiableModel findModifiableModelByIdentifyingPath(final String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'findModifiableModelByIdentifyingPath' must not be empty";
        for (final ModifiableModel model : getAvailableModifiableModels())
        {
            if (model.getIdentifyingPath().equals(identifyingPath))
            {
                return model;
            }
        }
        return null;
    }

    @Override
    public final ITextValidator getModifiableModelNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(final String currentInput, final String newInput)
            {
                // The result is flagged as modified only when the new input differs from the
                // current one.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                // The reserved name is rejected regardless of case, e.g. "parser", and the method
                // returns at once so no further errors are added.
                if ("Parser".equalsIgnoreCase(newInput))
                {
                    result.addError("'Parser' is a reserved name");
                    return result;
                }

                // From here on errors accumulate, so a name that is both invalid and ends with the
                // model extension gets two errors.
                if (!FileUtility.isValidName(newInput))
                {
                    result.addError("Model name is not valid");
                }
                if (newInput.endsWith(CoreFileType.MODEL.getDefaultExtension()))
                {
                    result.addError("Name needs to be specified without file extension");
                }

                // The candidate is compared as "./" + input + model extension, case-insensitively,
                // so input "Draft" collides with an existing model named "./draft" plus that
                // extension; the loop stops at the first hit so the error appears once.
                final String newName = "./" + newInput + CoreFileType.MODEL.getDefaultExtension();
                for (final VirtualModel model : m_softwareSystem.getAvailableVirtualModels())
                {
                    if (model.getName().equalsIgnoreCase(newName))
                    {
                        result.addError("Model with name '" + newInput + "' already exists");
                        break;
                    }
                }
                return result;
            }
        };
    }

    @Override
    public final boolean isDeletable(final VirtualModel virtualModel)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'isDeletable' must not be null";
        // Parser models can never be deleted.
        if (virtualModel instanceof ParserModel)
        {
            return false;
        }

        // The default modifiable model is deletable only once it exists on disk or holds at least
        // one Resolution; the cast assumes the default model implements IModifiableFile. Any other
        // model is always deletable.
        if (virtualModel.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
        {
            if (((IModifiableFile) virtualModel).existsOnDisk() || !virtualModel.getChildren(Resolution.class).isEmpty())
            {
                return true;
            }
            return false;
        }

        return true;
    }
}
