/*
 * Architecture-file variant of the generic add-file dialog, which supplies a fixed window title
 * and field label and passes the caller's data provider to the base dialog unchanged.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.ui.standalone.settings.AbstractFileEntryDialog;

import org.eclipse.swt.widgets.Shell;

final class ArchitectureFileEntryDialog extends AbstractFileEntryDialog<ArchitectureFile>
{
    ArchitectureFileEntryDialog(Shell parentShell, IDataProvider<ArchitectureFile> provider)
    {
        super(parentShell, "Add Architecture File To Check", provider, "Architecture File");
    }
}
