/*
 * Callback contract: collectData fills a CreateArchitecturalViewArtifactFromElementsData and
 * returns a boolean, and reportResult receives the OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.utilities.OperationResult;

public interface LegacyCreateArtifactFromElementsInteraction extends ArchitecturalViewInteraction
{
    boolean collectData(CreateArchitecturalViewArtifactFromElementsData data);

    void reportResult(OperationResult result);

}
