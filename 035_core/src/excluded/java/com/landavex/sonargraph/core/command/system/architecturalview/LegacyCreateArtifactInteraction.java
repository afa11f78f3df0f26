/*
 * Callback contract: collectData fills a CreateArchitecturalViewArtifactData and returns a
 * boolean; reportResult receives the OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.utilities.OperationResult;

public interface LegacyCreateArtifactInteraction extends ArchitecturalViewInteraction
{
    boolean collectData(CreateArchitecturalViewArtifactData data);

    void reportResult(OperationResult result);

}
