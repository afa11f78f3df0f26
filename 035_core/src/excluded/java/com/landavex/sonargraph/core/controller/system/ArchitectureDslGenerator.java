/*
 * Builds the text of an initial architecture DSL file from the modules of a software system's
 * workspace. generate writes a fixed comment header, orders the modules with a simple insertion
 * pass, then appends one artifact block per module. Each block includes everything under the
 * module's name and connects to the modules its outgoing workspace dependencies point to. Artifact
 * names pass through ArtifactNameUtility.createValidName and then toArtifactName, so the connect
 * targets use the same name mapping as the artifact declarations.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ArchitectureDslGenerator
{
    private ArchitectureDslGenerator()
    {
    }

    /**
     * Returns the help lines that open the generated file; generate prepends them before its own
     * explanation.
     */
    static String getHeaderComment()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("// Press F1 to get detailed help about Sonargraph's architecture DSL.\n");
        sb.append("//\n");
        sb.append("// To enable architecture checking on this file please right click on it in\n");
        sb.append("// the architecture view or files view and select 'Add to Architecture Check'.\n");
        sb.append("//\n");

        return sb.toString();
    }

    static String generate(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'generate' must not be null";

        final StringBuilder sb = new StringBuilder();
        sb.append(getHeaderComment());
        sb.append("// The allowed dependencies (connect statements) are based on your workspace\n");
        sb.append("// dependencies which can be visualized by opening the workspace dependencies\n");
        sb.append("// view. If you get \"Missing workspace dependency\" warnings in the issues view you\n");
        sb.append("// will also get architecture violations. To remedy this problem you have to add\n");
        sb.append("// the allowed connections to the artifacts causing the violations. The best way\n");
        sb.append("// to inspect architecture violations is to use the architecture view and select the\n");
        sb.append("// architecture file of interest. You can also add the missing workspace dependencies\n");
        sb.append("// in the workspace dependencies view and then re-generate this architecture.\n");
        sb.append("//\n");
        sb.append("// You can now enhance this initial architecture by fleshing out the internal structure of\n");
        sb.append("// your modules. Please make sure to read our documentation about the architecture DSL (F1) so\n");
        sb.append("// that you get a better idea how you can create a concise and elegant architectural blueprint\n");
        sb.append("// for your application.\n");

        // Modules come from the system's single workspace child, in the order that workspace
        // returns them.
        final List<Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
        final List<Module> sortedModules = new ArrayList<>();

        // Each module is inserted just before the first already placed module it can access, or
        // appended if none. With input [B, A] where A can access B, B is appended, then A is
        // inserted at index 0, giving [A, B].
        for (Module mod : modules)
        {
            boolean inserted = false;

            for (int i = 0; i < sortedModules.size(); ++i)
            {
                if (mod.canAccess(sortedModules.get(i)))
                {
                    sortedModules.add(i, mod);
                    inserted = true;

                    break;
                }
            }

            if (!inserted)
            {
                sortedModules.add(mod);
            }
        }

        sortedModules.forEach(m -> generateModuleArtifact(m, sb));

        return sb.toString();
    }

    /**
     * Maps each character of a name to text for an artifact identifier. For example, "a.b+c"
     * becomes "a_bPlusc".
     */
    private static String toArtifactName(String moduleName)
    {
        final StringBuilder artifactName = new StringBuilder();
        for (int i = 0; i < moduleName.length(); ++i)
        {
            final char c = moduleName.charAt(i);

            switch (c)
            {
            case '.':
            case '$':
            case ':':
            case ' ':
            case '@':
                artifactName.append('_');
                break;
            case '+':
                artifactName.append("Plus");
                break;
            case '#':
                artifactName.append("Sharp");
                break;
            default:
                // A leading digit is not an identifier start, so it is not kept. Digits and other
                // identifier parts are kept only after the first position. A hyphen is kept at any
                // position.
                if (Character.isJavaIdentifierStart(c) || i > 0 && Character.isJavaIdentifierPart(c) || c == '-')
                {
                    artifactName.append(c);
                }
                else
                {
                    final int val = c;
                    // Other characters become their four-digit uppercase hex code, so '!' becomes
                    // "0021" and a leading '1' becomes "0031".
                    artifactName.append(String.format("%04X", val));
                }
                break;

            }
        }

        return artifactName.toString();
    }

    private static void generateModuleArtifact(Module m, StringBuilder sb)
    {
        assert m != null : "Parameter 'm' of method 'generateModuleArtifact' must not be null";
        assert sb != null : "Parameter 'sb' of method 'generateModuleArtifact' must not be null";

        sb.append('\n');
        sb.append("artifact ").append(ArchitectureDslGenerator.toArtifactName(ArtifactNameUtility.createValidName(m.getName()))).append('\n');
        sb.append("{\n");
        // The include pattern uses the raw module name, while the artifact name above uses the
        // converted one.
        sb.append("    include \"").append(m.getName()).append("/**\"\n");
        // Only dependencies whose target is a module become connect targets. If none remain, the
        // block has no connect line.
        final List<WorkspaceDependency> deps = m.getOutgoingWorkspaceDependencies().stream().filter(dep -> dep.getTo().isModule()).collect(Collectors.toList());
        if (!deps.isEmpty())
        {
            sb.append('\n');

            // The first target is prefixed with the connect keyword and each later one with a
            // comma. For targets X and Y this gives "    connect to X, Y".
            String sep = "    connect to ";

            for (WorkspaceDependency dep : deps)
            {
                sb.append(sep);
                sep = ", ";
                sb.append(ArchitectureDslGenerator.toArtifactName(ArtifactNameUtility.createValidName(dep.getToName())));
            }

            sb.append('\n');
        }
        sb.append("}\n");
    }
}
