package com.landavex.sonargraph.api;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

/**
 * Represents a source file element with access to children and relations as well as to the containing logical component.
 */
public interface ISourceFileAccess extends INamedElementAccess
{
    /**
     * Callback for source files. The SCM metrics of this type use -1 for "not available", so check
     * for it before summing or averaging values.
     */
    interface IVisitor
    {
        void visitSourceFileAccess(ISourceFileAccess access);
    }

    /**
     * NOTE: This method reads the complete file the first time it is called.
     * 
     * @return the lines of information for this source element.
     */
    List<ISourceLineAccess> getSourceLines();

    /**
     * NOTE: This method reads the complete file the first time it is called.
     * 
     * @return the lines of information for this source element.
     */
    List<String> getSourceLines(boolean keepWhitespace);

    /**
     * A TrueZIP file, so the source file may lie inside an archive rather than directly on disk.
     */
    TFile getFile();

    /**
     * getSourceLines reads the complete file on its first call, so prefer this path or the metrics
     * when the content itself is not needed.
     */
    String getPath();

    /**
     * @return the metric "Code Comment Lines" for this element.
     */
    int getCodeCommentLinesMetric();

    /**
     * @return the metric "Comment Lines" for this element.
     */
    int getCommentLinesMetric();

    /**
     * @return the metric "Total Lines" for this element.
     */
    int getTotalLinesMetric();

    /**
     * @return the metric "Lines of Code" for this element.
     */
    int getLinesOfCodeMetric();

    /**
     * @return the metric "Maximum Nesting" for this element.
     */
    int getMaxNestingMetric();

    /**
     * @return the metric "Average Complexity" for this element.
     */
    float getAverageComplexityMetric();

    /**
     * @return the metric "Average Nesting" for this element.
     */
    float getAverageNestingMetric();

    /**
     * @return the metric "Days Since Last Commit" for this element. Returns -1 if not available
     */
    int getDaysSinceLastCommit();

    /**
     * @return the metric "Change Count [30 days]" for this element. Returns -1 if not available
     */
    int getChangeCount30();

    /**
     * @return the metric "Change Count [90 days]" for this element. Returns -1 if not available
     */
    int getChangeCount90();

    /**
     * @return the metric "Change Count [1y]" for this element. Returns -1 if not available
     */
    int getChangeCount365();

    /**
     * @return the metric "Change Count [2y]" for this element. Returns -1 if not available
     */
    int getChangeCount2y();

    /**
     * @return the metric "Change Count [5y]" for this element. Returns -1 if not available
     */
    int getChangeCount5y();

    /**
     * @return the metric "Churn [30days]". Returns -1 if not available
     */
    int getChurn30();

    /**
     * @return the metric "Churn [90days]". Returns -1 if not available
     */
    int getChurn90();

    /**
     * @return the metric "Churn [1y]". Returns -1 if not available
     */
    int getChurn365();

    /**
     * @return the metric "Churn [2y]". Returns -1 if not available
     */
    int getChurn2y();

    /**
     * @return the metric "Churn [5y]". Returns -1 if not available
     */
    int getChurn5y();

    /**
     * @return the metric "Churn Rate [30days] (%)". Returns -1 if not available
     */
    float getChurnRate30();

    /**
     * @return the metric "Churn Rate [90days] (%)". Returns -1 if not available
     */
    float getChurnRate90();

    /**
     * @return the metric "Churn Rate [1y] (%)". Returns -1 if not available
     */
    float getChurnRate365();

    /**
     * @return the metric "Churn Rate [2y] (%)". Returns -1 if not available
     */
    float getChurnRate2y();

    /**
     * @return the metric "Churn Rate [5y] (%)". Returns -1 if not available
     */
    float getChurnRate5y();

    /**
     * @return the metric "Number of Authors" for this element. Returns -1 if not available
     */
    int getNumberOfAuthors();

    /**
     * @return the metric "Number of Authors [2y]" for this element. Returns -1 if not available
     */
    int getNumberOfAuthors2y();

    /**
     * @return the metric "Number of Authors [5y]" for this element. Returns -1 if not available
     */
    int getNumberOfAuthors5y();

    /**
     * @param period a SCM period. Supported values: 30, 90days, 1, 2, 5years
     * @return a set of author names. Returns an empty set if not available
     */
    Set<String> getAuthors(IScmPeriod period);

    /** @return true if the file was modified compared to the last analysis result. */
    boolean isModified();
}
