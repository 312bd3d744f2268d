package com.altefen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the bank's servers, which can't be had here: one loopback HTTP server that serves
 * the core banking API under /core, the NIBSS/Interswitch client API under /nibss and the wallet
 * service under /wallet. Its state is seeded from stubs/server/seed.json and kept in memory; each
 * endpoint computes its answer from the request and that state. SMS and email go to an outbox.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.altefen.stub.BankStubServer
 * -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class BankStubServer {
    private interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    /**
     * One call: its path groups, query, body and the session's user (null where none is needed).
     */
    public static class Request {
        Matcher path;
        Map<String, String> query = new HashMap<>();
        JsonObject body;
        JsonObject user;

        String group(int i) {
            return path.group(i);
        }
    }

    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final JsonObject state;
    private HttpServer server;
    private int nextId = 1000;

    public BankStubServer() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        state.add("transactions", new JsonArray());
        state.add("beneficiaries", new JsonArray());
        state.add("loanApplications", new JsonArray());
        routeCore();
        routeNibss();
        route("GET", "/wallet/api/settings", r -> state.get("walletSettings"));
    }

    public static void main(String[] args) throws Exception {
        int port = new BankStubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stub server on http://127.0.0.1:" + port + " (/core, /nibss, /wallet)");
    }

    /**
     * Starts on 127.0.0.1 at the port, or at a free one for 0; returns the port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject state() {
        return state;
    }

    public List<JsonObject> outbox() {
        return outbox;
    }

    /**
     * Ends every login session, as a server restart or a timeout would.
     */
    public void expireSessions() {
        sessions.clear();
    }

    public JsonObject account(String accountNumber) {
        JsonObject owner = owner(accountNumber);
        return owner == null ? null : find(owner.getAsJsonArray("Accounts"), "AccountNumber", accountNumber);
    }

    public JsonObject customer(int customerId) {
        return find(state.getAsJsonArray("customers"), "CustomerId", String.valueOf(customerId));
    }

    private JsonObject owner(String accountNumber) {
        for (JsonElement customer : state.getAsJsonArray("customers")) {
            if (find(customer.getAsJsonObject().getAsJsonArray("Accounts"), "AccountNumber", accountNumber) != null) {
                return customer.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private void route(String method, String pattern, Handler handler) {
        routes.put(method + " " + pattern, handler);
    }

    /**
     * A route that answers without a login session.
     */
    private void openRoute(String method, String pattern, Handler handler) {
        route(method, pattern, handler);
        open.put(method + " " + pattern, true);
    }

    private void routeCore() {
        openRoute("GET", "/core/api/branch/list", r -> state.get("branches"));
        openRoute("POST", "/core/api/Login", this::login);
        route("GET", "/core/api/customer/myBasicInfo", r -> basicInfo(customer(r.user.get("CustomerId").getAsInt())));
        route("GET", "/core/api/customer/(\\d+)/basicInfo", r -> {
            JsonObject customer = owner(r.group(1));
            if (customer == null) {
                throw new ApiError("No customer owns account " + r.group(1));
            }
            return basicInfo(customer);
        });
        route("GET", "/core/api/account/search", this::accountSearch);
        route("GET", "/core/api/account/(\\d+)/transactionHistory/([0-9-]+)/([0-9-]+)", this::history);
        route("POST", "/core/api/user/changePassword", r -> {
            if (!r.user.get("Password").getAsString().equals(r.body.get("OldPassword").getAsString())) {
                throw new ApiError("The old password is not correct.");
            }
            r.user.addProperty("Password", r.body.get("NewPassword").getAsString());
            return new JsonPrimitive(true);
        });
        route("GET", "/core/api/electronicFundsTransfer/validate/(\\d+)", r -> {
            JsonObject account = account(r.group(1));
            if (account == null) {
                throw new ApiError("Account " + r.group(1) + " was not found");
            }
            if (!account.get("IsDeposit").getAsBoolean()) {
                throw new ApiError("Account " + r.group(1) + " is not a deposit account");
            }
            JsonObject customer = owner(r.group(1));
            JsonObject info = new JsonObject();
            info.addProperty("AccountName", customer.get("Name").getAsString());
            info.addProperty("AccountNumber", r.group(1));
            info.addProperty("BvnNumber", customer.get("Bvn").getAsString());
            return info;
        });
        route("POST", "/core/api/sms/single", this::send);
        route("POST", "/core/api/email/send", this::send);
        route("GET", "/core/api/beneficiary/(\\d+)/bycustomer", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement beneficiary : state.getAsJsonArray("beneficiaries")) {
                if (beneficiary.getAsJsonObject().get("CustomerId").getAsString().equals(r.group(1))) {
                    list.add(beneficiary);
                }
            }
            return list;
        });
        route("POST", "/core/api/beneficiary", r -> {
            r.body.addProperty("Id", nextId++);
            state.getAsJsonArray("beneficiaries").add(r.body);
            return r.body.get("Id");
        });
        route("PUT", "/core/api/beneficiary", r -> {
            JsonArray beneficiaries = state.getAsJsonArray("beneficiaries");
            JsonObject stored = find(beneficiaries, "Id", r.body.get("Id").getAsString());
            if (stored == null) {
                throw new ApiError("Beneficiary " + r.body.get("Id") + " was not found");
            }
            beneficiaries.set(indexOf(beneficiaries, stored), r.body);
            return r.body.get("Id");
        });
        route("GET", "/core/api/offering/list/lightweight", r -> state.get("offerings"));
        route("POST", "/core/api/account/lightweight", this::createLoanAccount);
        route("GET", "/core/api/transaction/(\\d+)", r -> transaction(r.group(1)));
        route("POST", "/core/api/electronicFundsTransfer/reverse/(\\d+)", this::reverse);
    }

    private void routeNibss() {
        openRoute("GET", "/nibss/api/settings", r -> state.get("nibssSettings"));
        openRoute("GET", "/nibss/api/interswitch/billers", r -> {
            JsonArray billers = new JsonArray();
            for (JsonElement biller : state.getAsJsonArray("billers")) {
                if (biller.getAsJsonObject().get("IsRecharge").getAsString().equalsIgnoreCase(r.query.get("IsAirTime"))) {
                    billers.add(biller);
                }
            }
            return billers;
        });
        route("GET", "/nibss/api/nip/bankList", r -> {
            JsonArray banks = new JsonArray();
            banks.add(bank(state.get("bankName").getAsString(), state.get("bankCode").getAsString()));
            for (JsonElement bank : state.getAsJsonArray("banks")) {
                banks.add(bank(bank.getAsJsonObject().get("Name").getAsString(), bank.getAsJsonObject().get("SortCode").getAsString()));
            }
            return banks;
        });
        route("GET", "/nibss/api/nip/validate", r -> nameEnquiry(r.query.get("accountNumber"), r.query.get("bankCode")));
        route("POST", "/nibss/api/nip/FundTransfer", this::fundTransfer);
        route("GET", "/nibss/api/customers/(\\d+)/validateTransactionPin", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("IsValid", customer(Integer.parseInt(r.group(1))).get("Pin").getAsString().equals(r.query.get("pin")));
            return answer;
        });
        route("PUT", "/nibss/api/customers/(\\d+)/changeTransactionPin", r -> {
            JsonObject customer = pinChecked(r.group(1), r.query.get("oldPin"));
            customer.addProperty("Pin", r.query.get("newPin"));
            customer.addProperty("HasTemporaryPin", false);
            return new JsonPrimitive(true);
        });
        route("PUT", "/nibss/api/customers/(\\d+)/updatesecret", r -> {
            JsonObject customer = pinChecked(r.group(1), r.query.get("pin"));
            customer.addProperty("SecretQuestion", r.query.get("secret"));
            customer.addProperty("SecretAnswer", r.query.get("answer"));
            return new JsonPrimitive(true);
        });
        route("GET", "/nibss/api/interswitch/ValidateCustomerId", r -> {
            JsonObject biller = billerOf(r.query.get("paymentCode"));
            JsonObject customers = biller.has("Customers") ? biller.getAsJsonObject("Customers") : new JsonObject();
            String customerId = r.query.get("customerId");
            JsonObject answer = new JsonObject();
            answer.addProperty("customerId", customerId);
            answer.addProperty("paymentCode", r.query.get("paymentCode"));
            answer.addProperty("responseCode", customers.has(customerId) ? "True" : "False");
            if (customers.has(customerId)) {
                answer.addProperty("fullName", customers.get(customerId).getAsString());
                answer.addProperty("responseDescription", "Customer validated");
            } else {
                answer.addProperty("responseDescription", "Customer " + customerId + " is not known to " + biller.get("Name").getAsString());
            }
            return answer;
        });
        route("POST", "/nibss/api/interswitch/Biller", this::payBill);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            envelope.add("Payload", dispatch(exchange));
            envelope.addProperty("ResponseCode", "200");
            envelope.add("ErrorDetails", JsonNull.INSTANCE);
        } catch (Exception e) {
            status = 400;
            envelope.addProperty("ResponseCode", "400");
            envelope.add("Payload", JsonNull.INSTANCE);
            envelope.addProperty("ErrorDetails", String.valueOf(e.getMessage()));
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            Matcher matcher = Pattern.compile(key[1]).matcher(path);
            if (!key[0].equals(method) || !matcher.matches()) {
                continue;
            }
            Request request = new Request();
            request.path = matcher;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] parts = pair.split("=", 2);
                    request.query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            request.body = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            if (!open.containsKey(route.getKey())) {
                String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                request.user = sessions.get(authorization.replaceFirst("^Altefen:", ""));
                if (request.user == null) {
                    throw new ApiError("The Login session for user with session " + authorization + " has expired");
                }
            }
            return route.getValue().handle(request);
        }
        throw new ApiError("No endpoint " + method + " " + path);
    }

    private JsonElement login(Request r) throws ApiError {
        JsonObject user = find(state.getAsJsonArray("users"), "UserName", r.body.get("UserName").getAsString());
        if (user == null || !user.get("Password").getAsString().equals(r.body.get("Password").getAsString())) {
            throw new ApiError("Invalid user name or password.");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user);
        JsonObject customer = customer(user.get("CustomerId").getAsInt());
        JsonObject session = new JsonObject();
        session.addProperty("SessionId", sessionId);
        session.add("UserName", user.get("UserName"));
        session.add("PersonId", user.get("PersonId"));
        session.add("CustomerId", user.get("CustomerId"));
        session.add("LoginMode", user.get("LoginMode"));
        session.add("BankName", state.get("bankName"));
        session.addProperty("HasPin", customer.has("Pin"));
        session.add("HasTemporaryPin", customer.get("HasTemporaryPin"));
        return session;
    }

    private JsonObject basicInfo(JsonObject customer) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"CustomerId", "Name", "Phone", "Email"}) {
            info.add(key, customer.get(key));
        }
        info.add("Accounts", customer.get("Accounts"));
        return info;
    }

    private JsonElement accountSearch(Request r) {
        JsonObject customer = customer(r.user.get("CustomerId").getAsInt());
        boolean onlyDeposits = Boolean.parseBoolean(r.query.get("onlyDeposits"));
        JsonArray accounts = new JsonArray();
        for (JsonElement element : customer.getAsJsonArray("Accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (onlyDeposits && !account.get("IsDeposit").getAsBoolean()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("ObjectID", account.get("AccountId"));
            row.add("AccountNumber", account.get("AccountNumber"));
            row.add("AccountType", account.get("AccountType"));
            row.add("CustomerName", customer.get("Name"));
            row.add("AccountBalance", account.get("Balance"));
            accounts.add(row);
        }
        return accounts;
    }

    /**
     * The transactions of the account with that id whose day lies from..to.
     */
    private JsonElement history(Request r) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("transactions")) {
            JsonObject transaction = element.getAsJsonObject();
            String day = transaction.get("TransactionDate").getAsString().substring(0, 10);
            boolean ofAccount = false;
            for (String side : new String[]{"SourceAccount", "TargetAccount"}) {
                JsonElement account = transaction.get(side);
                ofAccount |= account.isJsonObject() && account.getAsJsonObject().has("AccountId")
                        && account.getAsJsonObject().get("AccountId").getAsString().equals(r.group(1));
            }
            if (ofAccount && day.compareTo(r.group(2)) >= 0 && day.compareTo(r.group(3)) <= 0) {
                rows.add(transaction);
            }
        }
        return rows;
    }

    private JsonElement send(Request r) {
        outbox.add(r.body);
        return new JsonPrimitive(true);
    }

    private JsonObject bank(String name, String sortCode) {
        JsonObject bank = new JsonObject();
        bank.addProperty("Name", name);
        bank.addProperty("SortCode", sortCode);
        return bank;
    }

    /**
     * The name of an account at this bank or another; an unknown one has no Name.
     */
    private JsonObject nameEnquiry(String accountNumber, String bankCode) throws ApiError {
        JsonObject answer = new JsonObject();
        answer.addProperty("AccountNumber", accountNumber);
        answer.addProperty("NameEnquiryRef", "NE" + (nextId++));
        if (bankCode.equals(state.get("bankCode").getAsString())) {
            JsonObject customer = owner(accountNumber);
            if (customer != null) {
                answer.add("Name", customer.get("Name"));
                answer.addProperty("KYCLevel", "3");
                answer.add("BVN", customer.get("Bvn"));
            }
            return answer;
        }
        JsonObject bank = find(state.getAsJsonArray("banks"), "SortCode", bankCode);
        if (bank == null) {
            throw new ApiError("Unknown bank code " + bankCode);
        }
        JsonObject account = find(bank.getAsJsonArray("Accounts"), "AccountNumber", accountNumber);
        if (account != null) {
            for (String key : new String[]{"Name", "KYCLevel", "BVN"}) {
                answer.add(key, account.get(key));
            }
        }
        return answer;
    }

    /**
     * Debits the user's own account and records the transaction; a target at this bank is
     * credited.
     */
    private JsonObject debit(Request r, String accountNumber, double amount, JsonObject target, String narration) throws ApiError {
        JsonObject account = account(accountNumber);
        JsonObject customer = owner(accountNumber);
        if (account == null || customer.get("CustomerId").getAsInt() != r.user.get("CustomerId").getAsInt()) {
            throw new ApiError("Account " + accountNumber + " is not yours");
        }
        if (amount <= 0 || account.get("Balance").getAsDouble() < amount) {
            throw new ApiError("Insufficient funds in account " + accountNumber);
        }
        account.addProperty("Balance", account.get("Balance").getAsDouble() - amount);
        JsonObject ownTarget = target == null ? null : account(target.get("AccountNumber").getAsString());
        if (ownTarget != null) {
            ownTarget.addProperty("Balance", ownTarget.get("Balance").getAsDouble() + amount);
            target = ownTarget;
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("Id", nextId++);
        transaction.addProperty("Amount", amount);
        transaction.addProperty("Narration", narration);
        transaction.addProperty("Reference", "REF" + transaction.get("Id").getAsInt());
        transaction.addProperty("TransactionDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        transaction.add("SourceAccount", account);
        transaction.add("TargetAccount", target == null ? JsonNull.INSTANCE : target);
        transaction.addProperty("Reversed", false);
        state.getAsJsonArray("transactions").add(transaction);
        return transaction;
    }

    private JsonElement fundTransfer(Request r) throws ApiError {
        JsonObject enquiry = nameEnquiry(r.body.get("BeneficiaryAccountNumber").getAsString(), r.body.get("DestinationInstitutionCode").getAsString());
        if (!enquiry.has("Name")) {
            throw new ApiError("Beneficiary account was not found");
        }
        JsonObject target = new JsonObject();
        target.add("AccountNumber", r.body.get("BeneficiaryAccountNumber"));
        double amount = r.body.get("Amount").getAsDouble();
        JsonObject transaction = debit(r, r.body.get("OriginatorAccountNumber").getAsString(), amount, target, r.body.get("Narration").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("SessionID", transaction.get("Reference"));
        answer.add("TransactionId", transaction.get("Id"));
        answer.addProperty("StatusMessage", String.format("Transfer of N%.2f to %s was successful", amount, enquiry.get("Name").getAsString()));
        return answer;
    }

    private JsonObject billerOf(String paymentCode) throws ApiError {
        for (JsonElement biller : state.getAsJsonArray("billers")) {
            if (find(biller.getAsJsonObject().getAsJsonArray("Options"), "Code", paymentCode) != null) {
                return biller.getAsJsonObject();
            }
        }
        throw new ApiError("Unknown payment code " + paymentCode);
    }

    private JsonElement payBill(Request r) throws ApiError {
        JsonObject biller = billerOf(r.body.get("PaymentCode").getAsString());
        String narration = "Bill payment: " + biller.get("Name").getAsString() + " " + r.body.get("CustomerId").getAsString();
        JsonObject transaction = debit(r, r.body.get("OriginatorAccountNumber").getAsString(), r.body.get("Amount").getAsDouble(), null, narration);
        JsonObject answer = new JsonObject();
        answer.add("transactionRef", transaction.get("Reference"));
        answer.addProperty("responseCode", "90000");
        answer.addProperty("responseCodeGrouping", "SUCCESSFUL");
        answer.addProperty("responseMessage", "Successful");
        answer.add("paymentCode", r.body.get("PaymentCode"));
        if (biller.get("IsRecharge").getAsBoolean()) {
            // A recharge voucher: its PIN is made from the transaction.
            answer.addProperty("rechargePIN", String.valueOf(500000000000L + transaction.get("Id").getAsLong()));
        }
        return answer;
    }

    private JsonObject pinChecked(String customerId, String pin) throws ApiError {
        JsonObject customer = customer(Integer.parseInt(customerId));
        if (!customer.get("Pin").getAsString().equals(pin)) {
            throw new ApiError("Invalid transaction PIN");
        }
        return customer;
    }

    private JsonElement createLoanAccount(Request r) throws ApiError {
        JsonObject customer = customer(r.body.get("CustomerId").getAsInt());
        JsonObject offering = find(state.getAsJsonArray("offerings"), "OfferingId", r.body.get("OfferingId").getAsString());
        if (customer == null || offering == null) {
            throw new ApiError("Unknown customer or offering");
        }
        int id = nextId++;
        String accountNumber = String.format("20%08d", id);
        r.body.addProperty("AccountId", id);
        r.body.addProperty("AccountNumber", accountNumber);
        state.getAsJsonArray("loanApplications").add(r.body);
        JsonObject created = new JsonObject();
        created.addProperty("Id", id);
        created.addProperty("Name", accountNumber + " " + offering.get("Name").getAsString());
        return created;
    }

    private JsonObject transaction(String id) throws ApiError {
        JsonObject transaction = find(state.getAsJsonArray("transactions"), "Id", id);
        if (transaction == null) {
            throw new ApiError("Transaction " + id + " was not found");
        }
        return transaction;
    }

    /**
     * Gives the amount back to the source account, takes it from a target at this bank and marks
     * the transaction reversed.
     */
    private JsonElement reverse(Request r) throws ApiError {
        JsonObject transaction = transaction(r.group(1));
        if (transaction.get("Reversed").getAsBoolean()) {
            throw new ApiError("Transaction " + r.group(1) + " is already reversed");
        }
        double amount = transaction.get("Amount").getAsDouble();
        JsonObject source = transaction.getAsJsonObject("SourceAccount");
        source.addProperty("Balance", source.get("Balance").getAsDouble() + amount);
        JsonElement target = transaction.get("TargetAccount");
        if (target.isJsonObject() && target.getAsJsonObject().has("Balance")) {
            target.getAsJsonObject().addProperty("Balance", target.getAsJsonObject().get("Balance").getAsDouble() - amount);
        }
        transaction.addProperty("Reversed", true);
        return transaction.get("Id");
    }

    private static int indexOf(JsonArray array, JsonObject item) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
