/*
 * Builds the text of an initial architecture DSL file from the modules of a software system's
 * workspace. generate writes a fixed header comment, which starts with the shared text from
 * generateGeneralComment. It then orders the modules and appends one artifact block per module.
 * Each block includes the module's files by path pattern and connects to the modules that its
 * outgoing workspace dependencies point at. Artifact names are passed through
 * ArtifactNameUtility.createValidName and then a per-character rewrite.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.ArtifactNameUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ModuleBasedArchitectureFileContentGenerator
{
    private ModuleBasedArchitectureFileContentGenerator()
    {
    }

    /**
     * Help header shared by every generated file; generate uses it as its first part.
     */
    static String generateGeneralComment()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("// Press F1 to get detailed help about Sonargraph's architecture DSL.\n");
        sb.append("//\n");
        sb.append("// To enable architecture checking on this file please right click on it in\n");
        sb.append("// the architecture view or files view and select 'Add to Architecture Check'.\n");
        sb.append("//\n");
        return sb.toString();
    }

    static String generate(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'generate' must not be null";

        final StringBuilder sb = new StringBuilder();

        sb.append(generateGeneralComment());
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

        final var modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);

        // - Resort modules based on their dependencies:
        //   A module is placed before the first module it can access, this keeps the layered structure in the generated model
        //   to avoid that e.g. foundation is defined before services or facade.
        final List<Module> sortedModules = new ArrayList<>();
        // Insertion sort by access: each module goes just before the first already placed module
        // it can access, or at the end if it can access none. For input foundation, services,
        // facade, where each can access the one before: [foundation], then [services, foundation],
        // then [facade, services, foundation]. The result depends on the input order, because only
        // the first match is checked.
        for (var mod : modules)
        {
            var inserted = false;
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

        sortedModules.forEach(m -> generateModuleArtifact(m, sb));

        return sb.toString();
    }

    /**
     * Rewrites a name one character at a time, so "my.app C#" becomes "my_app_CSharp": the '.' and
     * ' ' become '_' and '#' becomes "Sharp".
     */
    private static String moduleNameToArtifactName(final String moduleName)
    {
        final var artifactName = new StringBuilder();

        for (var i = 0; i < moduleName.length(); i++)
        {
            final var c = moduleName.charAt(i);
            switch (c)
            {
            // Replace some error prone separators by '_'
            case ' ':
            case '.':
            case ':':
            case '@':
            case '$':
                artifactName.append('_');
                break;

            // And handle some special cases ...
            case '+':
                artifactName.append("Plus");
                break;
            case '#':
                artifactName.append("Sharp");
                break;

            // Allowed characters are kept ...
            default:
                // Because && binds tighter than ||, the first character is kept only if it is an
                // identifier start or '-', while later characters may be any identifier part. A
                // leading digit therefore falls to hex, so "1mod" becomes "0031mod".
                if (Character.isJavaIdentifierStart(c) || i > 0 && Character.isJavaIdentifierPart(c) || c == '-')
                {
                    artifactName.append(c);
                    // ... any other unicode char will be converted to 4-digit hex string
                }
                else
                {
                    var val = (int) c;
                    // Writes the char code as at least four uppercase hex digits.
                    artifactName.append(String.format("%04X", val));
                }
                break;
            }
        }
        return artifactName.toString();
    }

    private static void generateModuleArtifact(final Module m, final StringBuilder sb)
    {
        assert m != null : "Parameter 'm' of method 'generateModuleArtifact' must not be null";
        assert sb != null : "Parameter 'sb' of method 'generateModuleArtifact' must not be null";

        sb.append('\n');
        // The blank line separates this block from the previous one or from the header; the
        // artifact name is the converted form of the module name.
        sb.append("artifact ").append(moduleNameToArtifactName(ArtifactNameUtility.createValidName(m.getName()))).append('\n');

        sb.append("{\n");
        // The include pattern uses the raw module name, not the converted artifact name, so it
        // matches all files under the module.
        sb.append("    include \"").append(m.getName()).append("/**\"\n");

        // Only dependencies whose target is a module become connections; other targets are
        // dropped.
        final var deps = m.getOutgoingWorkspaceDependencies().stream().filter(dep -> dep.getTo().isModule()).collect(Collectors.toList());
        // Without module dependencies, neither the connect line nor its leading blank line is
        // written.
        if (!deps.isEmpty())
        {
            sb.append('\n');
            // The first pass writes the "connect to" prefix and later passes write ", ", giving
            // one comma-separated line such as "connect to A, B".
            String sep = "    connect to ";
            for (var dep : deps)
            {
                sb.append(sep);
                sep = ", ";
                // The target name goes through the same two conversions as artifact names, so each
                // connection matches the name of its artifact.
                sb.append(moduleNameToArtifactName(ArtifactNameUtility.createValidName(dep.getToName())));
            }
            sb.append('\n');
        }
        sb.append("}\n");
    }
}
