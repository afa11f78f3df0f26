/*
 * Writes a quality gate file whose version attribute equals the product version read from the
 * class path, then runs the severity migration and the resolution migration over its folder with
 * that same version. Both migrations report into one OperationResult, which must end successful.
 * The file must read back exactly as it was written. TrueZipFacade.clear runs after each test.
 */
package com.landavex.sonargraph.core.controller.system.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.command.common.ProductProperty;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.PropertiesParser;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A quality gate file that carries the product version is not migrated again when the system is opened.
 */
public final class QualityGateMigrationTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @After
    public void after()
    {
        TrueZipFacade.clear();
    }

    @Test
    public void qualityGateOfTheProductVersionStaysAsWritten() throws IOException
    {
        // Taking the version from the Sonargraph.properties class path resource keeps the gate's
        // attribute equal to the version passed to migrate, with no literal to maintain.
        final String version = PropertiesParser.parse(FileUtility.getContentFromResourceOnClassPath(getClass(), "/Sonargraph.properties"))
                .get(ProductProperty.VERSION.getStandardName());
        final String content = "<qualityGate version=\"" + version + "\">\n"
                + "    <issueCondition issueType=\"CriticalNamespaceCycleGroup\" severity=\"Any\" resolution=\"Any\"/>\n</qualityGate>";
        final File qualityGate = m_folder.newFile("Gate.xml");
        Files.writeString(qualityGate.toPath(), content);

        final OperationResult result = new OperationResult("Migrate quality gates");
        final TFile directory = new TFile(m_folder.getRoot());
        // The two migrations run one after the other on the same folder and share one result.
        new QualityGateSeverityMigration(true, false).migrate(version, directory, result);
        new QualityGateResolutionMigration(true, true).migrate(version, directory, result);

        assertTrue(result.toString(), result.isSuccess());
        // Equal content shows that neither migration rewrote the file.
        assertEquals(content, Files.readString(qualityGate.toPath()));
    }
}
