/*
 * Interaction with two methods: a collect that fills a CreateArtifactData and returns a boolean,
 * and a callback that receives an OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface ICreateArtifactInteraction extends IArchitecturalViewCommandInteraction
{
    boolean collect(CreateArtifactData data);

    void processCreateArtifactResult(OperationResult result);
}
