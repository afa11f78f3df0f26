/*
 * Callback contract: collectData fills a CreateArchitecturalViewArtifactsForElementsData and
 * returns a boolean; reportResult receives the OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.utilities.OperationResult;

public interface LegacyCreateArtifactsForElementsInteraction extends ArchitecturalViewInteraction
{
    boolean collectData(CreateArchitecturalViewArtifactsForElementsData data);

    void reportResult(OperationResult result);

}
