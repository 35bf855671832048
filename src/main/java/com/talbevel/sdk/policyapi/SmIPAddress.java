/*
 * Holds one policy address rule in one of four modes: a single IPv4 address, a start and end
 * range, an address with subnet prefix bits, or a hostname. setIPMode accepts only the four mode
 * constants, and switching mode leaves every other stored field untouched. Both address setters
 * check dotted-quad form before storing, while subnet bits and hostname are stored unchecked.
 */
package com.talbevel.sdk.policyapi;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmIPAddress
{
   public static final int IPADDRESS = 0;
   public static final int IPRANGE = 1;
   public static final int SUBNET = 2;
   public static final int HOSTNAME = 3;

   /**
    * Default prefix length that the no-argument constructor applies.
    */
   public static final int SUBNETBITS = 24;

   private int m_nIPMode;
   private String m_szIPAddress;
   private String m_szEndIPAddress;
   private int m_nSubnetBits;
   private String m_szHostname;

   public SmIPAddress()
   {
      m_nIPMode = IPADDRESS; 
      m_szIPAddress = "";
      m_szEndIPAddress = "";
      m_nSubnetBits = SUBNETBITS;
      m_szHostname = "";
   }
    
   public SmIPAddress(int nIPMode)
      throws SmApiException
   {
      // Defaults are set first, so a rejected mode throws before any object is returned.
      this();
      setIPMode(nIPMode);
   }

   public void setIPMode(int nMode) 
      throws SmApiException
   {
      switch(nMode) 
      {
         case IPADDRESS:
         case IPRANGE:
         case SUBNET:
         case HOSTNAME:
            m_nIPMode = nMode;
            break;
         default:
            throw new SmApiException(SmApiResult.POLICY_INVALID_ADDRESS_MODE);
      }
   }

   public int getIPMode() 
   {
      return m_nIPMode;
   }

   public void setIPAddress(String szIPAddress)
      throws SmApiException
   {
      // A rejected address throws and keeps the previously stored value.
      if (!validateIPAddress(szIPAddress)) 
      {
         throw new SmApiException(SmApiResult.POLICY_INVALID_ADDRESS);
      }
      m_szIPAddress = szIPAddress;
   }

   public String getIPAddress()
   {
      return m_szIPAddress;
   }

   public void setEndIPAddress(String szEndIPAddress)
      throws SmApiException
   {
      // Same check as the start address, with no comparison against it.
      if (!validateIPAddress(szEndIPAddress))
      {
         throw new SmApiException(SmApiResult.POLICY_INVALID_ADDRESS);
      }
      m_szEndIPAddress = szEndIPAddress;
   }

   public String getEndIPAddress()
   {
      return m_szEndIPAddress;
   }

   /**
    * No range check: negatives or values above 32 are stored as given.
    */
   public void setSubnetBits(int nSubnetBits)
   {
      m_nSubnetBits = nSubnetBits;
   }

   public int getSubnetBits()
   {
      return m_nSubnetBits;
   }
    
   public void setHostname(String szHostname)
   {
      m_szHostname = szHostname;
   }

   public String getHostName()
   {
      return m_szHostname;
   }

   public boolean validateIPAddress(String szIPAddress)
   {
      boolean bIsValid = false;

      // A null input is rejected before the pattern is compiled.
      if (szIPAddress == null) return bIsValid;

      String szIPPattern;

      // Each octet accepts 0 to 255 without leading zeros, so "7", "42", "199", "249" and "255"
      // pass, while "256" and "01" fail; the anchors make find() match the whole string.
      szIPPattern = "^(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
         "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
         "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
         "(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])$";

      Pattern pt = Pattern.compile(szIPPattern);
      Matcher mt = pt.matcher(szIPAddress);
      if (mt.find()) 
      {
         if (!"0.0.0.0".equals(szIPAddress) &&
            !"255.255.255.255".equals(szIPAddress))
         {
            bIsValid = true;
         }
      }

      return bIsValid;
   }
}
