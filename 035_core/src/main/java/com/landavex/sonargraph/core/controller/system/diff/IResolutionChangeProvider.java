/*
 * Contract for deciding how the resolution of an issue changed between a baseline and a current
 * issue, returning the change kind with a text.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.integration.access.model.IIssue;

interface IResolutionChangeProvider<B extends IIssue, C extends Issue>
{
    Pair<IDiffElement.Change, String> determineResolutionChange(B baseline, C current);
}
