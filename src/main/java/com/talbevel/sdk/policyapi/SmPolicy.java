package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The policy defines the conditions under which a given response will be returned.
 * If the user meets the expectations within the policy, the response will be returned for the particular agent.
 */

public class SmPolicy extends SmDomainObjectImpl {
    //property constants
    public static final String PropActiveExpr = "ActiveExpr";
    public static final String PropTime = "Time";
    public static final String PropPolicyLinks = "PolicyLinks";
    public static final String PropUserPolicies = "UserPolicies";
    public static final String PropEnable = "IsEnabled";
    public static final String PropIPAddress = "IPAddress";
    public static final String PropVariableExpr = "VariableExpr";
    
    /**
     * Constructs a policy with an empty name and a blank description
     */
    public SmPolicy() {
        // Only the type name is fixed here. Every other default comes from the field initialisers:
        // enabled, no IP restriction, empty expressions, and the string form of a new SmTime.
        super("Policy", "", "", SmObjId.SmNullOid);
    }
    
    /**
     * Constructs for the new policy the designated name
     * @param in_szName is the policy name
     */
    public SmPolicy(String in_szName) {
        // this() runs first, so the defaults are in place before the name is set.
        this();
        setName(in_szName);
    }
    
    /**
     * Gets the active expression used in the policy
     * @return  actual expression for this object
     */
    public String getActiveExpression() {
        return m_szActiveExpr;
    }
    
    /**
     * Sets the active expression for the policy
     * @param m_szActiveExpr defines the active expression for the policy
     */
    public void setActiveExpression(String m_szActiveExpr) {
        this.m_szActiveExpr = m_szActiveExpr;
    }
    
    /**
     * Sets a Vector of IP addresses
     * @param in_IPRestriction Vector of IP addresses to be added
     */
    public void setIPRestriction(Vector in_IPRestriction) {
        // The Vector is encoded into the stored string at once, so later changes to the Vector are
        // not seen by the policy. A null Vector throws on size().
        m_szIPRestriction = getStringFromIP(in_IPRestriction);
    }
    
    /**
     * Replaces old IP restriction with new IP restriction
     * @param in_IPRestriction is new IP restriction
     */
    private void setIPRestriction(String in_IPRestriction) {
        m_szIPRestriction = in_IPRestriction;
    }
    
    /**
     * Obtains IP address restriction(s) for the object
     * @return Vector of current IP addresses
     * @throws SmApiException if an IPAddress exception occurs
     */
    public Vector getIPRestriction() throws SmApiException {
        // Each call parses the stored string again and returns new SmIPAddress objects. Edits to
        // them take effect only when passed back to setIPRestriction.
        return getIPFromString();
    }
    
    /**
     * Replaces the time restriction(s) on the policy
     * @param in_Time time restriction for this policy
     */
    public void setTime(SmTime in_Time) {
        // Only the string form is kept. A null argument throws NullPointerException.
        m_szTimeRestriction = in_Time.toString();
    }
    
    /**
     * Gets the time of the policy
     * @return Time restriction/span this policy covers
     */
    public SmTime getTime() {
        // A new SmTime is built from the stored string on every call. Changing it has no effect
        // until it is passed back to setTime.
        return new SmTime(m_szTimeRestriction);
    }
    
    /**
     * To find out whether the policy has been enabled.
     * @return true if this policy is enabled; false otherwise
     */
    public boolean getEnabled() {
        return m_bEnable;
    }
    
    /**
     * When passed <code>true</code>, enables a given policy. When passed <i>false</i>, disables a given policy.
     * @param in_bEnable when set as <code>true</code> will enable the policy, <i>false</i> will disable it
     */
    public void setEnabled(boolean in_bEnable) {
        m_bEnable = in_bEnable;
    }
    
    /**
     * Retrieves the variable expression for the policy
     * @return the variable expression as a <code>String</code>
     */
    public String getVariableExpr() {
        return m_szVarExpr;
    }
    
    /**
     * Sets the variable expression for the policy
     * @param in_szVarExpr is the <code>String</code> stating the expression
     */
    public void setVariableExpr(String in_szVarExpr) {
        m_szVarExpr = in_szVarExpr;
    }
    
    
    /**
     * Writes the properties of this policy into the Hashtable
     * @param in_Props is the Hashtable receiving the properties of the object
     */
    public void writeProperties(Hashtable in_Props) {
        super.writeProperties(in_Props);
        // Hashtable rejects null values, so a null active expression is skipped. The values below
        // are put unconditionally, so they must not be null when this runs.
        if (getActiveExpression() != null) in_Props.put(PropActiveExpr, getActiveExpression());
        in_Props.put(PropVariableExpr, getVariableExpr());
        in_Props.put(PropTime, m_szTimeRestriction);
        in_Props.put(PropIPAddress, m_szIPRestriction);
        in_Props.put(PropEnable, new Boolean(getEnabled()));
    }
    
    /**
     * Reads the properties of this policy from the Hashtable
     * @param in_Props is the Hashtable holding the properties to be read into the object
     */
    public void readProperties(Hashtable in_Props) {
        super.readProperties(in_Props);
        setActiveExpression(getStringProp(in_Props, PropActiveExpr));
        setVariableExpr(getStringProp(in_Props, PropVariableExpr));
        // The String overloads of setTime and setIPRestriction keep the stored forms unparsed.
        // They are decoded only when getTime or getIPRestriction is called.
        setTime(getStringProp(in_Props, PropTime));
        setIPRestriction(getStringProp(in_Props, PropIPAddress));
        setEnabled(getBoolProp(in_Props, PropEnable));
    }
    
    /**
     * Replaces the time restriction/span this policy covers
     * @param in_Restrict is the String for the policy's restriction/coverage
     */
    private void setTime(String in_Restrict) {
        m_szTimeRestriction = in_Restrict;
    }
    
    /**
     * Parses the stored IP restriction string into IP address objects
     * @return Vector of IP addresses, or null if no restriction is set
     * @throws SmApiException if an IPAddress exception occurs
     */
    private Vector getIPFromString() throws SmApiException {
        Vector m_IPAddress = new Vector();
        
        // An empty string counts the same as null.
        if (m_szIPRestriction == null || m_szIPRestriction.length() == 0) {
            return null;
        } else {
            StringTokenizer st = new StringTokenizer(m_szIPRestriction.trim(), ",");
            
            while (st.hasMoreTokens()) {
                String token = (String) st.nextElement();
                SmIPAddress IPAddr = new SmIPAddress();
                // IP modes: 0 single address, 1 range, 2 subnet, 3 host name
                if (token.startsWith("#")) {
                    IPAddr.setIPMode(SmIPAddress.HOSTNAME);
                    IPAddr.setHostname(token.substring(1));
                    m_IPAddress.addElement(IPAddr);
                } else {
                    // The first eight characters are the start address. A token shorter than that
                    // makes substring throw StringIndexOutOfBoundsException.
                    String m_szIP = hexStrTodecStr(token.substring(0, 8));
                    IPAddr.setIPAddress(m_szIP);
                    if (token.length() > 8) {
                        token = token.substring(8);
                        // Only '/' and ':' suffixes are recognised. A token with any other suffix,
                        // or with subnet bits that are not an integer, is left out of the result.
                        if (token.startsWith("/")) {
                            int m_iSubnetBits = 0;
                            try {
                                m_iSubnetBits = Integer.parseInt(token.substring(1));
                                IPAddr.setIPMode(SmIPAddress.SUBNET);
                                IPAddr.setSubnetBits(m_iSubnetBits);
                                m_IPAddress.addElement(IPAddr);
                            } catch (NumberFormatException ex) {
                                //do nothing here
                            }
                        } else if (token.startsWith(":")) {
                            // The end address is everything after ':', and hexStrTodecStr reads
                            // only its first eight hex digits.
                            m_szIP = hexStrTodecStr(token.substring(1));
                            IPAddr.setIPMode(SmIPAddress.IPRANGE);
                            IPAddr.setEndIPAddress(m_szIP);
                            m_IPAddress.addElement(IPAddr);
                        }
                    } else {
                        IPAddr.setIPMode(SmIPAddress.IPADDRESS);
                        m_IPAddress.addElement(IPAddr);
                    }
                }
            }
        }
        
        return m_IPAddress;
    }
    
    /**
     * Converts the Vector of IP addresses into their stored <code>String</code> form
     * @param in_Addresses is the Vector of IP addresses
     * @return IP restriction string
     */
    private String getStringFromIP(Vector in_Addresses) {
        String retstr = "";
        int curpos = 0;
        int size = in_Addresses.size();
        
        while (curpos < size) {
            SmIPAddress ipAddr = (SmIPAddress) in_Addresses.elementAt(curpos);
            switch (ipAddr.getIPMode()) {
            case SmIPAddress.IPADDRESS:
                retstr += decStrTohexStr(ipAddr.getIPAddress());
                break;
            case SmIPAddress.IPRANGE:
                retstr += decStrTohexStr(ipAddr.getIPAddress());
                retstr += ":";
                retstr += decStrTohexStr(ipAddr.getEndIPAddress());
                break;
            case SmIPAddress.SUBNET:
                retstr += decStrTohexStr(ipAddr.getIPAddress());
                retstr += "/";
                retstr += ipAddr.getSubnetBits();
                break;
            case SmIPAddress.HOSTNAME:
                retstr += '#';
                retstr += ipAddr.getHostName();
                break;
            // An unknown mode adds nothing. The comma below still follows it, and StringTokenizer
            // in getIPFromString skips the empty entry this leaves.
            default:
                break;
            }
            // Commas go between entries only, never after the last one.
            if (curpos < size - 1) {
                retstr += ",";
            }
            curpos++;
        }
        
        return retstr;
    }
    
    /**
     * Converts a dotted decimal IP address into a hexadecimal string
     * @param in_szStr is the dotted decimal IP address
     * @return Hexadecimal string, or an empty string if the address does not have four parts
     */
    private String decStrTohexStr(String in_szStr) {
        int value = 0;
        String retstr = "";
        StringTokenizer st = new StringTokenizer(in_szStr.trim(), ".");
        if (st.countTokens() != 4) {
            return new String("");
        }
        for (int i = 0; i < 4; i++) {
            String value_str = (String) st.nextElement();
            // A non-numeric part makes Integer.parseInt throw NumberFormatException. Above 255 the
            // high digit comes out as "i".
            value = Integer.parseInt(value_str);
            retstr += int2hex(value / 16);
            retstr += int2hex(value % 16);
        }
        return retstr;
    }
    
    /**
     * Converts a value from 0 to 15 into a hexadecimal digit
     * @param val is an <i>int</i>
     * @return the hexadecimal digit, or "i" if the value is out of range
     */
    private String int2hex(int val) {
        String retstr = "i";
        if (val >= 0 && val < 10) {
            retstr = String.valueOf(val);
        } else {
            if (val == 10) {
                retstr = "A";
            } else if (val == 11) {
                retstr = "B";
            } else if (val == 12) {
                retstr = "C";
            } else if (val == 13) {
                retstr = "D";
            } else if (val == 14) {
                retstr = "E";
            } else if (val == 15) {
                retstr = "F";
            }
        }
        return retstr;
    }
    
    /**
     * Turns Hex string back into a dotted decimal form
     * @param in_szStr is the Hex <code>String</code>
     * @return Decimal expression as a <code>String</code>
     */
    private String hexStrTodecStr(String in_szStr) {
        int i;
        int value;
        String retstr = "";
        // Reads exactly the first eight characters as four pairs, so "C0A8010A" gives
        // 192.168.1.10. A shorter string throws StringIndexOutOfBoundsException.
        for (i = 0; i < 8; i += 2) {
            value = 0;
            value += (Character.digit(in_szStr.charAt(i), 16)) * 16;
            value += Character.digit(in_szStr.charAt(i + 1), 16);
            retstr += String.valueOf(value);
            // Dots go between the four octets only.
            if (i < 6) {
                retstr += ".";
            }
        }
        return retstr;
    }
    
    //instance variables
    private String m_szActiveExpr = "";
    private Vector m_PolicyLinks = new Vector();
    private Vector m_UserPolicies = new Vector();
    /**
     * Empty means no IP restriction, and getIPRestriction then returns null.
     */
    private String m_szIPRestriction = "";
    /**
     * A new policy starts with the string form of a new SmTime, so getTime has something to parse.
     */
    private String m_szTimeRestriction = (new SmTime()).toString();
    private String m_szVarExpr = "";
    private boolean m_bEnable = true;
}
