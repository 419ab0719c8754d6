/*
 * Stand-in for the school's web API (webapi.example/api/<Endpoint>, form posts, JSON replies of
 * strings): each reply is computed from the data file and the request. An instance holds the
 * loaded data and what requests change (messages, passwords, OTPs, receipts, registration keys);
 * WebApiServer.reset() replaces it.
 * Derived fields: CategoryName / SubCategoryName from the item's Cat / Sub; ImageName =
 * contentBase + flashcards/<ID>.png; VideoThumbnail = contentBase + thumbs/<ID>.png; VideoURL the
 * Vimeo or YouTube page of VideoHash; Mp4AndroidLink = contentBase + videos/<VideoHash>.mp4 for
 * Vimeo, else ""; an inventory Date is its DateSort (yyyy-MM-dd) as dd/MM/yyyy. A key an item
 * lacks comes from the data's "defaults", else "".
 */
package webapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] POST = keys("ID SNo Title Content PostedDate PostedBy");
    private static final String[] NOTE = keys("ID SNo title description date");
    private static final String[] INBOX = keys("ID SNo Message Subject SendDate SendBy flag IsReplied Isforwarded");
    private static final String[] SENT = keys("ID SNo Message Subject SendDate SendTo flag IsReplied Isforwarded");
    private static final String[] PROFILE = keys("Name Gender AdmnNo Admndate DOB FatherName MobileNo EmailID Address Nationality Pincode Batch Course Session");
    private static final String[] RECEIPT = keys("ReceiptDate PaymentMode PaidAmount");
    private static final String[] INVENTORY = keys("SNo Date DateSort VType Voucher ItemName Issued Received Mode CourierDetail");
    private static final String[] WORKSHEET = keys("ID SNo Title FileName Description CategoryName PostedDate PostedBy");
    private static final String[] IMAGE = keys("ID SNo Title ImageName CategoryName SubCategoryName PostedDate PostedBy");
    private static final String[] VIDEO = keys("ID SNo Title VideoURL VideoThumbnail Description VideoHash CategoryName PostedDate PostedBy SubCategoryName Mp4AndroidLink VideoPlayer ViewCount");
    private static final String[] CATEGORY = keys("name id");
    private static final String[] PASSWORD = keys("Password");

    private final Map<String, Object> data;
    private final Map<String, String> otps = new HashMap<>();
    /** The device registry: each user's last push registration key, sent when signing in. */
    private final Map<String, String> registrationKeys = new HashMap<>();
    private final Set<String> files = new HashSet<>();

    @SuppressWarnings("unchecked")
    Api(Path file) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (Map<String, Object> u : list("users")) files.add(s(u, "Photo"));
        for (Map<String, Object> it : list("images")) files.add(field("image", it, "ImageName"));
        for (Map<String, Object> it : list("videos")) files.add(field("video", it, "VideoThumbnail"));
        for (Map<String, Object> it : list("worksheets")) files.add(s(data, "contentBase") + "worksheet/All-worksheets/" + s(it, "FileName"));
    }

    /** Whether the data names this file: a picture, flashcard, video thumbnail or worksheet. */
    boolean names(String url) {
        return files.contains(url);
    }

    synchronized String registrationKey(String user) {
        return registrationKeys.get(user);
    }

    /** The reply (a List or Map), or null for no such endpoint. */
    synchronized Object call(String endpoint, Map<String, String> p) {
        Map<String, Object> u = user(p.get("username"));
        String name = u == null ? null : s(u, "UserName");
        String f = p.get("franchisecode"), cat = p.get("categoryid"), sub = p.get("subcategoryid");
        switch (endpoint) {
            case "UserLoginWithDeviceIDandRegKey":
                if (u == null || !s(u, "Password").equals(p.get("password"))) return List.of();
                registrationKeys.put(name, p.get("registrationkey"));
                String fc = s(u, "FranchiseCode");
                return List.of(row("Name", s(u, "Name"), "UserName", name, "AdmnNo", s(u, "AdmnNo"), "FranchiseCode", fc,
                        "FranchiseName", s(map("franchises"), fc), "Present_Class", s(u, "Class"), "Present_Sec", s(u, "Sec"),
                        "IsTeacher", s(u, "Role"), "Balance", fees(u)[2], "DueDate", s(u, "DueDate")));
            case "CheckOTPRequired":
                return List.of(row("Value", s(data, "otpRequired")));
            case "SendOTPSMS":
                if (u == null) return row();
                otps.put(name, p.get("otpno"));
                return row("Value", s(u, "MobileNo"));
            case "GetProfilePhoto":
                return u == null ? List.of() : List.of(row("usrname", name, "picname", s(u, "Photo")));
            case "Inbox":
                return table("messages", newestFirst(where("messages", "To", name)), INBOX);
            case "SentBox":
                return table("messages", newestFirst(where("messages", "From", name)), SENT);
            case "InboxMSGDetail":
                return rows("messages", INBOX, "ID", p.get("messageid"));
            case "SentMSGDetail":
                return rows("messages", SENT, "ID", p.get("messageid"));
            case "ComposeMessage":
                return compose(name, user(p.get("messageto")), p.get("subject"), p.get("message"));
            case "CircularAll":
                return rows("circulars", POST, "F", f);
            case "CircularDetail":
                return rows("circulars", POST, "ID", p.get("circularid"));
            case "NewsAll":
                return rows("news", POST, "F", f);
            case "NewsDetail":
                return rows("news", POST, "ID", p.get("newsid"));
            case "WebNotificationAll":
                return rows("notifications", NOTE, "F", f);
            case "WebNotificationDetails":
                return rows("notifications", NOTE, "F", f, "ID", p.get("id"));
            case "ProfileDetail":
                return rows("users", PROFILE, "UserName", name);
            case "ChangePassword":
                String newPassword = p.get("newpassword");
                if (u == null || !s(u, "Password").equals(p.get("oldpassword")) || newPassword == null || newPassword.isEmpty()) {
                    return List.of();
                }
                u.put("Password", newPassword);
                return List.of(row("Value", "1"));
            case "GetFeeDetails":
                if (u == null) return List.of();
                String[] fee = fees(u);
                return List.of(row("ToPayAmount", fee[0], "PaidAmount", fee[1], "Balance", fee[2]));
            case "GetFeeReceiptDetails":
                return rows("receipts", RECEIPT, "UserName", name);
            case "SavePaymentDetails":
                return savePayment(name, p.get("paidamount"), p.get("orderid"), p.get("transactionid"));
            case "InventoryLedgerDetail":
                List<Map<String, Object>> items = where("inventory", "UserName", name);
                items.sort(Comparator.comparing(it -> s(it, "DateSort")));
                return table("inventory", items, INVENTORY);
            case "WorksheetAll":
                return rows("worksheets", WORKSHEET, "F", f);
            case "WorksheetCategoryWise":
                return rows("worksheets", WORKSHEET, "F", f, "Cat", cat);
            case "WorksheetDetail":
                return rows("worksheets", WORKSHEET, "ID", p.get("worksheetid"));
            case "GetWorksheetPwd":
                return rows("worksheets", PASSWORD, "F", f, "ID", p.get("worksheetid"));
            case "GetWorksheetCategorylist":
                return rows("worksheetCategories", CATEGORY);
            case "ImageAll":
                return rows("images", IMAGE, "F", f);
            case "ImageCategoryWise":
                return rows("images", IMAGE, "F", f, "Cat", cat);
            case "ImageSubCategoryWise":
                return rows("images", IMAGE, "F", f, "Cat", cat, "Sub", sub);
            case "ImageDetail":
                return rows("images", IMAGE, "ID", idParam(p));
            case "GetImageCategorylist":
                return rows("imageCategories", CATEGORY);
            case "GetImageSubCategorylist":
                return rows("imageSubCategories", CATEGORY, "Cat", cat);
            case "VideoAll":
                return rows("videos", VIDEO, "F", f);
            case "VideoCategoryWise":
                return rows("videos", VIDEO, "F", f, "Cat", cat);
            case "VideoSubCategoryWise":
                return rows("videos", VIDEO, "F", f, "Cat", cat, "Sub", sub);
            case "GetVideoCategorylist":
                return rows("videoCategories", CATEGORY);
            case "GetVideoSubCategorylist":
                return rows("videoSubCategories", CATEGORY, "Cat", cat);
            default:
                return null;
        }
    }

    private Object compose(String from, Map<String, Object> to, String subject, String message) {
        if (from == null || to == null) return List.of();
        int id = 0;
        for (Map<String, Object> m : list("messages")) id = Math.max(id, Integer.parseInt(s(m, "ID")));
        list("messages").add(row("ID", String.valueOf(id + 1), "From", from, "To", s(to, "UserName"),
                "Subject", subject == null ? "" : subject, "Message", message == null ? "" : message,
                "SendDate", LocalDate.now().format(DAY)));
        return List.of(row("Value", "1"));
    }

    private Object savePayment(String name, String amount, String orderId, String transactionId) {
        if (name == null || amount == null || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
            return List.of();
        }
        list("receipts").add(row("UserName", name, "ReceiptDate", LocalDate.now().format(DAY), "PaymentMode", "Online",
                "PaidAmount", amount, "OrderId", String.valueOf(orderId), "TransactionId", String.valueOf(transactionId)));
        return List.of(row("value", "1"));
    }

    /** To pay (fees), paid (receipts) and the balance due, as "12500.0". */
    @SuppressWarnings("unchecked")
    private String[] fees(Map<String, Object> u) {
        double toPay = 0, paid = 0;
        Object fees = u.get("Fees");
        if (fees instanceof List) {
            for (Object fee : (List<Object>) fees) toPay += Double.parseDouble(String.valueOf(fee));
        }
        for (Map<String, Object> r : where("receipts", "UserName", s(u, "UserName"))) paid += Double.parseDouble(s(r, "PaidAmount"));
        return new String[] {String.valueOf(toPay), String.valueOf(paid), String.valueOf(Math.max(0, toPay - paid))};
    }

    private static String idParam(Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().toLowerCase().endsWith("id")) return e.getValue();
        }
        return null;
    }

    private Map<String, Object> user(String name) {
        List<Map<String, Object>> found = where("users", "UserName", name);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
        Collections.reverse(items);
        return items;
    }

    private List<Object> rows(String listKey, String[] keys, String... keyValues) {
        return table(listKey, where(listKey, keyValues), keys);
    }

    /** One row per item of the data list with these keys; SNo counts from 1. */
    private List<Object> table(String listKey, List<Map<String, Object>> items, String[] keys) {
        String kind = listKey.replaceFirst("s$", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : keys) r.put(k, k.equals("SNo") ? String.valueOf(out.size() + 1) : field(kind, it, k));
            out.add(r);
        }
        return out;
    }

    private String field(String kind, Map<String, Object> it, String key) {
        String base = s(data, "contentBase"), hash = s(it, "VideoHash");
        boolean vimeo = s(it, "VideoPlayer").equalsIgnoreCase("Vimeo");
        switch (key) {
            case "CategoryName": return s(first(where(kind + "Categories", "id", s(it, "Cat"))), "name");
            case "SubCategoryName": return s(first(where(kind + "SubCategories", "id", s(it, "Sub"))), "name");
            case "ImageName": return base + "flashcards/" + s(it, "ID") + ".png";
            case "VideoThumbnail": return base + "thumbs/" + s(it, "ID") + ".png";
            case "VideoURL": return vimeo ? "https://vimeo.com/" + hash : "https://www.youtube.com/watch?v=" + hash;
            case "Mp4AndroidLink": return vimeo ? base + "videos/" + hash + ".mp4" : "";
            case "Date": return LocalDate.parse(s(it, "DateSort")).format(DAY);
            case "SendBy": return s(it, "From");
            case "SendTo": return s(it, "To");
            default: return s(it, key);
        }
    }

    /** The items of a data list with these key, value pairs. */
    private List<Map<String, Object>> where(String listKey, String... keyValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        next:
        for (Map<String, Object> it : list(listKey)) {
            for (int k = 0; k < keyValues.length; k += 2) {
                if (!s(it, keyValues[k]).equals(keyValues[k + 1])) continue next;
            }
            out.add(it);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(String key) {
        Object m = data.get(key);
        return m instanceof Map ? (Map<String, Object>) m : new HashMap<>();
    }

    private static Map<String, Object> first(List<Map<String, Object>> items) {
        return items.isEmpty() ? new HashMap<>() : items.get(0);
    }

    /** The item's value for key, else the data's default for it, else "". */
    private String s(Map<String, Object> it, String key) {
        Object v = it.get(key);
        if (v == null && it != data) v = map("defaults").get(key);
        return v == null ? "" : v.toString();
    }

    private static String[] keys(String names) {
        return names.split(" ");
    }

    private static Map<String, Object> row(String... keyValues) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) r.put(keyValues[k], keyValues[k + 1]);
        return r;
    }

}
