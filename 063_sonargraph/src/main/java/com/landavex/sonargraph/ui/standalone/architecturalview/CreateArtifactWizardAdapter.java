/*
 * Artifact wizard adapter that makes the wizard run in single-artifact creation mode.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

public final class CreateArtifactWizardAdapter extends ArtifactWizardAdapter
{
    @Override
    protected ArtifactCreationMode getMode()
    {
        return ArtifactCreationMode.SINGLE;
    }
}
