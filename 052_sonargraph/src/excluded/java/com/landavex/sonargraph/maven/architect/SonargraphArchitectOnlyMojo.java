package com.landavex.sonargraph.maven.architect;

/**
 * Generates an report corresponding to the console runner with "architectreport configuration only".
 * 
 * @goal architectreport
 * 
 * @phase site
 */
public final class SonargraphArchitectOnlyMojo extends AbstractSonargraphArchitectMojo
{
    /**
     * Aggregates multi project reports into one.
     * 
     * @parameter default-value="false"
     */
    private boolean aggregate;

    /**
     * Aggregation is opt-in here and follows the aggregate parameter, which defaults to false.
     */
    @Override
    protected boolean aggregate()
    {
        return aggregate;
    }
}
