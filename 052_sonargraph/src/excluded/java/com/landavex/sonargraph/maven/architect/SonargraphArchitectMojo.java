package com.landavex.sonargraph.maven.architect;

/**
 * Generates an report with analysis results coming from both the Sonargraph Architect product and the preparation for Sonar. Report type must be html. 
 *
 * @goal architectreport-sonar
 * 
 * @phase site
 */
public final class SonargraphArchitectMojo extends AbstractSonargraphArchitectMojo
{
    /**
     * Always aggregates, so the report covers the root project and every collected module.
     */
    @Override
    protected boolean aggregate()
    {
        return true;
    }
}
