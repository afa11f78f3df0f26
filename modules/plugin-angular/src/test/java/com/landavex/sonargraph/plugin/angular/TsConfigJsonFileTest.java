package com.landavex.sonargraph.plugin.angular;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class TsConfigJsonFileTest
{
    private static final IExecutionContext NOT_CANCELED = () -> false;

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private Path write(final String name, final String content) throws IOException
    {
        final Path file = m_folder.getRoot().toPath().resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        return file;
    }

    private static String project(final String sourceRoot, final String tsConfig)
    {
        return "{ \"sourceRoot\": \"" + sourceRoot + "\", \"architect\": { \"build\": { \"options\": { \"tsConfig\": \"" + tsConfig + "\" } } } }";
    }

    @Test
    public void angularJsonMapsTheConfigToItsProjectAndAnUnmappedConfigToAllProjects() throws IOException
    {
        write("angular.json", "{ \"projects\": { \"shop\": " + project("projects/shop/src", "projects/shop/tsconfig.app.json") + ", \"admin\": "
                + project("projects/admin/src", "projects/admin/tsconfig.app.json") + " } }");
        write("tsconfig.json", "{ \"compilerOptions\": {} }");
        final Path shopConfig = write("projects/shop/tsconfig.app.json", "{ \"extends\": \"../../tsconfig.json\" }");
        final Path root = m_folder.getRoot().toPath();

        assertEquals(List.of(root.resolve("projects/shop/src")), List.copyOf(DependencyRetriever.detectSourceRoots(shopConfig.toString(), NOT_CANCELED)));
        assertEquals(Set.of(root.resolve("projects/shop/src"), root.resolve("projects/admin/src")),
                new HashSet<>(DependencyRetriever.detectSourceRoots(root.resolve("tsconfig.json").toString(), NOT_CANCELED)));
    }

    @Test
    public void nxWorkspaceTakesTheSourceRootOfTheProjectBuiltWithTheConfig() throws IOException
    {
        write("nx.json", "{}");
        write("tsconfig.base.json", "{}");
        write("apps/store/project.json", "{ \"sourceRoot\": \"apps/store/src\", \"targets\": { \"build\": { \"options\": { \"tsConfig\": \"apps/store/tsconfig.app.json\" } } } }");
        final Path storeConfig = write("apps/store/tsconfig.app.json", "{ \"extends\": \"../../tsconfig.base.json\" }");
        write("libs/ui/project.json", "{ \"sourceRoot\": \"libs/ui/src\", \"targets\": { \"build\": { \"options\": { \"tsConfig\": \"libs/ui/tsconfig.lib.json\" } } } }");
        write("libs/ui/tsconfig.lib.json", "{ \"extends\": \"../../tsconfig.base.json\" }");
        final Path root = m_folder.getRoot().toPath();

        assertEquals(List.of(root.resolve("apps/store/src")), List.copyOf(DependencyRetriever.detectSourceRoots(storeConfig.toString(), NOT_CANCELED)));
    }
}
