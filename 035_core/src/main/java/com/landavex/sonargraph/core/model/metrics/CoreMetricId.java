/*
 * Defines the fixed set of core metric identifiers as enum constants, each carrying a display
 * name, descriptive text, a float flag, a sorting direction, a value range, a scope and one or
 * more categories, and serves them through the IMetricId accessors. Every constant calls one of
 * two constructors: the longer one takes an explicit MetricScope, and the shorter one forwards to
 * it with MetricScope.SYSTEM. The constructor checks its arguments with assertions and then stores
 * them in final fields. All accessors return those fields, except getStandardName, which derives a
 * name from the constant's Java name; getProvider, which returns CoreProviderId.INSTANCE; and
 * getCategories, which wraps the stored array in a list.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.MetricScope;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Arrays;
import java.util.List;

/**
 * Metric ids provided by the core, each with presentation name, description, value type, sorting, range, scope and categories.
 */
public enum CoreMetricId implements IMetricId
{
    //------------------------
    // Code size
    //------------------------

   CORE_SOURCE_ELEMENT_COUNT("Source Element Count", "Number of programming elements (i.e. types, fields, methods, functions, ...) plus number of statements. " + //
               "This includes elements of fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

   // fully analyzed code plus issue ignoring code
    CORE_LINES_OF_CODE("Lines of Code", "Lines of code excluding blank and comment lines. " + //
                "This includes fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    // fully analyzed code
    CORE_LINES_OF_CODE_FULLY_ANALYZED("Lines of Fully Analyzed Code", "Lines of fully analyzed code excluding blank and comment lines.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    // ignored by the IssueFilter
    CORE_LINES_OF_CODE_ISSUE_IGNORING("Lines of Issue-Ignoring Code", "Lines of code excluding blank and comment lines for which only architecture violations and parsing problems are reported.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Counts comment lines across both fully analyzed and issue-ignoring code. Like the
     * lines-of-code constants above it, it passes isFloat false, INDIFFERENT sorting and
     * NULL_OR_POSITIVE, and gives no scope argument, so the shorter constructor supplies the
     * stored scope.
     */
    CORE_COMMENT_LINES("Comment Lines", "Counts all comment lines excluding blank comment lines. " + //
                "This includes fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Differs from CORE_COMMENT_LINES only in its text, which also leaves out header comments.
     * Every argument after the description is the same, so the two constants can be told apart
     * only by identity, name or text.
     */
    CORE_CODE_COMMENT_LINES("Code Comment Lines", "Counts all comment lines excluding header comments and blank comment lines. " + //
                "This includes code of fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Describes the only line count here that includes blank and comment lines. It stays an
     * integral SIZE count with INDIFFERENT sorting, like the other raw line totals.
     */
    CORE_TOTAL_LINES("Total Lines", "Counts all lines including empty and comment lines of source files. " + //
                "This includes files of fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Begins a group of six large-file constants: a count and a percentage each for all, ignored
     * and to-be-fixed files. The counts keep isFloat false with NULL_OR_POSITIVE. Each percent
     * twin sets isFloat true and uses PERCENTAGE. All six sort HIGHER_WORSE, unlike the
     * INDIFFERENT size totals above.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES("Lines of Fully Analyzed Code in Large Files", "Lines of fully analyzed code excluding blank and comment lines in files violating the threshold (default 1000).", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * This is the percentage twin of the count above. It is the first constant in the file whose
     * isFloat argument is true, and it pairs that with the PERCENTAGE range.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES_PERCENT("Lines of Fully Analyzed Code in Large Files (%)", "Percent of lines of fully analyzed code excluding blank and comment lines in files violating the threshold (default 1000).", true, StandardSorting.HIGHER_WORSE,
                MetricRange.PERCENTAGE, MetricCategory.SIZE),

    /**
     * The [Ignored] variant covers ignored files. Its arguments match
     * CORE_LINES_OF_CODE_IN_LARGE_FILES exactly, so only the texts and the constant name separate
     * them.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED("Lines of Fully Analyzed Code in Large Files [Ignored]", "Lines of fully analyzed code excluding blank and comment lines in ignored files violating the threshold (default 1000).", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The percentage form of the ignored large-file count. The constructor call wraps after the
     * isFloat flag, but the arguments are in the same order as in the other percent entries.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES_IGNORED_PERCENT("Lines of Fully Analyzed Code in Large Files [Ignored] (%)", "Percent of lines of fully analyzed code excluding blank and comment lines in ignored files violating the threshold (default 1000).", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.SIZE),

    /**
     * The [To Be Fixed] count completes the all/ignored/to-fix trio. Each member of the trio has
     * its own percent twin right after it.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX("Lines of Fully Analyzed Code in Large Files [To Be Fixed]", "Lines of fully analyzed code excluding blank and comment lines in to be fixed files violating the threshold (default 1000).", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The last of the six large-file constants. The SIZE category is its only category, as it is
     * for the rest of the group.
     */
    CORE_LINES_OF_CODE_IN_LARGE_FILES_TO_FIX_PERCENT("Lines of Fully Analyzed Code in Large Files [To Be Fixed] (%)", "Percent of lines of fully analyzed code excluding blank and comment lines in to be fixed files violating the threshold (default 1000).", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.SIZE),

    /**
     * The statement total covers both fully analyzed and issue-ignoring code, and the next
     * constant narrows it to fully analyzed code. Both are integral, INDIFFERENT counts in the
     * SIZE category.
     */
    CORE_STATEMENTS("Number of Statements", "Counts all statements. This includes statements of fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The fully analyzed subset of CORE_STATEMENTS. Its arguments are the same apart from the
     * texts, so a caller can tell the two apart only by identity, name or text.
     */
    CORE_STATEMENTS_FULLY_ANALYZED("Number of Statements in Fully Analyzed Code", "Counts all statements in fully analyzed code.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Begins the complex-method group. It copies the large-file layout (count and percent for all,
     * ignored and to-be-fixed) but files all six under COMPLEXITY instead of SIZE, each with
     * HIGHER_WORSE sorting.
     */
    CORE_STATEMENTS_COMPLEX_METHODS("Number of Statements in Complex Methods",
                "Counts all statements in fully analyzed code of too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.COMPLEXITY),

    /**
     * The percentage counterpart of the complex-method count. It passes isFloat true with
     * PERCENTAGE, which matches every other percent entry in this enum.
     */
    CORE_STATEMENTS_COMPLEX_METHODS_PERCENT(
                "Number of Statements in Complex Methods (%)",
                "Percentage of statements in fully analyzed code in too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.COMPLEXITY),

    /**
     * The ignored-methods count. Its sorting, range and category match the unfiltered count, so a
     * consumer cannot tell them apart by attributes alone.
     */
    CORE_STATEMENTS_COMPLEX_METHODS_IGNORED(
                "Number of Statements in Complex Methods [Ignored]",
                "Counts all statements in fully analyzed code of ignored too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COMPLEXITY),

    /**
     * The percentage of statements in ignored complex methods. It is fractional, and its range is
     * PERCENTAGE.
     */
    CORE_STATEMENTS_COMPLEX_METHODS_IGNORED_PERCENT(
                "Number of Statements in Complex Methods [Ignored] (%)",
                "Percentage of statements in fully analyzed code in ignored too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.COMPLEXITY),

    /**
     * The to-be-fixed complex-method count. It follows the same argument pattern as the ignored
     * variant above it.
     */
    CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX(
                "Number of Statements in Complex Methods [To Be Fixed]",
                "Counts all statements in fully analyzed code of to be fixed too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COMPLEXITY),

    /**
     * The last constant of the complex-method group. This is the final COMPLEXITY entry in the
     * enum. The cyclomatic metrics further down use a different category.
     */
    CORE_STATEMENTS_COMPLEX_METHODS_TO_FIX_PERCENT(
                "Number of Statements in Complex Methods [To Be Fixed] (%)",
                "Percentage of statements in fully analyzed code in to be fixed too complex methods, i.e. that violate the thresholds for 'Max Block Nesting Depth' (default 4) or for 'Modified Extended Cyclomatic Complexity' (default 15).", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.COMPLEXITY),

    /**
     * An integral SIZE count with INDIFFERENT sorting. It takes no explicit scope, so
     * getMetricScope returns the default set by the shorter constructor.
     */
    CORE_PARAMETERS("Number of Parameters", "Number of parameters.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The total component count. The next two constants split this count by analysis mode, fully
     * analyzed or ignoring issues.
     */
    CORE_COMPONENTS("Number of Components", "Number of components", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The fully analyzed part of CORE_COMPONENTS. It uses the same float flag, sorting, range and
     * category.
     */
    CORE_COMPONENTS_FULLY_ANALYZED("Number of Components (Full Analysis)", "Number of fully analyzed components.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.SIZE),

    /**
     * The issue-ignoring part of CORE_COMPONENTS. Its arguments mirror those of the constant
     * above.
     */
    CORE_COMPONENTS_IGNORING_ISSUES("Number of Components (Ignoring Issues)", "Number of components ignoring issues.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.SIZE),

    /**
     * Counts member functions as an integral SIZE metric. Its description text is the only thing
     * that separates it from the other counts.
     */
    CORE_METHODS("Number of Methods", "Number of member functions.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The type count has no scope argument. Compare it with the _MODULE and _SYSTEM variants
     * below, which pass one explicitly.
     */
    CORE_TYPES("Number of Types", "Number of types (classes, enums or similar) in container.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.SIZE),

    /**
     * Counts logical toplevel elements. Several cycle and architecture constants further down also
     * refer to this element kind.
     */
    CORE_LOGICAL_TOPLEVEL_ELEMENTS("Number of Logical Toplevel Elements", "Number of logical toplevel elements in container.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Passes MetricScope.MODULE as the sixth argument. A MetricScope in that position makes Java
     * pick the seven-parameter constructor. With a category there instead, the shorter varargs
     * constructor would run and the scope would default.
     */
    CORE_TYPES_MODULE("Number of Logical Types (Module)", "Number of logical types (classes, enums or similar) in container on module level.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.SIZE),

    /**
     * Passes SYSTEM explicitly. The stored scope is the same one the shorter constructor would
     * give, but the call reads as a pair with CORE_TYPES_MODULE.
     */
    CORE_TYPES_SYSTEM("Number of Logical Types (System)", "Number of logical types (classes, enums or similar) in container on system level.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.SIZE),

    /**
     * Counts source files in fully analyzed plus issue-ignoring code. The four source-file
     * constants that follow split this set by filter.
     */
    CORE_SOURCEFILES("Number of Source Files", "Number of source files in fully analyzed and issue ignoring code.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.SIZE),

    /**
     * Counts source files that no workspace filter excludes. This is an integral SIZE count with
     * INDIFFERENT sorting.
     */
    CORE_SOURCEFILES_FULLY_ANALYZED("Number of Source Files (Full Analysis)", "Number of source files that are fully analyzed, i.e. not excluded by any workspace filter.", false,
                StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Its presentation name says Excluded, while the constant name says TEST. getStandardName is
     * built from the constant name, and getPresentationName returns the text.
     */
    CORE_SOURCEFILES_TEST("Number of Source Files (Excluded)", "Number of source files in test code (excluded via 'Production Code Filter').", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.SIZE),

    /**
     * Counts files that the issue filter matched. For these files, per the text, only parser
     * issues and architecture violations are reported.
     */
    CORE_SOURCEFILES_ISSUE_IGNORE("Number of Source Files (Ignoring Issue)", "Number of source files excluded via 'Issue Filter' that no issues (except parser issues and architecture violations) are generated for.", false, StandardSorting.INDIFFERENT,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Per its description, files counted here add to no other metric. Otherwise its arguments
     * match the other source-file counts.
     */
    CORE_SOURCEFILES_EXCLUDED("Number of Excluded Source Files", //
                "Number of source files excluded via 'File Filter'. These files are completely excluded from the analysis and do not contribute to any metric.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * Counts modules. It takes no explicit scope, so the shorter constructor supplies it.
     */
    CORE_MODULES("Number of Modules", "Number of modules.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.SIZE),

    /**
     * The first of four cyclomatic variants. All four share HIGHER_WORSE, NULL_OR_POSITIVE and one
     * category, and they differ only in text. Per the texts, a method with a four-case switch and
     * one '&&' scores 5 here, 2 modified, 6 extended and 3 modified extended.
     */
    CORE_CCN("Cyclomatic Complexity", "Cyclomatic complexity according to Thomas J. McCabe. Number of decision points in a method plus one for the method entry.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.THOMAS_MCCABE),

    /**
     * Per its text, a whole switch counts as 1. In the example above, the four cases reduce to one
     * point, so the value goes from 5 to 2.
     */
    CORE_MODIFIED_CCN("Modified Cyclomatic Complexity", "As cyclomatic complexity but switch statements only add 1 independent from the number of cases.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.THOMAS_MCCABE),

    /**
     * Per its text, this adds one per '&&' or '||' operator to the plain cyclomatic count. The
     * four-case switch with one '&&' therefore gives 5 plus 1, which is 6.
     */
    CORE_EXTENDED_CCN("Extended Cyclomatic Complexity", "As cyclomatic complexity adding the number of logical '&&' and '||' operations.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.THOMAS_MCCABE),

    /**
     * Combines both adjustments: the switch counts once and the logical operators are added. The
     * running example gives 1 + 1 + 1 = 3. The complex-method constants above name this metric in
     * their threshold text.
     */
    CORE_MODIFIED_EXTENDED_CCN(
                "Modified Extended Cyclomatic Complexity",
                "As cyclomatic complexity but switch statements only add 1 independent from the number of cases and adding the number of logical '&&' and '||' operations.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.THOMAS_MCCABE),

    /**
     * The average complexity without a scope argument. It is fractional, so isFloat is true even
     * though the range is NULL_OR_POSITIVE rather than PERCENTAGE.
     */
    CORE_AVERAGE_COMPLEXITY("Average Complexity", "Weighted average modified extended cyclomatic complexity for fully analyzed code", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.THOMAS_MCCABE),

    /**
     * The system-level average with an explicit SYSTEM scope. It shares its float flag, sorting
     * and range with the unscoped average above.
     */
    CORE_AVERAGE_COMPLEXITY_SYSTEM("Average Complexity (System)", "Weighted average modified extended cyclomatic complexity for fully analyzed code on system level", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.THOMAS_MCCABE),

    /**
     * The module-level average. Because MODULE is passed, the seven-parameter constructor runs
     * directly.
     */
    CORE_AVERAGE_COMPLEXITY_MODULE("Average Complexity (Module)", "Weighted average modified extended cyclomatic complexity for fully analyzed code on module level", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.THOMAS_MCCABE),

    /**
     * One of the four constants in this enum that sort LOWER_WORSE, so a higher value ranks better
     * here. It passes two categories, so its stored array and getCategories list hold two entries.
     */
    CORE_RELATIONAL_COHESION_SYSTEM(
                "Relational Cohesion (System)",
                "Relation cohesion according to Craig Larman (adapted). Number of internal namespace dependencies divided by the number of top-level logical programming elements in the same namespace on system level. Higher numbers suggest more cohesion. ", true, StandardSorting.LOWER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CRAIG_LARMAN, MetricCategory.COHESION_AND_COUPLING),

    /**
     * The module-level twin of the system relational cohesion. It has the same two categories, the
     * same float flag and the same LOWER_WORSE sorting.
     */
    CORE_RELATIONAL_COHESION_MODULE(
                "Relational Cohesion (Module)",
                "Relation cohesion according to Craig Larman (adapted). Number of internal namespace dependencies divided by the number of top-level logical programming elements in the same namespace on module level. Higher numbers suggest more cohesion. ", true, StandardSorting.LOWER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.CRAIG_LARMAN, MetricCategory.COHESION_AND_COUPLING),

    /**
     * An integral count that sorts HIGHER_WORSE. Per its text, 1 is the best value, so the range
     * NULL_OR_POSITIVE is wider than the values the text expects.
     */
    CORE_LCOM4(
                "LCOM4",
                "Determines the number of components in a class. A component is composed of fields, methods and types defined top level including all their nested programming elements. Constructors, destructors, empty, abstract and overridden methods of classes are not included in the calculation. The metric represents the unrelated portions of code in a class. A value of 1 indicates the highest cohesion possible - which is normally desirable. High values might indicate that a class is a candidate for a refactoring. Consider that utility classes by nature have high LCOM4 values.",
                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING),

    /**
     * Logical cohesion uses LOWER_WORSE, while its coupling twin below uses HIGHER_WORSE. Both
     * count dependencies, but they sort in opposite directions.
     */
    CORE_LOGICAL_COHESION_MODULE("Logical Cohesion (Module)", "Number of dependencies 'to' and 'from' other top-level logical programming elements in the same namespace on module level.", false,
                StandardSorting.LOWER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING),

    /**
     * The coupling counterpart of the module-level logical cohesion. It counts dependencies that
     * cross namespaces.
     */
    CORE_LOGICAL_COUPLING_MODULE("Logical Coupling (Module)", "Number of dependencies 'to' and 'from' other top-level logical programming elements in other namespaces on module level.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING),

    /**
     * The system-level logical cohesion. It sorts the same way as the module-level version.
     */
    CORE_LOGICAL_COHESION_SYSTEM(
                "Logical Cohesion (System)",
                "Number of dependencies 'to' and 'from' other top-level logical programming elements in the same namespace on system level.", false, StandardSorting.LOWER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING),

    /**
     * The system-level logical coupling. It completes the cohesion/coupling pairs for both scopes.
     */
    CORE_LOGICAL_COUPLING_SYSTEM(
                "Logical Coupling (System)",
                "Number of dependencies 'to' and 'from' other top-level logical programming elements in other namespaces on system level.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING),

    /**
     * Physical cohesion at component level. It takes no scope argument and sorts LOWER_WORSE.
     */
    CORE_PHYSICAL_COHESION("Physical Cohesion", "Number of dependencies 'to' and 'from' other components in the same module.", false, StandardSorting.LOWER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING),

    /**
     * Physical coupling is the HIGHER_WORSE partner of physical cohesion. Both fall into the
     * COHESION_AND_COUPLING category only.
     */
    CORE_PHYSICAL_COUPLING("Physical Coupling", "Number of dependencies 'to' and 'from' other components in other modules.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING),


    //------------------------------------------------------
    // Cycle detection
    //------------------------------------------------------

    CORE_COMPONENT_CYCLE_GROUPS("Number of Component Cycle Groups", "Number of all component cycle groups, warnings and errors.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Per the texts, this counts only the cycle groups marked as errors. The count above, without
     * CRITICAL, also includes warnings.
     */
    CORE_CRITICAL_COMPONENT_CYCLE_GROUPS("Number of Critical Component Cycle Groups",
                "Number of component cycle groups marked as errors.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Counts components that take part in any cycle. This is an integral CYCLE metric.
     */
    CORE_CYCLIC_COMPONENTS("Number of Cyclic Components", "Number of cyclic components.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Counts modules that take part in cycles. It uses the same arguments as the cyclic-component
     * count.
     */
    CORE_CYCLIC_MODULES("Number of Cyclic Modules", "Number of cyclic modules.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Counts ignored cyclic components. Its attributes match those of the unfiltered count.
     */
    CORE_IGNORED_CYCLIC_COMPONENTS("Number of Ignored Cyclic Components", "Number of ignored cyclic components.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Per its text, this holds the component count of the largest cycle group, so it is an
     * integer.
     */
    CORE_BIGGEST_COMPONENT_CYCLE_GROUP("Biggest Component Cycle Group", "Number of components in biggest cycle.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Its only category is CODE_ANALYSIS, not CYCLE, although the description is about component
     * cycles. A filter by category will only find it under CODE_ANALYSIS.
     */
    CORE_STRUCTURAL_DEBT_INDEX_COMPONENTS(
                "Structural Debt Index (Components)",
                "Cumulative structural debt index of component cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),

    /**
     * Passes two categories, CODE_ANALYSIS and CYCLE, so getCategories returns a two-element list
     * for it.
     */
    CORE_PARSER_DEPENDENCIES_TO_REMOVE_COMPONENTS(
                "Parser Dependencies to Remove (Components)",
                "Number of code lines to change to break up all component cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    /**
     * Also lists both CODE_ANALYSIS and CYCLE. Its text counts component dependencies, whereas the
     * constant above counts code lines.
     */
    CORE_COMPONENT_DEPENDENCIES_TO_REMOVE_COMPONENTS(
                "Component Dependencies to Remove (Components)",
                "Number of component dependencies to remove to break up all component cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    /**
     * The cumulated cyclicity of components. It is an integral value that sorts HIGHER_WORSE.
     */
    CORE_CYCLICITY_COMPONENTS("Cyclicity (Components)", "Cumulated cyclicity of component cycles.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The relative cyclicity is stored as a percentage, so isFloat is true and the range is
     * PERCENTAGE.
     */
    CORE_RELATIVE_CYCLICITY_COMPONENTS("Relative Cyclicity (Components)", "Relative component cyclicity in percent.", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * The logical toplevel cycle constants from here on mirror the component cycle set above, one
     * for one in kind.
     */
    CORE_CYCLIC_LOGICAL_TOPLEVEL_ELEMENTS("Number of Cyclic Logical Toplevel Elements", "Number of cyclic logical toplevel elements.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The singular ELEMENT in this name, and in later logical toplevel names, is part of the
     * constant name, so getStandardName derives from it exactly as spelled.
     */
    CORE_IGNORED_CYCLIC_LOGICAL_TOPLEVEL_ELEMENT("Number of Ignored Cyclic Logical Toplevel Elements", "Number of ignored cyclic logical toplevel elements.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * Counts all logical toplevel element cycle groups, warnings and errors alike.
     */
    CORE_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS("Number of Logical Toplevel Element Cycle Groups", "Number of all logical toplevel element cycle groups, warnings and errors.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The critical-only count of logical toplevel element cycle groups. It matches the component
     * critical count above.
     */
    CORE_CRITICAL_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUPS("Number of Critical Logical Toplevel Element Cycle Groups",
                "Number of logical toplevel element cycle groups marked as errors.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The size of the largest logical toplevel element cycle. It is an integral CYCLE metric.
     */
    CORE_BIGGEST_LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP("Biggest Logical Toplevel Element Cycle Group",
                "Number of logical toplevel element in biggest cycle.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The cumulated logical toplevel cyclicity. It is integral, like the component version.
     */
    CORE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT("Cyclicity (Logical Toplevel Elements)",
                "Cumulated cyclicity of logical toplevel element cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The relative logical toplevel cyclicity as a percentage. It sets isFloat true with the
     * PERCENTAGE range.
     */
    CORE_RELATIVE_CYCLICITY_LOGICAL_TOPLEVEL_ELEMENT("Relative Cyclicity (Logical Toplevel Element)",
                "Relative logical toplevel element cyclicity in percent.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * Like the component version, it carries both CODE_ANALYSIS and CYCLE categories.
     */
    CORE_PARSER_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS(
                "Parser Dependencies to Remove (Logical Toplevel Elements)",
                "Number of code lines to change to break up all logical toplevel element cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    /**
     * Counts element dependencies to remove. It has the same two categories as the constant above.
     */
    CORE_LOGICAL_TOPLEVEL_ELEMENT_DEPENDENCIES_TO_REMOVE_LOGICAL_TOPLEVEL_ELEMENTS(
                "Logical Toplevel Element Dependencies to Remove (Logical Toplevel Elements)",
                "Number of logical toplevel element dependencies to remove to break up all logical toplevel element cycles.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS, MetricCategory.CYCLE),

    /**
     * Like the component structural debt index, it is listed only under CODE_ANALYSIS.
     */
    CORE_STRUCTURAL_DEBT_INDEX_LOGICAL_TOPLEVEL_ELEMENTS(
                "Structural Debt Index (Logical Toplevel Elements)",
                "Cumulative structural debt index of logical toplevel element cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CODE_ANALYSIS),


    //------------------------
    // Metric entanglement
    //------------------------

    CORE_RELATIVE_ENTANGLEMENT(
                "Relative Entanglement (%)", //
                "We calculate the relative cyclicity for components and top level elements (if the analyzer is activated) and calculate the average value of the two values.\n"
                            + //
                            "Then we calculate the relative cyclicity for packages/namespaces (if available in the language and there is more than one element) and the relative cyclicity for directories (if available in the language and there is more than one element) and then take the average of those two values.\n"
                            + //
                            "The first average is considering primary cycles, while the second one can also be based on cycles, that can be solved by just re-arranging code.\n"
                            + //
                            "Relative entanglement is calculated as the weighted average of those two values with a 60% weight for the primary cycles and a 40% weight for the secondary cycles. Lower value are obviously better. The worst value is 100%.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),


    /**
     * Counts lines of code of source files in critical cycles. It is an integral, HIGHER_WORSE
     * CYCLE metric.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE("Critically Entangled Lines of Code", //
                "Lines of code of source files involved in critical (marked as error) component or logical toplevel element (if the analyzer is activated) cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CYCLE),

    /**
     * The non-critical counterpart of the line above. Per the text, it counts files in any
     * component or element cycle.
     */
    CORE_ENTANGLED_LINES_OF_CODE("Entangled Lines of Code", //
                "Lines of code of source files involved in component or logical toplevel element (if the analyzer is activated) cycles.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CYCLE),

    /**
     * The percentage form of the critically entangled lines. Per the text, the base is fully
     * analyzed code.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT("Critically Entangled Lines of Code (%)", //
                "Percentage of fully analyzed code contained in source files involved in critical (marked as error) component or logical toplevel element (if the analyzer is activated) cycles.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * The percentage form of the entangled lines, using the same fully analyzed base as the
     * critical percentage.
     */
    CORE_ENTANGLED_LINES_OF_CODE_PERCENT("Entangled Lines of Code (%)", //
                "Percentage of fully analyzed code contained in source files involved in component or logical toplevel element (if the analyzer is activated) cycles.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
                MetricCategory.CYCLE),

    /**
     * The entanglement variants below come in ignored and to-be-fixed flavours. Counts pass
     * isFloat false, and percentages pass true with PERCENTAGE.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_IGNORED("Critically Entangled Lines of Code [Ignored]", //
                "Lines of code of source files involved in any type of ignored critical cycle (marked as error).", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CYCLE),

    /**
     * The ignored percentage, placed before its own count. Declaration order sets ordinal() and
     * the natural compareTo order, so it ranks ahead of that count.
     */
    CORE_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED("Entangled Lines of Code [Ignored] (%)", //
                "Percentage of fully analyzed code contained in source files involved in any type of ignored cycle. This also represents the probability that any line is involved in ignored entangled code.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * The count of lines in files that take part in any ignored cycle.
     */
    CORE_ENTANGLED_LINES_OF_CODE_IGNORED("Entangled Lines of Code [Ignored]", //
                "Lines of code of source files involved in any type of ignored cycle.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CYCLE),

    /**
     * The critical ignored percentage. Its description also gives it a probability reading.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_IGNORED("Critically Entangled Lines of Code [Ignored] (%)", //
                "Percentage of fully analyzed code contained in source files involved in any type of ignored critical cycle (marked as error). This also represents the probability that any line is involved in ignored critically entangled code.", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * Starts the to-be-fixed entanglement constants. Their order mixes counts and percentages, as
     * the ignored block does.
     */
    CORE_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX("Entangled Lines of Code [To Be Fixed] (%)", //
                "Percentage of fully analyzed code contained in source files involved any type of to be fixed cycle. This also represents the probability that any line is involved in to be fixed entangled code.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * The critical to-be-fixed line count. It is integral, with the range NULL_OR_POSITIVE.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_TO_FIX("Critically Entangled Lines of Code [To Be Fixed]", //
                "Lines of code of source files involved any type of to be fixed critical cycle (marked as error).", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),

    /**
     * The to-be-fixed line count for any cycle, not just critical ones.
     */
    CORE_ENTANGLED_LINES_OF_CODE_TO_FIX("Entangled Lines of Code [To Be Fixed]", //
                "Lines of code of source files involved any type of to be fixed cycle.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.CYCLE),

    /**
     * The last to-be-fixed percentage. It is fractional, with the PERCENTAGE range.
     */
    CORE_CRITICAL_ENTANGLED_LINES_OF_CODE_PERCENT_TO_FIX("Critically Entangled Lines of Code [To Be Fixed] (%)", //
                "Percentage of fully analyzed code contained in source files involved any type of to be fixed critical cycle (marked as error). This also represents the probability that any line is involved in to be fixed critically entangled code.", true,
                StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CYCLE),

    /**
     * Holds the lines-of-code size of the largest cycle group. It is integral and sorts
     * HIGHER_WORSE.
     */
    CORE_BIGGEST_CYCLE_LOC(
                "Maximum Lines of Code Involved in a Cycle", "Biggest cycle group with respect to the lines of code of involved source files.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CYCLE),


    //------------------------
    // Code Analysis
    //------------------------

    CORE_COMPONENT_RANK_MODULE("Component Rank (Module)",
                "Component Rank is based on Google's page rank algorithm. The total component rank over all components " + //
                            "in the selected group adds up to 100. The higher the rank, the more 'important' a component is " + //
                            "in a system. Having many incoming dependencies or being referenced by other important components increases rank.",
                true, StandardSorting.INDIFFERENT, MetricRange.PERCENTAGE, MetricScope.MODULE, MetricCategory.CODE_ANALYSIS),

    /**
     * One of the few constants that sort INDIFFERENT with a PERCENTAGE range. Per its text, ranks
     * within a group sum to 100, so four equally ranked components would each show 25.
     */
    CORE_COMPONENT_RANK_SYSTEM("Component Rank (System)",
                "Component Rank is based on Google's page rank algorithm. The total component rank over all components " + //
                            "in the selected group adds up to 100. The higher the rank, the more 'important' a component is " + //
                            "in a system. Having many incoming dependencies or being referenced by other important components increases rank.",
                true, StandardSorting.INDIFFERENT, MetricRange.PERCENTAGE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS),

    /**
     * Passes SYSTEM explicitly. Per its text, code with no nesting scores 0, and a block inside a
     * block scores 2.
     */
    CORE_MAX_NESTING("Max Block Nesting Depth", "Nesting depth is a good complexity indicator. Minimum value is zero, each nesting level adds 1.", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS),

    /**
     * The weighted average of nesting depth. It is fractional, so isFloat is true, and its scope
     * is also set explicitly to SYSTEM.
     */
    CORE_AVERAGE_NESTING("Average Block Nesting Depth", "Weighted average of nesting depth.", true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricScope.SYSTEM, MetricCategory.CODE_ANALYSIS),

    /**
     * Counts incoming dependencies on module level. The four constants from here share one
     * category and HIGHER_WORSE sorting.
     */
    CORE_INCOMING_DEPENDENCIES_MODULE("Number of Incoming Dependencies (Module)", "Number of incoming dependencies on module level.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.ROBERT_MARTIN),

    /**
     * Counts outgoing dependencies on module level, the partner of the incoming count above.
     */
    CORE_OUTGOING_DEPENDENCIES_MODULE("Number of Outgoing Dependencies (Module)", "Number of outgoing dependencies on module level.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.ROBERT_MARTIN),

    /**
     * Counts incoming dependencies on system level. Its arguments mirror the module version.
     */
    CORE_INCOMING_DEPENDENCIES_SYSTEM("Number of Incoming Dependencies (System)", "Number of incoming dependencies on system level.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.ROBERT_MARTIN),

    /**
     * Counts outgoing dependencies on system level, completing the four direction-by-scope
     * variants.
     */
    CORE_OUTGOING_DEPENDENCIES_SYSTEM("Number of Outgoing Dependencies (System)", "Number of outgoing dependencies on system level.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.ROBERT_MARTIN),

    /**
     * Instability uses the ZERO_TO_ONE range with a fractional value. Per its text, an element
     * with no outgoing dependencies scores 0 and one with no incoming dependencies scores 1.
     */
    CORE_INSTABILITY_MODULE(
                "Instability (Module)",
                "Instability according to Robert C. Martin based on module level dependencies. The metric has a range of [0,1]. "
                            + //
                            "If there are no outgoing dependencies, then the Instability will be 0 and the measured element is stable. "
                            + //
                            "If there are no incoming dependencies, then the Instability will be 1 and the measured element is instable. "
                            + //
                            "Stable means that the element is not so easy to be changed. " + //
                            "Instable means that it is easier to be changed.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.ZERO_TO_ONE, MetricScope.MODULE, MetricCategory.ROBERT_MARTIN),

    /**
     * One of only two constants with OPTIMUM_AT_ZERO and MINUS_ONE_TO_ONE. Per its text,
     * abstractness 0.25 and instability 0.5 give 0.25 + 0.5 - 1 = -0.25, which falls on the
     * negative 'zone of pain' side.
     */
    CORE_DISTANCE_MODULE("Distance (Module)",
                "Distance according to Robert C. Martin based on module level dependencies. Abstractness + Instability - 1. "
                            + //
                            "The metric has a range of [-1,1]. This is a variation of the original metric definition. " + //
                            "A negative sign means 'in the zone of pain' and a positive sign means 'in the zone of uselessness'. "
                            + //
                            "A 'good' value should be around 0.", true, StandardSorting.OPTIMUM_AT_ZERO, MetricRange.MINUS_ONE_TO_ONE, MetricScope.MODULE,
                MetricCategory.ROBERT_MARTIN),

    /**
     * The system-level instability. It keeps the same range and sorting as the module version, and
     * getStandardName derives from the constant name exactly as written.
     */
    CORE_INSTABILITY_SYSYTEM(
                "Instability (System)",
                "Instability according to Robert C. Martin based on system level dependencies. The metric has a range of [0,1]. "
                            + //
                            "If there are no outgoing dependencies, then I will be 0 and the measured element is stable. "
                            + //
                            "If there are no incoming dependencies, then I will be 1 and the measured element is instable. "
                            + //
                            "Stable means that the element is not so easy to be changed. " + //
                            "Instable means that it is easier to be changed. ", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.ZERO_TO_ONE, MetricScope.SYSTEM, MetricCategory.ROBERT_MARTIN),

    /**
     * The system-level distance. Like the module version, it pairs OPTIMUM_AT_ZERO with the
     * symmetric MINUS_ONE_TO_ONE range.
     */
    CORE_DISTANCE_SYSTEM("Distance (System)",
                "Distance according to Robert C. Martin based on system level dependencies. Abstractness + Instability - 1. "
                            + //
                            "The metric has a range of [-1,1]. This is a variation of the original metric definition. "
                            + //
                            "A negative sign means 'in the zone of pain' and a positive sign means 'in the zone of uselessness'. "
                            + //
                            "A 'good' value should be around 0.", true, StandardSorting.OPTIMUM_AT_ZERO, MetricRange.MINUS_ONE_TO_ONE, MetricScope.SYSTEM,
                MetricCategory.ROBERT_MARTIN),

    /**
     * Abstractness sorts INDIFFERENT and sits in the ZERO_TO_ONE range. Per its text, 0 means no
     * abstract types and 1 means only abstract types.
     */
    CORE_ABSTRACTNESS_MODULE(
                "Abstractness (Module)", //
                "Abstractness according to Robert C. Martin based on module level dependencies. "
                            + //
                            "Total number of abstract types divided by the total number of concrete types. "
                            + //
                            "The metric has a range of [0,1]. 0 means that the container contains no abstract types. 1 means that the container contains nothing but abstract types.", //
                true, StandardSorting.INDIFFERENT, MetricRange.ZERO_TO_ONE, MetricScope.MODULE, MetricCategory.ROBERT_MARTIN),

    /**
     * The system-level abstractness. Apart from the scope, its arguments match the module version.
     */
    CORE_ABSTRACTNESS_SYSTEM(
                "Abstractness (System)", //
                "Abstractness according to Robert C. Martin based on system level dependencies. "
                            + //
                            "Total number of abstract types divided by the total number of concrete types. "
                            + //
                            "The metric has a range of [0,1]. 0 means that the container contains no abstract types. 1 means that the container contains nothing but abstract types.", //
                true, StandardSorting.INDIFFERENT, MetricRange.ZERO_TO_ONE, MetricScope.SYSTEM, MetricCategory.ROBERT_MARTIN),

    /**
     * The highest ACD takes no scope argument and is fractional. Its categories mirror those of
     * CORE_ACD below.
     */
    CORE_MAX_ACD("Highest ACD", "Highest module ACD.", true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING,
                MetricCategory.JOHN_LAKOS),

    /**
     * ACD is an average, so isFloat is true. It lists two categories in the same order as the
     * other dependency constants of this group.
     */
    CORE_ACD(
                "ACD", //
                "Average component dependency according to John Lakos. Average number of components a component depends on directly and indirectly. This metric can be used to characterize the overall average coupling of internal components.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING, MetricCategory.JOHN_LAKOS),

    /**
     * CCD is a cumulated count, so isFloat is false and the sorting is INDIFFERENT, unlike the
     * averaged and normalized forms beside it.
     */
    CORE_CCD("CCD", "Cumulative component dependency according to John Lakos. Cumulated depends upon values.", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.COHESION_AND_COUPLING, MetricCategory.JOHN_LAKOS),

    /**
     * NCCD is a ratio, so it is fractional. Per its text, a value of 1 means the same cumulative
     * dependency as a balanced binary tree of that size.
     */
    CORE_NCCD(
                "NCCD", //
                "Normalized cumulative component dependency  according to John Lakos. The ratio between the cumulative component dependency and the cumulative component dependency of a balanced binary tree of the same size. A value greater than 1 indicates a more vertical design. A value less than 1 indicates a more horizontal design.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.COHESION_AND_COUPLING, MetricCategory.JOHN_LAKOS),

    /**
     * Depends-upon on module level is an integral count. It passes MODULE plus two categories, so
     * the longer constructor receives a two-element array.
     */
    CORE_DEPENDS_UPON_MODULE(
                "Depends Upon (Module)", //
                "Depends upon module level according to DependsOn by John Lakos. "
                            + //
                            "Total number of components that a component directly and indirectly depends upon in containing module.", //
                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING,
                MetricCategory.JOHN_LAKOS),

    /**
     * Per its text, the element itself is counted. A component with no dependents therefore shows
     * 1, not 0.
     */
    CORE_USED_FROM_MODULE("Used From (Module)", "Number of all depending elements (direct and indirect) + 1 (including self) in containing module.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING, MetricCategory.JOHN_LAKOS),

    /**
     * The system-level depends-upon. It has the same arguments as the module version apart from
     * the scope.
     */
    CORE_DEPENDS_UPON_SYSTEM(
                "Depends Upon (System)", //
                "Depends upon system level according to DependsOn by John Lakos. "
                            + //
                            "Total number of components that a component directly and indirectly depends upon in system.", //
                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING,
                MetricCategory.JOHN_LAKOS),

    /**
     * The system-level used-from count. The plus-one-for-self rule in its text applies here too.
     */
    CORE_USED_FROM_SYSTEM("Used From (System)", "Number of all depending elements (direct and indirect) + 1 (including self) in system.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING, MetricCategory.JOHN_LAKOS),

    /**
     * The four fan visibility constants pass isFloat true with two categories and cover both
     * scopes in each direction.
     */
    CORE_FAN_OUT_MODULE("Fan Out Visibility (Module)", "Percentage of components in the same module that this component depends upon.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING, MetricCategory.MAC_CORMACK),

    /**
     * The system-level fan-out. Per its text, the base is the internal components of the system.
     */
    CORE_FAN_OUT_SYSTEM("Fan Out Visibility (System)", "Percentage of internal components in the system that this component depends upon.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING, MetricCategory.MAC_CORMACK),

    /**
     * The module-level fan-in. Per its text, both direct and indirect dependents count.
     */
    CORE_FAN_IN_MODULE("Fan In Visibility (Module)", //
                "Percentage of components in the same module that depend directly or indirectly on this component.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING, MetricCategory.MAC_CORMACK),

    /**
     * The system-level fan-in. It completes the four visibility variants.
     */
    CORE_FAN_IN_SYSTEM("Fan In Visibility (System)", //
                "Percentage of internal components in the system that depend directly or indirectly on this component.", true, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricScope.SYSTEM, MetricCategory.COHESION_AND_COUPLING, MetricCategory.MAC_CORMACK),

    /**
     * Propagation cost uses the PERCENTAGE range with two categories. It takes no scope argument.
     */
    CORE_PROPAGATION_COST(
                "Propagation Cost",
                "Propagation cost metric according to MacCormack, Rusnak and Baldwin. It describes the proportion of software files that "
                            + //
                            "are directly or indirectly linked to each other.", true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE,
                MetricCategory.COHESION_AND_COUPLING, MetricCategory.MAC_CORMACK),

    /**
     * Maintainability level is one of the LOWER_WORSE constants. Per its text, 100% is the best
     * value, so it sorts opposite to most percentages here.
     */
    CORE_MAINTAINABILITY_LEVEL("Maintainability Level", //
                "This metric estimates maintainability as a percentage. " + //
                            "100% is the best possible value. " + //
                            "To do that it looks at the dependency structure between components (source files in most languages). " + //
                            "Cyclic dependencies and low level classes with a lot of incoming dependencies have a negative influence on the metric. " //
                            + //
                            "Keeping good vertical boundaries and not having too many layers will have a positive influence. " //
                            + //
                            "It is also recommended to have as many components as possible that are independent, i.e. have no incoming dependencies and therefore can be changed without influencing the rest of the system. " //
                            + //
                            "In Java and C# the metric also considers the value of the relative cyclicity metric for packages/namespaces. If you have large cycle groups they will have a negative influence on the metric value." //
                            , true, StandardSorting.LOWER_WORSE, MetricRange.PERCENTAGE, MetricCategory.COHESION_AND_COUPLING),

    /**
     * Module-level fan-in for maintainability. It is fractional with a single category.
     */
    CORE_ML_FAN_IN_MODULE("Fan In Maintainability Level (Module)", //
                "Percentage of higher-level components in the same module that "
                            + //
                            "depend directly or indirectly on this component.", true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE,
                MetricScope.MODULE, MetricCategory.COHESION_AND_COUPLING),

    //____________________________________ Code Analysis _____________________________________


    CORE_REDUNDANCY("Redundant Code (%)", //
                "Percentage of redundant code. This also represents the probability that any line is contained in a duplicate. This metric is calculated for fully analyzed code.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CODE_ANALYSIS),

    /**
     * The ignored share of redundant code. It has the same percent attributes as CORE_REDUNDANCY
     * above it.
     */
    CORE_REDUNDANCY_IGNORED("Redundant Code [Ignored] (%)", //
                "Percentage of ignored redundant code. This also represents the probability that any line is contained in an ignored duplicate. This metric is calculated for fully analyzed code.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CODE_ANALYSIS),

    /**
     * The to-be-fixed share of redundant code. The quoted word Fix is escaped inside the Java
     * string.
     */
    CORE_REDUNDANCY_FIXED("Redundant Code [To Be Fixed] (%)", //
                "Percentage of redundant code with an assigned \"Fix\" task. This also represents the probability that any line is contained in a to-be-fixed duplicate. This metric is calculated for fully analyzed code.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.CODE_ANALYSIS),

    /**
     * The number of duplicate blocks. It is an integral, HIGHER_WORSE CODE_ANALYSIS count.
     */
    CORE_DUPLICATES("Number of Code Duplicates", "Number of duplicated code blocks.", false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),

    /**
     * Per its text, the largest occurrence is the reference. A block that appears with 20, 15 and
     * 15 lines therefore adds 30 duplicated lines.
     */
    CORE_DUPLICATED_LINES("Number of Duplicated Code Lines",
                "Number of duplicated lines in duplicated code blocks. The duplicated lines of each code block are calculated as the sum of involved occurrences excluding the largest, which is treated as the reference.",
                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),

    /**
     * The ignored duplicate block count. Its attributes match CORE_DUPLICATES.
     */
    CORE_IGNORED_DUPLICATES("Number of Ignored Code Duplicates", "Number of ignored duplicated code blocks.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),

    /**
     * The count of duplicate blocks marked for fixing. It is the last code-duplication constant.
     */
    CORE_DUPLICATES_FIXED("Number of Code Duplicates to be Fixed", "Number of duplicated code blocks with applied Fix task.", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),

    //------------------------
    // Architecture
    //------------------------

    CORE_UNASSIGNED_COMPONENTS("Number of Unassigned Components", "Number of internal components that are not assigned to any artifact", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts unassigned logical toplevel elements. It is the element-level partner of the
     * unassigned component count just above.
     */
    CORE_UNASSIGNED_LOGICAL_ELEMENTS("Number of Unassigned Logical Toplevel Elements", "Number of internal logical toplevel elements that are not assigned to any artifact", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts components that are assigned to deprecated artifacts. It is an integral ARCHITECTURE
     * count.
     */
    CORE_COMPONENTS_IN_DEPRECATED_ARTIFACTS("Number of Components in Deprecated Artifacts", "Number of components that are assigned to deprecated artifact", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The logical toplevel partner of the deprecated-artifact component count above.
     */
    CORE_LOGICAL_ELEMENTS_IN_DEPRECATED_ARTIFACTS("Number of Logical Toplevel Elements in Deprecated Artifacts", "Number of logical toplevel elements that are assigned to deprecated artifact",
                false, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts violating component dependencies. This is the component-level counterpart of the
     * parser-dependency violation count below.
     */
    CORE_VIOLATIONS_COMPONENT_DEPENDENCIES("Number of Violations (Component Dependencies)", "Number of architecture-violating component dependencies", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts components that contain at least one violation, rather than the violations
     * themselves.
     */
    CORE_VIOLATING_COMPONENTS("Number of Components with Violations", "Number of components that contain architecture violations", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts violations at parser-dependency level, which is finer than the component level above.
     */
    CORE_VIOLATIONS_PARSER_DEPENDENCIES("Number of Violations (Parser Dependencies)", "Number of architecture-violating parser dependencies", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts deprecated parser dependencies. Its presentation name is in sentence case, unlike
     * most of its neighbours.
     */
    CORE_DEPRECATED_PARSER_DEPENDENCIES("Deprecated parser dependencies", "Number of deprecated parser dependencies", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * Counts parser dependencies in ignored violations. It is integral and sorts HIGHER_WORSE.
     */
    CORE_IGNORED_VIOLATIONS_PARSER_DEPENDENCIES("Number of Ignored Violations (Parser Dependencies)", "Number of parser dependencies in ignored architecture violations", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The ignored counterpart of the deprecated parser dependency count above it.
     */
    CORE_IGNORED_DEPRECATED_PARSER_DEPENDENCIES("Ignored Deprecated Parser Dependencies", "Number of parser dependencies in ignored architecture deprecations", false,
                StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The artifact count sorts INDIFFERENT. The empty-artifact count below sorts HIGHER_WORSE.
     */
    CORE_ARTIFACT_COUNT("Number of Artifacts", "Number of architecture artifacts in checked files", false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE,
                MetricCategory.ARCHITECTURE),

    /**
     * Counts artifacts without content. It is an integral ARCHITECTURE count.
     */
    CORE_EMPTY_ARTIFACT_COUNT("Number of Empty Artifacts", "Number of architecture artifacts that are empty in checked files", false, StandardSorting.HIGHER_WORSE,
                MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The violating-code percentage. Per its text, the base includes issue-ignoring code as well
     * as fully analyzed code.
     */
    CORE_VIOLATING_LINES_OF_CODE_PERCENT("Code Contained in Files with Violations (%)", //
                "Percentage of lines of code contained in files with at least one violation. This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.ARCHITECTURE),

    /**
     * Its description is built from two concatenated literals. The string the getter returns is
     * their exact joined text.
     */
    CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE_PERCENT("Code Contained in Files with Violations or Deprecations (%)", //
                "Percentage of lines of code contained in files with at least one violation or deprecation." //
                            + "This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.ARCHITECTURE),

    /**
     * Passes isFloat true with the NULL_OR_POSITIVE range. The float flag and the range are set
     * independently for each constant.
     */
    CORE_VIOLATING_LINES_OF_CODE("Lines of Code in Files with Violations", //
                "Lines of code contained in files with at least one violation. This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The line-count form of the violation-or-deprecation metric. Its description is joined from
     * two literals, like the percent entry above.
     */
    CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE("Lines of Code in Files with Violations or Deprecations (%)", //
                "Lines of code contained in files with at least one violation or deprecation." //
                            + "This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.ARCHITECTURE),

    /**
     * The share of code in files that no artifact covers. It uses the PERCENTAGE range and sorts
     * HIGHER_WORSE.
     */
    CORE_UNASSIGNED_LINES_OF_CODE_PERCENT("Code Contained in Files Uncovered by Architecture (%)", //
                "Percentage of lines of code contained in files not assigned to any architecture artifact. This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.ARCHITECTURE),

    /**
     * Per its text, this is violations per 1000 source elements. For example, 6 violations across
     * 3000 elements give 2.
     */
    CORE_VIOLATION_DENSITY_SOURCE_ELEMENTS("Architecture Violation Density (Source Elements)", //
                "Number of architecture violations per 1000 source elements. This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.ARCHITECTURE),

    /**
     * The same density per 1000 lines of code. For example, 5 violations in 2500 lines give 2.
     */
    CORE_VIOLATION_DENSITY_LINES_OF_CODE("Architecture Violation Density", //
                "Number of architecture violations per 1000 lines of code. This metric is calculated for code that is fully analyzed plus code that is excluded by the 'Issue Filter'.", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.PERCENTAGE, MetricCategory.ARCHITECTURE),

    //------------------------
    // Change History
    //------------------------

    CORE_CHANGES_30("File Changes (30d)", //
                "Number of committed file changes in the last 30 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The change-history constants come in five time windows each. Every one sorts INDIFFERENT and
     * is listed only under CHANGE_HISTORY.
     */
    CORE_CHANGES_90("File Changes (90d)", //
                "Number of committed file changes in the last 90 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 365-day window for committed file changes. It is an integral count.
     */
    CORE_CHANGES_365("File Changes (365d)", //
                "Number of committed file changes in the last 365 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The two-year window. The constant name uses the _2Y suffix instead of a day count.
     */
    CORE_CHANGES_2Y("File Changes (2y)", //
                "Number of committed file changes in the last 2 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The five-year window, the longest one offered for file changes.
     */
    CORE_CHANGES_5Y("File Changes (5y)", //
                "Number of committed file changes in the last 5 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The churn rates are percentages of total lines, so isFloat is true. Their range is
     * NULL_OR_POSITIVE, not PERCENTAGE.
     */
    CORE_CODE_CHURN_RATE_30("Code Churn Rate (30d)", //
                "Percentage of lines added or removed in the last 30 days based on total lines", //
                true, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 90-day churn rate, with the same attributes as the 30-day rate.
     */
    CORE_CODE_CHURN_RATE_90("Code Churn Rate (90d)", //
                "Percentage of lines added or removed in the last 90 days based on total lines", //
                true, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 365-day churn rate, which is fractional.
     */
    CORE_CODE_CHURN_RATE_365("Code Churn Rate (365d)", //
                "Percentage of lines added or removed in the last 365 days based on total lines", //
                true, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The two-year churn rate, which follows the same pattern.
     */
    CORE_CODE_CHURN_RATE_2Y("Code Churn Rate (2y)", //
                "Percentage of lines added or removed in the last 2 years based on total lines", //
                true, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The five-year churn rate, the last of the rate constants.
     */
    CORE_CODE_CHURN_RATE_5Y("Code Churn Rate (5y)", //
                "Percentage of lines added or removed in the last 5 years based on total lines", //
                true, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The absolute churn counts follow. They pass isFloat false and otherwise match the rates.
     */
    CORE_CODE_CHURN_30("Code Churn (30d)", //
                "Number of lines added or removed in the last 30 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 90-day line churn count, which is an integer.
     */
    CORE_CODE_CHURN_90("Code Churn (90d)", //
                "Number of lines added or removed in the last 90 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 365-day line churn count.
     */
    CORE_CODE_CHURN_365("Code Churn (365d)", //
                "Number of lines added or removed in the last 365 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The two-year line churn count.
     */
    CORE_CODE_CHURN_2Y("Code Churn (2y)", //
                "Number of lines added or removed in the last 2 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The five-year line churn count, the last of the churn constants.
     */
    CORE_CODE_CHURN_5Y("Code Churn (5y)", //
                "Number of lines added or removed in the last 5 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The author counts use five windows. The 365-day one is named CORE_NUMBER_OF_AUTHORS without
     * a suffix, so its standard name has no window suffix.
     */
    CORE_NUMBER_OF_AUTHORS_30("Number of Authors (30d)", //
                "Number of developers who have worked on this item in the last 30 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The 90-day author count. Its presentation name uses a lowercase 'authors', unlike the 30-day
     * one.
     */
    CORE_NUMBER_OF_AUTHORS_90("Number of authors (90d)", //
                "Number of developers who have worked on this item in the last 90 days", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The one-year author count, declared without a suffix on its constant name.
     */
    CORE_NUMBER_OF_AUTHORS("Number of authors (365d)", //
                "Number of developers who have worked on this item in the last year", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The two-year author count, an integral CHANGE_HISTORY metric.
     */
    CORE_NUMBER_OF_AUTHORS_2Y("Number of authors (2y)", //
                "Number of developers who have worked on this item in the last 2 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * The five-year author count, matching the longest window of the other history groups.
     */
    CORE_NUMBER_OF_AUTHORS_5Y("Number of authors (5y)", //
                "Number of developers who have worked on this item in the last 5 years", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * Per its text, 9999 is used when there were no changes within five years. Code that averages
     * or sorts these values will see that marker as a very large age.
     */
    CORE_DAYS_SINCE_LAST_COMMIT("Days since last commit", //
                "Days since this file was last changed (9999 means no changes in the last 5 years)", //
                false, StandardSorting.INDIFFERENT, MetricRange.NULL_OR_POSITIVE, MetricCategory.CHANGE_HISTORY),

    /**
     * Per its text, 12 unresolved issues over 4000 source elements give 12 * 1000 / 4000 = 3. It
     * is fractional and sorts HIGHER_WORSE.
     */
    CORE_ISSUE_DENSITY("Issue Density", "Calculated as the number of unresolved issues (errors, warnings) * 1000, divided by source element count", //
                true, StandardSorting.HIGHER_WORSE, MetricRange.NULL_OR_POSITIVE, MetricCategory.CODE_ANALYSIS),
    /**
     * The trailing comma after the last constant is legal Java, so a new constant can go directly
     * above this semicolon. Its position sets its ordinal().
     */
    ;

    /**
     * The constructor sets each field once, and they cannot change after that because they are
     * final.
     */
    private final String m_presentationName;
    private final String m_description;
    /**
     * Every constant here with range PERCENTAGE, ZERO_TO_ONE or MINUS_ONE_TO_ONE passes true. Some
     * NULL_OR_POSITIVE constants, such as averages and ratios, also pass true.
     */
    private final boolean m_isFloat;
    private final IMetricId.StandardSorting m_sorting;
    private final IMetricId.MetricRange m_range;
    /**
     * Holds the varargs array exactly as the constructor receives it. For a varargs call, Java
     * builds a fresh array for each constant, so no two constants share one.
     */
    private final IMetricCategory[] m_categories;
    /**
     * Never null once the assertions pass. The shorter constructor fills it with SYSTEM when a
     * constant gives no scope.
     */
    private final MetricScope m_metricScope;

    /**
     * The main constructor. A constant reaches it directly when it passes a MetricScope as the
     * sixth argument, or through the shorter constructor otherwise. It runs once per constant
     * while the enum class initializes.
     */
    CoreMetricId(String presentationName, String description, boolean isFloat, IMetricId.StandardSorting sorting, IMetricId.MetricRange range,
                MetricScope metricScope, IMetricCategory... category)
    {
        // The assertions run only when the JVM has assertions enabled. If one fails, enum
        // initialization fails and surfaces as ExceptionInInitializerError the first time any
        // constant is used.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CoreMetricId' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'CoreMetricId' must not be empty";
        assert sorting != null : "Parameter 'sorting' of method 'CoreMetricId' must not be null";
        assert range != null : "Parameter 'range' of method 'CoreMetricId' must not be null";
        assert metricScope != null : "Parameter 'metricScope' of method 'CoreMetricId' must not be null";
        // Requires at least one category. Calling the shorter constructor with no trailing
        // categories would produce an empty array and trip this check.
        assert category != null && category.length > 0 : "Parameter 'category' of method 'CoreMetricId' must not be empty";

        m_presentationName = presentationName;
        m_description = description;
        m_isFloat = isFloat;
        m_metricScope = metricScope;
        // Stores the array reference directly, without copying. getCategories later wraps this
        // same array.
        m_categories = category;
        m_sorting = sorting;
        m_range = range;
    }

    // Metrics without an explicit scope are on system level.
    CoreMetricId(String presentationName, String description, boolean isFloat, IMetricId.StandardSorting sorting, IMetricId.MetricRange range, IMetricCategory... category)
    {
        // Forwards all arguments and inserts MetricScope.SYSTEM, so the assertions above also
        // apply to constants declared without a scope.
        this(presentationName, description, isFloat, sorting, range, MetricScope.SYSTEM, category);
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * The standard name is computed again on every call from the Java constant name, not from
     * m_presentationName. Renaming a constant changes its standard name, while editing the display
     * text does not.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    /**
     * Returns the same provider for every constant, which ties all of these metrics to the core
     * provider.
     */
    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public boolean isFloat()
    {
        return m_isFloat;
    }

    @Override
    public MetricScope getMetricScope()
    {
        return m_metricScope;
    }


    /**
     * Returns the range the constant declared. No value is ever checked against it here.
     */
    @Override
    public MetricRange getRange()
    {
        return m_range;
    }

    @Override
    public StandardSorting getSorting()
    {
        return m_sorting;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by m_categories. add and remove throw
     * UnsupportedOperationException, and set writes into the constant's own array. The order is
     * the order in which the constant listed its categories.
     */
    @Override
    public List<IMetricCategory> getCategories()
    {
        return Arrays.asList(m_categories);
    }

}
