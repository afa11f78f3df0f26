package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IExtension;

/**
 * Interface that provides information about the quality model import and export capabilities of
 * this extension.
 */
public interface IQualityModelImportExportProvider extends IExtension
{
    /**
     * @return if export into the external quality model format is possible.
     */
    boolean isExportPossible();
}
