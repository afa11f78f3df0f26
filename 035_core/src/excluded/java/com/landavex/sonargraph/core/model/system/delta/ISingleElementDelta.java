package com.landavex.sonargraph.core.model.system.delta;

/**
 * Delta contract exposing the baseline and current values of one compared item.
 */
public interface ISingleElementDelta<B, C> extends IDeltaElement
{
    public B getBaseline();

    public C getCurrent();
}
