/* Stand-in for the app's own SOAP server (http://<host>:8866/webservice.asmx, namespace http://tempuri.org/, ASMX style),
   which cannot be had: a small working replacement answering every method the app calls from its own in-memory state
   (seeded from seed.json on the classpath), plus the plain GETs /GuiJi/<order_id>.txt (trip trace), /HrPic/<file> and
   /NewsDetail.aspx?News_ID=&ReceivePerson= (the news page, which marks the item read). */
package org.tempuri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs a loopback HTTP server that keeps every record in one JsonObject, db, loaded from
 * seed.json. SOAP calls are sent by method name to a handler that returns a JsonObject. That
 * object is written as JSON text inside the <MethodResult> element. A handler that throws Refusal
 * gets a reply with the same shape its success reply has, carrying the refusal text in msg. All
 * requests pass through the synchronized handle, so handlers read and change db, codes and pics
 * one request at a time.
 */
public class WebService {

    /** 短信网关的发件箱：手机号 → 最后一次发出的验证码（真实手机会收到的内容）。 */
    public final Map<String, String> sms = new ConcurrentHashMap<>();

    /**
     * Every stored timestamp uses this zero-padded, fixed-width form, so comparing the strings
     * orders them by time; newestFirst, incomes and vouchers rely on that.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Matches a seed value such as "D-1 08:30:00": a day offset, then a time of day. seedTimes
     * turns it into the date one day before today followed by " 08:30:00", so the seed data stays
     * relative to the day the server starts.
     */
    private static final Pattern SEED_TIME = Pattern.compile("D([+-]?\\d+) (\\d\\d:\\d\\d:\\d\\d)");
    /**
     * Indexed directly by the order type code 1 to 5; the empty first entry only keeps the indexes
     * aligned, and typeName guards the range.
     */
    private static final String[] TYPE_NAMES = {"", "代驾", "机场", "专车", "配送", "拼车"};
    /**
     * Indexed by the carmode code 0 to 3; orderDetails gives an empty name for an empty code or a
     * code above 3.
     */
    private static final String[] CARMODE_NAMES = {"经济型", "商务型", "豪华型", "大货车"};
    /**
     * Method names are wrapped in commas on both sides so that refusal can test contains(",Name,")
     * and match only whole names. These methods answer with a bare {msg} object.
     */
    private static final String FLAT = ",SheZhiWeiZhi,JieDanTuiSong,OrderStateNew,ZhongTuGetDate,DriverZhaoHuiMiMa,"
            + "DriverRechargeEDu,WeiXinZhiFu,ZhuCeDriver,PeiSongAddAddress,";
    /**
     * These methods answer with a RecordSet list, so a refusal for them becomes an empty RecordSet
     * that also carries msg.
     */
    private static final String LIST = ",NewClientVoucher,ClientOrder,ClientToDriverEvaluation,ShouZhiMoneyList,"
            + "DriverAccountMoneyList,DriverYesterdayMonthMoney,NewsList,HrList,DriverDangQianOrder,QiangDanList,";
    /**
     * HrAdd copies each of these parameters into the new record as trimmed text, storing "" for
     * any parameter that is absent.
     */
    private static final String[] HR_KEYS = {"name", "sex", "age", "phone", "istuiyijunren", "tianbiaoriqi", "yingpingangwei",
            "qiwangxinzi", "gongzuodidian", "hujisuozaidi", "shengao", "tizhong", "minzu", "chushengnianyue", "xueli",
            "jialing", "xianjuzhudi", "zhengzhimianmao", "shenfenzheng", "gerenjianjie"};
    /**
     * Pairs of a parameter name and the readable label that is put into the refusal text. A
     * registration must carry every one of these, whatever its type.
     */
    private static final String[][] REGISTER = {{"ZhuCeDriver_Name", "姓名"}, {"ZhuCeDriver_IDcard", "身份证号"},
            {"ZhuCeDriver_Phone", "电话号码"}, {"ZhuCeDriver_Type", "注册类型"}, {"ZhuCeDriver_ZhunJiaCheXing", "准驾车型"},
            {"ZhuCeDriver_ChuShiLingZhengRiQi", "驾驶证起始日期"}, {"ZhuCeDriver_YouXiaoGuoQiRiQi", "驾驶证到期日期"},
            {"JiaShiZhengPic", "驾驶证照片"}, {"IDcardZhengPic", "身份证正面照片"}, {"IDcardFanPic", "身份证反面照片"}};
    /**
     * These vehicle documents and photos are required only when the registration type is not 1.
     */
    private static final String[][] REGISTER_CAR = {{"XingShiZhengZhengPic", "行驶证正面照片"},
            {"XingShiZhengFanPic", "行驶证反面照片"}, {"Pic1", "车辆正前照片"}, {"Pic2", "车辆正后照片"},
            {"Pic3", "车辆侧面照片"}, {"Pic4", "驾驶室照片"}};

    /**
     * With HTML escaping off, Gson leaves characters such as <, > and & as they are. xml() then
     * escapes them once for the XML envelope, so the client sees the plain characters after XML
     * decoding.
     */
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Used for the six-digit verification codes and for the hex ids and nonces of prepay orders.
     */
    private final Random random = new Random();
    /**
     * Holds a code only until resetPassword succeeds with it. The sms map keeps the last sent code
     * even after that.
     */
    private final Map<String, String> codes = new HashMap<>();  // 待使用的验证码，按用户名
    private final Map<String, byte[]> pics = new HashMap<>();   // 人才库照片，按文件名
    /**
     * Holds named arrays such as drivers, orders, clients, movements and vouchers, plus the config
     * and kefu objects. a() creates a missing array on first use.
     */
    private JsonObject db;
    private HttpServer server;

    /** 拒绝：msg 为司机可读的原因，按该方法的返回形状回给 App。 */
    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    /**
     * The order matters: the seed is loaded, relative seed times are rewritten, and the HR
     * pictures are moved into pics, all before the socket is bound, so no request ever sees
     * half-prepared data. A missing seed.json leaves getResourceAsStream returning null, which
     * makes the InputStreamReader constructor throw before any server exists.
     */
    public static WebService start(int port) throws IOException {
        WebService ws = new WebService();
        try (Reader in = new InputStreamReader(WebService.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            ws.db = JsonParser.parseReader(in).getAsJsonObject();
        }
        seedTimes(ws.db);
        // where returns the live records, so removing "pic" changes db itself. Later deep copies
        // in hrRow therefore no longer carry the base64 text, and the bytes are served only
        // through /HrPic/<touxiang>. The MIME decoder accepts base64 text that is broken over
        // several lines.
        for (JsonObject h : ws.where("hr", h -> h.has("pic"))) {
            ws.pics.put(s(h, "touxiang"), Base64.getMimeDecoder().decode(s(h, "pic")));
            h.remove("pic");
        }
        ws.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // A single context at "/" sends every path to handle, which does its own routing.
        ws.server.createContext("/", ws::handle);
        ws.server.start();
        return ws;
    }

    public void stop() {
        // A delay of 0 closes the listener at once without waiting for exchanges still in
        // progress.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // The port matches the one in the service URL the client uses.
        start(8866);
        System.out.println("webservice.asmx listening on http://127.0.0.1:8866/webservice.asmx");
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange x) throws IOException {
        // GET requests go to get() whatever their path. Any other method is accepted only for
        // /webservice.asmx, compared case-insensitively. A RuntimeException that no handler caught
        // becomes a soap:Server fault with HTTP 500. The exchange is closed in every case. Because
        // handle is synchronized, the HashMaps and the shared JsonObject are never changed by two
        // requests at once.
        try {
            String path = x.getRequestURI().getPath();
            if ("GET".equals(x.getRequestMethod())) {
                get(x, path);
            } else if (!"/webservice.asmx".equalsIgnoreCase(path)) {
                send(x, 404, "text/plain; charset=utf-8", "Not Found");
            } else {
                soap(x);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/xml; charset=utf-8", fault("soap:Server", "服务器内部错误：" + e));
        } finally {
            x.close();
        }
    }

    /**
     * Collects the method name and its parameters from the request envelope, runs the handler, and
     * writes the reply envelope.
     */
    private void soap(HttpExchange x) throws IOException {
        String method = null;
        Map<String, String> p = new HashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            // Namespace awareness makes getLocalName return "Body" or "Login" whatever prefix the
            // client puts on the element.
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(x.getRequestBody());
            // The first element child of Body is taken as the call. When Body is missing,
            // firstElement receives null and returns null, so the method name then comes from the
            // header.
            Element call = firstElement(firstElement(doc.getDocumentElement(), "Body"), null);
            if (call != null) {
                method = call.getLocalName();
                for (Node c = call.getFirstChild(); c != null; c = c.getNextSibling()) {
                    // Each child element becomes a parameter under its local name. A nil-marked
                    // element is stored as null, which req treats as missing and opt as "". When a
                    // name appears twice, the later value overwrites the earlier one.
                    if (c instanceof Element) p.put(c.getLocalName(), nil((Element) c) ? null : c.getTextContent());
                }
            }
        } catch (Exception e) {
            // Any parse or configuration failure is answered as a client fault without calling a
            // handler.
            send(x, 500, "text/xml; charset=utf-8", fault("soap:Client", "请求不是有效的SOAP消息：" + e.getMessage()));
            return;
        }
        String action = x.getRequestHeaders().getFirst("SOAPAction");
        if (method == null && action != null) method = action.replace("\"", "").replaceAll(".*/", "");
        // An empty name reaches the default branch of call and so ends as the unknown-method
        // fault.
        if (method == null) method = "";
        JsonObject reply;
        try {
            // Only Refusal is caught here. Any other runtime failure from a handler propagates to
            // handle and becomes a server fault.
            reply = call(method, p);
        } catch (Refusal r) {
            reply = refusal(method, p, r.getMessage());
        }
        // A null reply means call() did not recognise the method name.
        if (reply == null) {
            send(x, 500, "text/xml; charset=utf-8", fault("soap:Client", "服务器未能识别方法：" + method));
            return;
        }
        // The reply is the JSON text of the result, escaped with xml(), placed inside <NameResult>
        // within <NameResponse> in the tempuri.org namespace. For example, a refused Login
        // produces a LoginResult whose text is {"RecordSet":[{"msg":"..."}]}.
        send(x, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + xml(gson.toJson(reply)) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /**
     * Text and comment nodes are skipped. A null localName accepts the first element of any name,
     * and a null parent gives null.
     */
    private static Element firstElement(Element parent, String localName) {
        if (parent == null) return null;
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (localName == null || localName.equals(c.getLocalName()))) return (Element) c;
        }
        return null;
    }

    /**
     * Treats any attribute named nil or null, in any namespace and with any prefix, as marking the
     * element nil when its value is "true" or "1". xsi:nil="true" is the usual form. The node name
     * is used only when the attribute has no local name.
     */
    private static boolean nil(Element e) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            String name = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
            if ((name.equals("null") || name.equals("nil")) && (a.getNodeValue().equals("true") || a.getNodeValue().equals("1"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a SOAP 1.1 Fault envelope, which callers send with HTTP 500. The code argument is
     * written unescaped, and every caller passes a fixed soap:Client or soap:Server.
     */
    private static String fault(String code, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(text)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static String xml(String text) {
        // The ampersand is replaced first so that the &lt; and &gt; entities added afterwards are
        // not escaped a second time. For example, a<b&c becomes a&lt;b&amp;c. Quotes are left as
        // they are, which is enough because every use is element text.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Serves the three plain GET resources. Any other path, or an order, picture or news item that
     * is not found, leaves body null and gives 404.
     */
    private void get(HttpExchange x, String path) throws IOException {
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/GuiJi/") && path.endsWith(".txt")) {
            // Both "/GuiJi/" and the stripped suffix are measured here, 7 and 4 characters, so
            // "/GuiJi/12.txt" looks up order "12". An order with no trace yet is answered with [].
            JsonObject o = find("orders", "order_id", path.substring(7, path.length() - 4));
            if (o != null) body = gson.toJson(o.has("trace") ? o.get("trace") : new JsonArray()).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/HrPic/")) {
            body = pics.get(path.substring(7));
            // The content type is chosen from the file extension only: .png gives PNG, and
            // anything else is labelled JPEG.
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.equalsIgnoreCase("/NewsDetail.aspx")) {
            Map<String, String> q = new HashMap<>();
            String query = x.getRequestURI().getQuery();
            // The query is split on & and then on the first =. A key without = maps to "", and a
            // repeated key keeps its last value.
            for (String kv : query == null ? new String[0] : query.split("&")) {
                String[] f = kv.split("=", 2);
                q.put(f[0], f.length > 1 ? f[1] : "");
            }
            JsonObject n = find("news", "news_id", q.getOrDefault("News_ID", ""));
            if (n != null) {
                String who = q.getOrDefault("ReceivePerson", ""), read = s(n, "read");
                // Opening the page marks the news item read by adding the reader to its comma
                // list, unless the reader is already in it. For example, read "7" and
                // ReceivePerson 9 give "7,9". An empty ReceivePerson still shows the page but
                // marks nothing.
                if (!who.isEmpty() && !has(read, who)) set(n, "read", read.isEmpty() ? who : read + "," + who);
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(s(n, "news_title")) + "</title></head><body><h3>"
                        + xml(s(n, "news_title")) + "</h3><p>" + xml(s(n, "news_date")) + "</p><p>" + xml(s(n, "news_text")) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        }
        if (body == null) send(x, 404, "text/plain; charset=utf-8", "Not Found");
        else send(x, 200, type, body);
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The body length is sent up front. For an empty body, HttpServer takes the length 0 to mean
     * chunked encoding with no data, not a response without a body.
     */
    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The case labels are the SOAP method names exactly as the client sends them. TuiChu and
     * KeFuDianHua with driver_number both end in offDuty, and the two money-list methods share
     * movements, differing only in the accountOnly flag. An unknown name gives null.
     */
    private JsonObject call(String m, Map<String, String> p) {
        switch (m) {
            case "Login": return login(p);
            case "TuiChu": return offDuty(req(p, "driver_number"));
            case "DriverState": return driverState(p);
            case "DriverYeWuOrder": return onDuty(p);
            case "DriverShuaXin": return heartbeat(p);
            case "SheBei": return device(p);
            case "ZhuCeDriver": return register(p);
            case "DriverZhaoHuiMiMa": return resetPassword(p);
            case "KeFuDianHua": return keFu(p);
            case "UpdatePassword": return updatePassword(p);
            case "SheZhiWeiZhi": return pushedOrder(p);
            case "JieDanTuiSong": return pushReceipt(p);
            case "DriverDaiJia": return daiJia(p);
            case "OrderStateNew": return meterState(p);
            case "ZhongTuGetDate": return midway(p);
            case "OrderDetails": return orderDetails(p);
            case "ShouFeiBiaoZhun": return tariffs(p);
            case "DriverOrder": return driverOrder(p);
            case "PinCheDriverOrder": return carpoolOrder(p);
            case "DriverPeiSongOrder": return deliveryOrder(p);
            case "PeiSongAddAddress": return addReceiver(p);
            case "ClientOrder": return orderHistory(p);
            case "DriverEvaluation": return rateOrder(p);
            case "ClientToDriverEvaluation": return ratings(p);
            case "DriverDangQianOrder": return currentOrders(p);
            case "QiangDanList": return openOrders(p);
            case "NewClientVoucher": return voucherList(p);
            case "OrderQueRenJieSuan": return settle(p);
            case "DriverRechargeEDu": return rechargeCheck(p);
            case "ClientAccountRecharge": return cardRecharge(p);
            case "DriverTiXianShenQing": return withdraw(p);
            case "ShouZhiMoneyList": return movements(p, false);
            case "DriverAccountMoneyList": return movements(p, true);
            case "DriverYesterdayMonthMoney": return income(p);
            case "WeiXinZhiFu": return weChatPrepay(p);
            case "NewsList": return news(p);
            case "JiaMengFuWu": return franchise(p);
            case "HrList": return hrList(p);
            case "HrDetail": return hrDetail(p);
            case "HrAdd": return hrAdd(p);
            default: return null;
        }
    }

    /** 拒绝时的返回形状与该方法成功时 App 读取的形状一致。 */
    private static JsonObject refusal(String m, Map<String, String> p, String msg) {
        // && binds tighter than ||, so the KeFuDianHua test stands on its own. KeFuDianHua is flat
        // when it carries username or cityid, or when it has no driver_number. With only
        // driver_number it took the offDuty path, so its refusal falls through to the single-row
        // form.
        boolean flat = FLAT.contains("," + m + ",") || m.equals("KeFuDianHua")
                && (p.containsKey("username") || p.containsKey("cityid") || !p.containsKey("driver_number"));
        if (flat) return ok(msg);
        // ShouFeiBiaoZhun answers with a list only for the delivery tariffs (leibie "1"). Every
        // other tariff query gets the single-row form.
        if (LIST.contains("," + m + ",") || m.equals("ShouFeiBiaoZhun") && "1".equals(p.get("leibie"))) {
            JsonObject r = list(new ArrayList<>());
            r.addProperty("msg", msg);
            return r;
        }
        // Methods in neither set reply with one row, so their refusal is
        // {"RecordSet":[{"msg":...}]}.
        return rs(ok(msg));
    }

    // ---------------------------------------------------------------- helpers

    private static void seedTimes(JsonElement e) {
        // Walks arrays and objects recursively. A whole-string match of SEED_TIME is replaced with
        // a concrete date and time; other primitives and JsonNull are left as they are.
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) seedTimes(c);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                Matcher m = v.isJsonPrimitive() ? SEED_TIME.matcher(v.getAsString()) : null;
                if (m != null && m.matches()) {
                    // Integer.parseInt accepts a leading + or -, so "D+3" and "D3" both mean three
                    // days after today.
                    en.setValue(new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + " " + m.group(2)));
                } else {
                    seedTimes(v);
                }
            }
        }
    }

    private static String s(JsonObject o, String k) {
        // A null object, a missing key and JSON null all give "". This lets callers read fields
        // straight from find() results that may be null.
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void set(JsonObject o, Object... kv) {
        // Values are read as name, value pairs and stored as strings through String.valueOf. For
        // example, an int 0 becomes "0" and a double 120.5 becomes "120.5".
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
    }

    private static double num(String v) {
        try {
            // Blank or unparsable text counts as 0, so absent numeric fields act as zero. Callers
            // pass s() or opt() results, which are never null.
            return v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        // Two decimals using the ROOT locale, so the separator is always a point. For example,
        // 12.5 becomes "12.50".
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        // A missing, nil or blank parameter is refused with its name in the message; otherwise the
        // trimmed value is returned.
        if (v == null || v.trim().isEmpty()) throw new Refusal("参数错误：缺少" + k);
        return v.trim();
    }

    private static String opt(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static double amount(Map<String, String> p, String k) {
        try {
            // The parameter must be present and numeric: "abc" is refused, not read as 0. Callers
            // that cast the result to int drop the fraction, so "12.9" becomes 12.
            return Double.parseDouble(req(p, k));
        } catch (NumberFormatException e) {
            throw new Refusal("参数错误：" + k + "不是有效数字");
        }
    }

    private static boolean has(String csv, String item) {
        // Items are compared whole after trimming both sides, so "1, 3" contains "3" but "13"
        // contains neither "1" nor "3". An empty list splits into a single "", so it contains the
        // empty item.
        for (String t : csv.split(",")) if (t.trim().equals(item.trim())) return true;
        return false;
    }

    private static String typeName(String code) {
        // The code is truncated through num, and anything outside 1 to 5, including blank text,
        // gives "".
        int t = (int) num(code);
        return t >= 1 && t <= 5 ? TYPE_NAMES[t] : "";
    }

    private static JsonObject ok(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject rs(JsonObject row) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(row);
        // Wraps a single row as a one-element RecordSet, the shape of most non-list replies.
        return list(rows);
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        // The rows are added by reference. For rows taken straight from db this is fine only
        // because the reply is serialized at once and never changed.
        for (JsonObject o : rows) a.add(o);
        JsonObject r = new JsonObject();
        r.add("RecordSet", a);
        return r;
    }

    /** 按 pagenum（从0起）与 pagecount 分页；任一为空则返回全部。 */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        // Paging applies only when both pagenum and pagecount are given. Both ends of the range
        // are clamped to the list size. For example, with 7 rows and pagecount 3, pagenum 2 starts
        // at row 6 and returns one row, while pagenum 3 starts at row 9 and returns an empty list.
        if (!opt(p, "pagenum").isEmpty() && !opt(p, "pagecount").isEmpty()) {
            int count = (int) amount(p, "pagecount"), from = (int) amount(p, "pagenum") * count;
            rows = rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from + count, 0), rows.size()));
        }
        return list(rows);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        // List.sort is stable, so after reversing, records with equal keys stay with the
        // later-inserted one first. The descending string order of the fixed-width timestamps is
        // the newest-first time order. The list is sorted in place.
        Collections.reverse(rows);   // 同一时刻的记录：后加入的在前
        rows.sort((a, b) -> s(b, key).compareTo(s(a, key)));
        return rows;
    }

    private JsonArray a(String name) {
        // Reading a collection that is not there adds an empty one to db, so later writes land in
        // the same array.
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> where(String array, Predicate<JsonObject> f) {
        List<JsonObject> rows = new ArrayList<>();
        // The returned records are the objects inside db, so changing one changes the stored data.
        for (JsonElement e : a(array)) if (f.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        return rows;
    }

    private JsonObject find(String array, String key, String value) {
        // Returns the first match in array order; any later record with the same value is never
        // returned.
        List<JsonObject> rows = where(array, o -> s(o, key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JsonObject must(String array, String key, String value, String refusal) {
        JsonObject o = find(array, key, value);
        if (o == null) throw new Refusal(refusal);
        return o;
    }

    private String nextId(String array, String key) {
        int max = 0;
        // Returns one more than the largest numeric id; ids that are not numeric count as 0. For
        // example, ids 3 and 7 give "8", and an empty array gives "1".
        for (JsonElement e : a(array)) max = Math.max(max, (int) num(s(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private JsonObject driver(String id) {
        return must("drivers", "driver_id", id, "司机不存在");
    }

    private JsonObject order(String id) {
        return must("orders", "order_id", id, "订单不存在");
    }

    private JsonObject client(JsonObject order) {
        // A missing client gives an empty object, so the client fields in a reply come out as "".
        JsonObject c = find("clients", "client_id", s(order, "client_id"));
        return c == null ? new JsonObject() : c;
    }

    private static JsonObject mine(JsonObject driver, JsonObject order) {
        // Compares the order's driver with the caller. An unassigned order also fails, because ""
        // never equals a real driver id.
        if (!s(order, "driver_id").equals(s(driver, "driver_id"))) throw new Refusal("此订单已被取消或改派给其他司机");
        return order;
    }

    private static boolean open(JsonObject o) {
        // An order is open when it has no driver and its state is -1 or 5. A rejected order goes
        // back to -1 and so becomes open again.
        return s(o, "driver_id").isEmpty() && (s(o, "state").equals("-1") || s(o, "state").equals("5"));
    }

    /** 订单状态或中途状态变化时记下时刻，OrderStateNew 据此算出进行中的时长。 */
    private static void stamp(JsonObject o, String state, String appState) {
        set(o, "state", state, "apporder_state", appState);
        // Stored as epoch milliseconds. meterState adds the seconds since this moment to the
        // stored counters, so every state change restarts that count.
        o.addProperty("since", System.currentTimeMillis());
    }

    private static void locate(JsonObject d, String lng, String lat) {
        // The position changes only when both coordinates parse to non-zero numbers. Missing or
        // zero values keep the last known position.
        if (num(lng) != 0 && num(lat) != 0) set(d, "jingdu", lng, "weidu", lat);
    }

    /** 记一笔司机账户流水；account=true 时计入余额。 */
    private void move(JsonObject d, double money, String name, String orderNumber, String remark, boolean account, String kind) {
        // When account is false the movement is logged but the balance stays as it was.
        // accountmoney is the balance after the update. For example, a balance of 10.00 plus an
        // account income of 25 gives 35.00; a cash income of 25 leaves accountmoney at 10.00.
        if (account) set(d, "balance", money(num(s(d, "balance")) + money));
        JsonObject m = new JsonObject();
        set(m, "driver_id", s(d, "driver_id"), "date", now(), "money", money(money), "name", name, "ordernumber", orderNumber,
                "accountmoney", money(num(s(d, "balance"))), "remark", remark, "account", account ? "1" : "0", "kind", kind);
        a("movements").add(m);
    }

    private List<JsonObject> incomes(String driverId, String datePrefix) {
        // The prefix is a full date such as yyyy-MM-dd for one day, or the year and month for a
        // whole month. It works because dates are stored in TIME form.
        return newestFirst(where("movements", m -> s(m, "driver_id").equals(driverId) && s(m, "kind").equals("income")
                && s(m, "date").startsWith(datePrefix)), "date");
    }

    private String incomeSum(String driverId, String datePrefix) {
        double sum = 0;
        // Sums the movement amounts as numbers; a driver with no incomes in the period gets
        // "0.00".
        for (JsonObject m : incomes(driverId, datePrefix)) sum += num(s(m, "money"));
        return money(sum);
    }

    // ---------------------------------------------------------------- account

    private JsonObject login(Map<String, String> p) {
        // An unknown username and a wrong password give the same text. An unreviewed account is
        // refused before its password is checked. The position is stored only after every check
        // has passed. The reply row carries the driver's identifiers, city name, enabled types and
        // balance.
        String password = req(p, "password");
        JsonObject d = find("drivers", "username", req(p, "username"));
        if (d == null) throw new Refusal("用户名或密码错误");
        if (!"1".equals(s(d, "reviewed"))) throw new Refusal("账号正在审核中，审核通过后才能登录");
        if (!password.equals(s(d, "password"))) throw new Refusal("用户名或密码错误");
        locate(d, opt(p, "jingdu"), opt(p, "weidu"));
        JsonObject r = ok("1");
        set(r, "driver_id", s(d, "driver_id"), "driver_number", s(d, "driver_number"), "driver_name", s(d, "name"),
                "drivercityid", s(d, "city_id"), "cityname", s(find("cities", "city_id", s(d, "city_id")), "name"),
                "company_id", s(d, "company_id"), "driver_type", s(d, "types"), "driver_money", money(num(s(d, "balance"))),
                "driver_pic", s(d, "pic"), "carrouteid", s(d, "carrouteid"));
        return rs(r);
    }

    /**
     * Clears both the duty flag and the chosen order types. Refuses when the driver number is
     * unknown.
     */
    private JsonObject offDuty(String driverNumber) {
        set(must("drivers", "driver_number", driverNumber, "司机不存在"), "duty", "0", "duty_types", "");
        return rs(ok("1"));
    }

    private JsonObject driverState(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id"));
        String id = s(d, "driver_id");
        double stars = 0;
        // Only orders this driver holds that have a client star rating count toward the average.
        List<JsonObject> rated = where("orders", o -> s(o, "driver_id").equals(id) && !s(o, "client_xingji").isEmpty());
        for (JsonObject o : rated) stars += num(s(o, "client_xingji"));
        JsonObject r = ok("1");
        set(r, "driver_id", id, "driver_number", s(d, "driver_number"), "driver_name", s(d, "name"),
                "driver_money", money(num(s(d, "balance"))),
                "drvier_yesterdaymoney", incomeSum(id, LocalDate.now().minusDays(1).toString()),
                "drvier_monthmoney", incomeSum(id, LocalDate.now().toString().substring(0, 7)),
                "xingji", rated.isEmpty() ? "" : String.format(Locale.ROOT, "%.1f", stars / rated.size()), "driver_pic", s(d, "pic"));
        return rs(r);
    }

    private JsonObject onDuty(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id"));
        String types = req(p, "order_type");
        // Every requested type must be enabled for the driver. One type that is not enabled
        // refuses the whole request, and nothing is changed.
        for (String t : types.split(",")) {
            if (!has(s(d, "types"), t)) throw new Refusal("您未开通" + typeName(t) + "业务，不能选择");
        }
        set(d, "duty", "1", "duty_types", types, "baoxian", opt(p, "baoxianfei"));
        locate(d, opt(p, "jingdu"), opt(p, "weidu"));
        JsonObject r = ok("1");
        set(r, "androidserviveid", s(db.getAsJsonObject("config"), "baidu_service_id"),
                "androidak", s(db.getAsJsonObject("config"), "baidu_ak"));
        return rs(r);
    }

    private JsonObject heartbeat(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id"));
        // Both coordinates are required and numeric, so a heartbeat without a position is refused
        // before anything is stored.
        double lng = amount(p, "driverjingdu"), lat = amount(p, "driverweidu");
        set(d, "jingdu", lng, "weidu", lat, "fangxiang", opt(p, "fangxiang"));
        // order_id may list several ids separated by commas, or be empty; the empty id finds no
        // order. A trace point is added only to orders this driver holds in state 0, 1 or 2. The
        // points are later served by GET /GuiJi/<id>.txt.
        for (String id : opt(p, "order_id").split(",")) {
            JsonObject o = find("orders", "order_id", id.trim());
            if (o != null && s(o, "driver_id").equals(s(d, "driver_id")) && has("0,1,2", s(o, "state"))) {
                JsonObject point = new JsonObject();
                point.addProperty("latitude", lat);
                point.addProperty("longitude", lng);
                // The point records the order's midway state as an int, taken from the most recent
                // stamp.
                point.addProperty("state", (int) num(s(o, "apporder_state")));
                if (!o.has("trace")) o.add("trace", new JsonArray());
                o.getAsJsonArray("trace").add(point);
            }
        }
        return rs(ok("1"));
    }

    private JsonObject device(Map<String, String> p) {
        // 登录前设备号已注册，但还没有司机
        String cid = req(p, "shebeiid"), userid = opt(p, "userid");
        // With no userid the device id is not stored anywhere. The reply msg is "True", not "1".
        if (!userid.isEmpty()) set(driver(userid), "cid", cid);
        return rs(ok("True"));
    }

    private JsonObject register(Map<String, String> p) {
        // The checks run in this order: the common fields, the type, the car fields, the veteran
        // photo, the phone format, a duplicate phone, and the city. The first one that fails
        // decides the refusal text.
        for (String[] f : REGISTER) if (opt(p, f[0]).isEmpty()) throw new Refusal("注册信息不完整：缺少" + f[1]);
        String type = req(p, "ZhuCeDriver_Type"), phone = req(p, "ZhuCeDriver_Phone");
        // matches() tests the whole string, so only a single character 1, 3 or 4 passes.
        if (!type.matches("[134]")) throw new Refusal("注册类型只能是代驾、专车或配送");
        if (!type.equals("1")) for (String[] f : REGISTER_CAR) if (opt(p, f[0]).isEmpty()) throw new Refusal("注册信息不完整：缺少" + f[1]);
        // The veteran photo is required only when IsJunRen is exactly "0".
        if ("0".equals(opt(p, "IsJunRen")) && opt(p, "JunRenPic").isEmpty()) throw new Refusal("注册信息不完整：缺少退役军人证照片");
        if (!phone.matches("1\\d{10}")) throw new Refusal("电话号码格式不正确");
        if (find("drivers", "username", phone) != null) throw new Refusal("该手机号已注册");
        JsonObject city = must("cities", "name", req(p, "cityname"), "所在城市暂未开通业务，无法注册");
        JsonObject d = new JsonObject();
        set(d, "driver_id", nextId("drivers", "driver_id"), "username", phone, "password", "", "driver_number", "",
                "name", req(p, "ZhuCeDriver_Name"), "sex", opt(p, "ZhuCeDriver_Sex"), "idcard", req(p, "ZhuCeDriver_IDcard"),
                "city_id", s(city, "city_id"), "company_id", s(city, "company_id"), "types", type, "balance", "0.00",
                "reviewed", "0", "licence", opt(p, "ZhuCeDriver_ZhunJiaCheXing"), "remark", opt(p, "ZhuCeDriver_Remark"),
                "created", now());
        a("drivers").add(d);
        return ok("1");
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String user = req(p, "username"), password = req(p, "mima"), code = req(p, "code");
        JsonObject d = must("drivers", "username", user, "该手机号未注册");
        // A wrong code leaves the pending code in place. Removing it after a successful reset
        // means the same code cannot reset the password twice.
        if (!code.equals(codes.get(user))) throw new Refusal("验证码错误");
        codes.remove(user);
        set(d, "password", password);
        return ok("1");
    }

    /** 一个方法三种用途，按所带参数区分：username 发验证码，cityid 客服电话，driver_number 强制下班。 */
    private JsonObject keFu(Map<String, String> p) {
        // The parameters are tested in order, so a request carrying both username and cityid sends
        // a code. The code is six digits with leading zeros; for example, 42 becomes "000042". It
        // is stored for checking, kept in the sms outbox and printed.
        if (p.containsKey("username")) {
            String user = req(p, "username");
            must("drivers", "username", user, "该手机号未注册");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(user, code);
            sms.put(user, code);
            System.out.println("[SMS] " + user + " 验证码：" + code);
            return ok("1");
        }
        if (p.containsKey("cityid")) {
            // The kefu object is keyed by city id. An unknown city still returns kefudianhua, as
            // "", with a readable message in msg.
            String phones = s(db.getAsJsonObject("kefu"), req(p, "cityid"));
            JsonObject r = ok(phones.isEmpty() ? "暂无客服电话" : "1");
            r.addProperty("kefudianhua", phones);
            return r;
        }
        if (p.containsKey("driver_number")) return offDuty(req(p, "driver_number"));
        throw new Refusal("参数错误：缺少username、cityid或driver_number");
    }

    private JsonObject updatePassword(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id"));
        String old = req(p, "oldpassword"), password = req(p, "newpassword");
        // The old password must equal the stored one. Comparison is exact, after req has trimmed
        // both parameters.
        if (!old.equals(s(d, "password"))) throw new Refusal("原密码错误");
        set(d, "password", password);
        return rs(ok("1"));
    }

    // ---------------------------------------------------------------- orders

    private JsonObject pushedOrder(Map<String, String> p) {
        // Returns the order's addresses and numbers flat. There is no driver check, so any caller
        // who knows the order id can read them.
        JsonObject o = order(req(p, "order_id"));
        JsonObject r = ok("1");
        set(r, "address", s(o, "startaddress"), "endaddress", s(o, "endaddress"), "createdate", s(o, "createdate"),
                "ordernum", s(o, "order_number"), "order_type", s(o, "order_type"));
        return r;
    }

    private JsonObject pushReceipt(Map<String, String> p) {
        JsonObject o = order(req(p, "order_id"));
        driver(req(p, "driver_id"));
        // Answers "1" while the order is still open; otherwise msg carries the reason as readable
        // text. Nothing is changed here.
        return ok(open(o) ? "1" : "订单已被其他司机接走或已取消");
    }

    private JsonObject tariff(String cityId, String type) {
        // Returns the first tariff for this city and type; any other matching tariff is never
        // used.
        for (JsonObject t : where("tariffs", t -> s(t, "city_id").equals(cityId) && s(t, "type").equals(type))) return t;
        throw new Refusal("该城市暂无" + typeName(type) + "收费标准");
    }

    private static JsonObject withTariff(JsonObject r, JsonObject tariff, JsonObject order) {
        // Copies every tariff field except the two lookup keys into the reply. The insurance
        // amount comes from the order, so a null order (unknown orderid) gives "0".
        for (Map.Entry<String, JsonElement> e : tariff.entrySet()) {
            if (!e.getKey().equals("city_id") && !e.getKey().equals("type")) r.add(e.getKey(), e.getValue());
        }
        double insurance = num(s(order, "baoxian"));
        r.addProperty("clientbaoxian", insurance == 0 ? "0" : money(insurance));
        return r;
    }

    /** 订单状态机：0 接单，4 拒单，1 开始等待，2 开始代驾/取件，3 结束；同一状态重复调用无害。 */
    private JsonObject daiJia(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id")), o = order(req(p, "order_id"));
        String state = req(p, "state"), id = s(d, "driver_id"), cur = s(o, "state");
        boolean his = s(o, "driver_id").equals(id);
        // The position is updated before any state check, so it is kept even when the call is then
        // refused.
        locate(d, opt(p, "addressjingdu"), opt(p, "addressweidu"));
        if (state.equals("0")) {
            // Accepting an order already held by this driver answers success without resetting
            // anything. A driver whose balance is zero or less is refused with the bare message
            // "2", not readable text.
            if (his) return rs(ok("1"));
            if (!open(o)) throw new Refusal("订单已被其他司机接走或已取消");
            if (num(s(d, "balance")) <= 0) throw new Refusal("2");
            set(o, "driver_id", id, "wait_sec", 0, "drive_sec", 0);
            stamp(o, "0", "0");
            return rs(ok("1"));
        }
        if (state.equals("4")) {
            // Rejecting an order the driver does not hold succeeds and changes nothing. Only an
            // accepted order (state 0) can be rejected, and it goes back to -1, which makes it
            // open again.
            if (!his) return rs(ok("1"));   // 拒绝推送来的订单：订单留给其他司机
            if (!cur.equals("0")) throw new Refusal("订单已开始，不能拒单");
            set(o, "driver_id", "");
            stamp(o, "-1", "0");
            return rs(ok("1"));
        }
        mine(d, o);
        switch (state) {
            case "1":
                // Waiting starts only from state 0; a repeat call in state 1 succeeds and changes
                // nothing.
                if (cur.equals("0")) stamp(o, "1", "1");
                else if (!cur.equals("1")) throw new Refusal("订单已开始代驾，不能再开始等待");
                return rs(ok("1"));
            case "2":
                JsonObject r = ok("1");
                // Delivery orders (type 4) get no tariff fields. Other types need a tariff for the
                // order's city, even on a repeated call.
                if (!s(o, "order_type").equals("4")) withTariff(r, tariff(s(o, "city_id"), s(o, "order_type")), o);
                if (cur.equals("0") || cur.equals("1")) {
                    // When waitmnute is given, its integer part replaces the stored wait counter
                    // before driving starts.
                    if (!opt(p, "waitmnute").isEmpty()) set(o, "wait_sec", (int) amount(p, "waitmnute"));
                    set(o, "starttime", now(), "drive_sec", 0);
                    stamp(o, "2", "2");
                } else if (!cur.equals("2")) {
                    throw new Refusal("订单已结束，不能再开始");
                }
                return rs(r);
            case "3":   // 拼车在首页"确认下车"：接单后即可结束
                // && binds tighter than ||. Ending is allowed from state 2, or from state 0 for a
                // carpool order (type 5).
                if (cur.equals("2") || cur.equals("0") && s(o, "order_type").equals("5")) {
                    if (!opt(p, "jiesuanmoney").isEmpty()) {
                        // The driving fee is the total minus the waiting fee. For example,
                        // jiesuanmoney 58 and dengdaimoney 8 store money 58.00, waitmoney 8.00 and
                        // drivemoney 50.00. Without jiesuanmoney the order's amounts stay as they
                        // were.
                        double total = amount(p, "jiesuanmoney"), wait = opt(p, "dengdaimoney").isEmpty() ? 0 : amount(p, "dengdaimoney");
                        set(o, "money", money(total), "waitmoney", money(wait), "drivemoney", money(total - wait));
                    }
                    if (!opt(p, "gonglishu").isEmpty()) set(o, "km", money(amount(p, "gonglishu")));
                    if (!opt(p, "daijiayongshi").isEmpty()) set(o, "djtime", (int) amount(p, "daijiayongshi"));
                    if (!opt(p, "waitmnute").isEmpty()) set(o, "waittime", (int) amount(p, "waitmnute"));
                    set(o, "endtime", now());
                    // The midway state is kept as it was, so only state and since change.
                    stamp(o, "3", s(o, "apporder_state"));
                } else if (!cur.equals("3")) {
                    throw new Refusal("订单尚未开始，不能结束");
                }
                return rs(ok("1"));
            default:
                throw new Refusal("参数错误：state只能是0至4");
        }
    }

    private JsonObject meterState(Map<String, String> p) {
        JsonObject o = order(req(p, "orderid"));
        // Starts from the stored counters and adds the seconds since the last stamp while the
        // order is in state 1 or 2. Midway states 1 and 3 count toward waiting, 2 and 4 toward
        // driving. For example, wait_sec 120 in midway state 1, stamped 90 s ago, reports 210.
        // Nothing is written back.
        int wait = (int) num(s(o, "wait_sec")), drive = (int) num(s(o, "drive_sec"));
        long since = (long) num(s(o, "since"));
        String app = s(o, "apporder_state");
        if (since > 0 && (s(o, "state").equals("1") || s(o, "state").equals("2"))) {
            int elapsed = (int) ((System.currentTimeMillis() - since) / 1000);
            if (app.equals("1") || app.equals("3")) wait += elapsed;
            if (app.equals("2") || app.equals("4")) drive += elapsed;
        }
        JsonObject r = ok("1");
        r.addProperty("apporder_state", (int) num(app));
        r.addProperty("zhongtudaijiashichang", drive);
        r.addProperty("zhongtudengdaishichang", wait);
        return r;
    }

    private JsonObject midway(Map<String, String> p) {
        JsonObject o = order(req(p, "orderid"));
        String app = req(p, "apporder_state");
        // Only a single digit from 0 to 4 is accepted.
        if (!app.matches("[0-4]")) throw new Refusal("参数错误：apporder_state只能是0至4");
        int wait = (int) amount(p, "zhongtudengdaishichang"), drive = (int) amount(p, "zhongtudaijiashichang");
        // Both counters are parsed before the state check, so bad numbers are refused even for an
        // order not in progress.
        if (!s(o, "state").equals("2")) throw new Refusal("订单不在代驾中");
        set(o, "wait_sec", wait, "drive_sec", drive);
        // Storing the client's own counters and restamping moves the count to now, so meterState
        // does not add the same time twice.
        stamp(o, "2", app);
        return ok("true");
    }

    private JsonObject orderDetails(Map<String, String> p) {
        JsonObject o = order(req(p, "order_id"));
        // Ownership is checked only when driver_id is given; without it any order can be read.
        if (!opt(p, "driver_id").isEmpty()) mine(driver(req(p, "driver_id")), o);
        JsonObject c = client(o), r = ok("1");
        // The paid flag fills both isjiesuan and isquerenjiesuan.
        String paid = "1".equals(s(o, "paid")) ? "1" : "0";
        int mode = (int) num(s(o, "carmode"));
        double insurance = num(s(o, "baoxian"));
        set(r, "order_id", s(o, "order_id"), "order_number", s(o, "order_number"), "order_type", typeName(s(o, "order_type")),
                "client_id", s(o, "client_id"), "clientchild_id", s(o, "clientchild_id"), "client_type", s(c, "client_type"),
                "client_name", s(c, "name"), "client_phone", s(c, "phone"), "createdate", s(o, "createdate"),
                "startaddress", s(o, "startaddress"), "endaddress", s(o, "endaddress"), "weidu", s(o, "weidu"),
                "jingdu", s(o, "jingdu"), "starttime", s(o, "starttime"), "endtime", s(o, "endtime"),
                "order_remark", s(o, "remark"), "shijimoney", money(num(s(o, "money"))),
                "dengdaimoney", money(num(s(o, "waitmoney"))), "daijiamoney", money(num(s(o, "drivemoney"))),
                "clientbaoxian", insurance == 0 ? "0" : money(insurance), "orderclientbaoxiansmoney", money(insurance),
                "waittime", s(o, "waittime"), "djtime", s(o, "djtime"), "djgl", s(o, "km"), "isjiesuan", paid,
                "isquerenjiesuan", paid, "zhifutype", s(o, "zhifutype"), "orderlaiyuan", s(o, "laiyuan"),
                "wupinname", s(o, "wupin"), "shouhuorenphone", s(o, "shouhuorenphone"), "carmode", s(o, "carmode"),
                "carmodename", s(o, "carmode").isEmpty() || mode > 3 ? "" : CARMODE_NAMES[mode], "chexing", s(o, "chexing"),
                "chepai", s(o, "chepai"), "sameorderdrivername", "", "GuiJiWenJianJia", "/GuiJi/" + s(o, "order_id") + ".txt");
        return rs(r);
    }

    /**
     * With leibie "1" the reply lists every delivery tariff for the city as deep copies without
     * city_id, leaving db unchanged. Any other leibie gives one row: the tariff of type
     * shoufeileixing plus the insurance of the order, when orderid names a known order.
     */
    private JsonObject tariffs(Map<String, String> p) {
        String city = req(p, "drivercityid");
        if ("1".equals(opt(p, "leibie"))) {
            List<JsonObject> rows = where("delivery_tariffs", t -> s(t, "city_id").equals(city));
            if (rows.isEmpty()) throw new Refusal("该城市暂无配送收费标准");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : rows) {
                JsonObject r = t.deepCopy();
                r.remove("city_id");
                out.add(r);
            }
            return list(out);
        }
        JsonObject o = opt(p, "orderid").isEmpty() ? null : find("orders", "order_id", opt(p, "orderid"));
        return rs(withTariff(ok("1"), tariff(city, req(p, "shoufeileixing")), o));
    }

    /** 司机代下单：客户按电话查找，没有则建为非会员；订单直接指派给下单司机，状态0。 */
    private JsonObject newOrder(Map<String, String> p, String type, String clientPhone, String clientName, String city) {
        // Checks that the type is enabled, that the client phone is 1 followed by ten digits, and
        // that the balance is positive, giving the same "2" refusal as accepting an order. A
        // client is matched by phone or created as type 1. The order number is today's date
        // without dashes followed by the id padded to four digits, so id 37 ends in "0037". The
        // order is assigned to the caller in state 0.
        JsonObject d = driver(req(p, "driver_id"));
        if (!has(s(d, "types"), type)) throw new Refusal("您未开通" + typeName(type) + "业务");
        if (!clientPhone.matches("1\\d{10}")) throw new Refusal("客户电话格式不正确");
        if (num(s(d, "balance")) <= 0) throw new Refusal("2");
        JsonObject c = find("clients", "phone", clientPhone);
        if (c == null) {
            c = new JsonObject();
            set(c, "client_id", nextId("clients", "client_id"), "name", clientName, "phone", clientPhone,
                    "client_type", "1", "balance", "0.00");
            a("clients").add(c);
        }
        String id = nextId("orders", "order_id");
        JsonObject o = new JsonObject();
        set(o, "order_id", id, "order_number", LocalDate.now().toString().replace("-", "") + String.format(Locale.ROOT, "%04d", Integer.parseInt(id)),
                "order_type", type, "driver_id", s(d, "driver_id"), "client_id", s(c, "client_id"),
                "city_id", city.isEmpty() ? s(d, "city_id") : city, "createdate", now(), "paid", "0", "laiyuan", "司机代下单",
                "wait_sec", 0, "drive_sec", 0);
        stamp(o, "0", "0");
        o.add("trace", new JsonArray());
        a("orders").add(o);
        return o;
    }

    private static JsonObject created(JsonObject o) {
        JsonObject r = ok("1");
        set(r, "order_id", s(o, "order_id"), "order_number", s(o, "order_number"));
        return rs(r);
    }

    private JsonObject driverOrder(Map<String, String> p) {
        String type = req(p, "order_type"), start = req(p, "startaddress");
        // Only types 1 and 3 are booked here. Type 3 also requires an end address, and that check
        // runs before any client or order is created.
        if (!type.equals("1") && !type.equals("3")) throw new Refusal("参数错误：order_type只能是1(代驾)或3(专车)");
        String end = type.equals("3") ? req(p, "endaddress") : opt(p, "endaddress");
        JsonObject o = newOrder(p, type, req(p, "client_phone"), opt(p, "client_name"), opt(p, "startaddresscity"));
        set(o, "startaddress", start, "jingdu", opt(p, "startaddressjingdu"), "weidu", opt(p, "startaddressweidu"),
                "endaddress", end, "endjingdu", opt(p, "endaddressjingdu"), "endweidu", opt(p, "endaddressweidu"),
                "chexing", opt(p, "chexing"), "chepai", opt(p, "chepai"), "carmode", opt(p, "carmode"));
        return created(o);
    }

    private JsonObject carpoolOrder(Map<String, String> p) {
        String start = req(p, "startaddress"), end = req(p, "endaddress");
        // Carpool orders are always type 5, and both addresses are required before the order is
        // created.
        JsonObject o = newOrder(p, "5", req(p, "client_phone"), opt(p, "client_name"), opt(p, "startaddresscity"));
        set(o, "startaddress", start, "jingdu", opt(p, "startaddressjingdu"), "weidu", opt(p, "startaddressweidu"),
                "endaddress", end, "endjingdu", opt(p, "endaddressjingdu"), "endweidu", opt(p, "endaddressweidu"),
                "carrouteid", opt(p, "carrouteid"));
        return created(o);
    }

    private JsonObject deliveryOrder(Map<String, String> p) {
        String start = req(p, "deliveryaddress"), mode = req(p, "sendmode");
        double price = amount(p, "dispatchingorder_money");
        // The price must be positive and sendmode one of 0, 1 or 3, both checked before newOrder.
        // sendmode is then stored as the order's carmode.
        if (price <= 0) throw new Refusal("配送费用不正确");
        if (!mode.matches("[013]")) throw new Refusal("参数错误：sendmode只能是0、1或3");
        JsonObject o = newOrder(p, "4", req(p, "deliveryphone"), "", opt(p, "deliverycity"));
        set(o, "startaddress", start, "jingdu", opt(p, "deliveryjingdu"), "weidu", opt(p, "deliveryweidu"),
                "endaddress", opt(p, "receiveaddress"), "endjingdu", opt(p, "receivejingdu"), "endweidu", opt(p, "receiveweidu"),
                "shouhuoren", opt(p, "receivename"), "shouhuorenphone", opt(p, "receivephone"), "wupin", opt(p, "wupinmingcheng"),
                "carmode", mode, "chepai", opt(p, "chepai"), "km", opt(p, "gonglishu").isEmpty() ? "" : money(amount(p, "gonglishu")),
                "money", money(price), "goodsvolume", opt(p, "goodsvolume"), "goodsweight", opt(p, "goodsweight"));
        return created(o);
    }

    private JsonObject addReceiver(Map<String, String> p) {
        JsonObject o = order(req(p, "order_id"));
        String name = req(p, "shouhuoren"), phone = req(p, "shouhuorenphone"), address = req(p, "shouhuorenjieshuaddress");
        // Only a delivery order that has not reached state 3 can change its receiver. The new
        // address replaces the order's end address.
        if (!s(o, "order_type").equals("4")) throw new Refusal("该订单不是配送订单");
        if (!phone.matches("1\\d{10}")) throw new Refusal("收货人电话格式不正确");
        if (s(o, "state").equals("3")) throw new Refusal("订单已送达，不能修改收货地址");
        set(o, "shouhuoren", name, "shouhuorenphone", phone, "endaddress", address);
        return ok("1");
    }

    private JsonObject orderHistory(Map<String, String> p) {
        // The client_id parameter is passed to driver(), so it must hold a driver id. The list
        // holds that driver's orders, newest created first.
        String id = s(driver(req(p, "client_id")), "driver_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : newestFirst(where("orders", o -> s(o, "driver_id").equals(id)), "createdate")) {
            JsonObject r = new JsonObject();
            double insurance = num(s(o, "baoxian"));
            set(r, "order_id", s(o, "order_id"), "order_number", s(o, "order_number"), "order_type", typeName(s(o, "order_type")),
                    "order_state", s(o, "state"), "order_time", s(o, "createdate"), "startaddress", s(o, "startaddress"),
                    "endaddress", s(o, "endaddress"), "order_money", money(num(s(o, "money"))), "sumtime", s(o, "djtime"),
                    "clientbaoxian", insurance == 0 ? "0" : money(insurance), "iscancel", "0",
                    "ispingjia", s(o, "driver_rating").isEmpty() ? "未评价" : "已评价");
            rows.add(r);
        }
        return page(rows, p);
    }

    private JsonObject rateOrder(Map<String, String> p) {
        // Each order can be rated only once, and only by the driver who holds it.
        JsonObject o = mine(driver(req(p, "driver_id")), order(req(p, "order_id")));
        String content = req(p, "evaluationcontent");
        if (!s(o, "driver_rating").isEmpty()) throw new Refusal("该订单已评价");
        set(o, "driver_rating", content, "driver_rating_date", now());
        return rs(ok("1"));
    }

    private JsonObject ratings(Map<String, String> p) {
        String id = s(driver(req(p, "driver_id")), "driver_id");
        List<JsonObject> rows = new ArrayList<>();
        // Only orders with a client star rating are listed, newest rating date first.
        for (JsonObject o : newestFirst(where("orders", o -> s(o, "driver_id").equals(id) && !s(o, "client_xingji").isEmpty()),
                "client_pingjiadate")) {
            JsonObject r = new JsonObject();
            set(r, "client_phone", s(client(o), "phone"), "evaluationdate", s(o, "client_pingjiadate"),
                    "xingji", s(o, "client_xingji"), "evaluationcontent", s(o, "client_pingjia"));
            rows.add(r);
        }
        return page(rows, p);
    }

    private JsonObject currentOrders(Map<String, String> p) {
        String id = s(driver(req(p, "driver_id")), "driver_id");
        List<JsonObject> rows = new ArrayList<>();
        // Lists the driver's orders in states 0 to 3 that are not yet paid. A finished order
        // therefore stays listed until settle marks it paid. This list is not paged.
        for (JsonObject o : newestFirst(where("orders", o -> s(o, "driver_id").equals(id) && has("0,1,2,3", s(o, "state"))
                && !"1".equals(s(o, "paid"))), "createdate")) {
            JsonObject c = client(o), r = new JsonObject();
            set(r, "order_id", s(o, "order_id"), "order_number", s(o, "order_number"), "order_type", s(o, "order_type"),
                    "order_state", s(o, "state"), "createdate", s(o, "createdate"), "weidu", s(o, "weidu"), "jingdu", s(o, "jingdu"),
                    "startaddress", s(o, "startaddress"), "endaddress", s(o, "endaddress"), "client_phone", s(c, "phone"),
                    "shouhuorenphone", s(o, "shouhuorenphone"), "order_remark", s(o, "remark"),
                    "order_money", money(num(s(o, "money"))), "sameorderdrivername", "", "client_id", s(o, "client_id"),
                    "client_name", s(c, "name"), "zhifutype", s(o, "zhifutype"));
            rows.add(r);
        }
        return list(rows);
    }

    private JsonObject openOrders(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id"));
        String city = req(p, "drivercityid");
        List<JsonObject> rows = new ArrayList<>();
        // Lists open orders in the requested city whose type the driver has enabled.
        for (JsonObject o : newestFirst(where("orders", o -> open(o) && s(o, "city_id").equals(city)
                && has(s(d, "types"), s(o, "order_type"))), "createdate")) {
            JsonObject r = new JsonObject();
            set(r, "order_id", s(o, "order_id"), "order_number", s(o, "order_number"), "order_type", s(o, "order_type"),
                    "order_time", s(o, "createdate"), "startaddress", s(o, "startaddress"));
            rows.add(r);
        }
        return list(rows);
    }

    // ---------------------------------------------------------------- money

    private List<JsonObject> vouchers(String clientId, String type) {
        // A voucher qualifies when it is unused and its end date is today or later, compared as
        // strings. A voucher with no order type fits every type.
        String today = LocalDate.now().toString();
        return where("vouchers", v -> s(v, "client_id").equals(clientId) && !"1".equals(s(v, "used"))
                && s(v, "valueenddate").compareTo(today) >= 0 && (s(v, "order_type").isEmpty() || s(v, "order_type").equals(type)));
    }

    private JsonObject voucherList(Map<String, String> p) {
        // client_id and order_type come from the parameters first and from the named order
        // otherwise. A request with neither a client_id nor an order is refused.
        JsonObject o = opt(p, "order_id").isEmpty() ? null : order(opt(p, "order_id"));
        String clientId = opt(p, "client_id").isEmpty() ? s(o, "client_id") : opt(p, "client_id");
        String type = opt(p, "order_type").isEmpty() ? s(o, "order_type") : opt(p, "order_type");
        if (clientId.isEmpty()) throw new Refusal("参数错误：缺少client_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : vouchers(clientId, type)) {
            JsonObject r = new JsonObject();
            set(r, "voucher_id", s(v, "voucher_id"), "zhekoutype", s(v, "zhekoutype"), "isguoqi", "0",
                    "valueenddate", s(v, "valueenddate"), "vouchermoney", s(v, "vouchermoney"), "order_type", s(v, "order_type"),
                    "zuigaodikou", s(v, "zuigaodikou"), "zhekoutiaojian", s(v, "zhekoutiaojian"));
            rows.add(r);
        }
        return page(rows, p);
    }

    /** 结算：5 现金（只记收入），6 客户账户（扣客户余额、可用代金券，订单金额计入司机余额）。 */
    private JsonObject settle(Map<String, String> p) {
        // Checks run in this order: ownership, already paid, then state 3. In style 6 the amount
        // is taken from the client's balance and an optional voucher is marked used, but the
        // driver is credited the full order money. For example, an order of 58.00 paid with 48
        // from the account and a 10 voucher takes 48 from the client and adds 58 to the driver.
        JsonObject d = driver(req(p, "driver_id")), o = mine(d, order(req(p, "order_id")));
        String style = req(p, "zaixianstyle");
        if ("1".equals(s(o, "paid"))) throw new Refusal("该订单已结算，请勿重复结算");
        if (!s(o, "state").equals("3")) throw new Refusal("订单尚未结束，不能结算");
        double total = num(s(o, "money"));
        if (style.equals("6")) {
            JsonObject c = must("clients", "client_id", s(o, "client_id"), "客户不存在");
            double pay = amount(p, "zhanghuxiaofei");
            JsonObject v = null;
            if ("1".equals(opt(p, "isdaijinquan"))) {
                String vid = req(p, "voucherChild_id");
                // The voucher must be one that vouchers() returns for this client and order type,
                // so a used, expired or differently typed voucher is refused.
                for (JsonObject u : vouchers(s(c, "client_id"), s(o, "order_type"))) if (s(u, "voucher_id").equals(vid)) v = u;
                if (v == null) throw new Refusal("代金券不可用");
            }
            if (pay < 0) throw new Refusal("参数错误：zhanghuxiaofei不能为负数");
            if (num(s(c, "balance")) < pay) throw new Refusal("客户账户余额不足，请选择其他支付方式");
            set(c, "balance", money(num(s(c, "balance")) - pay));
            if (v != null) set(v, "used", "1", "used_order", s(o, "order_id"));
            set(o, "zhifutype", "账户支付", "account_paid", money(pay), "voucher_money", opt(p, "daimoney"));
            move(d, total, "订单收入", s(o, "order_number"), "账户支付", true, "income");
        } else if (style.equals("5")) {
            set(o, "zhifutype", "现金支付");
            // Cash income is logged with account false, so the driver's balance does not change.
            move(d, total, "订单收入", s(o, "order_number"), "现金支付", false, "income");
        } else {
            throw new Refusal("参数错误：zaixianstyle只能是5或6");
        }
        set(o, "paid", "1", "paytime", now());
        return rs(ok("1"));
    }

    private JsonObject rechargeCheck(Map<String, String> p) {
        driver(req(p, "chongzhiren_id"));
        // Only validates the amount against config's recharge_limit; nothing is stored. For
        // example, with a limit of 500, 500 passes and 500.01 is refused. The message shows the
        // limit truncated to an int.
        double v = amount(p, "rechargeDetail_money"), limit = num(s(db.getAsJsonObject("config"), "recharge_limit"));
        if (v <= 0 || v > limit) throw new Refusal("单次充值金额须大于0且不超过" + (int) limit + "元");
        return ok("1");
    }

    private JsonObject cardRecharge(Map<String, String> p) {
        JsonObject d = driver(req(p, "chongzhiren_id"));
        String number = req(p, "rechargechild_number"), password = req(p, "rechargechild_password");
        JsonObject card = find("cards", "number", number);
        // An unknown card and a wrong password get the same text, and a used card is refused after
        // that.
        if (card == null || !s(card, "password").equals(password)) throw new Refusal("充值卡号或密码错误");
        if ("1".equals(s(card, "used"))) throw new Refusal("该充值卡已被使用");
        set(card, "used", "1", "used_by", s(d, "driver_id"), "used_date", now());
        // The card's value is added to the balance and logged as a recharge movement.
        move(d, num(s(card, "value")), "充值卡充值", "", "卡号" + number, true, "recharge");
        return rs(ok("1"));
    }

    private JsonObject withdraw(Map<String, String> p) {
        JsonObject d = driver(req(p, "tixianren_id"));
        double v = amount(p, "jine");
        if (v <= 0) throw new Refusal("提现金额必须大于0");
        // The amount must be positive and not above the balance. The balance is reduced when the
        // request is made, and the withdrawal is stored awaiting review.
        if (v > num(s(d, "balance"))) throw new Refusal("提现金额不能超过账户余额");
        JsonObject w = new JsonObject();
        set(w, "id", nextId("withdrawals", "id"), "driver_id", s(d, "driver_id"), "name", opt(p, "tixianren"),
                "type", opt(p, "type"), "money", money(v), "date", now(), "state", "待审核");
        a("withdrawals").add(w);
        move(d, -v, "提现申请", "", "待审核", true, "withdraw");
        return rs(ok("1"));
    }

    private JsonObject movements(Map<String, String> p, boolean accountOnly) {
        String id = s(driver(req(p, "driver_id")), "driver_id");
        List<JsonObject> rows = new ArrayList<>();
        // With accountOnly only balance-changing movements are listed, so cash incomes appear only
        // in the full list.
        for (JsonObject m : newestFirst(where("movements", m -> s(m, "driver_id").equals(id)
                && (!accountOnly || "1".equals(s(m, "account")))), "date")) {
            JsonObject r = new JsonObject();
            set(r, "driveraccount_date", s(m, "date"), "driveraccount_money", s(m, "money"), "driveraccount_name", s(m, "name"),
                    "ordernumber", s(m, "ordernumber"), "accountmoney", s(m, "accountmoney"), "rechargedetail_remark", s(m, "remark"));
            rows.add(r);
        }
        return page(rows, p);
    }

    private JsonObject income(Map<String, String> p) {
        String id = s(driver(req(p, "driver_id")), "driver_id"), kind = req(p, "leixing");
        if (!kind.equals("1") && !kind.equals("2")) throw new Refusal("参数错误：leixing只能是1(昨日)或2(本月)");
        // leixing 1 selects yesterday's date and 2 the current year and month, both used as
        // prefixes of the movement date.
        String prefix = kind.equals("1") ? LocalDate.now().minusDays(1).toString() : LocalDate.now().toString().substring(0, 7);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : incomes(id, prefix)) {
            JsonObject r = new JsonObject();
            set(r, "driveraccount_name", s(m, "name"), "order_money", s(m, "money"), "order_date", s(m, "date"),
                    "order_number", s(m, "ordernumber"));
            rows.add(r);
        }
        return page(rows, p);
    }

    /** 微信预支付单：按微信 App 支付的签名规则签名，只记录为未支付，本服务不会把它标为已支付。 */
    private JsonObject weChatPrepay(Map<String, String> p) {
        JsonObject d = driver(req(p, "driver_id")), conf = db.getAsJsonObject("config");
        // The amount is cast to int, so a fraction is dropped; for example, 100.9 becomes 100.
        int fen = (int) amount(p, "shijijine");
        if (fen <= 0) throw new Refusal("充值金额不正确");
        String id = nextId("prepays", "id"), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The trade number is "WX", the current time to the second, then the new id, so it stays
        // unique even within one second.
        String trade = "WX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id;
        String prepay = "wx" + hex(16), nonce = hex(16);
        // The sign string lists its keys in alphabetical order, joined with &, with &key= appended
        // last. Its MD5 digest is sent in uppercase hex.
        String sign = md5("appid=" + s(conf, "wx_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + s(conf, "wx_partnerid") + "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key=" + s(conf, "wx_key"));
        JsonObject w = new JsonObject();
        set(w, "id", id, "out_trade_no", trade, "prepayid", prepay, "driver_id", s(d, "driver_id"), "fen", fen,
                "date", now(), "paid", "0");
        a("prepays").add(w);
        JsonObject r = ok("1");
        set(r, "appid", s(conf, "wx_appid"), "partnerid", s(conf, "wx_partnerid"), "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", timestamp, "sign", sign, "out_trade_no", trade);
        return r;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        // Each random byte becomes two lowercase hex digits, so hex(16) gives 32 characters.
        for (int i = 0; i < bytes; i++) b.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            // The digest is written in uppercase hex. Every Java platform must support MD5, so the
            // catch is not expected to run.
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format(Locale.ROOT, "%02X", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- info

    private JsonObject news(Map<String, String> p) {
        // A news item without a city is shown in every city, and an empty news_type lists every
        // type. The read state comes from the list that GET /NewsDetail.aspx updates.
        String who = req(p, "receiverperson"), city = opt(p, "drivercityid"), type = opt(p, "news_type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : newestFirst(where("news", n -> (s(n, "city_id").isEmpty() || s(n, "city_id").equals(city))
                && (type.isEmpty() || s(n, "news_type").equals(type))), "news_date")) {
            JsonObject r = new JsonObject();
            set(r, "news_id", s(n, "news_id"), "news_date", s(n, "news_date"), "news_title", s(n, "news_title"),
                    "state", has(s(n, "read"), who) ? "已读" : "未读");
            rows.add(r);
        }
        return page(rows, p);
    }

    private JsonObject franchise(Map<String, String> p) {
        // The cityname parameter is matched against city_id. An unknown city gives "" from s(),
        // which is not "1", so the message says the city has no franchise service.
        JsonObject city = find("cities", "city_id", req(p, "cityname"));
        return rs(ok("1".equals(s(city, "franchise")) ? "1" : "该城市暂未开通加盟服务"));
    }

    private static JsonObject hrRow(JsonObject h) {
        // Works on a deep copy so the stored record is unchanged. A sex of 0 or 1 is shown as a
        // character, and any other value passes through.
        JsonObject r = h.deepCopy();
        r.addProperty("sex", s(h, "sex").equals("0") ? "男" : s(h, "sex").equals("1") ? "女" : s(h, "sex"));
        return r;
    }

    private JsonObject hrList(Map<String, String> p) {
        String key = opt(p, "guanjianzi");
        List<JsonObject> rows = new ArrayList<>();
        // The keyword is a substring test on name, post and place; an empty keyword lists
        // everyone. This list is not paged.
        for (JsonObject h : newestFirst(where("hr", h -> key.isEmpty() || s(h, "name").contains(key)
                || s(h, "yingpingangwei").contains(key) || s(h, "gongzuodidian").contains(key)), "tianbiaoriqi")) {
            rows.add(hrRow(h));
        }
        return list(rows);
    }

    private JsonObject hrDetail(Map<String, String> p) {
        JsonObject r = hrRow(must("hr", "id", req(p, "id"), "该人员信息不存在"));
        // msg is put into the record row itself, not into a separate row.
        r.addProperty("msg", "1");
        return rs(r);
    }

    private JsonObject hrAdd(Map<String, String> p) {
        req(p, "name");
        req(p, "yingpingangwei");
        // The phone is checked only after name and post are present.
        if (!req(p, "phone").matches("1\\d{10}")) throw new Refusal("手机号格式不正确");
        // The picture file is named after the new id, such as "8.jpg". A record without a picture
        // gets touxiang "".
        String id = nextId("hr", "id"), pic = opt(p, "pic"), file = pic.isEmpty() ? "" : id + ".jpg";
        if (!pic.isEmpty()) {
            try {
                // A picture that fails to decode refuses the request before any record is added.
                pics.put(file, Base64.getMimeDecoder().decode(pic));
            } catch (IllegalArgumentException e) {
                throw new Refusal("照片格式不正确");
            }
        }
        JsonObject h = new JsonObject();
        for (String k : HR_KEYS) set(h, k, opt(p, k));
        set(h, "id", id, "touxiang", file);
        // An empty fill-in date defaults to today's date in yyyy-MM-dd form.
        if (s(h, "tianbiaoriqi").isEmpty()) set(h, "tianbiaoriqi", LocalDate.now());
        a("hr").add(h);
        return rs(ok("1"));
    }
}
