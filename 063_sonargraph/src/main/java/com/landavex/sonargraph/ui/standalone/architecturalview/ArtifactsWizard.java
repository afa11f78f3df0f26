/*
 * Fixes the dialog size for artifact wizards to a preferred 700 by 600 and a minimum of 300 by
 * 300; subclasses supply only the title.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

public abstract class ArtifactsWizard extends ArchitecturalViewWizard
{
    public ArtifactsWizard(final String title)
    {
        super(title);
    }

    public final int getPreferredWidth()
    {
        return 700;
    }

    @Override
    public final int getPreferredHeight()
    {
        return 600;
    }

    public final int getMinimumWidth()
    {
        return 300;
    }

    public final int getMinimumHeight()
    {
        return 300;
    }
}
