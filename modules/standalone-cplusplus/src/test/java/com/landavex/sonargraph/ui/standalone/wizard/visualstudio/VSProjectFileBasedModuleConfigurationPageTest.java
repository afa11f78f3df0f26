/*
 * Checks that a Visual Studio project file based module configuration page with an empty module
 * delta stays incomplete when it is told of a project file update before its content exists.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import static org.junit.Assert.assertFalse;

import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

import org.junit.Test;

public final class VSProjectFileBasedModuleConfigurationPageTest
{
    @Test
    public void projectFileUpdateBeforeContentWithoutConfiguration()
    {
        final VSProjectFileBasedModuleConfigurationPage page = new VSProjectFileBasedModuleConfigurationPage(
                new VsProjectFileBasedModuleDelta());
        page.projectFileDtoUpdated();
        assertFalse(page.isPageComplete());
    }
}
