/*
 * Round-trips a system description through the JAXB types of this package. writeSystem fills a
 * SoftwareSystem through ObjectFactory and saves it with a JaxbAdapter. The test then reads the
 * file back three ways: through a fresh adapter, through SoftwareSystemPropertiesReader and
 * through SoftwareSystemComponentFilterReader. Load problems reach an OperationResult through
 * ValidationEventHandlerImpl. The second test feeds truncated XML and expects a null system
 * together with a failed result.
 */
package com.landavex.sonargraph.core.persistence.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SystemFileXmlTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private static JaxbAdapter<SoftwareSystem> createAdapter()
    {
        // Each call makes a new adapter for this package, loaded through the test's class loader,
        // so loading does not reuse the instance that saved.
        return new JaxbAdapter<>(SystemFileXmlTest.class.getClassLoader(), "com.landavex.sonargraph.core.persistence.system");
    }

    private File writeSystem() throws Exception
    {
        final ObjectFactory factory = new ObjectFactory();
        final SoftwareSystem system = factory.createSoftwareSystem();
        system.setId("id-1");
        system.setVersion("1.0.0.0");
        // The "<" must be escaped in XML, so reading back exactly "a < b" checks that the escaping
        // round-trips.
        system.setDescription("a < b");
        final XsdMetaDataEntry metaData = factory.createXsdMetaDataEntry();
        metaData.setKey("Owner");
        metaData.setValue("team");
        system.getMetaData().add(metaData);
        // The include and issue filter exclude patterns are checked twice: once on the loaded
        // object and once through the component filter reader.
        system.getInclude().add("**/src/**");
        system.getIssueFilterExclude().add("**/generated/**");

        final XsdAbstractModule module = factory.createXsdAbstractModule();
        // This language is what the properties reader later reports as the only detected language.
        module.setLanguage("Python");
        module.setName("core");
        module.setId("m1");
        final XsdRootPath rootPath = factory.createXsdRootPath();
        rootPath.setName("./core");
        module.getRootPath().add(rootPath);
        final XsdAbstractModuleDependency dependency = factory.createXsdAbstractModuleDependency();
        dependency.setId("m2");
        dependency.setVersion("2.1");
        module.getDependsOn().add(dependency);
        system.getModule().add(module);

        // Created under the TemporaryFolder rule, which deletes the folder after the test.
        final File file = new File(m_folder.getRoot(), "system.sonargraph");
        try (OutputStream out = new FileOutputStream(file))
        {
            createAdapter().save(system, out);
        }
        return file;
    }

    @Test
    public void systemFileReadsBackThroughTheAdapterAndTheReaders() throws Exception
    {
        final File file = writeSystem();
        final OperationResult result = new OperationResult("Load");
        final SoftwareSystem loaded;
        try (InputStream in = new FileInputStream(file))
        {
            loaded = createAdapter().load(in, new ValidationEventHandlerImpl(result));
        }

        assertTrue(result.toString(), result.isSuccess());
        assertEquals("id-1", loaded.getId());
        assertEquals("a < b", loaded.getDescription());
        assertEquals("team", loaded.getMetaData().get(0).getValue());
        assertEquals(Collections.singletonList("**/src/**"), loaded.getInclude());
        assertEquals(Collections.singletonList("**/generated/**"), loaded.getIssueFilterExclude());
        final XsdAbstractModule module = loaded.getModule().get(0);
        assertEquals(Arrays.asList("Python", "core", "m1"), Arrays.asList(module.getLanguage(), module.getName(), module.getId()));
        assertEquals("./core", module.getRootPath().get(0).getName());
        assertEquals("m2", module.getDependsOn().get(0).getId());
        assertEquals("2.1", module.getDependsOn().get(0).getVersion());

        // The properties reader gets the file, not the loaded object, so it parses the XML on its
        // own.
        final OperationResult detectResult = new OperationResult("Detect");
        final SoftwareSystemPropertiesReader.SoftwareSystemProperties properties = SoftwareSystemPropertiesReader.read(new TFile(file), detectResult);
        assertTrue(detectResult.toString(), detectResult.isSuccess());
        assertEquals("id-1", properties.getId());
        assertEquals(Collections.singleton("Python"), properties.getDetectedLanguages());

        // No production code excludes were written, so that list must be empty. The includes and
        // the issue filter excludes come back as written.
        final OperationResultWithOutcome<SoftwareSystemComponentFilterReader.ComponentFilterPatterns> filters = SoftwareSystemComponentFilterReader
                .read(new TFile(file));
        assertTrue(filters.toString(), filters.isSuccess());
        assertEquals(Collections.singletonList("**/src/**"), filters.getOutcome().getProductionCodeFilterIncludes());
        assertTrue(filters.getOutcome().getProductionCodeFilterExcludes().isEmpty());
        assertEquals(Collections.singletonList("**/generated/**"), filters.getOutcome().getIssueFilterExcludes());
    }

    @Test
    public void malformedSystemFileIsReportedAsError() throws Exception
    {
        final OperationResult result = new OperationResult("Load");
        // The input ends inside an attribute, so parsing cannot complete. load must then return
        // null and record the failure in result rather than throw.
        try (InputStream in = new ByteArrayInputStream("<softwareSystem id=".getBytes(StandardCharsets.UTF_8)))
        {
            assertNull(createAdapter().load(in, new ValidationEventHandlerImpl(result)));
        }
        assertTrue(result.isFailure());
    }
}
