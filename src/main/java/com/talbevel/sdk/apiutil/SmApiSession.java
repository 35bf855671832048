package com.talbevel.sdk.apiutil;

/**
 * A connection to the policy server together with the session spec that every command of the
 * session sends. The spec is opaque to the SDK.
 */
public class SmApiSession
{
    private SmApiConnection m_ApiConnection;
    private String m_SessionSpec;

    public SmApiSession( SmApiConnection connection, String sessionSpec )
    {
        m_ApiConnection = connection;
        m_SessionSpec = sessionSpec;
    }

    public SmApiConnection getApiConnection()
    {
        return m_ApiConnection;
    }

    public String getSessionSpec()
    {
        return m_SessionSpec;
    }
}
