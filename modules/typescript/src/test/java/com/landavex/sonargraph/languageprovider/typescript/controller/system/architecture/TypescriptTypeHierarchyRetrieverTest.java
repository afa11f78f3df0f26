/*
 * Builds a four-file TypeScript project holding a diamond of interfaces, refreshes it with the
 * helper from the system refresh test, and queries two retrievers per source file. Top in a.ts
 * extends Left and Right, both of which extend Base, and Base extends Root. After both retrievers
 * have processed a.ts, each must still report Root as reachable from c.ts and from d.ts.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.architecture;

import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptSystemRefreshTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class TypescriptTypeHierarchyRetrieverTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void sharedBaseOfADiamondIsFoundForTheSecondBaseToo() throws IOException, InterruptedException
    {
        final File project = m_folder.newFolder("shapes");
        final File sources = new File(project, "src");
        Files.createDirectories(sources.toPath());
        Files.writeString(new File(project, "tsconfig.json").toPath(), "{ \"compilerOptions\": { \"strict\": true }, \"include\": [\"src\"] }\n");
        Files.writeString(new File(sources, "a.ts").toPath(),
                "import { Left } from './d';\nimport { Right } from './c';\n\nexport interface Top extends Left, Right\n{\n}\n");
        Files.writeString(new File(sources, "b.ts").toPath(), "export interface Root\n{\n}\n\nexport interface Base extends Root\n{\n}\n");
        Files.writeString(new File(sources, "c.ts").toPath(), "import { Base } from './b';\n\nexport interface Right extends Base\n{\n}\n");
        Files.writeString(new File(sources, "d.ts").toPath(), "import { Base } from './b';\n\nexport interface Left extends Base\n{\n}\n");
        // The helper skips this test where node or the TypeScript compiler is missing.
        final SoftwareSystem system = TypescriptSystemRefreshTest.refresh(m_folder, project, "Shapes");

        final TypescriptImplementsInterfaceRetriever interfaces = new TypescriptImplementsInterfaceRetriever();
        final TypescriptTypeofRetriever types = new TypescriptTypeofRetriever();
        // The walk from Top reaches Base through both Left and Right, and caches both on the way.
        interfaces.getData(DefaultWorkerContext.INSTANCE, file(system, "a.ts"));
        types.getData(DefaultWorkerContext.INSTANCE, file(system, "a.ts"));
        // c.ts and d.ts are asked only after a.ts, so their answers come after the walk from Top;
        // Root lies two steps up from Right and from Left, through Base.
        for (final String next : new String[] { "c.ts", "d.ts" })
        {
            assertReaches(interfaces.getData(DefaultWorkerContext.INSTANCE, file(system, next)), "Root");
            assertReaches(types.getData(DefaultWorkerContext.INSTANCE, file(system, next)), "Root");
        }
    }

    /**
     * Returns the first source file whose short name equals the given name, and fails the test
     * when none does.
     */
    private static NamedElement file(final SoftwareSystem system, final String name)
    {
        for (final NamedElement next : system.getChildrenRecursively(SourceFile.class))
        {
            if (next.getShortName().equals(name))
            {
                return next;
            }
        }
        throw new AssertionError("No element " + name);
    }

    /**
     * Fails with the whole set as message, showing what was reached instead.
     */
    private static void assertReaches(final Set<String> names, final String name)
    {
        assertTrue(names.toString(), names.contains(name));
    }
}
