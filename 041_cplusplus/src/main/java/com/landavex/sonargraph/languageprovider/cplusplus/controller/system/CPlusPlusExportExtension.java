/*
 * Exports, for one component, a single table of declaration dependencies starting in its headers.
 * Each DECLARES dependency of any element nested in a header child becomes one row. The row holds
 * the header path, the origin line, the target's source file path and line, and the origin's name
 * as the symbol.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.foundation.export.ColumnDatatype;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppHeader;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusExportProvider;

import java.util.List;

public class CPlusPlusExportExtension extends Extension implements ICPlusPlusExportProvider
{
    @Override
    public List<ExportData> getComponentConstructionDependencies(NamedElement component)
    {
        assert component != null;

        // Two columns share the title "Line": the first holds the origin line and the second the
        // target line.
        final ExportData result = new ExportData(component.getShortName(), component.getShortName() + " (declaration dependencies)");
        result.addColumn("From File");
        result.addColumn("Line", ColumnDatatype.NUMBER);
        result.addColumn("To File");
        result.addColumn("Line", ColumnDatatype.NUMBER);
        result.addColumn("Symbol");

        for (final CppHeader header : component.getChildren(CppHeader.class))
        {
            // The walk is recursive, so elements nested at any depth inside the header count.
            for (final ProgrammingElement pe : header.getChildrenRecursively(ProgrammingElement.class))
            {
                for (final ParserDependency pd : pe.getOutgoingDependencies(CppDependencyType.DECLARES))
                {
                    final CppSourceFile toSrc = pd.getTo().getParent(CppSourceFile.class);
                    // Dependencies whose target has no enclosing CppSourceFile produce no row.
                    if (toSrc == null)
                    {
                        continue;
                    }

                    result.addRow(header.getIdentifyingPath(), pd.getFrom().getLineNumber(), toSrc.getIdentifyingPath(), pd.getTo()
                            .getLineNumber(), pd.getFrom().getName());
                }
            }
        }

        // Always a one-element list, even when the table has no rows.
        return List.of(result);
    }

}
