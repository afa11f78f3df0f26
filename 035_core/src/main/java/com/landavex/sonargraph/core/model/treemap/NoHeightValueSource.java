/*
 * A height source meaning no height is used; it declares no fields, so copy returns the same
 * instance.
 */
package com.landavex.sonargraph.core.model.treemap;

public final class NoHeightValueSource extends TreeMapValueSource
{

    @Override
    TreeMapValueSource copy()
    {
        return this;
    }

    @Override
    public String getPresentationName()
    {
        return "None";
    }

    @Override
    public String getImageResourceName()
    {
        return "NoHeightValueSource";
    }
}
