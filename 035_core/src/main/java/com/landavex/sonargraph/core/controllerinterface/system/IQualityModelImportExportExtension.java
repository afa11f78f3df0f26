/*
 * Combines the quality model import contract of this package with the import/export provider. It
 * adds export access: a path validator, the current ExportQualityModel and the export call itself.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.path.IQualityModelImportExportProvider;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface IQualityModelImportExportExtension extends IQualityModelImportExtension, IQualityModelImportExportProvider
{
    IPathValidator getExportQualityModelValidator();

    ExportQualityModel getExportQualityModel();

    OperationResult exportQualityModel(ExportQualityModel exportQualityModel);

    /**
     * Only import takes a worker context; export takes just the model.
     */
    OperationResult importQualityModel(IWorkerContext context, ImportQualityModel importQualityModel);
}
