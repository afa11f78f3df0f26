package com.landavex.sonargraph.api.model;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

/**
 * A source file together with its line, size and SCM metrics, all returned as primitives. The 30,
 * 90 and 365 day windows are nested, so change counts and churn never decrease from the 30-day to
 * the 365-day value, while rates may. Churn adds additions and deletions, and the rate is the
 * per-commit average. For example, 3 commits adding 40 lines and deleting 20 give getChurn30 = 60
 * and getChurnRate30 = 20.0. getSourceLines(false) drops empty lines. getPath matches
 * getFile().getAbsolutePath().
 */
public interface ISourceFileAccess extends INamedElementAccess
{
    /**
     * @return the source code lines for this file.
     */
    List<ISourceLineAccess> getSourceLines();

    /**
     * @param withWhitespace whether to return empty lines as well
     * @return the source code (text) lines for this file.
     */
    List<String> getSourceLines(boolean withWhitespace);

    /**
     * @return the underlying {@link de.schlichtherle.truezip.file.TFile}
     */
    TFile getFile();

    /**
     * @return the absolute path for this file (corresponding to getFile().getAbsolutePath).
     */
    String getPath();

    /**
     *
     * @return code+comment lines metric of source file
     */
    int getCodeCommentLinesMetric();

    /**
     *
     * @return comment lines metric of source file
     */
    int getCommentLinesMetric();

    /**
     *
     * @return total lines metric of source file
     */
    int getTotalLinesMetric();

    /**
     *
     * @return lines of code metric
     */
    int getLinesOfCodeMetric();

    /**
     *
     * @return maximum nesting metric
     */
    int getMaxNestingMetric();

    /**
     *
     * @return average complexity metric
     */
    float getAverageComplexityMetric();

    /**
     *
     * @return average nesting metric
     */
    float getAverageNestingMetric();

    /**
     * @return change count of source file in the last 30 days.
     */
    int getChangeCount30();

    /**
     * @return change count of source file in the last 90 days.
     */
    int getChangeCount90();

    /**
     * @return change count of source file in the last 365 days.
     */
    int getChangeCount365();

    /**
     * @return the sum of code line changes (additions plus deletions) for this source file in the last 30 days.
     */
    int getChurn30();

    /**
     * @return the sum of code line changes (additions plus deletions) for this source file in the last 90 days.
     */
    int getChurn90();

    /**
     * @return the sum of code line changes (additions plus deletions) for this source file in the last 365 days.
     */
    int getChurn365();

    /**
     * @return the average code line changes per commit (additions plus deletions) for this source file in the last 30 days.
     */
    float getChurnRate30();

    /**
     * @return the average code line changes per commit (additions plus deletions) for this source file in the last 90 days.
     */
    float getChurnRate90();

    /**
     * @return the average code line changes per commit (additions plus deletions) for this source file in the last 365 days.
     */
    float getChurnRate365();

    /**
     * @return number of authors for this source file adhering to the present SCM provider configuration.
     */
    int getNumberOfAuthors();

    /**
     * @param scmPeriod the SCM period for which to get the authors
     * @return the authors of this source file.
     */
    Set<String> getAuthors(IScmPeriod scmPeriod);

    /**
     * @return true, if this element is modified outside the workspace.
     */
    boolean isModified();

    /**
     * Visitor interface which can be used to visit an {@code ISourceFileAccess}
     */
    interface IVisitor
    {
        /**
         * @param sourceFile the requested source file access object.
         */
        void visitSourceFileAccess(ISourceFileAccess sourceFile);
    }
}
