package com.landavex.sonargraph.plugin.angular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public final class TypeScriptFileTest
{
    private static final IExecutionContext NOT_CANCELED = () -> false;

    @Test
    public void commentedOutDecoratorIsIgnored()
    {
        final TypeScriptFile file = new TypeScriptFile(Path.of("/p/old.component.ts"),
                "/*\n@Component({ selector: 'app-old' })\n*/\nexport class OldComponent {}\n");

        assertFalse(file.isComponent());
        assertEquals(null, file.getClassName());
    }

    @Test
    public void readsSelectorClassAndInputOnTheNextLine()
    {
        final TypeScriptFile file = new TypeScriptFile(Path.of("/p/hero.component.ts"),
                "// hero\n@Component({\n  selector: \"app-hero\",\n  templateUrl: './hero.html'\n})\nexport class HeroComponent {\n  @Input()\n  set hero(h) {}\n}\n");

        assertTrue(file.isComponent());
        assertEquals("app-hero", file.getSelector());
        assertEquals("HeroComponent", file.getClassName());
        assertEquals(6, file.getClassLineNumber());
        assertEquals(new Field(8, "hero"), file.getFields().get("hero"));
        assertEquals(Path.of("/p", "./hero.html").toString(), file.getTemplatePath());
    }

    @Test
    public void attributeDirectiveAndPipeBecomeDependencies()
    {
        final TypeScriptFile directive = new TypeScriptFile(Path.of("/p/highlight.directive.ts"),
                "@Directive({\n  selector: '[appHighlight]'\n})\nexport class HighlightDirective {\n  @Input() appHighlight = '';\n}\n");
        final TypeScriptFile pipe = new TypeScriptFile(Path.of("/p/shout.pipe.ts"), "@Pipe({ name: 'shout' })\nexport class ShoutPipe {}\n");
        final TypeScriptFile component = new TypeScriptFile(Path.of("/p/app.component.ts"),
                "@Component({\n  selector: 'app-root',\n  template: '<p appHighlight>{{ t | shout }}</p>'\n})\nexport class AppComponent {}\n");
        component.addUsedElements(HtmlFile.findUsages(component.getTemplate()));

        component.computeDependencies(Map.of(directive.getSelector(), directive), Map.of(pipe.getName(), pipe), NOT_CANCELED);

        assertEquals(Set.of(new TypeScriptFile.Dependency(component, directive, Set.of(new Field(5, "appHighlight")), 3),
                new TypeScriptFile.Dependency(component, pipe, Collections.emptySet(), 3)), component.getDependencies());
    }
}
