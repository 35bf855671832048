/*
 * Package-private holder for a paging cookie: an encoded buffer string and its decoded size. The
 * copy constructor lets SmDmsCursor cache snapshots that later edits to the live cookie do not
 * reach.
 */
package com.talbevel.sdk.dmsapi;

public class SmDmsCookie {
 
	SmDmsCookie() 
        {
		m_nDecodedBufferSize = 0;
		m_sEncodedBuffer = null;
	}
	
	SmDmsCookie(SmDmsCookie cookie) 
        {
		if (cookie == null) {
			m_nDecodedBufferSize = 0;
			m_sEncodedBuffer = null;
		} else {
			m_nDecodedBufferSize = cookie.m_nDecodedBufferSize;
			m_sEncodedBuffer = cookie.m_sEncodedBuffer;
		}
	}

	int getSize() { return m_nDecodedBufferSize; }
	String getBuffer() { return m_sEncodedBuffer; }
	
	void setSize(int size) { m_nDecodedBufferSize = size; }
	void setBuffer(String buffer) { m_sEncodedBuffer = buffer; }
	
	private int m_nDecodedBufferSize = 0;
	private String m_sEncodedBuffer = null;
}
