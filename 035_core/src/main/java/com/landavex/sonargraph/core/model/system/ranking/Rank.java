/*
 * Models the ranking of one model element: score, importance and urgency are fixed floats given at
 * construction, while matching algorithm description strings are set later and exposed as
 * properties. The nested ScmDataRecord holds change counts, churn and author sets for three
 * windows named 30, 90 and 365. A record is filled either one metric at a time through setScmValue
 * and the author setters, or by summing other records through integrate. Only integrate counts
 * toward isEmpty.
 */
package com.landavex.sonargraph.core.model.system.ranking;

import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.author.Author;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

public abstract class Rank<T extends Element> extends NamedElement
{
    /**
     * Mutable per-element accumulator; counters start at 0 and author sets start as empty hash
     * sets, so integrate works on a fresh record.
     */
    public final static class ScmDataRecord
    {
        private int m_churn30;
        private int m_changes30;
        private Set<Author> m_authors30 = new THashSet<>();
        private int m_churn90;
        private int m_changes90;
        private Set<Author> m_authors90 = new THashSet<>();
        private int m_churn365;
        private int m_changes365;
        private Set<Author> m_authors365 = new THashSet<>();

        /**
         * Counts integrate calls only; setScmValue and the author setters leave it unchanged.
         */
        private int m_integrationCount = 0;

        /**
         * Matches metricId by identity against six CoreMetricId constants and overwrites one
         * counter; author sets are not touched here. Any other id fails the assertion when
         * assertions are enabled and is otherwise ignored.
         */
        public void setScmValue(final IMetricId metricId, final int value)
        {
            assert metricId != null : "Parameter 'metricId' of method 'setScmValue' must not be null";

            if (metricId == CoreMetricId.CORE_CHANGES_30)
            {
                m_changes30 = value;
            }
            else if (metricId == CoreMetricId.CORE_CODE_CHURN_30)
            {
                m_churn30 = value;
            }
            else if (metricId == CoreMetricId.CORE_CHANGES_90)
            {
                m_changes90 = value;
            }
            else if (metricId == CoreMetricId.CORE_CODE_CHURN_90)
            {
                m_churn90 = value;
            }
            else if (metricId == CoreMetricId.CORE_CHANGES_365)
            {
                m_changes365 = value;
            }
            else if (metricId == CoreMetricId.CORE_CODE_CHURN_365)
            {
                m_churn365 = value;
            }
            else
            {
                assert false : "Unsupported metric " + metricId;
            }
        }

        public int getChanges30()
        {
            return m_changes30;
        }

        public int getChurn30()
        {
            return m_churn30;
        }

        /**
         * The given set is stored as is, so a later integrate adds authors into the caller's set
         * object.
         */
        public void setAuthors30(final Set<Author> authors30)
        {
            assert authors30 != null : "Parameter 'authors30' of method 'setAuthors30' must not be null";

            m_authors30 = authors30;
        }

        public Set<Author> getAuthors30()
        {
            return m_authors30;
        }

        public int getChanges90()
        {
            return m_changes90;
        }

        public int getChurn90()
        {
            return m_churn90;
        }

        public void setAuthors90(final Set<Author> authors90)
        {
            assert authors90 != null : "Parameter 'authors90' of method 'setAuthors90' must not be null";

            m_authors90 = authors90;
        }

        public Set<Author> getAuthors90()
        {
            return m_authors90;
        }

        public int getChanges365()
        {
            return m_changes365;
        }

        public int getChurn365()
        {
            return m_churn365;
        }

        public void setAuthors365(final Set<Author> authors365)
        {
            assert authors365 != null : "Parameter 'authors365' of method 'setAuthors365' must not be null";

            m_authors365 = authors365;
        }

        public Set<Author> getAuthors365()
        {
            return m_authors365;
        }

        /**
         * Adds every counter and unions every author set. Example: changes30 3 plus 4 gives 7, and
         * authors {A} with {A, B} gives {A, B}, since the set drops duplicates. Int sums wrap
         * silently on overflow.
         */
        public void integrate(final ScmDataRecord scmData)
        {
            assert scmData != null : "Parameter 'scmData' of method 'integrate' must not be null";

            m_integrationCount++;

            m_changes30 += scmData.m_changes30;
            m_churn30 += scmData.m_churn30;
            m_authors30.addAll(scmData.m_authors30);

            m_changes90 += scmData.m_changes90;
            m_churn90 += scmData.m_churn90;
            m_authors90.addAll(scmData.m_authors90);

            m_changes365 += scmData.m_changes365;
            m_churn365 += scmData.m_churn365;
            m_authors365.addAll(scmData.m_authors365);
        }

        /**
         * True until integrate has run once, even if setScmValue filled values; a record
         * integrated only from zero-valued records still reports non-empty.
         */
        public boolean isEmpty()
        {
            if (m_integrationCount == 0)
            {
                return true;
            }
            return false;
        }
    }

    private final T m_rankedElement;
    private final float m_score;
    private final float m_importance;
    private final float m_urgency;
    /**
     * These three strings stay null until their setters run, and the matching property getters
     * return them unchanged.
     */
    private String m_importanceAlgorithm;
    private String m_urgencyAlgorithm;
    private String m_scoreAlgorithm;

    /**
     * The three numbers are stored without any range check; only scoredElement must be non-null.
     */
    public Rank(final NamedElement parent, final T scoredElement, final float score, final float importance, final float urgency)
    {
        super(parent);

        assert scoredElement != null : "Parameter 'scoredElement' of method 'AbstractEisenhowerScore' must not be null";

        m_rankedElement = scoredElement;
        m_score = score;
        m_importance = importance;
        m_urgency = urgency;
    }

    public void setImportanceAlgorithm(final String importanceAlgorithm)
    {
        assert importanceAlgorithm != null : "Parameter 'importanceAlgorithm' of method 'setImportanceAlgorithm' must not be null";

        m_importanceAlgorithm = importanceAlgorithm;
    }

    public void setUrgencyAlgorithm(final String urgencyAlgorithm)
    {
        assert urgencyAlgorithm != null : "Parameter 'urgencyAlgorithm' of method 'setUrgencyAlgorithm' must not be null";

        m_urgencyAlgorithm = urgencyAlgorithm;
    }

    /**
     * A rank has no qualified name of its own; both name methods return null.
     */
    @Override
    @Property
    public String fullyQualifiedName()
    {
        return null;
    }

    @Override
    @Property
    public String originalFullyQualifiedName()
    {
        return null;
    }

    /**
     * An element named Foo yields "Rank for Foo".
     */
    @Override
    public String getShortName()
    {
        return "Rank for " + m_rankedElement.getName();
    }

    public T getRankedElement()
    {
        return m_rankedElement;
    }

    public float getScoreValue()
    {
        return m_score;
    }

    /**
     * Returns the score algorithm text, not the number; use getScoreValue for the float.
     * Importance and urgency follow the same split.
     */
    @Property
    public String getScore()
    {
        return m_scoreAlgorithm;
    }

    public void setScoreAlgorithm(final String scoreAlgorithm)
    {
        assert scoreAlgorithm != null : "Parameter 'scoreAlgorithm' of method 'setScoreAlgorithm' must not be null";
        m_scoreAlgorithm = scoreAlgorithm;
    }

    public float getImportanceValue()
    {
        return m_importance;
    }

    @Property
    public String getImportance()
    {
        return m_importanceAlgorithm;
    }

    @Override
    public String getImageResourceName()
    {
        return "Ranking";
    }

    @Property
    public String getUrgency()
    {
        return m_urgencyAlgorithm;
    }

    public float getUrgencyValue()
    {
        return m_urgency;
    }
}
