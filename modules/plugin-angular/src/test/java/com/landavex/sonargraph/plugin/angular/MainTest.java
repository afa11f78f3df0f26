/*
 * Runs the Angular plugin's Main end to end. Each test writes a small Angular or Nx workspace into
 * a temporary folder and calls Main.main with a source directory or a tsconfig path. It captures
 * standard output and compares it with lines of the form "file:line (Class:line) -> file:line
 * (Target)" followed by a dependency count. Helpers write components, pipes and workspace configs
 * and return the line Main should print for them. sortFirstLines sorts the dependency lines, so
 * only the count line's position is checked.
 */
package com.landavex.sonargraph.plugin.angular;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class MainTest
{
    /**
     * Expected output is both joined and split with the platform separator.
     */
    private static final String NL = System.lineSeparator();

    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static Path write(final Path file, final String content) throws IOException
    {
        // Creates missing parent folders, so callers can pass nested paths such as
        // "hero-list/hero-list.component.ts".
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        return file;
    }

    private static String runMain(final String... args)
    {
        // The original stream is saved, and the finally block restores it even if Main throws, so
        // later tests print normally.
        final PrintStream original = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, and the bytes are decoded with the same UTF-8 charset that was used to
        // write them.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try
        {
            Main.main(args);
        }
        finally
        {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String sortFirstLines(final String output, final int count)
    {
        // A limit of -1 keeps the empty string after the final separator, so the rejoined text
        // still ends with NL, as the expected strings that end in "" do.
        final String[] lines = output.split(NL, -1);
        // Only the first count lines are sorted. The "Number of dependencies" line and the
        // trailing empty element stay last.
        Arrays.sort(lines, 0, count);
        return String.join(NL, lines);
    }

    private static void writePipe(final Path directory, final String name, final String className) throws IOException
    {
        write(directory.resolve(name + ".pipe.ts"), "import { Pipe } from '@angular/core';\n\n@Pipe({ name: '" + name + "' })\nexport class "
                + className + " {\n}\n");
    }

    /**
     * Writes a component whose inline template uses a pipe of the same name, and returns the line Main prints for that dependency.
     */
    private static String writeComponentUsingPipe(final Path directory, final String name) throws IOException
    {
        // Capitalises the first letter, so "shop" gives ShopComponent and ShopPipe.
        final String className = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        final Path component = write(directory.resolve(name + ".component.ts"), "@Component({\n  selector: 'app-" + name + "',\n  template: '{{ 1 | "
                + name + " }}'\n})\nexport class " + className + "Component {\n}\n");
        writePipe(directory, name, className + "Pipe");
        return component + ":3 (" + className + "Component:5) -> " + directory.resolve(name + ".pipe.ts") + ":4 (" + className + "Pipe)";
    }

    private static String project(final String sourceRoot, final String tsConfig)
    {
        // Builds one project entry in which sourceRoot and architect.build.options.tsConfig are
        // the only settings given.
        return "{ \"sourceRoot\": \"" + sourceRoot + "\", \"architect\": { \"build\": { \"options\": { \"tsConfig\": \"" + tsConfig + "\" } } } }";
    }

    @Test
    public void printsTemplateDependenciesAndTheirCount() throws IOException
    {
        final Path app = m_folder.getRoot().toPath().resolve("src/app");
        final Path appComponent = write(app.resolve("app.component.ts"), "import { Component } from '@angular/core';\n"
                + "import { HeroListComponent } from './hero-list/hero-list.component';\n\n"
                + "@Component({\n  selector: 'app-root',\n  templateUrl: './app.component.html'\n})\nexport class AppComponent {\n}\n");
        // The pipes used in a [class] binding, an interpolation and an interpolated attribute are
        // expected. "plain", used only in a static attribute, is not. appHighlight matches the
        // directive's attribute selector. app-hero-list binds one input and one output.
        write(app.resolve("app.component.html"), "<h1 title=\"a | plain\" [class]=\"title | sorted\">{{ title | shout }}</h1>\n"
                + "<p alt=\"{{ title | upper }}\" appHighlight></p>\n<app-hero-list [heroes]=\"heroes\" (selected)=\"pick()\"></app-hero-list>\n"
                + "<app-old></app-old>\n");
        final Path heroList = write(app.resolve("hero-list/hero-list.component.ts"), "import { Component, EventEmitter, Input, Output } from '@angular/core';\n\n"
                + "@Component({\n  selector: 'app-hero-list',\n  template: '<li *ngFor=\"let hero of heroes\">{{ hero }}</li>'\n})\n"
                + "export class HeroListComponent {\n  @Input()\n  heroes: string[] = [];\n  @Output() selected = new EventEmitter<string>();\n}\n");
        final Path highlight = write(app.resolve("highlight.directive.ts"), "import { Directive, Input } from '@angular/core';\n\n"
                + "@Directive({\n  selector: '[appHighlight]'\n})\nexport class HighlightDirective {\n  @Input() appHighlight = '';\n}\n");
        // The only @Component decorator here is inside a block comment, so <app-old> yields no
        // dependency.
        write(app.resolve("old.component.ts"), "/*\n@Component({ selector: 'app-old' })\n*/\nexport class OldComponent {\n}\n");
        writePipe(app, "shout", "ShoutPipe");
        writePipe(app, "sorted", "SortedPipe");
        writePipe(app, "upper", "UpperPipe");
        writePipe(app, "plain", "PlainPipe");

        // Passes the src directory itself, not a tsconfig file.
        final String output = runMain(m_folder.getRoot().toPath().resolve("src").toString());

        final String from = appComponent + ":6 (AppComponent:8) -> ";
        // The six lines name five distinct target files, because hero-list appears twice, and this
        // matches the count of 5. After sorting, ":10" comes before ":9", because '1' sorts below
        // '9'.
        assertEquals(String.join(NL, from + heroList + ":10 (HeroListComponent:selected:7)", from + heroList + ":9 (HeroListComponent:heroes:7)",
                from + highlight + ":7 (HighlightDirective:appHighlight:6)", from + app.resolve("shout.pipe.ts") + ":4 (ShoutPipe)",
                from + app.resolve("sorted.pipe.ts") + ":4 (SortedPipe)", from + app.resolve("upper.pipe.ts") + ":4 (UpperPipe)",
                "Number of dependencies: 5", ""), sortFirstLines(output, 6));
    }

    @Test
    public void configFileTakesTheSourceRootsOfItsWorkspaceProject() throws IOException
    {
        final Path angular = m_folder.newFolder("angular").toPath();
        // The workspace has two projects, shop and admin, each with its own source root and build
        // tsconfig.
        write(angular.resolve("angular.json"), "{ \"projects\": { \"shop\": " + project("projects/shop/src", "projects/shop/tsconfig.app.json")
                + ", \"admin\": " + project("projects/admin/src", "projects/admin/tsconfig.app.json") + " } }");
        final Path rootConfig = write(angular.resolve("tsconfig.json"), "{ \"compilerOptions\": {} }");
        // Only shop's tsconfig.app.json is written, and it extends the root config. Admin's
        // tsconfig.app.json never exists.
        final Path shopConfig = write(angular.resolve("projects/shop/tsconfig.app.json"), "{ \"extends\": \"../../tsconfig.json\" }");
        final String shop = writeComponentUsingPipe(angular.resolve("projects/shop/src"), "shop");
        final String admin = writeComponentUsingPipe(angular.resolve("projects/admin/src"), "admin");

        // Starting from shop's build config covers only shop's source root.
        assertEquals(String.join(NL, shop, "Number of dependencies: 1", ""), runMain(shopConfig.toString()));
        // Starting from the root config covers both projects, even admin, whose build tsconfig is
        // missing. The two lines are sorted, so admin comes first.
        assertEquals(String.join(NL, admin, shop, "Number of dependencies: 2", ""), sortFirstLines(runMain(rootConfig.toString()), 2));

        final Path nx = m_folder.newFolder("nx").toPath();
        // An Nx workspace: nx.json at the root and one project.json per project, with the build
        // tsconfig under targets rather than architect.
        write(nx.resolve("nx.json"), "{}");
        write(nx.resolve("tsconfig.base.json"), "{}");
        write(nx.resolve("apps/store/project.json"),
                "{ \"sourceRoot\": \"apps/store/src\", \"targets\": { \"build\": { \"options\": { \"tsConfig\": \"apps/store/tsconfig.app.json\" } } } }");
        final Path storeConfig = write(nx.resolve("apps/store/tsconfig.app.json"), "{ \"extends\": \"../../tsconfig.base.json\" }");
        write(nx.resolve("libs/ui/project.json"),
                "{ \"sourceRoot\": \"libs/ui/src\", \"targets\": { \"build\": { \"options\": { \"tsConfig\": \"libs/ui/tsconfig.lib.json\" } } } }");
        write(nx.resolve("libs/ui/tsconfig.lib.json"), "{ \"extends\": \"../../tsconfig.base.json\" }");
        final String store = writeComponentUsingPipe(nx.resolve("apps/store/src"), "store");
        writeComponentUsingPipe(nx.resolve("libs/ui/src"), "ui");

        // ui's config also extends tsconfig.base.json, but starting from store's config must cover
        // store's source root only.
        assertEquals(String.join(NL, store, "Number of dependencies: 1", ""), runMain(storeConfig.toString()));
    }

    @Test
    public void inputAndOutputFieldsWithAnAccessModifierAreBound() throws IOException
    {
        final Path app = m_folder.getRoot().toPath().resolve("src");
        final Path parent = write(app.resolve("parent.component.ts"), "@Component({\n  selector: 'app-parent',\n  templateUrl: './parent.component.html'\n})\n"
                + "export class ParentComponent {\n}\n");
        write(app.resolve("parent.component.html"), "<app-child [hero]=\"name\" (picked)=\"pick()\"></app-child>\n");
        final Path child = write(app.resolve("child.component.ts"), "@Component({\n  selector: 'app-child',\n  template: '<p></p>'\n})\n"
                + "export class ChildComponent {\n  @Input() public hero = '';\n  @Output()\n  protected picked = new EventEmitter<string>();\n}\n");

        final String from = parent + ":3 (ParentComponent:5) -> ";
        // Both lines point to the child file, so the count is 1. The sorted order puts ":6" before
        // ":8".
        assertEquals(String.join(NL, from + child + ":6 (ChildComponent:hero:5)", from + child + ":8 (ChildComponent:picked:5)",
                "Number of dependencies: 1", ""), sortFirstLines(runMain(app.toString()), 2));
    }

    @Test
    public void sourceRootWithAnApostropheIsMapped() throws IOException
    {
        final Path angular = m_folder.newFolder("angular").toPath();
        // The apostrophe in "o'shop" sits inside the project paths read from angular.json.
        write(angular.resolve("angular.json"), "{ \"projects\": { \"shop\": " + project("projects/o'shop/src", "projects/o'shop/tsconfig.app.json") + " } }");
        write(angular.resolve("tsconfig.json"), "{ \"compilerOptions\": {} }");
        final Path shopConfig = write(angular.resolve("projects/o'shop/tsconfig.app.json"), "{ \"extends\": \"../../tsconfig.json\" }");
        final String shop = writeComponentUsingPipe(angular.resolve("projects/o'shop/src"), "shop");

        assertEquals(String.join(NL, shop, "Number of dependencies: 1", ""), runMain(shopConfig.toString()));
    }

    @Test
    public void nxProjectWithoutBuildTargetIsSkipped() throws IOException
    {
        final Path nx = m_folder.newFolder("nx").toPath();
        write(nx.resolve("nx.json"), "{}");
        // This project.json has no targets entry, so the docs project has no build tsconfig.
        write(nx.resolve("apps/docs/project.json"), "{ \"sourceRoot\": \"apps/docs/src\" }");
        writeComponentUsingPipe(nx.resolve("apps/docs/src"), "docs");
        write(nx.resolve("libs/ui/project.json"),
                "{ \"sourceRoot\": \"libs/ui/src\", \"targets\": { \"build\": { \"options\": { \"tsConfig\": \"libs/ui/tsconfig.lib.json\" } } } }");
        write(nx.resolve("tsconfig.base.json"), "{}");
        final Path uiConfig = write(nx.resolve("libs/ui/tsconfig.lib.json"), "{ \"extends\": \"../../tsconfig.base.json\" }");
        final String ui = writeComponentUsingPipe(nx.resolve("libs/ui/src"), "ui");

        // The docs component and pipe are present on disk but missing from the output. Only ui,
        // reached through its own config, is listed.
        assertEquals(String.join(NL, ui, "Number of dependencies: 1", ""), runMain(uiConfig.toString()));
    }
}
