/*
 * Extension interface that supplies quality-model file descriptors, either all of them or those
 * for one language, plus a path validator used when importing a quality model.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.List;

public interface IQualityModelImportProvider extends IExtension
{
    List<QualityModelFileDescriptor> getQualityModelFileDescriptors();

    List<QualityModelFileDescriptor> getQualityModelFileDescriptors(Language language);

    IPathValidator getImportQualityModelValidator();
}
