/*
 * Recomputes the app's crypto and encoding helpers with plain JDK primitives and compares the
 * results. The helpers covered are the 3DES MAC over a SHA-1 digest, the sorted-field SHA-1
 * request signature, RSA with key files from the assets and with generated key pairs, hex
 * conversion, track masking and random nonces. The last test posts a signed scan-pay request
 * through HttpPoster to the configured payment URL. It then runs QueryPay for that order and reads
 * what its callback receives.
 */
package com.welratro.edc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.net.tls.HttpPoster;
import com.welratro.edc.common.ConfigReader;
import com.welratro.edc.entity.CommonResponse;
import com.welratro.edc.entity.QueryPayRequest;
import com.welratro.edc.entity.QueryPayResponse;
import com.welratro.edc.entity.ScanPayRequest;
import com.welratro.edc.utils.HexCodec;
import com.welratro.edc.utils.MacUtil;
import com.welratro.edc.utils.PasswordCipher;
import com.welratro.edc.utils.RandomStrings;
import com.welratro.edc.utils.RsaCipher;
import com.welratro.edc.utils.SignUtil;
import com.welratro.edc.utils.TrackData;
import com.welratro.edc.wxpay.QueryPay;
import com.welratro.edc.wxpay.QueryPayCallback;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import tw.com.jaltetix.rsa.RSA;

public class CryptoTest extends AppTestCase {

    /**
     * The %040x format pads to 40 lowercase hex digits, because BigInteger drops leading zeros: a
     * digest starting with byte 0x06 would otherwise print as 39 characters.
     */
    private static String sha1Hex(String text) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes())));
    }

    @Test
    public void macAndSignMatchTheRuleComputedIndependently() throws Exception {
        // MAC: 3DES (first 24 key bytes) of the Base64-decoded SHA-1 hex of the text; hex has a 0x06 byte
        String text = "mti=0110;procCode=9327;respCode=00";
        String hex = sha1Hex(text);
        // The 40 hex characters are all valid Base64, so decoding them as Base64 gives 30 bytes.
        // PKCS5 pads these to 32, which Base64-encodes to a 44-character MAC.
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf(Base64.getDecoder().decode(MAC_KEY), 24), "DESede"));
        String mac = Base64.getEncoder().encodeToString(des.doFinal(Base64.getDecoder().decode(hex)));
        assertEquals(mac, MacUtil.encrypt(MAC_KEY, text));
        // Decryption gives back the 40-character hex string, because re-encoding the 30 recovered
        // bytes as Base64 reproduces the input exactly.
        assertEquals(hex, MacUtil.decrypt(MAC_KEY, mac));
        assertEquals(hex, PasswordCipher.sha1Hex(text));

        // sign: the non-empty fields but sign as "name=value&", sorted, then "key=", upper SHA-1 hex
        QueryPayRequest req = new QueryPayRequest(MID, "2401010000000001", TID, "1002");
        // An empty sub_appid and a preset sign of "old" are both absent from the expected string
        // below.
        req.setSubAppid("");
        req.setSign("old");
        // The fields appear in ascending name order. nonce_str is read back from the request
        // because it is random on each construction.
        assertEquals(sha1Hex("func_type=1002&nonce_str=" + req.getNonceStr() + "&out_trade_no=2401010000000001"
                + "&sub_mch_id=" + MID + "&terminal_id=" + TID + "&key=" + MERCHANT_KEY).toUpperCase(),
                SignUtil.buildSignature(req, MERCHANT_KEY));
        // a public field that the class declares itself is signed once
        assertEquals(sha1Hex("body=item&total_fee=500&key=" + MERCHANT_KEY).toUpperCase(),
                SignUtil.buildSignature(new Fee(), MERCHANT_KEY));
    }

    /**
     * Fee has one public and one private field, and both are in the expected string in name order
     * (body, then total_fee). So the signer reads private fields too and sorts them by name.
     */
    public static class Fee {
        public String total_fee = "500";
        private String body = "item";
    }

    @Test
    public void rsaRoundTrips() throws Exception {
        // The regex strips the PEM header and footer lines, and the MIME decoder skips the line
        // breaks left between the Base64 lines.
        String pem = new String(app.getAssets().open("rsa_public_key.pem").readAllBytes());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")))));
        // Encrypting with the JDK and decrypting with RsaCipher shows that the two asset key files
        // form a pair and that both sides use PKCS#1 padding.
        String code = Base64.getEncoder().encodeToString(rsa.doFinal((MID + ";" + TID).getBytes()));
        RsaCipher cipher = new RsaCipher(app.getAssets().open("rsa_public_key.pem"),
                app.getAssets().open("rsa_private_key.pem"));
        assertEquals(MID + ";" + TID, cipher.decrypt(code));

        String dir = app.getFilesDir().getPath();
        // genKeyPair writes public.key and private.key into the app's files directory, and they
        // are loaded back by these paths.
        assertTrue(RSA.genKeyPair(dir));
        byte[] secret = "terminal secret".getBytes();
        byte[] sealed = RSA.encryptData(secret, RSA.loadPublicKey(dir + "/public.key"));
        assertArrayEquals(secret, RSA.decryptData(sealed, RSA.loadPrivateKey(dir + "/private.key")));
    }

    @Test
    public void hexMaskAndRandomStrings() {
        // The bytes cover zero, a leading-zero nibble, 0xa0 and 0xff (both negative as Java bytes)
        // and 0x7f. hexToBytes also accepts the "0x" prefix.
        byte[] bytes = {0, 0x0f, (byte) 0xa0, (byte) 0xff, 0x7f};
        assertEquals("000fa0ff7f", HexCodec.toHex(bytes));
        assertArrayEquals(bytes, HexCodec.hexToBytes("0x000fa0ff7f"));

        // A bare 16-digit number with no separator comes back unmasked.
        assertEquals("4111111111111111", TrackData.maskPan("4111111111111111"));
        // kept: up to six characters past the first non-digit at or after the 13th; the rest masked
        assertEquals("4111111111111111=25121xxxxxxxxxxx", TrackData.maskPan("4111111111111111=2512101123456789"));

        String nonce = RandomStrings.randomString(32);
        assertTrue(nonce, nonce.matches("[a-z0-9]{32}"));
        // A second nonce differs from the first, which catches a generator that returns a fixed
        // value.
        assertNotEquals(nonce, RandomStrings.randomString(32));
    }

    @Test
    public void queryPayReadsThePaidOrderThroughSecureHttpClient() throws Exception {
        String code = "134567890123456789";
        // The auth code is registered with the gateway before the pay request that carries it.
        gateway.registerAuthCode(code);
        ScanPayRequest pay = new ScanPayRequest(MID, "item", "2401010000000001", "HKD", 500, code, TID, "1001");
        pay.setSign(SignUtil.buildSignature(pay, MERCHANT_KEY));
        String url = ConfigReader.getInstance(app).getConfigValue("WXPAY_URL");
        // Only a quoted "SUCCESS" somewhere in the raw JSON reply is required here; the query
        // below checks the order itself.
        assertTrue(HttpPoster.post(url, new Gson().toJson(pay)).contains("\"SUCCESS\""));

        QueryPayResponse[] got = new QueryPayResponse[1];
        new QueryPay(app, MERCHANT_KEY).query(new QueryPayRequest(MID, "2401010000000001", TID, "1002"),
                new QueryPayCallback() {
                    public void onSuccess(QueryPayResponse result) {
                        got[0] = result;
                    }

                    public void onFailure(CommonResponse result) {
                    }

                    public void onNoResponse() {
                    }
                });
        QueryPayResponse paid = got[0];
        // Comparing the fields as one list reports all three values in a single failure message.
        assertEquals(Arrays.asList("SUCCESS", "SUCCESS", "500"),
                Arrays.asList(paid.getResultCode(), paid.getTradeState(), paid.getTotalFee()));
        assertTrue(paid.getTransactionId().startsWith("4200"));
    }
}
