// Stand-in for the WeChat Pay gateway (a billing service), which can't be had here: answers the
// app's signed JSON posts at /wxpay for pay (func_type 1001), query (1002) and cancel (1003),
// checking each sign by the app's rule under the merchant key. A pay is paid only when a test has
// registered its auth code; otherwise it stays unpaid. Each port listed to start serves the same
// orders, as the app's primary and secondary gateway addresses.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers in memory only: no money moves, and the orders, paid states and transaction numbers live
 * in this object alone. They disappear with the instance, unlike a real payment gateway, which
 * keeps its orders.
 */
public class PayGateway {

    private static class Order {
        String outTradeNo;
        String totalFee;
        String terminalId;
        String authCode;
        String tradeState;
        String transactionId;
    }

    private final String merchantKey;
    private final Gson gson = new Gson();
    private final Set<String> payingAuthCodes = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private int transactions;

    public PayGateway(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    /** A pay that presents this auth code is paid. */
    public synchronized void registerAuthCode(String authCode) {
        payingAuthCodes.add(authCode);
    }

    public void start(int... ports) throws IOException {
        for (int port : ports) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/wxpay", this::handle);
            s.start();
            servers.add(s);
        }
    }

    public void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            reply = gson.toJson(fail("INVALID_REQUEST", "POST only"));
        } else {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> resp;
            try {
                resp = answer(JsonParser.parseString(body).getAsJsonObject());
            } catch (RuntimeException e) {
                resp = fail("INVALID_REQUEST", "request is not a JSON object: " + e.getMessage());
            }
            reply = gson.toJson(resp);
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    synchronized Map<String, String> answer(JsonObject req) {
        String sign = str(req, "sign");
        if (sign == null || !sign.equals(sign(req, merchantKey))) {
            return fail("SIGNERROR", "sign does not match the request");
        }
        String funcType = str(req, "func_type");
        String outTradeNo = str(req, "out_trade_no");
        if (outTradeNo == null || outTradeNo.isEmpty()) {
            return fail("PARAM_ERROR", "out_trade_no missing");
        }
        Order order = orders.get(outTradeNo);
        if ("1001".equals(funcType)) {
            String totalFee = str(req, "total_fee");
            String authCode = str(req, "auth_code");
            if (order != null) {
                // the same pay sent again is accepted; another pay under this number is not
                if (String.valueOf(order.totalFee).equals(String.valueOf(totalFee))
                        && String.valueOf(order.authCode).equals(String.valueOf(authCode))) {
                    return success();
                }
                return fail("OUT_TRADE_NO_USED", "out_trade_no " + outTradeNo + " already used");
            }
            order = new Order();
            order.outTradeNo = outTradeNo;
            order.totalFee = totalFee;
            order.terminalId = str(req, "terminal_id");
            order.authCode = authCode;
            if (authCode != null && payingAuthCodes.contains(authCode)) {
                order.tradeState = "SUCCESS";
                order.transactionId = String.format("4200%s%010d",
                        new SimpleDateFormat("yyyyMMdd").format(new Date()), ++transactions);
            } else {
                order.tradeState = "NOTPAY";
            }
            orders.put(outTradeNo, order);
            return success();
        } else if ("1002".equals(funcType)) {
            if (order == null) {
                return fail("ORDERNOTEXIST", "order " + outTradeNo + " does not exist");
            }
            Map<String, String> resp = success();
            resp.put("trade_state", order.tradeState);
            resp.put("transaction_id", order.transactionId);
            resp.put("out_trade_no", order.outTradeNo);
            resp.put("total_fee", order.totalFee);
            resp.put("invoice_no", order.terminalId + order.outTradeNo);
            return resp;
        } else if ("1003".equals(funcType)) {
            if (order == null) {
                return fail("ORDERNOTEXIST", "order " + outTradeNo + " does not exist");
            }
            order.tradeState = "REVOKED";
            return success();
        }
        return fail("PARAM_ERROR", "unknown func_type " + funcType);
    }

    /**
     * The app's sign: every field but sign with a non-empty value, as "name=value&", sorted
     * ignoring case, joined, followed by "key=" and the key; then the uppercase SHA-1 hex of that
     * text's bytes in the platform charset, as the app hashes.
     */
    static String sign(JsonObject req, String key) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            JsonElement v = e.getValue();
            if ("sign".equals(e.getKey()) || v == null || v.isJsonNull()) {
                continue;
            }
            String value = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            if (!value.isEmpty()) {
                parts.add(e.getKey() + "=" + value + "&");
            }
        }
        String[] sorted = parts.toArray(new String[0]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        for (String p : sorted) {
            sb.append(p);
        }
        sb.append("key=").append(key);
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02X", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> success() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("result_code", "SUCCESS");
        return m;
    }

    private static Map<String, String> fail(String errCode, String why) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("result_code", "FAIL");
        m.put("err_code", errCode);
        m.put("err_code_des", why);
        return m;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
