/*
 * Interaction with two methods: a collect that fills a CreateArtifactsForElementsData and returns
 * a boolean, and a callback that receives an OperationResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

public interface ICreateArtifactsForElementsInteraction extends IArchitecturalViewCommandInteraction
{
    boolean collect(CreateArtifactsForElementsData data);

    void processCreateArtifactsForElementsResult(OperationResult result);
}
