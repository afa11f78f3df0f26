/*
 * Builds a full system controller with the C++ language provider, creates a compiler definition
 * stored in a file in one folder through the installation extension, then updates it to point at a
 * second folder. Changes go through deltas: createDelta hands out the object to edit through
 * getModified, and create or update apply the delta. The test expects the update to move the
 * definition file, so Mine.cdef is gone from the first folder and present in the second. The
 * installation's C++ settings then hold exactly one definition named Mine, whose file is the new
 * one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.MockUserInterfaceAdapterDevelopment;
import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusLanguageProviderCreator;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionFromFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creating and updating compiler definitions stored in files.
 */
public final class CPlusPlusInstallationExtensionTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void updateToAnotherFileReplacesDefinition() throws Exception
    {
        // Done before the controller exists, so the controller starts with the temporary folder as
        // its user home.
        CoreResourceProviderAdapter.getInstance().setSonargraphUserHomeDir(m_folder.newFolder("home").getAbsolutePath());
        // Background tasks run with WAIT_FOR_COMPLETION, and every optional extension id is
        // enabled.
        final SoftwareSystemController controller = new SoftwareSystemController(new MockUserInterfaceAdapterDevelopment.LicenseProviderDevelopment(),
                Collections.singleton((LanguageProvider) CPlusPlusLanguageProviderCreator.create()), new ScriptOutputStreamProvider(),
                ISoftwareSystemProvider.BackgroundTaskExecutionMode.WAIT_FOR_COMPLETION, AnalyzerExecutionLevel.FULL,
                EnumSet.allOf(SoftwareSystemController.OptionalExtensionId.class));
        final CPlusPlusInstallationExtension extension = controller.getInstallation().getExtension(CPlusPlusInstallationExtension.class);
        final TFile first = new TFile(m_folder.newFolder("first"));
        final TFile second = new TFile(m_folder.newFolder("second"));

        // Null as the original gives a delta for a new definition; the test relies on its modified
        // side being file based.
        final InstCompilerDefinitionDelta createDelta = extension.createDelta(null, false);
        final InstCompilerDefinitionFromFile newDefinition = (InstCompilerDefinitionFromFile) createDelta.getModified();
        // The file the later checks look for, Mine.cdef, carries this compiler name.
        newDefinition.setCompiler("Mine");
        newDefinition.setPath(first.getAbsolutePath());
        final InstCompilerDefinition created = extension.create(createDelta).getOutcome();
        assertNotNull(created);

        // A delta on the created definition; changing only its path and its description is the
        // update under test.
        final InstCompilerDefinitionDelta updateDelta = extension.createDelta(created, false);
        final InstCompilerDefinitionFromFile moved = (InstCompilerDefinitionFromFile) updateDelta.getModified();
        moved.setPath(second.getAbsolutePath());
        moved.setDescription("Moved");
        final OperationResultWithOutcome<InstCompilerDefinition> updated = extension.update(updateDelta);

        // The result's text serves as the failure message, so a failed update shows its messages.
        assertTrue(updated.toString(), updated.isSuccess());
        // The old file must be gone, not merely copied to the new folder.
        assertFalse(new TFile(first, "Mine.cdef").exists());
        assertTrue(new TFile(second, "Mine.cdef").exists());
        assertNotNull(updated.getOutcome());
        // Looks up definitions by name under the installation's C++ settings; a count of 1 rules
        // out keeping both the old and the new definition.
        final List<InstCompilerDefinition> definitions = controller.getInstallation().getUniqueChild(CPlusPlusInstallationSettings.class)
                .getChildren(new NameFilter("Mine"), InstCompilerDefinition.class);
        assertEquals(1, definitions.size());
        assertEquals(new TFile(second, "Mine.cdef"), ((InstCompilerDefinitionFromFile) definitions.get(0)).getFile());
    }
}
