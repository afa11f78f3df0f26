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
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private static void write(final Path file, final String content) throws IOException
    {
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }

    private static String runMain(final String... args)
    {
        final PrintStream original = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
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

    @Test
    public void printsTemplateDependenciesAndTheirCount() throws IOException
    {
        final Path app = m_folder.getRoot().toPath().resolve("src/app");
        write(app.resolve("app.component.ts"), "import { Component } from '@angular/core';\n"
                + "import { HeroListComponent } from './hero-list/hero-list.component';\n\n"
                + "@Component({\n  selector: 'app-root',\n  templateUrl: './app.component.html'\n})\nexport class AppComponent {\n}\n");
        write(app.resolve("app.component.html"), "<h1>{{ title | shout }}</h1>\n<app-hero-list [heroes]=\"heroes\"></app-hero-list>\n");
        write(app.resolve("hero-list/hero-list.component.ts"), "import { Component, Input } from '@angular/core';\n"
                + "import { HeroService } from '../hero.service';\n\n@Component({\n  selector: 'app-hero-list',\n"
                + "  template: '<li *ngFor=\"let hero of heroes\">{{ hero }}</li>'\n})\nexport class HeroListComponent {\n"
                + "  @Input() heroes: string[] = [];\n\n  constructor(private heroService: HeroService) {}\n}\n");
        write(app.resolve("hero.service.ts"), "import { Injectable } from '@angular/core';\n\n@Injectable({ providedIn: 'root' })\n"
                + "export class HeroService {\n}\n");
        write(app.resolve("shout.pipe.ts"), "import { Pipe } from '@angular/core';\n\n@Pipe({\n  name: 'shout'\n})\nexport class ShoutPipe {\n}\n");

        final String output = runMain(m_folder.getRoot().toPath().resolve("src").toString());

        final String appComponent = app.resolve("app.component.ts").toString();
        assertEquals(String.join(System.lineSeparator(),
                appComponent + ":6 (AppComponent:8) -> " + app.resolve("hero-list/hero-list.component.ts") + ":9 (HeroListComponent:heroes:8)",
                appComponent + ":6 (AppComponent:8) -> " + app.resolve("shout.pipe.ts") + ":6 (ShoutPipe)", "Number of dependencies: 2", ""),
                sortFirstLines(output, 2));
    }

    private static String sortFirstLines(final String output, final int count)
    {
        final String[] lines = output.split(System.lineSeparator(), -1);
        Arrays.sort(lines, 0, count);
        return String.join(System.lineSeparator(), lines);
    }
}
