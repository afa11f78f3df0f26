/*
 * Provides a container element whose short name is always the constant "Representations", which is
 * never written to snapshots in any mode, and whose accept method only checks that the visitor is
 * non-null without visiting itself or any children.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;

public final class Representations extends NamedElementContainer
{
    private final static String NAME = "Representations";

    public Representations(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";
    }
}
