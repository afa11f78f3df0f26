/*
 * Classifies one TypeScript source as an Angular component, directive or pipe by its decorators.
 * For decorated files it reads the decorator properties, the class name and line, the template
 * line and the @Input/@Output fields, using regular expressions and line searches on the
 * decommented text. Callers then add template usages with addUsedElements and call
 * computeDependencies with lookup maps of other files, which fills the Dependency set. Undecorated
 * files keep empty maps, a null class name and zero line numbers.
 */
package com.landavex.sonargraph.plugin.angular;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class TypeScriptFile
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TypeScriptFile.class);
    /**
     * A decorator counts only at the start of a line, optionally after text ending in a closing
     * block comment on that line, and MULTILINE makes ^ match at every line.
     */
    private static final Pattern IS_COMPONENT_PATTERN = Pattern.compile("^\\s*(.*\\*/)?\\s*@Component", Pattern.MULTILINE);
    private static final Pattern IS_DIRECTIVE_PATTERN = Pattern.compile("^\\s*(.*\\*/)?\\s*@Directive", Pattern.MULTILINE);
    private static final Pattern IS_PIPE_PATTERN = Pattern.compile("^\\s*(.*\\*/)?\\s*@Pipe", Pattern.MULTILINE);

    /**
     * Captures the text between '({' and '})' as props and a later 'class Name' as name, and
     * because \s also matches line breaks both groups can span many lines.
     */
    private static final Pattern COMPONENT_PROPERTIES_PATTERN = Pattern
            .compile("\\s*@(Component|Directive|Pipe)\\(\\{(?<props>(\\s*.*)*)\\s*}\\s*\\)(\\s*.*)*(?<name>class\\s+\\S*)", Pattern.MULTILINE);
    /**
     * Splits one comma-separated piece at a colon into a key and the rest as its value, and a
     * piece with no colon does not match.
     */
    private static final Pattern COMPONENT_SINGLE_PROPERTY_PATTERN = Pattern.compile("(?<property>\\S*)\\s*:\\s*(?<value>(\\s*.*)*),?");
    /**
     * Skips any run of access, accessor or readonly modifiers and takes the next word as the field
     * name.
     */
    private static final Pattern FIELD_PATTERN = Pattern.compile("\\s*(?:(public|protected|private|set|get|readonly)\\s+)*(?<field>\\w*)");
    private static final Pattern SINGLE_LINE_INPUT_OUTPUT = Pattern
            .compile("@.*\\(.*\\)\\s*(?:(public|protected|private|set|get|readonly)\\s+)*(?<field>\\w+)");

    private final Path m_path;

    private final Map<String, String> m_properties;
    private final Set<Usage> m_usages;
    private final Set<Dependency> m_dependencies;
    /**
     * Keyed by the lowercased field name, while each Field keeps the original spelling and its
     * 1-based line.
     */
    private final Map<String, Field> m_fields;

    private final boolean m_isComponent;
    private final boolean m_isDirective;
    private final boolean n_isPipe;
    /**
     * The 1-based line of the first line containing the template or templateUrl key, or 0 when
     * there is none. It becomes the line of every Dependency.
     */
    private final int m_templateLineNumber;
    private final String m_className;
    private final int m_classLineNumber;

    /**
     * One edge from a file's template to a component, directive or pipe it uses, carrying the
     * target's matched fields. Two edges are equal when source, target, line and field set all
     * match, so the owning set keeps one of each.
     */
    static final class Dependency
    {
        private final TypeScriptFile m_from;
        private final TypeScriptFile m_to;
        private final int m_lineNumber;
        private final Set<Field> m_fields;

        Dependency(final TypeScriptFile from, final TypeScriptFile to, final Set<Field> fields, final int line)
        {
            assert from != null : "Parameter 'from' of method 'Dependency' must not be null";
            assert to != null : "Parameter 'to' of method 'Dependency' must not be null";
            assert fields != null : "Parameter 'fields' of method 'Dependency' must not be null";

            m_from = from;
            m_lineNumber = line;
            m_to = to;
            m_fields = fields;
        }

        TypeScriptFile getFrom()
        {
            return m_from;
        }

        TypeScriptFile getTo()
        {
            return m_to;
        }

        int getLine()
        {
            return m_lineNumber;
        }

        Set<Field> getFields()
        {
            return m_fields;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            if (obj == null || obj.getClass() != getClass())
            {
                return false;
            }
            final var that = (Dependency) obj;
            return Objects.equals(m_from, that.m_from) && Objects.equals(m_lineNumber, that.m_lineNumber) && Objects.equals(m_to, that.m_to)
                    && Objects.equals(m_fields, that.m_fields);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(m_from, m_lineNumber, m_to, m_fields);
        }

        @Override
        public String toString()
        {
            // With no fields one line is printed, otherwise one line per field, each naming that
            // field and its line in the target.
            if (m_fields.isEmpty())
            {
                return String.format(
                        "%s:%s (%s:%s) -> %s:%s (%s)",
                        m_from,
                        m_lineNumber,
                        m_from.getClassName(),
                        m_from.getClassLineNumber(),
                        m_to,
                        m_to.getClassLineNumber(),
                        m_to.getClassName());
            }
            return m_fields.stream().map(field -> String.format(
                    "%s:%s (%s:%s) -> %s:%s (%s:%s:%s)",
                    m_from,
                    m_lineNumber,
                    m_from.getClassName(),
                    m_from.getClassLineNumber(),
                    m_to,
                    field.line(),
                    m_to.getClassName(),
                    field.getName(),
                    m_to.getClassLineNumber())).collect(Collectors.joining("\n"));
        }
    }

    TypeScriptFile(final Path path, final String content)
    {
        assert path != null : "Parameter 'path' of method 'TypescriptFile' must not be null";
        assert content != null : "Parameter 'content' of method 'TypescriptFile' must not be null";

        final var decommentedContent = Decommenter.decomment(path, content);
        m_path = path;

        m_isComponent = IS_COMPONENT_PATTERN.matcher(decommentedContent).find();
        // The text is present but the pattern failed, so it is not at a line start after an
        // optional closing comment; the file is logged and treated as not having that decorator.
        if (!m_isComponent && decommentedContent.contains("@Component"))
        {
            LOGGER.warn("Ignoring potentially commented out component in: " + path);
        }
        m_isDirective = IS_DIRECTIVE_PATTERN.matcher(decommentedContent).find();
        if (!m_isDirective && decommentedContent.contains("@Directive"))
        {
            LOGGER.warn("Ignoring potentially commented out directive in: " + path);
        }
        n_isPipe = IS_PIPE_PATTERN.matcher(decommentedContent).find();
        if (!n_isPipe && decommentedContent.contains("@Pipe"))
        {
            LOGGER.warn("Ignoring potentially commented out pipe in: " + path);
        }

        m_usages = new THashSet<>();
        m_dependencies = new THashSet<>();
        // computeProperties must run first, because the class name and class line are read from
        // its map and computeTemplateLineNumber reads it through getTemplate.
        final boolean compute = m_isComponent || m_isDirective || n_isPipe;
        m_properties = compute ? computeProperties(decommentedContent) : Collections.emptyMap();

        m_className = compute ? computeClassName() : null;
        m_classLineNumber = compute ? computeClassLineNumber(decommentedContent) : 0;
        m_templateLineNumber = compute ? computeTemplateLineNumber(decommentedContent) : 0;
        m_fields = compute ? computeFields(decommentedContent) : Collections.emptyMap();
    }

    String getClassName()
    {
        return m_className;
    }

    int getClassLineNumber()
    {
        return m_classLineNumber;
    }

    private String computeClassName()
    {
        // The stored text looks like 'class FooComponent', so the second space-separated token,
        // FooComponent, is returned; the default '- -' yields '-'.
        final var classDefinition = m_properties.getOrDefault("componentClassDefinition", "- -");
        return classDefinition.split(" ")[1];
    }

    boolean isComponent()
    {
        return m_isComponent;
    }

    boolean isDirective()
    {
        return m_isDirective;
    }

    boolean isPipe()
    {
        return n_isPipe;
    }

    String getSelector()
    {
        // Directive selectors come back lowercased, so [appHighlight], stored as appHighlight,
        // becomes apphighlight; other selectors are returned as written.
        final var selector = m_properties.getOrDefault("selector", "");
        if (selector.isBlank() && (m_isComponent || m_isDirective))
        {
            LOGGER.warn("Cannot find selector for: " + m_path);
        }
        return isDirective() ? selector.toLowerCase() : selector;
    }

    String getName()
    {
        final var name = m_properties.getOrDefault("name", "");
        if (name.isBlank() && n_isPipe)
        {
            LOGGER.warn("Cannot find name for pipe: " + m_path);
        }
        return name;
    }

    String getTemplate()
    {
        return m_properties.get("template");
    }

    private String getTemplateUrl()
    {

        return m_properties.get("templateUrl");
    }

    private int computeTemplateLineNumber(final String content)
    {
        // Searches for 'template' when an inline template exists and for 'templateUrl' otherwise,
        // and the first line containing that text anywhere is used.
        final var templateKey = getTemplate() != null ? "template" : "templateUrl";
        return getLineNumber(content, templateKey);
    }

    private int computeClassLineNumber(final String content)
    {
        final var classDefinition = m_properties.getOrDefault("componentClassDefinition", "- -");
        return getLineNumber(content, classDefinition);
    }

    /**
     * Returns the 1-based number of the first line containing search, or 0 when none does, so a
     * match on the third line returns 3.
     */
    private int getLineNumber(final String content, final String search)
    {
        final var lines = content.split("\n");
        var number = 1;
        for (final var line : lines)
        {
            if (line.contains(search))
            {
                return number;
            }
            number++;
        }
        return 0;
    }

    void addUsedElements(final List<Usage> elements)
    {
        m_usages.addAll(elements);
    }

    /**
     * Reads only the usages collected by addUsedElements, so that call must come first. Three
     * passes add dependencies: element tags are looked up in components, element property names
     * are looked up in the same map for attribute-style directives, and pipe names are looked up
     * in pipes.
     */
    void computeDependencies(final Map<String, TypeScriptFile> components, final Map<String, TypeScriptFile> pipes,
            final IExecutionContext context)
    {
        assert components != null : "Parameter 'components' of method 'computeDependencies' must not be null";
        assert pipes != null : "Parameter 'pipes' of method 'computeDependencies' must not be null";
        assert context != null : "Parameter 'context' of method 'computeDependencies' must not be null";

        for (final var usage : m_usages)
        {
            // Cancellation is checked only in this first pass, and returning here also skips the
            // directive and pipe passes.
            if (context.hasBeenCanceled())
            {
                return;
            }
            if (usage instanceof ElementUsage)
            {
                final var elementUsage = (ElementUsage) usage;
                final var component = components.getOrDefault(elementUsage.getTag(), null);
                if (component == null)
                {
                    continue;
                }
                // Only properties that name a field of the target are kept, so an element with no
                // matching inputs still adds a dependency with an empty field set.
                final var fields = component.findFields(elementUsage.getProperties());
                m_dependencies.add(new Dependency(this, component, fields, m_templateLineNumber));
            }
        }
        // Each element property found as a key adds its own dependency, with fields taken from the
        // element's full property list.
        m_usages.stream().filter(u -> u instanceof ElementUsage).map(u -> (ElementUsage) u)
                .filter(e -> e.getProperties().stream().anyMatch(components::containsKey)).forEach(element -> {
                    final var properties = element.getProperties();
                    properties.stream().filter(components::containsKey).map(components::get).forEach(directive -> {
                        final var directiveFields = directive.findFields(properties);
                        m_dependencies.add(new Dependency(this, directive, directiveFields, m_templateLineNumber));
                    });
                });
        m_usages.stream().filter(u -> u instanceof PipeUsage).map(u -> (PipeUsage) u).map(PipeUsage::getName).filter(pipes::containsKey)
                .forEach(name -> {
                    final var pipe = pipes.get(name);
                    m_dependencies.add(new Dependency(this, pipe, Collections.emptySet(), m_templateLineNumber));
                });
    }

    private Set<Field> findFields(final List<String> properties)
    {
        // Field keys are lowercased, so a property finds a field only when it is lowercase:
        // username finds field userName, but userName does not.
        return properties.stream().filter(m_fields::containsKey).map(m_fields::get).collect(Collectors.toCollection(THashSet::new));
    }

    Set<Dependency> getDependencies()
    {
        return m_dependencies;
    }

    String getTemplatePath()
    {
        final var template = getTemplateUrl();
        // Joins the .ts file's folder and the raw templateUrl without normalizing, so /app/foo.ts
        // with ./foo.html gives /app/./foo.html where the separator is /.
        return template == null ? null : m_path.toFile().getParentFile().getPath() + File.separator + getTemplateUrl();
    }

    private THashMap<String, String> computeProperties(final String content)
    {

        final var properties = new THashMap<String, String>();

        final var matcher = COMPONENT_PROPERTIES_PATTERN.matcher(content);
        if (!matcher.find())
        {
            return properties;
        }

        // Each comma-separated piece is parsed on its own, so "selector: 'app-foo', templateUrl:
        // './foo.html'" yields selector app-foo and templateUrl ./foo.html.
        for (final var part : matcher.group("props").split(","))
        {
            final var propMatcher = COMPONENT_SINGLE_PROPERTY_PATTERN.matcher(part);
            if (propMatcher.find())
            {
                final var property = propMatcher.group("property");
                final var value = propMatcher.group("value");
                // strip quotes and square brackets from the value
                properties.put(property.trim(), value.replaceAll("[\"'\\[\\]]", "").trim());
            }
        }
        // Put after the decorator keys, so it overwrites any decorator property of the same name;
        // computeClassName and computeClassLineNumber read it back.
        properties.put("componentClassDefinition", matcher.group("name"));
        return properties;
    }

    private THashMap<String, Field> computeFields(final String content)
    {
        final var fields = new THashMap<String, Field>();
        final var lines = content.split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            // A line mentioning @Input or @Output is first tried as a one-line declaration, and
            // otherwise the field is read from the next line.
            if (lines[i].contains("@Input") || lines[i].contains("@Output"))
            {
                final var singleLineMatcher = SINGLE_LINE_INPUT_OUTPUT.matcher(lines[i]);

                if (singleLineMatcher.find())
                {
                    final var field = singleLineMatcher.group("field");
                    // i is 0-based, so i + 1 is the 1-based line of this declaration, and userName
                    // is stored under username.
                    fields.put(field.toLowerCase(), new Field(i + 1, field));
                }
                else
                {
                    final var matcher = FIELD_PATTERN.matcher(lines[i + 1]);
                    if (matcher.find())
                    {
                        final var field = matcher.group("field");
                        // The field sits on the following line, so its 1-based number is i + 2;
                        // '@Input()' followed by 'readonly title: string' stores title.
                        fields.put(field.toLowerCase(), new Field(i + 2, field));
                    }
                }
            }
        }
        return fields;
    }

    Map<String, Field> getFields()
    {
        return m_fields;
    }

    Path getPath()
    {
        return m_path;
    }

    @Override
    public String toString()
    {
        return m_path.toString();
    }
}
