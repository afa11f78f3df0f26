/*
 * Configures the artifact wizard adapter to always use the SINGLE_FROM_ELEMENTS creation mode.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

public final class CreateArtifactFromElementsWizardAdapter extends ArtifactWizardAdapter
{
    @Override
    protected ArtifactCreationMode getMode()
    {
        return ArtifactCreationMode.SINGLE_FROM_ELEMENTS;
    }
}
