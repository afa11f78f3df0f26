/*
 * Artifact wizard adapter that makes the wizard create multiple artifacts for elements.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

public final class CreateArtifactsForElementsWizardAdapter extends ArtifactWizardAdapter
{
    @Override
    protected ArtifactCreationMode getMode()
    {
        return ArtifactCreationMode.MULTIPLE_FOR_ELEMENTS;
    }
}
