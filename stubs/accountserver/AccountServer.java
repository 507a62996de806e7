// Stand-in for the app's account server, which can't be had here: a small HTTP server on loopback
// for the account-cancellation screen (the url_* strings point at it). It sends a code "by SMS" by
// printing it to its output, checks it, opens a cookie session on a passed check, and records the
// cancellation for that session's mobile. Run: java -cp target/classes accountserver.AccountServer 18080
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    public static final long CODE_VALID_MILLIS = 5 * 60 * 1000;

    private final HttpServer server;
    private final long codeValidMillis;
    private final PrintStream sms;
    private final SecureRandom random = new SecureRandom();
    /** mobile -> {code, expiry time} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** session id -> mobile whose check passed */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** mobiles whose cancellation was submitted */
    public final Set<String> cancellations = ConcurrentHashMap.newKeySet();

    public AccountServer(int port, long codeValidMillis, PrintStream sms) throws IOException {
        this.codeValidMillis = codeValidMillis;
        this.sms = sms;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/SendVerCode", this::sendVerCode);
        server.createContext("/CheckVerCode", this::checkVerCode);
        server.createContext("/SubmitUnsubscribeApply", this::submitUnsubscribeApply);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AccountServer(Integer.parseInt(args[0]), CODE_VALID_MILLIS, System.out);
        System.out.println("account server on 127.0.0.1:" + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    private void sendVerCode(HttpExchange ex) throws IOException {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String mobile = q.getOrDefault("Mobile", "");
        if (mobile.isEmpty() || q.getOrDefault("CaptchaVerifyParam", "").isEmpty()) {
            reply(ex, null, "{\"MsgCode\":0,\"Msg\":\"手机号或安全验证参数为空\"}");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + codeValidMillis)});
        sms.println("SMS to " + mobile + ": 验证码 " + code);
        sms.flush();
        reply(ex, null, "{\"MsgCode\":1,\"Msg\":\"验证码已发送\"}");
    }

    private void checkVerCode(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String mobile = form.getOrDefault("Mobile", "");
        String[] sent = codes.get(mobile);
        if (sent == null) {
            reply(ex, null, "{\"MsgCode\":-11001,\"Msg\":\"无有效验证码\"}");
        } else if (System.currentTimeMillis() >= Long.parseLong(sent[1])) {
            reply(ex, null, "{\"MsgCode\":-11003,\"Msg\":\"验证码过期\"}");
        } else if (!sent[0].equals(form.get("VerCode"))) {
            reply(ex, null, "{\"MsgCode\":-11002,\"Msg\":\"验证码有误\"}");
        } else {
            codes.remove(mobile);
            String session = UUID.randomUUID().toString();
            sessions.put(session, mobile);
            reply(ex, "SID=" + session + "; Path=/", "{\"MsgCode\":1,\"Msg\":\"验证通过\",\"MobileContext\":\""
                    + UUID.randomUUID() + "\",\"Mobile\":\"" + quote(mobile) + "\"}");
        }
    }

    private void submitUnsubscribeApply(HttpExchange ex) throws IOException {
        String mobile = null;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String cookie : String.join(";", cookies).split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SID")) {
                    mobile = sessions.get(kv[1]);
                }
            }
        }
        if (mobile == null) {
            reply(ex, null, "{\"S\":0,\"Msg\":\"请先验证手机号\"}");
        } else {
            cancellations.add(mobile);
            reply(ex, null, "{\"S\":1,\"Msg\":\"注销申请已提交\"}");
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void reply(HttpExchange ex, String cookie, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        if (cookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", cookie);
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
