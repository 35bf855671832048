/*
 * Tests the policy API client and the connection under it, with JUnit and the StandIn extension,
 * and runs the configuration-failure test first by its Order annotation. Most tests build a fresh
 * SmPolicyApiImpl over an SmApiSession for admin1 on a default SmApiConnection. They then check
 * the fields that a get call copies into the object passed in. One test instead builds the
 * connection from an AgentAPI configured by hand, pointed where no server is expected, so the
 * failure shows on the first request. The last test round-trips an SmApiObject through encodeReply
 * and decode with no server at all.
 */
package com.talbevel.sdk.apiutil;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.ExtendWith;

import com.talbevel.sdk.policyapi.SmObjId;
import com.talbevel.sdk.policyapi.SmPolicyApi;
import com.talbevel.sdk.policyapi.SmPolicyApiImpl;
import com.talbevel.sdk.policyapi.SmRealm;
import com.talbevel.sdk.policyapi.SmSelfReg;
import com.talbevel.sdk.policyapi.SmUserDirectory;

import standin.StandIn;
import talbevel.siteminder.javaagent.AgentAPI;
import talbevel.siteminder.javaagent.InitDef;

/**
 * The 30-second limit fails a test whose connection attempt hangs rather than stalling the whole
 * run.
 */
@Timeout(30)
@ExtendWith(StandIn.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PolicyServerConnectionTest
{

    /**
     * Each call builds a new connection and session, so no two tests share an instance through
     * this helper.
     */
    private static SmPolicyApi policyApi() throws SmApiException
    {
        return new SmPolicyApiImpl(new SmApiSession(new SmApiConnection(true, true), "admin1"));
    }

    /** Runs first: the agent handle that a default connection makes is kept for the JVM. */
    @Test
    @Order(1)
    void aWebAgentConfWithNoServerIsAConfigurationFailure() throws Exception
    {
        // The temporary directory holds a WebAgent.conf with a hostname but no policy server
        // entry.
        File dir = Files.createTempDirectory("noserver").toFile();
        FileWriter w = new FileWriter(new File(dir, "WebAgent.conf"));
        w.write("hostname=testagent\nfailover=false\n");
        w.close();
        String classPath = System.getProperty("java.class.path");
        // The class path is swapped for that directory only while the constructor runs, and the
        // test expects the default constructor then to report a configuration failure.
        System.setProperty("java.class.path", dir.getPath());
        try
        {
            SmApiException e = assertThrows(SmApiException.class, () -> new SmApiConnection(true, true));
            // assertSame compares by identity, so the result must be the shared
            // SERVER_CONFIGURATION_FAILURE constant, not an equal copy.
            assertSame(SmApiResult.SERVER_CONFIGURATION_FAILURE, e.getApiResult());
        }
        finally
        {
            // Restoring in finally keeps later tests, which build default connections, from seeing
            // the temporary directory even when an assertion above fails.
            System.setProperty("java.class.path", classPath);
        }
    }

    @Test
    void getRealmReadsTheStoredRealm() throws Exception
    {
        SmRealm realm = new SmRealm("realm1");
        // getRealm reports through its returned result rather than by throwing, and that result's
        // toString serves as the failure message.
        SmApiResult result = policyApi().getRealm("realm1", "domain1", realm);
        assertTrue(result.isSuccess(), result.toString());
        assertEquals(SmObjId.valueOf("06-00000000-0000-0000-0000-000000000001"), realm.getOid());
        assertEquals("/protected/", realm.getResourceFilter());
        assertEquals("The protected area", realm.getDescription());
        assertEquals(7200, realm.getMaxTimeout());
        assertEquals(SmObjId.valueOf("01-00000000-0000-0000-0000-000000000001"), realm.getAgent());
        // The domain comes back as an object id string, not as the name domain1 that was passed
        // in.
        assertEquals("03-00000000-0000-0000-0000-000000000001", realm.getDomainName());
    }

    @Test
    void getUserDirectoryAndGetSelfRegReadTheStoredObjects() throws Exception
    {
        SmPolicyApi api = policyApi();
        SmUserDirectory dir = new SmUserDirectory("directory1");
        assertTrue(api.getUserDirectory("directory1", dir).isSuccess());
        assertEquals("o=example", dir.getSearchRoot());
        assertEquals("userpassword", dir.getPasswordAttr());
        assertEquals("0e-00000000-0000-0000-0000-000000000001", dir.getOid().toString());

        SmSelfReg selfReg = new SmSelfReg("selfreg1");
        assertTrue(api.getSelfReg("selfreg1", selfReg).isSuccess());
        assertEquals("/register/", selfReg.getRegistrationURL());
        // The self-registration object must point at the same directory oid read just above, which
        // ties the two stored objects together.
        assertEquals(dir.getOid(), selfReg.getUserDir());
    }

    @Test
    void anUnknownNameIsAFailureResult() throws Exception
    {
        SmPolicyApi api = policyApi();
        SmRealm realm = new SmRealm("nosuchrealm");
        // An unknown realm, a known realm in an unknown domain and an unknown self-registration
        // each give a non-success result, not an exception.
        assertFalse(api.getRealm("nosuchrealm", "domain1", realm).isSuccess());
        assertFalse(api.getRealm("realm1", "nosuchdomain", realm).isSuccess());
        assertFalse(api.getSelfReg("nosuchselfreg", new SmSelfReg()).isSuccess());
    }

    @Test
    void textWithSeparatorsNewLinesAndNonAsciiSurvivesTheServer() throws Exception
    {
        // The name mixes accented letters, the punctuation ^,=&%+, a newline and CJK characters,
        // so any of them lost in encoding would change it.
        String name = "R\u00e9gl\u00e9 ^,=&%+ x\nzweite Zeile \u65e5\u672c";
        SmSelfReg selfReg = new SmSelfReg(name);
        assertTrue(policyApi().getSelfReg(name, selfReg).isSuccess());
        // The name read back must match the one sent, character for character.
        assertEquals(name, selfReg.getName());
        assertEquals("17-00000000-0000-0000-0000-000000000002", selfReg.getOid().toString());
    }

    @Test
    void withNoServerListeningExecuteThrowsNoServerConnection() throws Exception
    {
        // The file lists a policy server on the loopback address, where the test expects nothing
        // to be listening.
        File conf = File.createTempFile("WebAgent", ".conf");
        FileWriter w = new FileWriter(conf);
        w.write("policyserver=127.0.0.1,1,1,1\n");
        w.close();
        AgentAPI agent = new AgentAPI();
        InitDef def = new InitDef();
        // getConfig and init return 0 on success, as asserted here.
        assertEquals(0, agent.getConfig(def, "", conf.getPath()));
        assertEquals(0, agent.init(def));
        // Wrapping an agent that is already initialised lets the connection be built without
        // reaching a server, so the failure can only show on a request.
        SmPolicyApi api = new SmPolicyApiImpl(new SmApiSession(new SmApiConnection(agent), "admin1"));

        // The exception comes from the getRealm request, not from building the connection.
        SmApiException e = assertThrows(SmApiException.class, () -> api.getRealm("realm1", "domain1", new SmRealm()));
        assertSame(SmApiResult.NO_SERVER_CONNECTION, e.getApiResult());
    }

    @Test
    void passwordStatePopulatesFromTheKeysOfAReply()
    {
        SmApiObject sent = new SmApiObject();
        // The four properties carry an Integer, two Strings and a Boolean, so populate is checked
        // against more than one value type.
        sent.setProperty(SmApiConstants.POLICYAPI_KEY_USER_STATE, new Integer(SmUserPasswordState.MAX_LOGIN_FAIL));
        sent.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LOGIN_FAILURES, "3");
        sent.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_LAST_LOGIN_TIME, "1700000000");
        sent.setProperty(SmApiConstants.SMAPI_KEY_PWSTATE_EMPTY_PW_HISTORY, Boolean.TRUE);
        SmApiObject reply = new SmApiObject();
        // The reply is turned to text and decoded into a fresh object, so both encoding and
        // decoding are exercised.
        SmApiResult result = reply.decode(sent.encodeReply(SmApiResult.CLIENT_SUCCESS).toString());
        assertTrue(result.isSuccess());

        SmUserPasswordState state = new SmUserPasswordState();
        // populate reads the decoded table, and the string "3" becomes the int 3.
        state.populate(reply.getProperties());
        assertEquals(SmUserPasswordState.MAX_LOGIN_FAIL, state.getUserState());
        assertEquals(3, state.getLoginFailures());
        assertEquals(1700000000, state.getLastLoginTime());
        assertTrue(state.getEmptyPasswordHistory());
        // No disabled time was sent, so it stays at 0.
        assertEquals(0, state.getDisabledTime());
        // A null or empty input to decode gives a failure result instead of throwing.
        assertFalse(reply.decode(null).isSuccess());
        assertFalse(reply.decode("").isSuccess());
    }
}
