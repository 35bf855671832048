/*
 * Holds the five parts of a call outcome in fields set once by the constructor, with getters and
 * no setters, so the shared constants can be handed out without a caller changing them.
 * SmApiObject.decode builds a new result from a reply's @result line. When the text can't be read,
 * it returns the INCORRECT_BUFFER_LENGTH instance itself.
 */
package com.talbevel.sdk.apiutil;

/**
 * The outcome of a call: a facility (who reports it), a severity, a reason and a status, with a
 * message. Only a result of severity SEVERITY_SUCCESS counts as a success. The constants are the
 * results the SDK itself gives; results that come back from the server are built with the
 * public constructor.
 */
public class SmApiResult
{
    public static final int FACILITY_CLIENT = 0;
    public static final int FACILITY_AGENT  = 1;
    public static final int FACILITY_POLICY = 2;
    public static final int FACILITY_SERVER = 3;

    public static final int SEVERITY_SUCCESS = 0;
    public static final int SEVERITY_ERROR   = 1;

    /**
     * Status is 0 here and -1 in every error constant below; the status is carried along, but
     * isSuccess does not read it.
     */
    public static final SmApiResult CLIENT_SUCCESS =
        new SmApiResult(FACILITY_CLIENT, SEVERITY_SUCCESS, 0, 0, "Success");
    public static final SmApiResult CLIENT_NULL_PARAM_ERROR =
        new SmApiResult(FACILITY_CLIENT, SEVERITY_ERROR, 1, -1, "A required parameter is null");

    /**
     * Reasons restart at 1 in each facility, so INVALID_AGENT_CONNECTION and
     * CLIENT_NULL_PARAM_ERROR both have reason 1; identify a result by facility and reason
     * together.
     */
    public static final SmApiResult INVALID_AGENT_CONNECTION =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 1, -1, "Invalid agent connection");
    public static final SmApiResult BUFFER_CREATION_FAILURE =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 2, -1, "The request buffer could not be created");
    public static final SmApiResult INCORRECT_BUFFER_LENGTH =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 3, -1, "The reply buffer has an incorrect length");
    public static final SmApiResult SERVER_CONFIGURATION_FAILURE =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 4, -1, "The policy server configuration could not be read");
    public static final SmApiResult AGENT_INITIALIZATION_FAILURE =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 5, -1, "The agent could not be initialized");
    public static final SmApiResult NO_SERVER_CONNECTION =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 6, -1, "No connection to the policy server");
    public static final SmApiResult CONNECTION_TIMEOUT =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 7, -1, "The connection to the policy server timed out");
    public static final SmApiResult AGENT_FAILURE =
        new SmApiResult(FACILITY_AGENT, SEVERITY_ERROR, 8, -1, "The agent call failed");

    public static final SmApiResult POLICY_INVALID_ADDRESS =
        new SmApiResult(FACILITY_POLICY, SEVERITY_ERROR, 1, -1, "Invalid IP address");
    public static final SmApiResult POLICY_INVALID_ADDRESS_MODE =
        new SmApiResult(FACILITY_POLICY, SEVERITY_ERROR, 2, -1, "Invalid IP address mode");
    public static final SmApiResult POLICY_INVALID_AUTHAZ_MAP_TYPE =
        new SmApiResult(FACILITY_POLICY, SEVERITY_ERROR, 3, -1, "Invalid authentication/authorization map type");

    private int m_Facility;
    private int m_Severity;
    private int m_Reason;
    private int m_Status;
    private String m_Message;

    /**
     * Accepts any numbers; a severity other than SEVERITY_SUCCESS, such as 2, counts as a failure
     * in isSuccess.
     */
    public SmApiResult(int facility, int severity, int reason, int status, String message)
    {
        m_Facility = facility;
        m_Severity = severity;
        m_Reason = reason;
        m_Status = status;
        m_Message = message;
    }

    public int getFacility()
    {
        return m_Facility;
    }

    public int getSeverity()
    {
        return m_Severity;
    }

    public int getReason()
    {
        return m_Reason;
    }

    public int getStatus()
    {
        return m_Status;
    }

    public String getMessage()
    {
        return m_Message;
    }

    /**
     * Severity alone decides, so a result of severity 0 with reason 5 and status -1 still returns
     * true. There is no equals method, so compare results by their fields or by this method; ==
     * matches only the same instance.
     */
    public boolean isSuccess()
    {
        return m_Severity == SEVERITY_SUCCESS;
    }

    public String toString()
    {
        return "SmApiResult: facility=" + m_Facility + " severity=" + m_Severity
            + " reason=" + m_Reason + " status=" + m_Status + " message=" + m_Message;
    }
}
