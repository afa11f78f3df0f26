/*
 * Parses an option whose value must exactly equal one of a fixed list of alternatives. process()
 * consumes the option identifier and, when the next argument does not start with "-", that value
 * as well; it stores the value only if it matches an alternative. isStateValid() later reports an
 * unmatched value through the callback and combines that check with the base option's own
 * validity.
 */
package com.landavex.sonargraph.foundation.commandline;

final class OrOption extends ArgumentOption
{
    private String[] m_or;
    /**
     * Stays true until process() finds a value matching one of the alternatives or finds no value;
     * isStateValid reports it while true.
     */
    private boolean m_wrongOrArgument = true;

    /**
     * Runs only inside assertions and checks that the list is non-empty with non-empty entries; it
     * always returns true, so any failure shows up as an assertion error.
     */
    private boolean isOrOptionValid()
    {
        assert m_or != null : "m_Or != null (10)";
        assert m_or.length > 0 : "m_Or.length > 0 (11)";
        for (int i = 0; i < m_or.length; i++)
        {
            String next = m_or[i];
            assert next != null : "next != null (15)";
            assert next.length() > 0 : "next.length() > 0 (16)";
        }
        return true;
    }

    OrOption(final String option, final String[] or, final String description, final boolean mandatory)
    {
        super(option, description, mandatory);

        m_or = or;

        //Affect member variables and access them only afterwards!
        assert isOrOptionValid() : "isOrOptionValid() (26)";
    }

    @Override
    protected int process(final String[] args, final int index)
    {
        assert args != null : "args != null (31)";
        assert args.length > 0 : "args.length > 0 (32)";
        assert index >= 0 : "index >= 0 (33)";
        assert index < args.length : "index < args.length (34)";

        // The value -1 tells the caller that args[index] is not this option; any other result is
        // the index of the last argument consumed.
        int resultingIndex = -1;
        if (args[index].equals(getOptionIdentifier()))
        {
            if (alreadyProcessed())
            {
                setDuplicateOption();

                // A repeated option still consumes its value; for example, {"-f","a","-f","b"}
                // with index 2 returns 3, so "b" is not read as another option.
                if (index + 1 < args.length && !args[index + 1].startsWith("-"))
                {
                    //Next argument belongs to current option - skip next argument.
                    resultingIndex = index + 1;
                }
                else
                {
                    //There is no parameter for the current option.
                    resultingIndex = index;
                }
            }
            else
            {
                if (index + 1 < args.length && !args[index + 1].startsWith("-"))
                {
                    //Next argument belongs to current option - skip next argument.
                    resultingIndex = index + 1;

                    String arg = args[resultingIndex];
                    for (int i = 0; i < m_or.length; i++)
                    {
                        // Matching is exact and case-sensitive; an unmatched value is still
                        // consumed but never stored.
                        if (m_or[i].equals(arg))
                        {
                            m_wrongOrArgument = false;
                            break;
                        }
                    }

                    if (!m_wrongOrArgument)
                    {
                        setArgument(args[resultingIndex]);
                    }
                }
                else
                {
                    setMissingArgument();
                    // The missing value is already reported by setMissingArgument, so clearing the
                    // flag avoids reporting a wrong alternative as well.
                    m_wrongOrArgument = false;
                    resultingIndex = index;
                }
                setProcessed();
            }
        }
        return resultingIndex;
    }

    @Override
    protected boolean isStateValid(final ICallback cb)
    {
        // The callback fires before and regardless of the base check, so both problems can be
        // reported.
        if (m_wrongOrArgument)
        {
            cb.wrongArgumentForOrCombinedOption(getOptionIdentifier());
        }

        if (super.isStateValid(cb) && !m_wrongOrArgument)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
