/*
 * Checks that each refusal path of HttpRequests and MicroAtmLoginScreen.login returns null and
 * leaves its own text in the static Messages.errormsg. The calls run in order, so each assertion
 * reads the message set by the call just before it.
 */
package app.net;

import android.content.Context;

import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.fingpay.microatmsdk.data.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.Messages;
import app.matm.sdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {
    static final String TRANSACTION = MicroAtmLoginScreen.BASE_URL + "sdktransaction";

    @Test
    public void eachRefusalOfTheBackendSetsItsMessage() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // This key request returns null, leaving the server_issue text.
        assertNull(HttpRequests.openGet(MicroAtmLoginScreen.BASE_URL + "sdkkeys?ksn=FFFF9876543210E00001", c, "imei-1", "SM100"));
        assertEquals(c.getString(R.string.server_issue), Messages.errormsg);

        assertNull(MicroAtmLoginScreen.login(c, "M1001", "wrong", "SM100", "imei-1", 0, 0));
        assertEquals("Invalid merchant id or password", Messages.errormsg);

        // The login with the right password comes before the two posts. The posts differ only in
        // type: 9 yields bad_req and 2 yields internal_error.
        MicroAtmLoginScreen.login(c, "M1001", "kirana@1001", "SM100", "imei-1", 0, 0);
        assertNull(HttpRequests.postForObject(TRANSACTION, "{\"merchantId\":\"M1001\",\"type\":9}", c, Transaction.class, "imei-1", "SM100"));
        assertEquals(c.getString(R.string.bad_req), Messages.errormsg);
        assertNull(HttpRequests.postForObject(TRANSACTION, "{\"merchantId\":\"M1001\",\"type\":2}", c, Transaction.class, "imei-1", "SM100"));
        assertEquals(c.getString(R.string.internal_error), Messages.errormsg);
    }
}
