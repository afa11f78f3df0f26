/*
 * Exposes the cycle group kind that a component currently holds.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;

public interface ICycleGroupKindProvider
{
    CycleGroupKind getCycleGroupKind();
}
