package com.quaralia.plugin;

import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.sm.SM3Hash;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.util.encoders.Hex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PluginRouterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The sm module's ApplicationLogic, listed in plugin_provider, registered its provider when the application started. */
    @Test
    public void callByNameReachesProviderRegisteredAtStart() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM3");
        params.put("plaintext", "abc");
        Recorder cb = new Recorder();
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", params, cb);
        assertNull(cb.code);
        assertEquals(SM3Hash.hash("abc"), cb.response.get("result").getAsString());
    }

    @Test
    public void unknownNameAndMissingParamsAnswerThroughTheCallback() {
        Recorder unknown = new Recorder();
        PluginRouter.getInstance().callByName(context, "nosuch.provider.op", new HashMap<String, String>(), unknown);
        assertEquals(-1, (int) unknown.code);
        assertEquals("nosuch.provider.op", unknown.message);
        assertNull(unknown.data);

        Recorder noParams = new Recorder();
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", null, noParams);
        assertEquals(-1, (int) noParams.code);
        assertNull(noParams.response);
    }

    /** Contact calls as a page makes them, signed in as zhangsan, who has no photo yet. */
    @Test
    public void contactServerOperationsAnswerFromTheOrgAndTheProfile() throws Exception {
        StandInServer server = StandInServer.start(18686);
        try {
            AppFlow.signIn("zhangsan", "zhangsan123");
            String op = "contact.provider.serverOperation";
            assertEquals("财务处", Recorder.call(context, op, "method", "getOUInfo", "ouguid", "ou-finance").response.get("ouname").getAsString());
            assertEquals("部门不存在", Recorder.call(context, op, "method", "getParentOUList", "ouguid", "ou-none").message);
            assertEquals("", Recorder.call(context, op, "method", "getPersonalDetailInfo").response.get("photourl").getAsString());
        } finally {
            server.stop();
        }
    }

    /** SM2 with the caller's keys round-trips; without one the app's own key (a maker's secret, blank here) fails. */
    @Test
    public void sm2WithGivenKeysRoundTripsAndWithoutKeyFails() throws Exception {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        BigInteger d = new BigInteger(255, new SecureRandom()).add(BigInteger.ONE);
        String prik = d.toString(16);
        String pubk = Hex.toHexString(sm2.getG().multiply(d).normalize().getEncoded(false));

        Recorder enc = Recorder.call(context, "sm.provider.operation", "method", "encryptSM2", "plaintext", "国密 round trip", "pubk", pubk);
        String cipher = enc.response.get("result").getAsString();
        Recorder dec = Recorder.call(context, "sm.provider.operation", "method", "decryptSM2", "ciphertext", cipher, "prik", prik);
        assertEquals("国密 round trip", dec.response.get("result").getAsString());

        String sign = Recorder.call(context, "sm.provider.operation", "method", "signSM2", "plaintext", "abc", "prik", prik).response.get("result").getAsString();
        assertEquals("1", Recorder.call(context, "sm.provider.operation", "method", "verifySignSM2", "plaintext", "abc", "sign", sign, "pubk", pubk).response.get("result").getAsString());
        assertEquals("0", Recorder.call(context, "sm.provider.operation", "method", "verifySignSM2", "plaintext", "abd", "sign", sign, "pubk", pubk).response.get("result").getAsString());

        Recorder noKey = Recorder.call(context, "sm.provider.operation", "method", "encryptSM2", "plaintext", "abc");
        assertEquals("加密失败", noKey.message);
    }

    /** SM4 with the caller's key round-trips "budget", whose Base64 ("YnVkZ2V0") ends in a character coded 0x30. */
    @Test
    public void sm4WithAGivenKeyRoundTrips() throws Exception {
        String cipher = Recorder.call(context, "sm.provider.operation", "method", "encryptSM4", "plaintext", "budget", "key", "k-2026")
                .response.get("result").getAsString();
        Recorder dec = Recorder.call(context, "sm.provider.operation", "method", "decryptSM4", "ciphertext", cipher, "key", "k-2026");
        assertEquals("budget", dec.response.get("result").getAsString());
    }
}
