/*
 * Fixed traits of the single ARTIFACT structure item: part of the architecture, required, and
 * never allowed in flat form.
 */
package com.landavex.sonargraph.core.model.element;

public enum ArchitectureStructureItem implements IStructureItem
{
    ARTIFACT;

    @Override
    public boolean allowsFlat()
    {
        return false;
    }

    @Override
    public boolean includedInArchitecture()
    {
        return true;
    }

    @Override
    public boolean isOptional()
    {
        return false;
    }
}
