package com.talbevel.sdk.policyapi;

/*
** A printf-style format for one number, such as "%08x".
*/
public class Format
{
  private String m_szFormat;

  public Format(String szFormat)
    {
    m_szFormat = szFormat;
    }

  public String form(long x)
    {
    return String.format(m_szFormat, new Long(x));
    }
}
