/*
 * Unit tests for the policy API value objects: object ids, time grids, IP restrictions, response
 * attributes, export and import requests, and realms. Most tests write an object into a Hashtable
 * with writeProperties or into a string with toString, read it back into a new object, and compare
 * the fields. No test shares state with another; each builds its own objects.
 */
package com.talbevel.sdk.policyapi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.talbevel.sdk.apiutil.SmApiException;
import com.talbevel.sdk.apiutil.SmApiResult;

class PolicyObjectsTest
{
    /**
     * The leading "06" is the class part of the id: the test below expects it to map to SmRealm,
     * and swapping it for "0e" to map to SmUserDirectory.
     */
    private static final String REALM_OID = "06-0001a2b3-c4d5-e6f7-0123-456789abcdef";
    private static final String AGENT_OID = "01-0001a2b3-c4d5-e6f7-0123-456789abcde0";

    @Test
    void objIdValidatesAndMapsToItsClass()
    {
        SmObjId oid = SmObjId.valueOf(REALM_OID);
        assertTrue(oid.isValid());
        assertFalse(oid.isNull());
        assertEquals("SmRealm", oid.getObjectClass());
        assertEquals("SmUserDirectory", SmObjId.getObjectClass("0e" + REALM_OID.substring(2)));
        // Too few hex groups after the class part make the id invalid, and no exception is thrown.
        assertFalse(SmObjId.valueOf("06-xyz").isValid());
        assertTrue(SmObjId.SmNullOid.isNull());

        // newObject picks the concrete class from the id's class part and gives the new object
        // that id.
        SmObject obj = SmObjectImpl.newObject(REALM_OID);
        assertTrue(obj instanceof SmRealm);
        assertEquals(oid, obj.getOid());
    }

    @Test
    void timeStringRoundTrips()
    {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(1700000000000L);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(1800000000000L);
        SmTime time = new SmTime(start, end);
        byte[] grid = time.getTimeGrid();
        // Bytes 3 and 20 are changed so the grid differs from its default, and both positions can
        // be checked in the text.
        grid[3] = 0;
        grid[20] = (byte) 0xff;
        time.setTimeGrid(grid);

        String text = time.toString();
        // Start and end print as epoch seconds in hex: 1700000000 is 6553f100 and 1800000000 is
        // 6b49d200. The 24 grid bytes follow, so untouched bytes show as 7f, byte 3 as 00 and byte
        // 20 as ff.
        assertEquals("6553f100-6b49d200-7f7f7f00" + repeat("7f", 16) + "ff7f7f7f", text);
        assertEquals(text, new SmTime(text).toString());
        // Parsing keeps whole seconds, so a start time given in whole seconds comes back to the
        // exact millisecond.
        assertEquals(1700000000000L, new SmTime(text).getStartDate().getTimeInMillis());
    }

    @Test
    void ipAddressRejectsABadAddress() throws SmApiException
    {
        SmIPAddress address = new SmIPAddress();
        address.setIPAddress("192.168.1.10");
        // The octet 300 is out of range, so the setter throws with POLICY_INVALID_ADDRESS.
        SmApiException e = assertThrows(SmApiException.class, () -> address.setIPAddress("192.168.01.300"));
        assertSame(SmApiResult.POLICY_INVALID_ADDRESS, e.getApiResult());
        // A rejected value leaves the address set before it in place.
        assertEquals("192.168.1.10", address.getIPAddress());
        assertThrows(SmApiException.class, () -> address.setIPAddress("0.0.0.0"));
        // Mode 9 is none of the known modes, so setIPMode rejects it.
        assertThrows(SmApiException.class, () -> address.setIPMode(9));
    }

    @Test
    void policyIpRestrictionsRoundTrip() throws SmApiException
    {
        SmIPAddress range = new SmIPAddress(SmIPAddress.IPRANGE);
        range.setIPAddress("192.168.1.10");
        range.setEndIPAddress("192.168.1.20");
        SmIPAddress subnet = new SmIPAddress(SmIPAddress.SUBNET);
        subnet.setIPAddress("10.0.0.1");
        subnet.setSubnetBits(8);
        SmIPAddress host = new SmIPAddress(SmIPAddress.HOSTNAME);
        host.setHostname("host.example");
        Vector in = new Vector();
        in.add(range);
        in.add(subnet);
        in.add(host);

        SmPolicy policy = new SmPolicy();
        policy.setIPRestriction(in);
        Hashtable props = new Hashtable();
        policy.writeProperties(props);
        assertEquals("C0A8010A:C0A80114,0A000001/8,#host.example", props.get(SmPolicy.PropIPAddress));

        SmPolicy read = new SmPolicy();
        read.readProperties(props);
        Vector out = read.getIPRestriction();
        // Reading keeps both the order and the mode of each entry.
        assertEquals(3, out.size());
        SmIPAddress r = (SmIPAddress) out.get(0);
        assertEquals(SmIPAddress.IPRANGE, r.getIPMode());
        assertEquals("192.168.1.20", r.getEndIPAddress());
        assertEquals(8, ((SmIPAddress) out.get(1)).getSubnetBits());
        assertEquals("host.example", ((SmIPAddress) out.get(2)).getHostName());
    }

    @Test
    void responseAttrParsesAndFormatsEachForm()
    {
        String[] forms = {
            "HDR=plain value",
            "HDR=<%userattr=\"cn\"%>",
            "HDR=<#dn=\"!ou=x,o=y\" attr=\"mail\"#>",
            "HDR=<@lib=\"l\" func=\"f\" param=\"p\" @>"
        };
        // types[i] is the type that forms[i] must parse to.
        int[] types = { SmResponseAttr.AttrType_Static, SmResponseAttr.AttrType_UserAttr,
                        SmResponseAttr.AttrType_DnAttr, SmResponseAttr.AttrType_Active };
        for (int i = 0; i < forms.length; i++)
        {
            SmResponseAttr attr = new SmResponseAttr();
            attr.setValue(forms[i]);
            assertEquals(types[i], attr.getType(), forms[i]);
            assertEquals("HDR", attr.getVarName());
            // Each form formats back to the same text it was parsed from.
            assertEquals(forms[i], attr.getValue());
        }
        SmResponseAttr dn = new SmResponseAttr();
        dn.setValue(forms[2]);
        // The leading '!' in the dn sets recursive and is left out of getDn.
        assertTrue(dn.getRecursive());
        assertEquals("ou=x,o=y", dn.getDn());
        assertEquals("mail", dn.getDnAttr());

        // With no var name the marker's own '=' names nothing.
        SmResponseAttr bare = new SmResponseAttr();
        bare.setValue("<%userattr=\"cn\"%>");
        assertEquals("", bare.getVarName());
        assertEquals("cn", bare.getAttrValue());
        assertEquals("<%userattr=\"cn\"%>", bare.getValue());
    }

    @Test
    void exportAndImportRequestsRoundTripEveryField()
    {
        SmExport export = new SmExport();
        // Every field gets a value other than its default, so the round trip proves each one is
        // written and read.
        export.setFlags(5);
        export.setFileIndex(3);
        export.setDomain("d");
        export.setIMSEnv("env");
        export.setIMSDir("dir");
        export.setFileType("xml");
        export.setInitExportFlag(false);
        Hashtable props = new Hashtable();
        export.writeProperties(props);
        SmExport readExport = new SmExport();
        readExport.readProperties(props);
        assertEquals(5, readExport.getFlags());
        assertEquals(3, readExport.getFileIndex());
        assertEquals("d", readExport.getDomain());
        assertEquals("env", readExport.getIMSEnv());
        assertEquals("dir", readExport.getIMSDir());
        assertEquals("xml", readExport.getFileType());
        assertFalse(readExport.getInitExportFlag());

        SmImport request = new SmImport();
        // false is set because it differs from the default, so reading it back shows the flag
        // round-trips.
        request.setInitImportFlag(false);
        props = new Hashtable();
        request.writeProperties(props);
        SmImport readImport = new SmImport();
        readImport.readProperties(props);
        assertFalse(readImport.getInitImportFlag());
    }

    @Test
    void realmPropertiesRoundTripWithTheAgentOid()
    {
        SmAgent agent = new SmAgent("myagent");
        agent.setOid(SmObjId.valueOf(AGENT_OID));
        SmRealm realm = new SmRealm("realm1");
        realm.setOid(SmObjId.valueOf(REALM_OID));
        realm.setResourceFilter("/protected/");
        realm.setAgent(agent);
        // The realm keeps only the agent's oid, not the agent object, so getAgent prints as that
        // oid.
        assertEquals(AGENT_OID, realm.getAgent().toString());

        Hashtable props = new Hashtable();
        realm.writeProperties(props);
        SmRealm read = new SmRealm();
        read.readProperties(props);
        assertEquals("realm1", read.getName());
        assertEquals(REALM_OID, read.getOid().toString());
        assertEquals("/protected/", read.getResourceFilter());
        // After the round trip the agent comes back as an SmObjId equal to the one the agent was
        // given.
        assertEquals(SmObjId.valueOf(AGENT_OID), read.getAgent());
    }

    /**
     * Returns s written n times in a row, or an empty string when n is 0 or less.
     */
    private static String repeat(String s, int n)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(s);
        return sb.toString();
    }
}
