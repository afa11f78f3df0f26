/*
 * Provides the user interaction for a software system creation command. `collect` copies the
 * language, name, description, directory and quality-model import choice from the wizard page into
 * the command's data and always returns true. `confirmOverwrite` asks a question naming the
 * location to be overwritten. `processCreateSoftwareSystemResult` hands the command's result to
 * `UserInterfaceAdapter`.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

public abstract class CreateSystemCommandInteraction extends CloseCommandInteraction implements AbstractCreateSoftwareSystemCommand.IInteraction
{
    private final SoftwareSystemCreationWizardPage m_basicDataPage;

    public CreateSystemCommandInteraction(SoftwareSystemCreationWizardPage basicDataPage)
    {
        super(true);
        assert basicDataPage != null : "Parameter 'basicDataPage' of method 'CreateCommandInteraction' must not be null";
        m_basicDataPage = basicDataPage;
    }

    public final boolean collect(AbstractCreateSoftwareSystemCommand.SoftwareSystemData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";
        data.setData(m_basicDataPage.getLanguage(), m_basicDataPage.getElementName(), m_basicDataPage.getElementDescription(),
                m_basicDataPage.getDirectory(), m_basicDataPage.getImportQualityModel());
        return true;
    }

    public boolean confirmOverwrite(String overwriteInfo)
    {
        // Only the `CONFIRMED` feedback returns true. Any other answer to the question counts as a
        // refusal.
        if (UserInterfaceAdapter.getInstance()
                .question("About to overwrite existing location. All existing files will be deleted!" + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR +
                        overwriteInfo, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            return true;
        }
        return false;
    }

    public void processCreateSoftwareSystemResult(OperationResult result)
    {
        UserInterfaceAdapter.getInstance().process(result);
    }

}
