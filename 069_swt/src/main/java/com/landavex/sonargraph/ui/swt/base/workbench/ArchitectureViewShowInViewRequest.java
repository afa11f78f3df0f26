/*
 * Wraps one architecture file as a show-in-view option value, so that a menu entry can tell the
 * architecture view which checked file to open. Every instance has the same fixed names, so only
 * the wrapped file tells requests apart.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public final class ArchitectureViewShowInViewRequest implements IStandardEnumeration
{
    private final ArchitectureFile m_architectureFile;

    /**
     * Package-private; the file must be non-null.
     */
    ArchitectureViewShowInViewRequest(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'ArchitectureViewShowInViewRequest' must not be null";
        m_architectureFile = architectureFile;
    }

    public ArchitectureFile getArchitectureFile()
    {
        return m_architectureFile;
    }

    @Override
    public String getStandardName()
    {
        return "ArchitectureShowInViewRequest";
    }

    @Override
    public String getPresentationName()
    {
        return "Architecture show in view request";
    }
}
