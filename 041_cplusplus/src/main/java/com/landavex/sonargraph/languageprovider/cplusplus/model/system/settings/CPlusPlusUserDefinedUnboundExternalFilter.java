/*
 * Supplies the user defined unbound external filter, which inherits path matching and pattern
 * rendering from the base class and adds only its display name and a persist answer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class CPlusPlusUserDefinedUnboundExternalFilter extends CPlusPlusUnboundExternalFilter
{
    public CPlusPlusUserDefinedUnboundExternalFilter(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Unbound External Filter [User Defined]";
    }

    /**
     * Returns false for every mode.
     */
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }
}
