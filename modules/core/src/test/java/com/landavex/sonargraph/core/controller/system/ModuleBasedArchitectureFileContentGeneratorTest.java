/*
 * Checks that architecture file content generated from a software system turns each module into an
 * artifact and each workspace dependency into a connect statement. A workspace with two modules is
 * built in memory, with one dependency from "app" to "2core". The assertions expect the
 * digit-leading name written as "_2core" in both the artifact declaration and the connect line.
 * The reference therefore uses the same adjusted name as the declaration.
 */
package com.landavex.sonargraph.core.controller.system;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.GenericWorkspaceDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public final class ModuleBasedArchitectureFileContentGeneratorTest
{
    /**
     * Minimal concrete Module for building a workspace in memory. Its overrides return null, an
     * empty string, a root path class or an empty list, so the test depends only on each module's
     * name and the dependency between the modules.
     */
    private static final class TestModule extends Module
    {
        TestModule(final NamedElement parent, final String name)
        {
            // The given name is passed for both name arguments of the superclass constructor.
            super(parent, name, name);
        }

        @Override
        public IModuleType getType()
        {
            return null;
        }

        @Override
        public RootDirectoryPath createRootDirectoryPath(final IModelServiceProvider msp, final NamedElement parent, final TFile file)
        {
            return null;
        }

        @Override
        public Class<? extends RootDirectoryPath> getRootDirectoryPathClass()
        {
            return RootDirectoryPath.class;
        }

        @Override
        public String getRootDirectoryPathFileTypePresentationKind(final boolean plural)
        {
            return "";
        }

        @Override
        public Language getLanguage()
        {
            return null;
        }

        @Override
        public List<? extends ISnapshotSourceFilePath> getSourceFiles()
        {
            return Collections.emptyList();
        }
    }

    @Test
    public void connectsToTheArtifactNameThatIsDeclared()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Workspace workspace = new Workspace(system);
        system.addChild(workspace);
        final Module app = new TestModule(workspace, "app");
        // The leading digit is what makes the generator adjust the name; the expected form is the
        // same name prefixed with an underscore.
        final Module core = new TestModule(workspace, "2core");
        workspace.addChild(app);
        workspace.addChild(core);
        // The direction app to core is what should produce the "connect to" line inside the
        // artifact for app.
        app.addOutgoingWorkspaceDependency(new GenericWorkspaceDependency(app, core));

        final String content = ModuleBasedArchitectureFileContentGenerator.generate(system);
        // The generated text is passed as the failure message so a mismatch shows the full
        // content; the four-space indent and trailing line break are part of the expected form.
        assertTrue(content, content.contains("artifact _2core\n"));
        assertTrue(content, content.contains("    connect to _2core\n"));
    }
}
