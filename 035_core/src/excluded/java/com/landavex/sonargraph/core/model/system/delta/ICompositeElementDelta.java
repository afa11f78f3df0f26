package com.landavex.sonargraph.core.model.system.delta;

/**
 * Delta contract exposing both compared sides plus a subtree-wide change.
 */
public interface ICompositeElementDelta<B, C> extends IDeltaElement
{
    public B getBaseline();

    public C getCurrent();

    public Change getRecursiveChange();
}
