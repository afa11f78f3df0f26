/*
 * Concrete creation interaction that adds nothing of its own. Collecting data, confirming
 * overwrites and handling results all come from `CreateSystemCommandInteraction`.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;

public final class CreateManualSystemCommandInteraction extends CreateSystemCommandInteraction
{

    public CreateManualSystemCommandInteraction(SoftwareSystemCreationWizardPage basicDataPage)
    {
        super(basicDataPage);
    }

}
