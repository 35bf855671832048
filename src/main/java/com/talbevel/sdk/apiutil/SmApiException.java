/*
 * Exception that carries an SmApiResult: it takes its message from that result and passes
 * facility, severity, reason and status queries through to it. Callers can attach extra text,
 * which toString prints after the result on a new line.
 */
package com.talbevel.sdk.apiutil;

public class SmApiException extends Exception
{

    /**
     * The constructor always overwrites this default with the given result.
     */
    private SmApiResult m_ApiResult = SmApiResult.CLIENT_SUCCESS;
    private String m_extraInfo = null;
    
    public SmApiException(SmApiResult apiresult)
    {
        super(apiresult.getMessage());
        m_ApiResult = apiresult;
    }
    
    public int getFacility()
    {
        return m_ApiResult.getFacility();
    }

    public int getSeverity()
    {
        return m_ApiResult.getSeverity();
    }

    public int getReason()
    {
        return m_ApiResult.getReason();
    }

    public int getStatus()
    {
        return m_ApiResult.getStatus();
    }

    public String toString()
    {
        String apiResultString = null;
        if ( m_extraInfo == null )
            apiResultString = m_ApiResult.toString();
        else
            apiResultString = m_ApiResult.toString() + "\n" + m_extraInfo; 
        return (apiResultString);
    }

    public SmApiResult getApiResult()
    {
        return ( m_ApiResult );
    }
 	/** 
	 * Appends text to the end of the additional information about an
	 * exception
	 *
	 * @param additionalInfo String to append to the additional information
	 */
    public void appendAdditionalInformation(String additionalInfo) {
	// Appended pieces are joined with no separator, so appending "a" then "b" stores "ab".
	if(m_extraInfo == null)
    	    m_extraInfo = additionalInfo;
	else m_extraInfo = m_extraInfo + additionalInfo;
    }
}
