/*
 * Diff element that exposes its baseline and current objects, whose types B and C are independent.
 */
package com.landavex.sonargraph.core.model.system.diff;

public interface ICompositeElementDiff<B, C> extends IDiffElement
    {
    B getBaseline();

    C getCurrent();
    }
