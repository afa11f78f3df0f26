/*
 * Combines the quality model extension with import and export support. It adds a second path
 * validator, a getter for the export model, and operations that export a model and import one
 * within a worker context.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.path.ExportQualityModel;
import com.landavex.sonargraph.core.model.path.IQualityModelImportExportProvider;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;

public interface QualityModelController extends QualityModelExtension, IQualityModelImportExportProvider
{

    /**
     * Declared alongside the inherited getPathValidator, so implementers supply two separate
     * validators.
     */
    IPathValidator getPathValidator2();

    ExportQualityModel getExportQualityModel();

    OperationResult exportQualityModel(ExportQualityModel model);

    OperationResult importQualityModel(IWorkerContext context, ImportQualityModel importer);

}
