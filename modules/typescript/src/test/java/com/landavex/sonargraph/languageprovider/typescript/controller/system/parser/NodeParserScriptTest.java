/*
 * Checks that running the parser script returns a failed result, instead of blocking, when the
 * launched executable prints an unexpected first line and then writes output without end.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class NodeParserScriptTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * The 60000 ms timeout fails the test if run keeps reading the endless output and never
     * returns.
     */
    @Test(timeout = 60000)
    public void runEndsWhenTheScriptKeepsWritingAfterAnUnexpectedFirstLine() throws IOException
    {
        final File node = m_folder.newFile("node");
        // The fake executable prints one line, then replaces itself with yes, which writes lines
        // until it is killed.
        Files.writeString(node.toPath(), "#!/bin/sh\necho 'Unexpected start'\nexec yes\n");
        assertTrue(node.setExecutable(true));

        // The model builder ignores every call, since only the result of run is checked.
        final NodeParserScript script = new NodeParserScript(new IModelBuilder()
        {
            @Override
            public void processSourceFile(final String path)
            {
                //Ignore
            }

            @Override
            public void finishSourceProcessing()
            {
                //Ignore
            }
        }, node.getAbsolutePath());

        assertTrue(script.run(DefaultWorkerContext.INSTANCE, m_folder.newFile("tsconfig.json").getAbsolutePath(), 1.0).isFailure());
    }
}
