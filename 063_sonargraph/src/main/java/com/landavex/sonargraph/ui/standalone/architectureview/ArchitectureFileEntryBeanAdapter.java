/*
 * Adapts an architecture check configuration to the generic file-entry bean adapter, passing the
 * fixed entry name "ArchitectureFile" to its base constructor.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.ui.standalone.settings.AbstractFileEntryBeanAdapter;

final class ArchitectureFileEntryBeanAdapter extends AbstractFileEntryBeanAdapter<ArchitectureCheckConfiguration>
{
    ArchitectureFileEntryBeanAdapter(ArchitectureCheckConfiguration configuration)
    {
        super(configuration, "ArchitectureFile");
    }
}
