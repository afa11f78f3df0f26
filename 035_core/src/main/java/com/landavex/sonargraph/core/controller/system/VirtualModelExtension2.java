/*
 * Abstract extension that gives access to a software system's virtual models. It reports the
 * current model and collects the modifiable models found under the system's Files node. It can
 * find one of them by identifying path, validates names for new modifiable models, and decides
 * which models may be deleted. The installation and system are fixed at construction, must not be
 * null, and every query reads from that system.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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

import java.util.List;

abstract class VirtualModelExtension2 extends Extension implements IVirtualModelProvider
{
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;

    VirtualModelExtension2(Installation installation, SoftwareSystem softwareSystem)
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
        // Collects all ModifiableModel descendants, at any depth, of the virtual models node that
        // sits under the system's unique Files child.
        return m_softwareSystem.getUniqueExistingChild(Files.class).getVirtualModels().getChildrenRecursively(ModifiableModel.class);
    }

    public final ModifiableModel findModifiableModelByIdentifyingPath(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'findModifiableModelByIdentifyingPath' must not be empty";

        // A linear search using exact, case-sensitive path equality that returns the first match,
        // or null when no model has that path.
        return getAvailableModifiableModels().stream()
                .filter(m -> m.getIdentifyingPath().equals(identifyingPath))
                .findFirst()
                .orElse(null);
    }

    @Override
    public final ITextValidator getModifiableModelNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String before, String after)
            {
                // The result is constructed with whether the name changed, according to
                // StringUtility.areEqual. The checks below then add errors to it, and several
                // errors can build up for one name.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(before, after));
                // The name "Parser", in any letter case, gets only the reserved-name error and
                // skips every other check.
                if (!"Parser".equalsIgnoreCase(after))
                {
                    if (!FileUtility.isValidName(after))
                    {
                        result.addError("Model name is not valid");
                    }

                    if (after.endsWith(CoreFileType.MODEL.getDefaultExtension()))
                    {
                        result.addError("Name needs to be specified without file extension");
                    }

                    // The candidate is turned into the stored model-name form, for example "Main"
                    // becomes "./Main" followed by the model extension. It is then compared,
                    // ignoring case, with each available model's name, and the loop stops at the
                    // first clash so only one duplicate error is added.
                    final String fileNameParam = "./" + after + CoreFileType.MODEL.getDefaultExtension();
                    for (VirtualModel model : m_softwareSystem.getAvailableVirtualModels())
                    {
                        if (model.getName().equalsIgnoreCase(fileNameParam))
                        {
                            result.addError("Model with name '" + after + "' already exists");
                            break;
                        }
                    }
                }
                else
                {
                    result.addError("'Parser' is a reserved name");
                }
                return result;
            }
        };
    }

    @Override
    public final boolean isDeletable(VirtualModel virtualModel)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'isDeletable' must not be null";

        // A parser model can never be deleted.
        if (virtualModel instanceof ParserModel)
        {
            return false;
        }
        else
        {
            // The default modifiable model may be deleted only when it exists on disk or has at
            // least one Resolution child. The cast assumes it implements IModifiableFile.
            if (virtualModel.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
            {
                final IModifiableFile modifiableFile = (IModifiableFile) virtualModel;
                if (modifiableFile.existsOnDisk() || !virtualModel.getChildren(Resolution.class).isEmpty())
                {
                    return true;
                }

                return false;
            }
            else
            {
                // Any other non-parser model may always be deleted.
                return true;
            }
        }
    }
}
