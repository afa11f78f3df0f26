/*
 * Extension that exposes the current virtual model and the available modifiable models, a
 * validator for modifiable model names, and a check of whether a virtual model can be deleted.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.List;

public interface IVirtualModelProvider extends IExtension
{

    boolean isDeletable(VirtualModel currentVirtualModel);

    ITextValidator getModifiableModelNameValidator();

    VirtualModel getCurrentVirtualModel();

    List<ModifiableModel> getAvailableModifiableModels();

}
