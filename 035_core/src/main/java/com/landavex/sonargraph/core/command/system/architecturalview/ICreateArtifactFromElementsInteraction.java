/*
 * Interaction with two methods: a collect that fills a CreateArtifactFromElementsData and returns
 * a boolean, and a callback that receives an OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface ICreateArtifactFromElementsInteraction extends IArchitecturalViewCommandInteraction
{
    boolean collect(CreateArtifactFromElementsData data);

    void processCreateArtifactFromElementsResult(OperationResult result);
}
