/*
 * Extension point that supplies component construction dependencies of a model element as a list
 * of export data entries.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.export.ExportData;

import java.util.List;

public interface ICPlusPlusExportProvider extends IExtension
{
    List<ExportData> getComponentConstructionDependencies(NamedElement element);
}
