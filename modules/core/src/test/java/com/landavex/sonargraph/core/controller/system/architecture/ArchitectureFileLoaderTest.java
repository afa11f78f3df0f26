/*
 * Exercises ArchitectureFileLoader against an in-memory IArchitectureFileAccess. add places each
 * file under the system's Architecture directory and records it in two maps that the access reads
 * from. Each test loads one file and inspects the children and issues the loader attached to it.
 * Cases cover a complete file with model line, comments, an applied file, interfaces, connectors
 * and a connect statement. Further cases cover a syntax error, an unresolvable apply, a file
 * applying itself, a duplicate artifact name, and two interfaces exporting each other. The helpers
 * child and issues turn the resulting model into simple assertions.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.controller.system.analysis.IArchitectureFileAccess;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFileIssue;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Loads .arc files the way ArchitectureExtension does: ArchitectureFileLoader parses with ArchParser (ArchLexer on ArchitectureLexer) and
 * builds the model with ArchitectureBuilder.
 */
public final class ArchitectureFileLoaderTest
{
    /**
     * Keyed by "./" plus the file name, the form in which getArchitectureFile is asked for an
     * applied file; an unknown key yields null.
     */
    private final Map<String, ArchitectureFile> m_files = new HashMap<>();
    /**
     * Keyed by each file's identifying path, which is the name
     * getArchitectureFileContentForCompilation receives; both maps are filled only through add.
     */
    private final Map<String, String> m_contents = new HashMap<>();

    /**
     * Access stub with a fixed retriever table, "ArchitectureFilterName" as default retriever
     * name, every architecture model supported and "Java" as the used language.
     */
    private final IArchitectureFileAccess m_access = new IArchitectureFileAccess()
    {
        private final Map<String, IAssignableAttributeRetriever> m_retrievers = new HashMap<>();

        {
            // Each retriever is stored under the name it reports itself, so getAttributeRetriever
            // finds exactly these four and returns null for any other name.
            for (final IAssignableAttributeRetriever next : new IAssignableAttributeRetriever[] { new ArchitectureFilterNameRetriever(),
                    new PhysicalFilterNameRetriever(), new WorkspaceFilterNameRetriever(), new FileNameRetriever() })
            {
                m_retrievers.put(next.getName(), next);
            }
        }

        @Override
        public IAssignableAttributeRetriever getAttributeRetriever(final String name)
        {
            return m_retrievers.get(name);
        }

        @Override
        public String getDefaultRetrieverName()
        {
            return "ArchitectureFilterName";
        }

        @Override
        public ArchitectureFile getArchitectureFile(final String name)
        {
            // For "nowhere" no entry exists, so null comes back, and the missing-file test expects
            // that to surface as a cannot-locate issue.
            return m_files.get(name);
        }

        @Override
        public String getArchitectureFileContentForCompilation(final String name)
        {
            return m_contents.get(name);
        }

        @Override
        public EnumSet<ArchitectureModel> getSupportedModels()
        {
            return EnumSet.allOf(ArchitectureModel.class);
        }

        @Override
        public String getUsedLanguage()
        {
            return "Java";
        }
    };

    /**
     * JUnit 4 creates a new test instance per test method, so this Files root, the system and both
     * maps are fresh for every test.
     */
    private final Files m_systemFiles;

    public ArchitectureFileLoaderTest()
    {
        final SoftwareSystem system = new SoftwareSystem();
        m_systemFiles = new Files(system, SonargraphProduct.SONARGRAPH_BUILD, new TFile(System.getProperty("java.io.tmpdir"), "arc-loader-test"));
        system.addChild(m_systemFiles);
        // Setting the parser model before any file is added lets elements created under these
        // files belong to that model.
        system.setModel(m_systemFiles.getParserModel());
    }

    /**
     * Creates an ArchitectureFile with the given content under the Architecture directory and adds
     * it as a child. It then records the file in both maps so the loader can resolve it by
     * relative name and read its content by identifying path. The file is returned for loading.
     */
    private ArchitectureFile add(final String name, final String content)
    {
        final Architecture directory = m_systemFiles.getArchitecture();
        final ArchitectureFile file = new ArchitectureFile(directory, new TFile(directory.getFile(), name), 0, m_systemFiles, content);
        directory.addChild(file);
        m_files.put("./" + name, file);
        m_contents.put(file.getIdentifyingPath(), content);
        return file;
    }

    /**
     * Linear search over children of the given class; returns the first child with an equal short
     * name, or null, which the tests use to assert absence.
     */
    private static <T extends NamedElement> T child(final NamedElement parent, final Class<T> clazz, final String shortName)
    {
        for (final T next : parent.getChildren(clazz))
        {
            if (next.getShortName().equals(shortName))
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Casts every issue to ArchitectureFileIssue, so it expects the loader to report only that
     * kind. Each issue is formatted as line number, colon and description, for example "5: Syntax
     * error".
     */
    private static List<String> issues(final ArchitectureFile file)
    {
        final List<String> result = new ArrayList<>();
        for (final Issue next : file.getIssues())
        {
            result.add(((ArchitectureFileIssue) next).getLineNumber() + ": " + next.getDescription());
        }
        return result;
    }

    @Test
    public void buildsArtifactsInterfacesConnectorsConnectionsAndAppliedFile()
    {
        add("base.arc", "artifact Base\n{\n    include \"**/base/**\"\n}\n");
        // Mixes a model line, a line comment, a block comment and an apply of "base" with two
        // artifacts, so the parser must skip comments and resolve the applied file.
        final ArchitectureFile main = add("layers.arc", "model \"logical\"\n" + "// layers\n" + "apply \"base\"\n" + "artifact UI\n" + "{\n"
                + "    include \"**/ui/**\"\n" + "    connect to Core.Api\n" + "}\n" + "/* the core */\n" + "artifact Core\n" + "{\n"
                + "    include \"**/core/**\"\n" + "    exclude \"**/core/test/**\"\n" + "    interface Api\n" + "    {\n"
                + "        include \"**/core/api/**\"\n" + "    }\n" + "    connector Out\n" + "    {\n" + "        include \"**/core/**\"\n"
                + "    }\n" + "}\n");

        new ArchitectureFileLoader(m_access).loadArchitectureFile(main);

        assertTrue(issues(main).toString(), main.getIssues().isEmpty());
        assertTrue(main.modelLoaded());
        assertEquals(ArchitectureModel.LOGICAL, main.getModel());

        final Artifact core = child(main, Artifact.class, "Core");
        final Artifact ui = child(main, Artifact.class, "UI");
        assertNotNull(core);
        assertNotNull(ui);
        // Base is declared only in base.arc yet appears as a child of the loading file, and
        // loading the main file also marks base.arc as loaded.
        assertNotNull("applied artifact", child(main, Artifact.class, "Base"));
        assertTrue(m_files.get("./base.arc").modelLoaded());

        final Interface api = child(core, Interface.class, "Api");
        assertNotNull(api);
        assertNotNull(child(core, Connector.class, "Out"));
        // UI declares no connector, so the connect statement is expected to attach Core.Api to an
        // implicit connector named "default".
        final Connector uiDefault = child(ui, Connector.class, "default");
        assertNotNull(uiDefault);
        assertTrue(uiDefault.getDirectlyConnectedInterfaces().contains(api));
    }

    @Test
    public void reportsSyntaxErrorsAndMissingOrRecursiveFiles()
    {
        final ArchitectureFile broken = add("broken.arc", "artifact A\n{\n    include \"**/a/**\"\n    connect to\n}\n");
        new ArchitectureFileLoader(m_access).loadArchitectureFile(broken);
        assertEquals("[5: Syntax error]", issues(broken).toString());
        assertNull(child(broken, Artifact.class, "A"));

        final ArchitectureFile missing = add("missing.arc", "apply \"nowhere\"\nartifact B\n{\n    include \"**/b/**\"\n}\n");
        new ArchitectureFileLoader(m_access).loadArchitectureFile(missing);
        assertEquals("[1: Cannot locate architecture file 'nowhere.arc']", issues(missing).toString());
        assertNotNull(child(missing, Artifact.class, "B"));

        // A file applying itself is reported with the chain from self.arc back to "self" instead
        // of looping.
        final ArchitectureFile self = add("self.arc", "apply \"self\"\n");
        new ArchitectureFileLoader(m_access).loadArchitectureFile(self);
        assertEquals("[1: Recursive inclusion of architecture files: self.arc->self]", issues(self).toString());
    }

    @Test
    public void rejectsSecondArtifactOfSameName()
    {
        final ArchitectureFile twice = add("twice.arc", "artifact A\n{\n    include \"**/a/**\"\n}\nartifact A\n{\n    include \"**/b/**\"\n}\n");
        new ArchitectureFileLoader(m_access).loadArchitectureFile(twice);
        assertEquals("[5: Name 'A' is already used]", issues(twice).toString());
        assertEquals(1, twice.getChildren(Artifact.class).size());
    }

    @Test
    public void interfacesExportingEachOtherStayFinite()
    {
        final ArchitectureFile file = add("exports.arc", "artifact A\n{\n    interface I\n    {\n        export J\n    }\n"
                + "    interface J\n    {\n        export I\n    }\n}\n");
        new ArchitectureFileLoader(m_access).loadArchitectureFile(file);
        assertTrue(issues(file).toString(), file.getIssues().isEmpty());

        final Interface i = child(child(file, Artifact.class, "A"), Interface.class, "I");
        assertEquals(2, i.getExportedInterfacesRecursively().size());
        assertTrue(i.isEmpty());
        assertTrue(i.getAssignedElements().isEmpty());
        assertEquals(0, i.getNumberOfAssignedElements());
    }
}
