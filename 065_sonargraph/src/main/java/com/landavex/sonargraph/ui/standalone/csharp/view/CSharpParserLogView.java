/*
 * Collects the parser log entries of the C# source files under a system's workspace into one flat
 * list, which the inherited parser log view obtains by calling getEntries.
 */
package com.landavex.sonargraph.ui.standalone.csharp.view;

import com.landavex.sonargraph.core.model.path.IParserLogEntry;
import com.landavex.sonargraph.core.model.path.ParserLogEntry;
import com.landavex.sonargraph.core.model.path.ParserLogEntryContainer;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.ui.standalone.base.view.AbstractParserLogView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.List;

public final class CSharpParserLogView extends AbstractParserLogView
{
    @Override
    public IViewId getViewId()
    {
        return CSharpViewId.PARSER_LOG_VIEW;
    }

    @Override
    protected List<IParserLogEntry> getEntries(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getEntries' must not be null";

        // The 1024 only presizes the list; it grows past that, and a workspace with no C# files
        // yields an empty list.
        final List<IParserLogEntry> result = new ArrayList<IParserLogEntry>(1024);
        for (final CSharpSourceFile src : softwareSystem.getUniqueExistingChild(Workspace.class).getChildrenRecursively(CSharpSourceFile.class,
                CSharpSourceFile.class, External.class))
        {
            final ParserLogEntryContainer container = src.getUniqueChild(ParserLogEntryContainer.class);
            // A source file with no log container adds nothing instead of causing a null
            // dereference.
            if (container == null)
            {
                continue;
            }
            final List<ParserLogEntry> entries = container.getChildren(ParserLogEntry.class);
            // Entries are appended file by file, keeping each container's own order, so the result
            // groups entries by source file.
            entries.forEach(entry -> result.add(entry));
        }
        return result;
    }
}
