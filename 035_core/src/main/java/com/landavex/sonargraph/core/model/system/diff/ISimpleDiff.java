/*
 * Diff element with a baseline side and a current side that states whether it offers a change
 * description.
 */
package com.landavex.sonargraph.core.model.system.diff;

public interface ISimpleDiff<B, C> extends IDiffElement
    {
    B getBaseline();

    C getCurrent();

    boolean providesChangeDescription();
    }
