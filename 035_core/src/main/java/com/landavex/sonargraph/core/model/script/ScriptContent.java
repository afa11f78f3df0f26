/*
 * Holds a script's description, source text, target languages and parameter definitions, and hangs
 * the parameter definitions and run configurations under itself as children. Instances come only
 * from the nested Builder, which starts from a template script and predefined parameters or copies
 * an existing instance. Building turns each parameter builder into a child definition, then seeds
 * a default run configuration with every definition's default value. Queries read children by
 * type, so parameter and run configuration lists always reflect the children at the time of the
 * call.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ScriptContent extends NamedElementContainer implements IParameterDefinitionProvider
{
    /**
     * Template source for a new script, used by the no-argument Builder; lines are joined with the
     * default line separator, so it ends with a trailing separator.
     */
    private static final String DEFAULT_NEW_SCRIPT_CONTENT = "//Create visitor. For language specific visitor use <language>Access.createVisitor()" + StringUtility.DEFAULT_LINE_SEPARATOR
            + "ICoreVisitor v = coreAccess.createVisitor()"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//Example stub-method to process types."
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "v.onType"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "{"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\tITypeAccess type ->"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\tif(type.isExternal() || type.isExcluded())"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\t{"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\t\treturn"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\t}"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\t//Add elements so they show up in the elements tab, so we know what has been processed."
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\tresult.addElement(type)"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\t//Continue visiting..."
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "\tv.visitChildren(type)"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "}"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//Traverse the model"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "coreAccess.visitModel(v)"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//If you know exactly which elements you want to find, use the search API (check the JavaDoc [F1] for details):"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//ElementAccess systemOut = coreAccess.findElementByFqn(\"Workspace:External [Java]:[Unknown]:java:lang:System:System:out\")"
            + StringUtility.DEFAULT_LINE_SEPARATOR
            + "//println \"Found system out: \" + (systemOut != null)"
            + StringUtility.DEFAULT_LINE_SEPARATOR;

    private final String m_description;
    /**
     * Not final, because setSource may replace it after construction; unlike Builder.source it is
     * not null-checked there.
     */
    private String m_source;
    private final Set<Language> m_languages;

    /**
     * Order matters: parameter definitions must be added as children first, because the loop below
     * reads them back through getParameterDefinitions to seed the default run configuration.
     */
    private ScriptContent(Builder builder)
    {
        // Passes null to the superclass constructor.
        super(null);
        assert builder != null : "Parameter 'builder' of method 'ScriptContent' must not be null";

        m_description = builder.m_description;
        m_source = builder.m_source;

        for (ParameterDefinition.Builder pdBuilder : builder.m_parameterDefinitions)
        {
            // The builder list is raw, so its result is cast to the Object-typed definition to
            // allow setting the parent and reading the default value below.
            @SuppressWarnings("unchecked")
            ParameterDefinition<Object> parameterDefinition = (ParameterDefinition<Object>)pdBuilder.build();
            parameterDefinition.setParent(this);
            addChild(parameterDefinition);
        }

        // Each definition's default value is stored under its name, so the default run
        // configuration starts with exactly these values; a later duplicate name would overwrite
        // an earlier one here.
        RunConfigurationParameters data = new RunConfigurationParameters();
        for (ParameterDefinition<?> next : getParameterDefinitions())
        {
            @SuppressWarnings("unchecked")
            ParameterDefinition<Object> actual = (ParameterDefinition<Object>)next;
            data.setParameterValue(actual.getName(), actual.getDefaultValue());
        }

        DefaultRunConfiguration defaultRunConfiguration = new DefaultRunConfiguration(this, data, this);
        addChild(defaultRunConfiguration);

        // Copied, so later changes to the builder's language set do not reach this instance.
        m_languages = new HashSet<>(builder.m_languages);

        assert m_description != null : "m_description must not be null";
        assert m_source != null : "m_source must not be null";
        assert m_languages != null : "m_languages must not be null";
    }

    /**
     * Returns a fixed label, the same for every instance.
     */
    @Override
    public String getShortName()
    {
        return "ScriptContent";
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public String getSource()
    {
        return m_source;
    }

    public void setSource(String newSource)
    {
        m_source = newSource;
    }

    /**
     * Builds a new list on each call, in the order the children are returned, so callers may
     * change it without touching the children.
     */
    @Override
    public List<ParameterDefinition<?>> getParameterDefinitions()
    {
        List<ParameterDefinition<?>> definitions = new ArrayList<>();

        for (ParameterDefinition next : getChildren(ParameterDefinition.class))
        {
            definitions.add(next);
        }

        return definitions;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public Set<Language> getLanguages()
    {
        return m_languages;
    }

    public List<IRunConfiguration> getRunConfigurations()
    {
        return getChildren(IRunConfiguration.class);
    }

    public List<FileBasedRunConfiguration> getFileBasedRunConfigurations()
    {
        return getChildren(FileBasedRunConfiguration.class);
    }

    /**
     * Matches run configurations by name and expects at most one match.
     */
    public IRunConfiguration getRunConfiguration(String runConfigurationName)
    {
        RunConfigurationNameFilter filter = new RunConfigurationNameFilter(runConfigurationName);
        return getUniqueChild(filter, IRunConfiguration.class);
    }

    public DefaultRunConfiguration getDefaultRunConfiguration()
    {
        return getUniqueExistingChild(DefaultRunConfiguration.class);
    }

    /**
     * Returns true if the modifiableFile is one of the run configurations.
     */
    public boolean isRunConfiguration(IModifiableFile modifiableFile)
    {
        // Compares by identity, not equals, and only against file-based run configurations, so an
        // equal but distinct file object yields false.
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'isRunConfiguration' must not be null";

        for (FileBasedRunConfiguration next : getChildren(FileBasedRunConfiguration.class))
        {
            if (next == modifiableFile)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects settings for a ScriptContent; the lists and sets it holds are copied or rebuilt
     * when build is called, except that parameter builders given to parameterDefinitions are kept
     * by reference.
     */
    public static final class Builder
    {
        private String m_description;
        private String m_source;
        private final List<ParameterDefinition.Builder> m_parameterDefinitions;
        private final Set<Language> m_languages;

        /**
         * Copies description, source, languages and copies of the parameter definitions; run
         * configurations of the copied instance are not carried over, and build creates a fresh
         * default one.
         */
        public Builder(ScriptContent toBeCopied)
        {
            assert toBeCopied != null : "Parameter 'toBeCopied' of method 'Builder' must not be null";

            m_description = toBeCopied.m_description;
            m_source = toBeCopied.m_source;
            m_languages = new HashSet<>(toBeCopied.m_languages);

            m_parameterDefinitions = new ArrayList<ParameterDefinition.Builder>();
            for (ParameterDefinition parameterDefinition : toBeCopied.getParameterDefinitions())
            {
                m_parameterDefinitions.add(ParameterDefinitionFactory.copy(parameterDefinition.getName(), parameterDefinition));
            }
        }

        /**
         * Starts with an empty description, the template source, no languages, and two predefined
         * parameters: timeout with default 10 and output with default empty string.
         */
        public Builder()
        {
            m_description = "";
            m_source = DEFAULT_NEW_SCRIPT_CONTENT;
            m_parameterDefinitions = new ArrayList<>();
            m_parameterDefinitions.add(
                    new IntegerParameterDefinition.Builder("timeout")
                            .defaultValue(Integer.valueOf(10))
                            .description("When scripts are scheduled for automated execution they time out after the specified number of seconds."
                                    + " The timeout must be greater than '0'.")
                            .predefined(true));
            m_parameterDefinitions.add(
                    new StringParameterDefinition.Builder("output")
                            .defaultValue("")
                            .description("When a path is specified the output of the script is written into this file."
                                    + " The use of an absolute path (i.e. starting with '/' or 'C:/') is not recommended."
                                    + " It might not be cross-platform compatible.")
                            .predefined(true));

            m_languages = new HashSet<>();
        }

        public String getDescription()
        {
            return m_description;
        }

        /**
         * Read-only view of the internal list, so changes must go through parameterDefinitions.
         */
        public List<ParameterDefinition.Builder> getParameterDefinitions()
        {
            return Collections.unmodifiableList(m_parameterDefinitions);
        }

        public Set<Language> getLanguages()
        {
            return Collections.unmodifiableSet(m_languages);
        }

        public Builder description(String description)
        {
            assert description != null : "Parameter 'description' of method 'description' must not be null";
            m_description = description;
            return this;
        }

        public Builder source(String source)
        {
            assert source != null : "Parameter 'source' of method 'source' must not be null";
            m_source = source;
            return this;
        }

        /**
         * Replaces the whole set rather than adding to it; an empty set leaves no languages.
         */
        public Builder languages(Set<Language> languages)
        {
            assert languages != null : "Parameter 'languages' of method 'languages' must not be null";
            assert m_languages != null : "'m_languages' of method 'languages' must not be null";
            m_languages.clear();
            m_languages.addAll(languages);
            return this;
        }

        public Builder languages(Language... languages)
        {
            return languages(new HashSet<>(Arrays.asList(languages)));
        }

        /**
         * Drops every non-predefined parameter, updates defaults of predefined ones named in the
         * new list, appends the other new ones, then sorts by each name's position in the new
         * list. An empty list only drops the non-predefined parameters and skips the default
         * updates and the sort.
         */
        public Builder parameterDefinitions(List<ParameterDefinition.Builder> newParameters)
        {
            assert newParameters != null : "Parameter 'newParameters' of method 'parameterDefinitions' must not be null";
            assert m_parameterDefinitions != null : "'m_parameterDefinitions' of method 'parameterDefinitions' must not be null";

            //Store the positions of the new parameters, so that we can re-add them in the correct order
            Map<String, Integer> parameterNameToNewPos;
            if (!newParameters.isEmpty())
            {
                parameterNameToNewPos = new HashMap<>();
                int pos = 0;
                // Predefined names absent from the new list get position 0, since pos is not
                // advanced in this loop. Example: predefined A and B with new list [B, x] gives A
                // to 0, B to 0, x to 1.
                for (String nextPredefined : IRunConfiguration.PREDEFINED)
                {
                    boolean foundPredefinedInNewParameters = false;
                    for (ParameterDefinition.Builder nextNewParameter : newParameters)
                    {
                        if (nextPredefined.equals(nextNewParameter.getName()))
                        {
                            foundPredefinedInNewParameters = true;
                            break;
                        }
                    }
                    if (!foundPredefinedInNewParameters)
                    {
                        //When the predefined parameter does not exist in the new parameters, we must reserve a position for it
                        parameterNameToNewPos.put(nextPredefined, pos);
                    }
                }
                for (ParameterDefinition.Builder nextParameter : newParameters)
                {
                    // With duplicate names the later position overwrites the earlier one, while
                    // both builders are still appended below.
                    parameterNameToNewPos.put(nextParameter.getName(), pos);
                    pos++;
                }
            }
            else
            {
                parameterNameToNewPos = null;
            }

            // Predefined builders stay in their current order, which is what the stable sort falls
            // back on when positions tie.
            m_parameterDefinitions.removeIf(n -> !n.isPredefined());

            //Set the values of the predefined ones, add the others
            Map<String, ParameterDefinition.Builder> currentPredefined = new HashMap<>();
            for (ParameterDefinition.Builder nextBuilder : m_parameterDefinitions)
            {
                currentPredefined.put(nextBuilder.getName(), nextBuilder);
            }

            if (!newParameters.isEmpty())
            {
                assert parameterNameToNewPos != null : "'parameterNameToNewPos' of method 'parameterDefinitions' must not be null";

                for (ParameterDefinition.Builder nextBuilder : newParameters)
                {
                    String nextName = nextBuilder.getName();
                    // A predefined name in the new list contributes only its default value; the
                    // builder passed in is not kept, and the name must already exist among the
                    // current predefined builders.
                    if (IRunConfiguration.PREDEFINED.contains(nextName))
                    {
                        ParameterDefinition.Builder foundPredefined = currentPredefined.get(nextName);
                        assert foundPredefined != null : "'foundPredefined' of method 'parameterDefinitions' must not be null";
                        foundPredefined.defaultValue(nextBuilder.getDefaultValue());
                    }
                    else
                    {
                        m_parameterDefinitions.add(nextBuilder);
                    }
                }

                //Re-order to the layout specified by new parameters
                Collections.sort(m_parameterDefinitions, new Comparator<ParameterDefinition.Builder>()
                {
                    @Override
                    public int compare(ParameterDefinition.Builder o1, ParameterDefinition.Builder o2)
                    {
                        Integer pos1 = parameterNameToNewPos.get(o1.getName());
                        assert pos1 != null : "'pos1' of method 'compare' must not be null";
                        Integer pos2 = parameterNameToNewPos.get(o2.getName());
                        assert pos2 != null : "'pos2' of method 'compare' must not be null";
                        return Integer.compare(pos1, pos2);
                    }
                });
                return this;
            }
            
            return this;
        }

        /**
         * Copies the array into a list and applies the same replace, update and reorder rules.
         */
        public Builder parameterDefinitions(ParameterDefinition.Builder... parameters)
        {
            return parameterDefinitions(new ArrayList<>(Arrays.asList(parameters)));
        }

        /**
         * Each call creates a new instance with its own children built from the current parameter
         * builders.
         */
        public ScriptContent build()
        {
            return new ScriptContent(this);
        }
    }

    /**
     * Reads from the default run configuration, which the constructor filled with each
     * definition's default value.
     */
    @Override
    public Map<String, Object> getDefaultParameters()
    {
        return getDefaultRunConfiguration().getAllParameters();
    }

    /**
     * Linear search returning the first definition with an equal name, or null when none matches.
     */
    @Override
    public ParameterDefinition<?> getParameterDefinition(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'parameterName' of method 'getParameterDefinition' must not be empty";
        for (ParameterDefinition parameter : getParameterDefinitions())
        {
            if (parameter.getName().equals(name))
            {
                return parameter;
            }
        }

        return null;
    }

    /**
     * Yields one line per definition, name then type presentation name in brackets, then default
     * in quotes, with a predefined marker where set. Example with the default timeout: its name,
     * the bracketed type, then : '10' (predefined).
     */
    @Override
    public String getParameterDefinitionInfo()
    {
        List<ParameterDefinition<?>> parameterDefinitions = getParameterDefinitions();

        if (parameterDefinitions.isEmpty())
        {
            return "No parameter definitions";
        }

        StringBuilder sb = new StringBuilder();
        for (ParameterDefinition<?> next : parameterDefinitions)
        {
            String nextName = next.getName();
            Object nextValue = next.getDefaultValue();
            String type = next.getType().getPresentationName();

            sb.append(nextName);
            sb.append(" [");
            sb.append(type);
            sb.append("] : '");
            sb.append(nextValue);
            sb.append("'");
            if (next.isPredefined())
            {
                sb.append(" (predefined)");
            }
            sb.append(StringUtility.LINE_SEPARATOR);
        }
        // Removes the separator appended after the last line so the text does not end with a line
        // break.
        if (sb.length() > 0)
        {
            sb.delete(sb.length() - StringUtility.LINE_SEPARATOR.length(), sb.length());
        }

        sb.trimToSize();
        return sb.toString();
    }
}
