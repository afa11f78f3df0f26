/*
 * Drives two client interactions, system generation and resending failed uploads, against a mock
 * service that records the actions it receives. Each test first expects validateInput to gather
 * several input problems into one INPUT_VALIDATION_ERROR response. It then corrects the input,
 * validates again, calls execute and compares the recorded action list.
 */
package com.landavex.sonargraph.build.client;

import com.landavex.sonargraph.build.api.DynamicSystemRequest;
import com.landavex.sonargraph.build.api.ModuleInfo;
import com.landavex.sonargraph.build.api.ResendFailedUploadsRequest;
import com.landavex.sonargraph.build.api.RootPathInfo;
import com.landavex.sonargraph.build.api.ServiceResponse;
import com.landavex.sonargraph.build.api.StatusCode;
import com.landavex.sonargraph.build.api.SystemInfo;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildClientMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock;
import com.landavex.sonargraph.build.client.mock.SonargraphBuildServiceMock.Action;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class SystemAndUploadInteractionTest
{
    @Rule
    public TemporaryFolder m_tempDir = new TemporaryFolder();

    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with a new mock
     * and an empty action list.
     */
    private final SonargraphBuildServiceMock m_service = new SonargraphBuildServiceMock(new SonargraphBuildClientVersionManager().getVersion());

    @Test
    public void generateSystem()
    {
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_tempDir.getRoot(), m_service);
        final SystemInfo systemInfo = new SystemInfo("id", "Shop", "", m_tempDir.getRoot().getAbsolutePath());
        final ModuleInfo module = new ModuleInfo("core", "core", "", "Java");
        module.addRootPath(new RootPathInfo(m_tempDir.getRoot().getAbsolutePath(), RootPathInfo.Category.SOURCE));
        systemInfo.addModule(module);
        final DynamicSystemRequest request = new DynamicSystemRequest(systemInfo);
        request.setQualityModelFile("model.txt");

        final GenerateSystemInteraction interaction = new GenerateSystemInteraction(client, request);
        // Both problems with 'model.txt' come back in one message, each line ending in a newline:
        // the wrong extension first, then the missing file.
        final ServiceResponse invalid = interaction.validateInput(client);
        Assert.assertEquals(StatusCode.INPUT_VALIDATION_ERROR, invalid.getStatusCode());
        Assert.assertEquals("Parameter 'qualityModelFile' must end with '.sgqm'\nParameter 'qualityModelFile' does not exist: model.txt\n",
                invalid.getStatusMessage());

        // No file with this name is created, yet the test expects both the extension check and the
        // existence check to pass for this 'Sonargraph:' form.
        request.setQualityModelFile("Sonargraph:Java.sgqm");
        Assert.assertEquals(StatusCode.OK, interaction.validateInput(client).getStatusCode());
        Assert.assertEquals(StatusCode.OK, interaction.execute(m_service, client).getStatusCode());
        // Exactly one CREATE_SYSTEM action must be recorded, and the service must receive the
        // quality model as a File built from the same string.
        Assert.assertEquals(Collections.singletonList(Action.CREATE_SYSTEM), m_service.getActions());
        Assert.assertEquals(new File("Sonargraph:Java.sgqm"), m_service.getQualityModelFile());
    }

    @Test
    public void resendFailedUploads()
    {
        final SonargraphBuildClientMock client = new SonargraphBuildClientMock(m_tempDir.getRoot(), m_service);
        // Two faults at once: a host URL without a scheme and a failed-upload directory that does
        // not exist; both must appear in the one message.
        final ResendFailedUploadsInteraction invalid = new ResendFailedUploadsInteraction(client,
                new ResendFailedUploadsRequest("localhost:8081", "key", new File(m_tempDir.getRoot(), "missing").getPath()));
        final ServiceResponse validation = invalid.validateInput(client);
        Assert.assertEquals(StatusCode.INPUT_VALIDATION_ERROR, validation.getStatusCode());
        Assert.assertTrue(validation.getStatusMessage(), validation.getStatusMessage().startsWith("Invalid parameter 'uploadHostUrl': localhost:8081."));
        Assert.assertTrue(validation.getStatusMessage(), validation.getStatusMessage().contains("Parameter 'failedUploadDirectory' is not a directory"));

        // A URL with a scheme and a null directory are expected to validate, so a null directory
        // is not checked as a path.
        final ResendFailedUploadsInteraction valid = new ResendFailedUploadsInteraction(client,
                new ResendFailedUploadsRequest("http://localhost:8081", "key", null));
        Assert.assertEquals(StatusCode.OK, valid.validateInput(client).getStatusCode());
        Assert.assertEquals(StatusCode.OK, valid.execute(m_service, client).getStatusCode());
        // validateInput gets only the client, and after execute the list holds just this single
        // resend action.
        Assert.assertEquals(Arrays.asList(Action.RESEND_FAILED_UPLOADS), m_service.getActions());
    }
}
