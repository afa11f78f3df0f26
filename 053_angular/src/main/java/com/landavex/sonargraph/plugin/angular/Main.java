/*
 * Command-line entry point that treats each argument as a path to analyze, or uses
 * src/test/resources/components under the working directory when none is given, then prints every
 * dependency found and their count.
 */
package com.landavex.sonargraph.plugin.angular;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class Main
{

    public static void main(final String[] args)
    {
        final List<Path> srcRoot = args.length > 0 ? Arrays.stream(args).map(s -> Path.of(s)).collect(Collectors.toList())
                : List.of(Paths.get("src", "test", "resources", "components"));

        final Collection<TypeScriptFile.Dependency> dependencies = new Plugin().analyze(srcRoot);
        dependencies.forEach(System.out::println);
        System.out.println("Number of dependencies: " + dependencies.size());
    }

}
