/*
 * Receives the problems found while parsing a command line, each naming the offending option or
 * listing the options and arguments involved; argument options report missing or non-integer
 * values through it.
 */
package com.landavex.sonargraph.foundation.commandline;

public interface ICallback
{
    void commandLine(String[] args);

    void missingArguments(String[] options, String[] arguments);

    void tooManyArguments(String[] options, String[] arguments);

    void misplacedOption(String option);

    void unrecognizedOption(String option);

    void duplicateOption(String option);

    void mandatoryOptionMissing(String option);

    void valueForPropertyOptionMissing(String option);

    void argumentForArgumentOptionMissing(String option);

    void wrongArgumentForOrCombinedOption(String combinedOption);

    void argumentForIntegerOptionInvalid(String option);
}
