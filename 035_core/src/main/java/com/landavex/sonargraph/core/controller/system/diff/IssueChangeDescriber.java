/*
 * Single-method contract that takes a baseline issue and its current counterpart and returns the
 * Change together with a describing text. NamedElementIssueDiffer receives one through its
 * constructor and passes it to its superclass.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.integration.access.model.IIssue;

interface IssueChangeDescriber<BaselineIssueType extends IIssue, CurrentIssueType extends Issue>
{
    Pair<Change, String> describeChange(BaselineIssueType baselineIssue, CurrentIssueType currentIssue);
}
