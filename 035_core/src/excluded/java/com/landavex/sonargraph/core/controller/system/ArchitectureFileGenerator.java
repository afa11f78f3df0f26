/*
 * Builds the text of an initial architecture DSL file from the modules of a software system's
 * workspace. generateArchitecture writes a fixed comment header and orders the modules with a
 * single insertion pass. It then appends one artifact block per module through
 * generateModuleArtifact, which writes into the same StringBuilder. Each block includes everything
 * under the module's name and connects to the modules the module has outgoing workspace
 * dependencies to. Artifact names and connect targets both go through createValidName and then
 * toArtifactName, so equal module names always yield equal DSL names.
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

final class ArchitectureFileGenerator
{
    private ArchitectureFileGenerator()
    {
    }

    /**
     * Returns only the shared help lines; generateArchitecture starts its output with them. Every
     * line ends in a newline, so appended text begins on a fresh line.
     */
    static String generateHeader()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("// Press F1 to get detailed help about Sonargraph's architecture DSL.\n");
        sb.append("//\n");
        sb.append("// To enable architecture checking on this file please right click on it in\n");
        sb.append("// the architecture view or files view and select 'Add to Architecture Check'.\n");
        sb.append("//\n");
        return sb.toString();
    }

    static String generateArchitecture(SoftwareSystem softwareSystem)
    {
        // Checked only when assertions are enabled; otherwise a null system fails with a
        // NullPointerException when the workspace is looked up below.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'generate' must not be null";

        final StringBuilder sb = new StringBuilder();
        sb.append(generateHeader());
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

        final List<Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        // Each module is placed before the first already sorted module it can access
        final List<Module> sortedModules = new ArrayList<>();
        // Each module is inserted before the first module already in the list that it can access,
        // or appended if it accesses none. For example, with input order B, A where A can access
        // B, the list goes [B] and then [A, B]. Modules placed earlier are never moved again, so
        // the final order depends on the input order.
        for (final Module mod : modules)
        {
            boolean inserted = false;
            for (int i = 0; i < sortedModules.size(); i++)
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

        // Blocks are emitted in the sorted order, each preceded by an empty line.
        sortedModules.forEach(m -> {
            generateModuleArtifact(m, sb);
        });

        return sb.toString();
    }

    /**
     * Maps a name character by character. Space, '$', '.', ':' and '@' become '_'; '#' becomes
     * "Sharp" and '+' becomes "Plus". For example, "C++ lib" becomes "CPlusPlus_lib".
     */
    private static String toArtifactName(String moduleName)
    {
        final StringBuilder artifactName = new StringBuilder();
        for (int i = 0; i < moduleName.length(); i++)
        {
            final char c = moduleName.charAt(i);
            switch (c)
            {
            case ' ':
            case '$':
            case '.':
            case ':':
            case '@':
                artifactName.append('_');
                break;
            case '#':
                artifactName.append("Sharp");
                break;
            case '+':
                artifactName.append("Plus");
                break;
            default:
                // Identifier-start characters and '-' are kept at any position, but other
                // identifier-part characters such as digits only after the first character. A
                // leading '3' therefore becomes "0033", and "3d" becomes "0033d".
                if (Character.isJavaIdentifierStart(c) || (i > 0 && Character.isJavaIdentifierPart(c)) || c == '-')
                {
                    artifactName.append(c);
                }
                else
                {
                    final int val = c;
                    // A char is a 16-bit UTF-16 unit, so this always writes exactly four uppercase
                    // hex digits.
                    artifactName.append(String.format("%04X", val)); // NOSONAR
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
        sb.append("artifact ").append(toArtifactName(ArtifactNameUtility.createValidName(m.getName()))).append('\n');
        sb.append("{\n");
        // The include pattern uses the raw module name, not the converted artifact name, so it
        // matches the module's actual paths.
        sb.append("    include \"").append(m.getName()).append("/**\"\n");

        // Dependencies whose target is not a module are dropped. If none remain, the block has no
        // connect line and no empty line before it.
        final List<WorkspaceDependency> deps = m.getOutgoingWorkspaceDependencies().stream().filter(dep1 -> dep1.getTo().isModule()).collect(Collectors.toList());
        if (!deps.isEmpty())
        {
            sb.append('\n');
            // The first target is prefixed with the connect keyword and every later one with ", ",
            // so all targets share a single line.
            String sep = "    connect to ";
            for (final WorkspaceDependency dep : deps)
            {
                sb.append(sep);
                sep = ", ";
                sb.append(toArtifactName(ArtifactNameUtility.createValidName(dep.getToName())));
            }
            sb.append('\n');
        }
        sb.append("}\n");
    }
}
