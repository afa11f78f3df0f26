/*
 * Calls CSharpProjectFileValidator.isValid with an existing .csproj as the first argument and null
 * as the second, and expects a failure.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class CSharpProjectFileValidatorTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void clearingAChosenProjectFileIsRejectedAsEmpty() throws IOException
    {
        // The file really exists, so only the null second argument can cause the failure.
        final TFile current = new TFile(m_folder.newFile("Shop.csproj"));
        final ValidationResult result = new CSharpProjectFileValidator().isValid(current, null);
        assertTrue(result.toString(), result.isFailure());
    }
}
