package io.solbevel.common.net.netDSL;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signing rule of the tk clients: MD5 of the values ordered by key, then the app key. */
@RunWith(RobolectricTestRunner.class)
public class GetSignTest {

    @Test
    public void signIsMd5OfValuesInKeyOrderPlusAppKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("timeline", "1700000000");
        params.put("token", "");
        params.put("item_id", "42");
        params.put("appid", "1001");
        params.put("Zone", "z");   // natural String order: upper case before lower case

        String sign = OkhttpDSLKt.getSign(params, "bralevo-local-key");

        assertEquals(md5("z" + "1001" + "42" + "1700000000" + "" + "bralevo-local-key"), sign);
        assertEquals(32, sign.length());
    }

    @Test
    public void emptyParamsGiveEmptySign() {
        assertEquals("", OkhttpDSLKt.getSign(new HashMap<>(), "bralevo-local-key"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
