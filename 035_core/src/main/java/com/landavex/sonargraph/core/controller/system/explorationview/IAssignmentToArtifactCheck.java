/*
 * Declares a single yes-or-no test of whether an assignable node may be assigned to a target
 * artifact node, given move information.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsInfo;

interface IAssignmentToArtifactCheck
{
    boolean isPossible(AssignableNode node, ArtifactNode targetArtifact, MoveElementsInfo moveElementsInfo);
}
