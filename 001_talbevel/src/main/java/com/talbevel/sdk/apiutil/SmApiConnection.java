package com.talbevel.sdk.apiutil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.Attribute;
import talbevel.siteminder.javaagent.AttributeList;
import talbevel.siteminder.javaagent.BinaryBuffer;
import talbevel.siteminder.javaagent.InitDef;
import talbevel.siteminder.javaagent.ResourceContextDef;
import talbevel.siteminder.javaagent.ServerDef;
import talbevel.siteminder.javaagent.TunnelServiceRequest;

/**
 * <p>Description: The SmApiConnection class manages the SDK connection to the Tunnel Service of an SiteMinder server.
 * </p>
 *
 */

public class SmApiConnection {
	/*constructors*/

	/**
	 * Constructs a API connection object.
	 * If the default agent connection flag is true, the default agent handle
	 * is obtained (and created from the WebAgent.conf configuration if needed)
	 * immediately. If this parameter is false, then the Agent handle must be
	 * set using setAgentApiConnection.
	 * @param m_bDefaultAgentConnection The default agent connection flag
	 * @param m_disableLoadBalancing Disable load balancing
	 * @exception com.talbevel.sdk.apiutil.SmApiException
	 */
	public SmApiConnection(boolean m_bDefaultAgentConnection, boolean m_disableLoadBalancing)
			throws SmApiException {
		this.m_disableLoadBalancing = m_disableLoadBalancing;
		this.m_bDefaultAgentConnection = m_bDefaultAgentConnection;
		// The first default-flag construction in the class loader reads WebAgent.conf and
		// initialises the agent. Later ones reuse that handle.
		if (this.m_bDefaultAgentConnection)
			getAgentHandle("");
	}

	/**
	 * Constructs a connection using the given Agent handle
	 * @param m_AgentApiConnection - Agent handle
	 */
	public SmApiConnection(AgentAPI m_AgentApiConnection) {
		this.m_AgentApiConnection = m_AgentApiConnection;
		this.m_bDefaultAgentConnection = false;
	}

	/** Sets the Agent handle for this connection.
	 * If the Agent handle was null, then the default Agent handle
	 * is used for this connection. Setting the handle to null enforces use of the default handle.
	 * If the handle is null and the default connection is not set,
	 * then an exception will be thrown
	 * @param m_AgentApiConnection the connection agent handle
	 * @exception com.talbevel.sdk.apiutil.SmApiException
	 */
	public void setAgentApiConnection(AgentAPI m_AgentApiConnection)
			throws SmApiException {
		if (m_AgentApiConnection != null) {
			this.m_AgentApiConnection = m_AgentApiConnection;
			this.m_bDefaultAgentConnection = false;
		} else {
			// The state is switched to default before the check, so this throws with the object
			// already set to use the default handle.
			this.m_AgentApiConnection = null;
			this.m_bDefaultAgentConnection = true;
			if (m_DefaultAgentApiConnection == null)
				throw new SmApiException(
						SmApiResult.INVALID_AGENT_CONNECTION);
		}
	}

	/**
	 * Returns the agent connection
	 * @return AgentAPI
	 * @exception com.talbevel.sdk.apiutil.SmApiException
	 */
	public AgentAPI getAgentApiConnection() throws SmApiException {
		// This may create and initialise the shared default handle on first use.
		if (isValidApiConnection())
			return getAgentHandle("");
		else
			throw new SmApiException(SmApiResult.INVALID_AGENT_CONNECTION);
	}

	/**
	 * This only checks that some handle exists, not that it matches the default flag, so
	 * getAgentHandle can still throw afterwards.
	 */
	public boolean isValidApiConnection() {
		if (m_AgentApiConnection == null && m_DefaultAgentApiConnection == null)
			return false;
		else
			return true;
	}

	/**
	 * Executes the command through the Tunnel Service to the Siteminder server.
	 * This method uses smtransactems2 as the default library
	 * @param	command - the command to be executed
	 * @param   constant - connection constant object
	 * @param	object - the java object that has encoded the command
	 * 	@return SmApiResult - the response from Tunnel Service
	 * 	@exception	SmApiException - any internal exception
	 */
	public SmApiResult execute(String command, SmApiConstants constant, SmApiObject object)
			throws SmApiException {
		return execute(command, SERVICE_LIBRARY, constant, object);
	}

	/**
	 * Executes the command through the Tunnel Service to the Siteminder server.
	 * This method uses library name given.
	 * @param	command - the command to be executed
	 * @param	library - the library that the command is to be executed on
	 * @param   constants - connection constant object
	 * @param	object - the java object that has encoded the command
	 * 	@return SmApiResult - the response from Tunnel Service
	 * 	@exception	SmApiException - any internal exception
	 */
	public SmApiResult execute(String command, String library,
			SmApiConstants constants, SmApiObject object) throws SmApiException {
		int result = 0;
		AttributeList attrs = null;
		BinaryBuffer bufData;
		// The same string is encoded into the request and used as the command label in the log.
		String strData = constants.toString();

		// Obtain the agent handle
		AgentAPI m_Agent = getAgentHandle("");

		if (m_Agent == null) {
			writeLog("SmApiConnection: Could not connect through AgentApi");
			return SmApiResult.INVALID_AGENT_CONNECTION;
		}

		// Encode the command
		StringBuffer strTemp = object.encodeCommand(command, strData);

		// Create the buffer
		bufData = makeBuffer(strTemp);

		if (bufData == null)
			throw new SmApiException(SmApiResult.BUFFER_CREATION_FAILURE);

		// print to log to the request object
		printRequest(strData, object);

		// Execute the command
		ResourceContextDef rcd = new ResourceContextDef("", "", "", "");
		attrs = new AttributeList();
		TunnelServiceRequest req = new TunnelServiceRequest(library,
				SERVICE_FUNCTION, "", bufData.buff);
		// Only 1 counts as success. Every other value goes to serverException, which always
		// throws.
		result = m_Agent.tunnel((short) 1, "", "", rcd, req, attrs);
		if (result != 1) 
			serverException(result);

		String decodeBuf = null;
		int size = attrs.getAttributeCount();
		if (size < 0) {
			writeLog("SmApiConnection Execute: length of returned buffer is < 0 ");
			throw new SmApiException(SmApiResult.INCORRECT_BUFFER_LENGTH);
		} else {
			// If the response attribute occurs more than once, the last one wins. If it is absent,
			// decodeBuf stays null and null is passed to decode.
			for (int i = 0; i < size; i++) {
				Attribute attr = attrs.getAttributeAt(i);
				switch (attr.id) {
				// service response attribute
				case 164:
					// The last byte is dropped because requests carry a trailing 0x00 terminator
					// (see makeBuffer), and responses are read the same way. A 6-byte value
					// decodes 5 bytes, and an empty value gives -1 and throws.
					int size2 = attr.value.length - 1;
					if (size2 < 0) {
						writeLog("SmApiConnection Execute: length of returned buffer is < 0 ");
						throw new SmApiException(
								SmApiResult.INCORRECT_BUFFER_LENGTH);
					} else
						try {
							decodeBuf = new String(attr.value, 0, size2, "UTF8");
						} catch (UnsupportedEncodingException e) {
							// Decoding failure is only logged, leaving decodeBuf null for decode.
							writeLog("Unsupported encoding exception");
						}
					break;
				default:
					break;
				}
			}
		}
		// Extract Error Code and Message from the response buffer
		SmApiResult code = object.decode(decodeBuf);

		// print to log to the response object
		printResponse(strData, code, object);

		return code;
	}

	/*private method to get the agent from the connection */
	private AgentAPI getAgentHandle(String host) throws SmApiException {

		int result = 0;

		// An explicit handle is returned only while the default flag is false, and the shared
		// default handle only while it is true. A mismatch throws instead of falling back to the
		// other handle.
		if (m_AgentApiConnection != null) {
			if (!m_bDefaultAgentConnection)
				return m_AgentApiConnection;
			else
				throw new SmApiException(
						SmApiResult.INVALID_AGENT_CONNECTION);
		}
		if (m_DefaultAgentApiConnection != null) {
			if (m_bDefaultAgentConnection) {
				return m_DefaultAgentApiConnection;
			} else
				throw new SmApiException(
						SmApiResult.INVALID_AGENT_CONNECTION);
		}

		// The default handle is static and so shared by every instance in the class loader. It is
		// assigned before configuration, so each failure path below must reset it to null so a
		// later call can retry.
		m_DefaultAgentApiConnection = new AgentAPI();
		writeLog("SmApiConnection\t start getAgent()");
		writeLog("SmApiConnection\t about to load properties");
		System.out.flush();
		boolean fExists = false;
		String webAgentConf = "";
		String javaagentLoc = System.getProperty("java.class.path");
		if (javaagentLoc == null) {
			writeLog("SmApiConnection: classpath is empty");
			fExists = false;
		} else {
			String sep = System.getProperty("path.separator");
			javaagentLoc += sep;
			StringTokenizer st = new StringTokenizer(javaagentLoc, sep);
			while (st.hasMoreElements() && fExists == false) {
				String tmp = st.nextToken();
				// Only classpath entries without ".jar" are treated as directories to search, and
				// the first WebAgent.conf found wins.
				if (tmp.indexOf(".jar") < 0) {
					// Add the WebAgent.conf if it is in the path
					tmp += System.getProperty("file.separator");
					tmp += "WebAgent.conf";
					File f = new File(tmp);
					if (f.exists()) {
						fExists = true;
						webAgentConf = tmp;
					}
				}
			}
		}

		String serverLoc = "WebAgent.conf";
		if (fExists == false) {
			// The WebAgent.conf file was not found in a classpath directory
			serverLoc = "";
		} else
			serverLoc = webAgentConf;

		result = m_DefaultAgentApiConnection.getConfig(m_InitDef, host,
				serverLoc);
		// A nonzero result means failure. Clearing the static handle stops a half-configured agent
		// from being reused.
		if (result != 0) {
			m_bDefaultAgentConnection = true;
			m_DefaultAgentApiConnection = null;
			writeLog("SmApiConnection\t Unable to get server configuration");
			throw new SmApiException(SmApiResult.SERVER_CONFIGURATION_FAILURE);
		}

		// The config is rebuilt with the fail-over flag forced true while keeping the host, the
		// secret and all servers in order. elementAt(0) throws if the configuration lists no
		// servers.
		if (m_InitDef.isFailOver() == false && m_disableLoadBalancing == true) {
			String temp_AgentHost = m_InitDef.getHostName();
			String temp_AgentSecret = m_InitDef.getSharedSecret();
			boolean temp_Failover = true;
			Vector temp_servers = m_InitDef.getServers();
			m_InitDef = new InitDef(temp_AgentHost, temp_AgentSecret,
					temp_Failover, (ServerDef) temp_servers.elementAt(0));
			for (int x = 1; x < temp_servers.size(); x++) {
				m_InitDef.addServerDef((ServerDef) temp_servers.elementAt(x));
			}
		}

		writeLog("SmApiConnection\t Agent name: " + m_InitDef.getHostName());
		writeLog("SmApiConnection\t Fail over : " + m_InitDef.isFailOver());
		writeLog("SmApiConnection\t Server IP : "
				+ m_InitDef.getServerAt(0).serverIpAddress);
		writeLog("SmApiConnection\t Auth port : "
				+ m_InitDef.getServerAt(0).authenticationPort);
		writeLog("SmApiConnection\t Az port   : "
				+ m_InitDef.getServerAt(0).authorizationPort);
		writeLog("SmApiConnection\t Acct port : "
				+ m_InitDef.getServerAt(0).accountingPort);
		writeLog("SmApiConnection\t Max conn. : "
				+ m_InitDef.getServerAt(0).connectionMax);
		writeLog("SmApiConnection\t Min conn. : "
				+ m_InitDef.getServerAt(0).connectionMin);
		writeLog("SmApiConnection\t Step conn.: "
				+ m_InitDef.getServerAt(0).connectionStep);
		result = m_DefaultAgentApiConnection.init(m_InitDef);
		if (result != 0) {
			m_bDefaultAgentConnection = true;
			m_DefaultAgentApiConnection = null;
			writeLog("SmApiConnection\tAgent initialization failed");
			throw new SmApiException(SmApiResult.AGENT_INITIALIZATION_FAILURE);
		}
		return m_DefaultAgentApiConnection;

	}

	/*check the SMJAVASDK_LOG_INFO property and write the log to stdout*/
	private static void writeLog(String buffer) {
		// The property is read on every call, so logging can be switched at runtime.
		String apiTheLog = System.getProperty("SMJAVASDK_LOG_INFO");
		if (apiTheLog != null && apiTheLog.equals("true")) {
			System.out.println(buffer);
		}
	}

	//This function checks the property value SMJAVASDK_LOG_INFO to
	//determine if the request should be output	
	private void printRequest(String strCommand, SmApiObject object) {

		String apiTheLog = System.getProperty("SMJAVASDK_LOG_INFO");

		if (apiTheLog != null && apiTheLog.equals("true")) {
			Date today = new Date();
			String todayString = dateFormat.format(today);
			writeLog("["+todayString+" <Request>"+"<command="+strCommand+">]");
			writeLog(object.toString());
			
		}
	}

	//This function checks the property value SMJAVASDK_LOG_INFO to
	//determine if the response should be output	
	private void printResponse(String strCommand, SmApiResult code,
			SmApiObject object) {

		String apiTheLog = System.getProperty("SMJAVASDK_LOG_INFO");

		if (apiTheLog != null && apiTheLog.equals("true")) {

			Date today = new Date();
			String todayString = dateFormat.format(today);
			writeLog("["+todayString+" <Response>"+"<command="+strCommand+">]");
			writeLog(code.toString());
			writeLog(object.toString());
		}
	}

	/**
	 * Any failure, including an exception from getAgentHandle, is turned into null here. execute
	 * then reports BUFFER_CREATION_FAILURE instead of the original cause.
	 */
	private BinaryBuffer makeBuffer(StringBuffer strBuf) {
		try {
			AgentAPI tmpAgent = getAgentHandle("");

			if (tmpAgent == null) {
				writeLog("SmApiConnection: Could not connect through AgentApi");
				return null;
			}
			String data_str = strBuf.toString();
			BinaryBuffer ret = null;
			byte[] bytes = null;
			try {
				bytes = data_str.getBytes("UTF8");
			} catch (UnsupportedEncodingException ex) {
				return null;
			}
			ret = new BinaryBuffer();
			// One extra byte holds a 0x00 terminator, so "abc" becomes 4 bytes with the last one
			// zero.
			ret.buff = new byte[bytes.length + 1];
			System.arraycopy(bytes, 0, ret.buff, 0, bytes.length);
			ret.buff[bytes.length] = 0x00;
			return ret;
		} catch (Exception e) {
			writeLog("SmApiConnection: Exception creating buffer:"
					+ e.toString());
			return null;
		}
	}

	/**
	 * -3 and -2 have their own results, and every other code maps to AGENT_FAILURE.
	 */
	private void serverException(int result) throws SmApiException {
		switch (result) {
		case -3:
			writeLog("SmApiConnection Execute: error is No server connection");
			throw new SmApiException(SmApiResult.NO_SERVER_CONNECTION);

		case -2:
			writeLog("SmApiConnection Execute: error is Connection timed out");
			throw new SmApiException(SmApiResult.CONNECTION_TIMEOUT);

		default:
			writeLog("SmApiConnection Execute: error is Tunnel Agent failed");
			throw new SmApiException(SmApiResult.AGENT_FAILURE);
		}
	}

	private static DateFormat dateFormat ;
	
	
	
	
	static {

		String machineName = "";
		try {
			machineName = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			machineName = "203.0.113.123";
		}

		m_DefaultAgentApiConnection = null;
		dateFormat = new SimpleDateFormat("dd/MMM/yyyy:H:mm:ss z");
		
	}

	/*member varibles for library and function name*/
	private static final String SERVICE_LIBRARY = "smtransactems2";
	private static final String SERVICE_FUNCTION = "SmExecuteCommand";

	/*member varibles for default or config connection*/
	private boolean m_bDefaultAgentConnection = true;
	private boolean m_disableLoadBalancing = true;

	/*member varibles for Agent API Connection*/
	private AgentAPI m_AgentApiConnection = null;
	private static AgentAPI m_DefaultAgentApiConnection = null;
    /**
     * Each instance keeps its own InitDef, which getAgentHandle may replace with the rebuilt
     * fail-over copy.
     */
    private InitDef  m_InitDef			= new InitDef();

}
