/*
 * Checks that a solution filter file whose solution value is a JSON string makes the parser return
 * a failed result with a null outcome.
 */
package com.landavex.sonargraph.core.persistence.system.settings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileFilterParser.SolutionFilterFile;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SolutionFileFilterParserTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void solutionGivenAsStringIsReportedAsError() throws Exception
    {
        final File file = m_folder.newFile("app.slnf");
        // The whole file is one JSON object whose only key maps to a plain string.
        Files.write(file.toPath(), "{ \"solution\": \"app.sln\" }".getBytes(StandardCharsets.UTF_8));

        final OperationResultWithOutcome<SolutionFilterFile> result = new SolutionFileFilterParser().parse(new TFile(file));

        // Failure comes back through the result, not as an exception, and no partial filter object
        // is handed out.
        assertTrue(result.isFailure());
        assertNull(result.getOutcome());
    }
}
