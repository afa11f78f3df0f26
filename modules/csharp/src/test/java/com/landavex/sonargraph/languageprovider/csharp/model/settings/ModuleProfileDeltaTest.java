/*
 * Edits a ManualModuleProfileDelta's project references and installation profile ids, calls reset,
 * and expects both lists empty and the delta no longer modified. The delta wraps a profile built
 * from a SystemProfile and DotNetFrameworkMajorMinorVersion.DEFAULT.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public final class ModuleProfileDeltaTest
{
    @Test
    public void resetDiscardsEditedProjectReferencesAndProfileIds()
    {
        final SystemProfile systemProfile = new SystemProfile(null);
        final ManualModuleProfile profile = new ManualModuleProfile(systemProfile, systemProfile, DotNetFrameworkMajorMinorVersion.DEFAULT);
        final ManualModuleProfileDelta delta = new ManualModuleProfileDelta(profile, new SystemProfileDelta(systemProfile));

        delta.setProjectReferences(new ArrayList<>(Arrays.asList(new CSharpProjectReferenceInfo("Shop", new TFile("Shop/Shop.csproj")))));
        delta.setInstallationProfileIds(new ArrayList<>(Arrays.asList("Mono")));
        delta.reset();

        assertTrue(delta.getProjectReferences().isEmpty());
        assertEquals(Collections.emptyList(), delta.getInstallationProfileIds());
        // After reset, isModified must be false as well as the lists empty, so the edits cannot
        // count as pending changes.
        assertFalse(delta.isModified());
    }
}
