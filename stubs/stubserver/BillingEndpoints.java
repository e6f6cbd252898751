/*
 * Stand-in for the utility's billing services (https://billing-prod.example/billingService/,
 * /billpdfService/ and the text-to-pay preference API of https://api-prod.example/Preference/):
 * bills, payments, scheduled payments, budget billing, payment extension, installment plan and text
 * to pay. Part of the stand-in server in this folder; it answers from the in-memory state below.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The billing part's endpoints (tags CURRENT_BILL_DETAIL, GET_BILLING_HISTORY, GET_PAYMENT_HISTORY,
 * GET_BILL_SUMMARY, GET_BILL_PDF_DATA, DASHBOARD_BILL_COMPARISION, FUTURE_PAYMENT_LIST,
 * CANCEL_FUTURE_PAYMENT, CHECK_EPP_ELIGIBILITY, UPDATE_EPP, CHECK_PAYMENT_EXTENSION_ELIGIBILITY,
 * SET_PAYMENT_EXTENSION, GET_INSTALLMENT_PLAN, ENROLL_INSTALLMENT_PLAN, TEXT_TO_PAY_ENROLL_STATUS,
 * TEXT_TO_PAY_ENROLL / _RESEND_ENROLL_REQUEST / _UN_ENROLL), in the JSON form the parse functions of
 * app/network2/BillingParsers read. Dates are MM-dd-yyyy.
 *
 * An account's billing is made the first time the account is asked for: a bill on the 1st of each of
 * the last 13 months, due 21 days later, each paid in full 15 days after it was issued except the
 * latest, which is the balance due. Tests change it through the methods below.
 */
public final class BillingEndpoints implements Endpoints {
    static final String BILLING = "/billingService/api/1/";
    static final String PREFERENCE = "/Preference/api/1/preference/textpay";
    static final int BILL_MONTHS = 13;
    static final int DUE_DAYS = 21;
    static final int EXTENSION_DAYS = 14;
    /** Installment counts a plan is offered in. */
    static final int[] INSTALLMENT_COUNTS = {2, 3, 4};

    /** One bill of an account. */
    public static final class Bill {
        public final String invoiceId;
        public final Date billDate;
        public final Date dueDate;
        public final Date periodStart;
        public final Date periodEnd;
        public final double previousBalance;
        public final double paymentReceived;
        public final double charges;
        public final double lateCharges;

        Bill(String invoiceId, Date billDate, Date periodStart, double previousBalance, double paymentReceived,
             double charges, double lateCharges) {
            this.invoiceId = invoiceId;
            this.billDate = billDate;
            this.dueDate = addDays(billDate, DUE_DAYS);
            this.periodStart = periodStart;
            this.periodEnd = addDays(billDate, -1);
            this.previousBalance = previousBalance;
            this.paymentReceived = paymentReceived;
            this.charges = charges;
            this.lateCharges = lateCharges;
        }

        double totalDue() {
            return round(previousBalance - paymentReceived + charges + lateCharges);
        }
    }

    /** One payment made or scheduled. */
    public static final class Payment {
        public final String id;
        public final Date date;
        public final double amount;
        public final String type;
        public final String paymentToken;

        Payment(String id, Date date, double amount, String type, String paymentToken) {
            this.id = id;
            this.date = date;
            this.amount = amount;
            this.type = type;
            this.paymentToken = paymentToken;
        }
    }

    /** A text to pay enrollment: 0 waiting for the customer's reply, 1 active. */
    public static final class TextToPay {
        public final String id;
        public String phoneNumber;
        public String paymentToken;
        public int status;

        TextToPay(String id, String phoneNumber, String paymentToken) {
            this.id = id;
            this.phoneNumber = phoneNumber;
            this.paymentToken = paymentToken;
        }
    }

    /** The billing of one service account. */
    public static final class Account {
        public final String number;
        public final List<Bill> bills = new ArrayList<>();
        public final List<Payment> payments = new ArrayList<>();
        public final List<Payment> scheduled = new ArrayList<>();
        public double pastDue;
        public boolean eppEnrolled;
        public Date extensionRequestedTo;
        public int installmentCount;
        public Date installmentStart;
        public double installmentTotal;
        public final Map<String, TextToPay> textToPay = new LinkedHashMap<>();
        /** The text messages sent to the account's text to pay numbers ("number: text"). */
        public final List<String> texts = new ArrayList<>();

        Account(String number) {
            this.number = number;
        }

        Bill latest() {
            return bills.get(bills.size() - 1);
        }

        public double balance() {
            double paidSince = 0;
            Bill last = latest();
            for (Payment p : payments) if (p.date.after(last.billDate)) paidSince += p.amount;
            return round(last.totalDue() - paidSince);
        }

        Bill bill(String invoiceId) {
            for (Bill b : bills) if (b.invoiceId.equals(invoiceId)) return b;
            return null;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    int nextId = 1000;

    /** The billing of [number] (by its digits: "12345678-90" is 1234567890), made as the class comment says on first use. */
    public Account account(String number) {
        number = number.replaceAll("\\D", "");
        Account account = accounts.get(number);
        if (account != null) return account;
        account = new Account(number);
        int seed = Math.abs(number.hashCode());
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);
        month.add(Calendar.MONTH, -(BILL_MONTHS - 1));
        double previous = 0;
        Date periodStart = addDays(month.getTime(), -30);
        for (int i = 0; i < BILL_MONTHS; i++) {
            Date billDate = month.getTime();
            double charges = round(60 + ((seed / 7 + i * 37) % 90) + ((seed + i) % 100) / 100.0);
            Bill bill = new Bill("INV" + (seed % 100000) + "-" + (i + 1), billDate, periodStart, previous,
                    previous, charges, 0);
            account.bills.add(bill);
            if (i < BILL_MONTHS - 1) {
                account.payments.add(new Payment("P" + (nextId++), addDays(billDate, 15), bill.totalDue(), "Card", ""));
            }
            previous = bill.totalDue();
            periodStart = billDate;
            month.add(Calendar.MONTH, 1);
        }
        accounts.put(number, account);
        return account;
    }

    /** Adds a bill of [charges] issued today to [number]; its previous balance is the balance now. */
    public Bill addBill(String number, double charges) {
        Account account = account(number);
        double balance = account.balance();
        Date today = today();
        Bill bill = new Bill("INV-" + (nextId++), today, account.latest().billDate, balance, 0, charges, 0);
        account.bills.add(bill);
        return bill;
    }

    /** Sets the part of [number]'s balance that is past due. */
    public void setPastDue(String number, double pastDue) {
        account(number).pastDue = pastDue;
    }

    /** Schedules a payment of [amount] on [date] for [number]. */
    public Payment schedulePayment(String number, Date date, double amount, String paymentToken) {
        Payment payment = new Payment("S" + (nextId++), date, amount, "Card", paymentToken);
        account(number).scheduled.add(payment);
        return payment;
    }

    /** The customer answers the confirmation text of [number]'s text to pay enrollment. */
    public void confirmTextToPay(String number) {
        for (TextToPay t : account(number).textToPay.values()) t.status = 1;
    }

    @Override
    public void register(StubServer server) {
        server.on("POST", BILLING + "bill/current", r -> {
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(r.json())) data.put(currentBill(account(number)));
            return StubServer.Reply.ok(data);
        });
        // A guest payment's account check: the balance, what is due now and, when nothing is due,
        // why (a credit on the account or a paid-up balance).
        server.on("POST", BILLING + "bill/balance", r -> {
            String number = r.json().optString("accountNumber");
            if (number.isEmpty()) return StubServer.Reply.error(400, "No account number.");
            double balance = account(number).balance();
            return StubServer.Reply.ok(new JSONObject().put("balance", balance)
                    .put("amount", Math.max(balance, 0))
                    .put("status", balance < 0 ? "CREDIT" : balance == 0 ? "PAID" : ""));
        });
        // A service request's account check: the account holder gives the phone number or the last
        // four digits of the SSN; the reply is the account's details (as the app's ValidatedAccount reads them).
        server.on("POST", BILLING + "account/validate", r -> {
            JSONObject body = r.json();
            String number = body.optString("accountNumber");
            if (number.isEmpty()) return StubServer.Reply.error(400, "No account number.");
            if (body.optString("phoneNumber").isEmpty() && body.optString("ssnLast4").length() != 4) {
                return StubServer.Reply.error(404, "No account was found with these details.");
            }
            account(number);
            return StubServer.Reply.ok(new JSONObject().put("accountNumber", number).put("accountType", "R")
                    .put("customerName", "Demo Customer").put("emailAddress", "demo@example.com"));
        });
        server.on("POST", BILLING + "bill/history", r -> {
            JSONObject body = r.json();
            Date from = parse(body.optString("startDate"), null);
            Date to = parse(body.optString("endDate"), null);
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(body)) {
                for (Bill bill : account(number).bills) {
                    if (inRange(bill.billDate, from, to)) data.put(historyRow(number, bill));
                }
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "payment/history", r -> {
            JSONObject body = r.json();
            Date from = parse(body.optString("startDate"), null);
            Date to = parse(body.optString("endDate"), null);
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(body)) {
                for (Payment p : account(number).payments) {
                    if (!inRange(p.date, from, to)) continue;
                    data.put(new JSONObject().put("accountNumber", number).put("paymentDate", format(p.date))
                            .put("channel", "Mobile").put("type", p.type).put("status", "Posted")
                            .put("amount", String.valueOf(p.amount)));
                }
            }
            return StubServer.Reply.ok(data);
        });
        // The history screen's exports (bills, payments, scheduled payments) of the accounts in the range.
        server.on("POST", BILLING + "billing/downloadbillinghistoryexcel", r -> export(r, 0));
        server.on("POST", BILLING + "billing/downloadpaymenthistoryexcel", r -> export(r, 1));
        server.on("POST", BILLING + "billing/downloadschedulepaymentsexcel", r -> export(r, 2));
        server.on("POST", BILLING + "bill/details", r -> {
            String number = r.param("accountNumber");
            Bill bill = number == null ? null : account(number).bill(String.valueOf(r.param("invoiceId")));
            if (bill == null) return StubServer.Reply.error(404, "The bill was not found.");
            return StubServer.Reply.ok(summary(number, bill));
        });
        server.on("POST", "/billpdfService/api/1/EBill/View", r -> {
            String number = r.param("accountNumber");
            Bill bill = number == null ? null : account(number).bill(String.valueOf(r.param("invoiceNumber")));
            String content = bill == null ? "" : Base64.getEncoder().encodeToString(pdf(number, bill));
            return StubServer.Reply.ok(new JSONObject().put("content", content));
        });
        server.on("POST", BILLING + "bill/dashboard", r -> {
            String number = r.param("accountNumber");
            if (number == null) return StubServer.Reply.error(400, "No account number.");
            Account account = account(number);
            Date from = parse(r.param("startDate"), null);
            Date to = parse(r.param("endDate"), null);
            List<Bill> inRange = new ArrayList<>();
            for (Bill bill : account.bills) if (inRange(bill.billDate, from, to)) inRange.add(bill);
            JSONObject data = new JSONObject().put("currentAmount", 0.0).put("previousAmount", 0.0);
            if (inRange.size() >= 2) {
                Bill current = inRange.get(inRange.size() - 1);
                Bill previous = inRange.get(inRange.size() - 2);
                // A range that holds the bill of the same month a year before (the yearly comparison) compares with that bill.
                SimpleDateFormat month = new SimpleDateFormat("yyyyMM", Locale.US);
                Calendar yearBefore = Calendar.getInstance();
                yearBefore.setTime(current.billDate);
                yearBefore.add(Calendar.YEAR, -1);
                for (Bill bill : inRange) if (month.format(bill.billDate).equals(month.format(yearBefore.getTime()))) previous = bill;
                data.put("currentAmount", current.charges).put("previousAmount", previous.charges)
                        .put("currentBill", summary(number, current)).put("previousBill", summary(number, previous));
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "payment/schedulepay/schedule", r -> {
            JSONArray data = new JSONArray();
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            for (String number : accountNumbers(r.json())) {
                for (Payment p : account(number).scheduled) {
                    data.put(new JSONObject().put("scheduleDate", iso.format(p.date)).put("schedulePayId", p.id)
                            .put("accountNumber", number).put("amount", p.amount).put("isAutoPay", false)
                            .put("paymentToken", p.paymentToken).put("uuid", ""));
                }
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "payment/schedulepay/cancel", r -> {
            boolean removed = false;
            for (JSONObject item : objects(r.json().opt("accountData"))) {
                Account account = account(item.optString("accountNumber"));
                String id = item.optString("schedulePayUid");
                removed |= account.scheduled.removeIf(p -> p.id.equals(id));
            }
            if (!removed) return StubServer.Reply.error(404, "The scheduled payment was not found.");
            return StubServer.Reply.ok(new JSONObject().put("success", true));
        });
        server.on("POST", BILLING + "billing/epp/eligible", r -> {
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(r.json())) {
                Account account = account(number);
                data.put(new JSONObject().put("isEligible", !account.eppEnrolled && account.bills.size() >= 12)
                        .put("isEnrolled", account.eppEnrolled).put("isEditable", true)
                        .put("amount", budgetAmount(account)));
            }
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "billing/epp/enroll", r -> {
            for (JSONObject item : objects(r.json().opt("accountData"))) {
                Account account = account(item.optString("accountNumber"));
                boolean enroll = item.optInt("enroll") == 1;
                if (enroll && account.bills.size() < 12) {
                    return StubServer.Reply.error(409, "The account is not eligible for budget billing.");
                }
                account.eppEnrolled = enroll;
            }
            return StubServer.Reply.ok(new JSONObject().put("success", true));
        });
        server.on("POST", BILLING + "payment/extension/eligible", r -> {
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(r.json())) data.put(extension(account(number)));
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "Payment/Extension/Request", r -> {
            for (JSONObject item : objects(r.json().opt("accountData"))) {
                Account account = account(item.optString("accountNumber"));
                if (!extensionEligible(account)) {
                    return StubServer.Reply.error(409, "The account is not eligible for a payment extension.");
                }
                account.extensionRequestedTo = addDays(account.latest().dueDate, EXTENSION_DAYS);
            }
            return StubServer.Reply.ok(new JSONObject().put("success", true));
        });
        server.on("POST", BILLING + "payment/installmentplan/eligible", r -> {
            JSONArray data = new JSONArray();
            for (String number : accountNumbers(r.json())) data.put(installmentPlan(account(number)));
            return StubServer.Reply.ok(data);
        });
        server.on("POST", BILLING + "payment/installmentplan/enroll", r -> {
            for (JSONObject item : objects(r.json().opt("accountData"))) {
                Account account = account(item.optString("accountNumber"));
                int count = item.optInt("numberOfInstallments");
                if (account.installmentCount > 0 || !contains(INSTALLMENT_COUNTS, count) || account.balance() <= 0) {
                    return StubServer.Reply.error(409, "The account is not eligible for this installment plan.");
                }
                account.installmentCount = count;
                account.installmentTotal = account.balance();
                account.installmentStart = account.latest().dueDate;
            }
            return StubServer.Reply.ok(new JSONObject().put("success", true));
        });
        server.on("POST", PREFERENCE, r -> {
            JSONObject body = r.json();
            JSONArray preferences = new JSONArray();
            for (JSONObject item : objects(body.opt("preference"))) {
                String number = item.optString("accountNumber");
                for (TextToPay t : account(number).textToPay.values()) {
                    preferences.put(new JSONObject().put("channel", 1).put("status", t.status)
                            .put("phoneNumber", t.phoneNumber).put("accountNumber", number)
                            .put("textTopayId", t.id).put("paymentToken", t.paymentToken));
                }
            }
            return StubServer.Reply.ok(new JSONObject().put("uuId", body.optString("uuId")).put("preference", preferences));
        });
        server.on("POST", PREFERENCE + "/enroll", r -> {
            String id = "";
            for (JSONObject item : objects(r.json().opt("preference"))) {
                Account account = account(item.optString("accountNumber"));
                String action = item.optString("action");
                String phone = item.optString("phoneNumber");
                String token = item.optString("paymentToken");
                TextToPay existing = account.textToPay.get(item.optString("textTopayId"));
                if ("A".equals(action)) {
                    if (phone.isEmpty()) return StubServer.Reply.error(400, "A phone number is required.");
                    TextToPay t = new TextToPay("T" + (nextId++), phone, token);
                    account.textToPay.put(t.id, t);
                    id = t.id;
                } else if (existing == null) {
                    return StubServer.Reply.error(404, "The text to pay enrollment was not found.");
                } else if ("D".equals(action)) {
                    account.textToPay.remove(existing.id);
                    id = existing.id;
                } else {
                    if (!phone.isEmpty()) existing.phoneNumber = phone;
                    if (!token.isEmpty()) existing.paymentToken = token;
                    existing.status = 0;
                    id = existing.id;
                }
            }
            return StubServer.Reply.ok(new JSONObject().put("textTopayId", id));
        });
        // The text message of an enrollment (TRIGGER_TEXT_TO_PAY_NOTIFICATION): status 0 sends the
        // confirmation text (the enrollment waits for the reply); 2, sent once the number is unenrolled
        // (its enrollment is gone), tells the customer it no longer pays by text.
        server.on("POST", "/PORTAL_ID/api/TextToPay/enroll", r -> {
            JSONObject body = r.json();
            String phone = body.optString("phone").replaceAll("[^0-9]", "");
            int status = body.optInt("status");
            Account account = account(body.optString("accountNumber"));
            int updated = 0;
            for (TextToPay t : account.textToPay.values()) {
                if (t.phoneNumber.replaceAll("[^0-9]", "").equals(phone)) {
                    t.status = status;
                    updated++;
                }
            }
            if (updated == 0 && status != 2) {
                return StubServer.Reply.json(200, new JSONObject().put("status", 404)
                        .put("responseText", "No text to pay enrollment has this phone number."));
            }
            account.texts.add(phone + ": " + (status == 2 ? "You no longer pay by text." : "Reply YES to pay by text."));
            return StubServer.Reply.json(200, new JSONObject().put("status", 200).put("responseText", "Sent"));
        });
    }

    JSONObject currentBill(Account account) throws JSONException {
        Bill bill = account.latest();
        double balance = account.balance();
        return new JSONObject().put("accountNumber", account.number).put("balance", balance)
                .put("amountDue", Math.max(balance, 0)).put("dueDate", format(bill.dueDate))
                .put("invoiceNumber", bill.invoiceId).put("billNumber", bill.invoiceId)
                .put("invoiceId", bill.invoiceId).put("invoiceDate", format(bill.billDate))
                .put("previousBalance", String.valueOf(bill.previousBalance))
                .put("paymentReceived", String.valueOf(bill.paymentReceived))
                .put("remainingBalance", String.valueOf(balance))
                .put("currentCharges", String.valueOf(bill.charges))
                .put("totalAmountDue", String.valueOf(bill.totalDue()))
                .put("pastDueAmount", String.valueOf(account.pastDue))
                .put("billPeriodStartDate", format(bill.periodStart)).put("billPeriodEndDate", format(bill.periodEnd))
                .put("billDueDate", format(bill.dueDate)).put("lateCharges", bill.lateCharges).put("accountType", "RE");
    }

    JSONObject historyRow(String number, Bill bill) throws JSONException {
        long days = (bill.periodEnd.getTime() - bill.periodStart.getTime()) / 86_400_000L + 1;
        return new JSONObject().put("accountNumber", number).put("billDate", format(bill.billDate))
                .put("dueDate", format(bill.dueDate)).put("invoiceId", bill.invoiceId)
                .put("billingDays", String.valueOf(days)).put("currentCharges", String.valueOf(bill.charges))
                .put("amountDue", String.valueOf(bill.totalDue()))
                .put("billingPeriod", format(bill.periodStart) + " - " + format(bill.periodEnd));
    }

    JSONObject summary(String number, Bill bill) throws JSONException {
        return new JSONObject().put("accountNumber", number).put("invoiceId", bill.invoiceId)
                .put("invoiceDate", format(bill.billDate)).put("invoiceNumber", bill.invoiceId)
                .put("billDate", format(bill.billDate)).put("dueDate", format(bill.dueDate))
                .put("billingPeriod", format(bill.periodStart) + " - " + format(bill.periodEnd))
                .put("previousBalance", bill.previousBalance).put("paymentReceived", bill.paymentReceived)
                .put("currentCharges", bill.charges).put("lateCharges", bill.lateCharges)
                .put("totalAmountDue", bill.totalDue());
    }

    /** The monthly budget amount: the average of the last 12 bills' charges. */
    static double budgetAmount(Account account) {
        List<Bill> bills = account.bills;
        int n = Math.min(12, bills.size());
        double sum = 0;
        for (int i = bills.size() - n; i < bills.size(); i++) sum += bills.get(i).charges;
        return n == 0 ? 0 : round(sum / n);
    }

    /** An extension may be asked once for a bill with a balance, before the bill is due. */
    static boolean extensionEligible(Account account) {
        return account.extensionRequestedTo == null && account.balance() > 0
                && !today().after(account.latest().dueDate);
    }

    JSONObject extension(Account account) throws JSONException {
        Bill bill = account.latest();
        double balance = Math.max(account.balance(), 0);
        Date to = account.extensionRequestedTo != null ? account.extensionRequestedTo
                : addDays(bill.dueDate, EXTENSION_DAYS);
        return new JSONObject().put("isEligible", extensionEligible(account))
                .put("isRequested", account.extensionRequestedTo != null).put("amount", balance)
                .put("totalBalance", balance).put("pastBalance", account.pastDue)
                .put("dueDate", format(bill.dueDate)).put("extensionDate", format(to));
    }

    JSONObject installmentPlan(Account account) throws JSONException {
        double balance = Math.max(account.balance(), 0);
        boolean enrolled = account.installmentCount > 0;
        double total = enrolled ? account.installmentTotal : balance;
        JSONArray installments = new JSONArray();
        if (enrolled) {
            double[] amounts = split(total, account.installmentCount);
            for (int i = 0; i < account.installmentCount; i++) {
                Date due = addMonths(account.installmentStart, i);
                installments.put(new JSONObject().put("number", i + 1).put("amount", amounts[i])
                        .put("dueDate", format(due)).put("isPaid", due.before(today())));
            }
        }
        return new JSONObject().put("isEligible", !enrolled && balance > 0).put("isEnrolled", enrolled)
                .put("totalAmount", total).put("amountDue", balance)
                .put("minimumAmount", enrolled ? split(total, account.installmentCount)[0] : split(balance, 4)[0])
                .put("totalBalanceInstallments", options(balance)).put("pastBalanceInstallments", options(account.pastDue))
                .put("installments", installments);
    }

    /** The installment options of [amount]: each count's installment and last installment. */
    static JSONArray options(double amount) throws JSONException {
        JSONArray options = new JSONArray();
        if (amount <= 0) return options;
        for (int count : INSTALLMENT_COUNTS) {
            double[] amounts = split(amount, count);
            options.put(new JSONObject().put("count", count).put("minAmount", amounts[0])
                    .put("maxAmount", amounts[count - 1]));
        }
        return options;
    }

    /** [amount] in [count] installments: equal cents, the remainder on the last one. */
    static double[] split(double amount, int count) {
        double[] parts = new double[count];
        long cents = Math.round(amount * 100);
        long each = cents / count;
        for (int i = 0; i < count; i++) parts[i] = each / 100.0;
        parts[count - 1] = (cents - each * (count - 1)) / 100.0;
        return parts;
    }

    /** A one-page PDF of the bill. */
    static byte[] pdf(String number, Bill bill) {
        String[] lines = {
                "Utility bill", "Account " + number, "Invoice " + bill.invoiceId,
                "Bill date " + format(bill.billDate), "Due date " + format(bill.dueDate),
                String.format(Locale.US, "Previous balance %.2f", bill.previousBalance),
                String.format(Locale.US, "Payment received %.2f", bill.paymentReceived),
                String.format(Locale.US, "Current charges %.2f", bill.charges),
                String.format(Locale.US, "Total amount due %.2f", bill.totalDue())};
        return pdf(lines);
    }

    /** A one-page PDF of these lines of text (also the payment receipts of PaymentEndpoints). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 720 Td 18 TL");
        for (String line : lines) text.append(" (").append(line.replace("(", "").replace(")", "")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An export of [kind] 0 bills, 1 payments or 2 scheduled payments in the request's range, a row each. */
    private StubServer.Reply export(StubServer.Request r, int kind) throws JSONException {
        JSONObject body = r.json();
        Date from = parse(body.optString("startDate"), null);
        Date to = parse(body.optString("endDate"), null);
        StringBuilder rows = new StringBuilder(kind == 0 ? "Account,Invoice,Bill date,Due date,Amount\n" : "Account,Date,Amount\n");
        for (String number : accountNumbers(body)) {
            Account account = account(number);
            if (kind == 0) {
                for (Bill b : account.bills) if (inRange(b.billDate, from, to)) rows.append(number).append(',').append(b.invoiceId)
                        .append(',').append(format(b.billDate)).append(',').append(format(b.dueDate)).append(',').append(b.totalDue()).append('\n');
            } else {
                for (Payment p : kind == 1 ? account.payments : account.scheduled) if (inRange(p.date, from, to))
                    rows.append(number).append(',').append(format(p.date)).append(',').append(p.amount).append('\n');
            }
        }
        return StubServer.Reply.file(new String[]{"Bill", "Payment", "Future"}[kind] + "_History.xlsx", rows.toString(), "application/vnd.ms-excel");
    }

    /** The account numbers of a request: an array under "accountNumbers" (or one "accountNumber"). */
    static List<String> accountNumbers(JSONObject body) {
        List<String> numbers = new ArrayList<>();
        Object value = body.opt("accountNumbers");
        if (value instanceof String) {
            try {
                value = new JSONArray((String) value);
            } catch (JSONException e) {
                numbers.add((String) value);
            }
        }
        if (value instanceof JSONObject) value = ((JSONObject) value).opt("myArrayList");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                String number = array.optString(i);
                if (!number.isEmpty()) numbers.add(number);
            }
        }
        if (numbers.isEmpty() && !body.optString("accountNumber").isEmpty()) numbers.add(body.optString("accountNumber"));
        return numbers;
    }

    /** The objects of a JSON array value (also sent as its text, or wrapped as {"myArrayList": [...]}). */
    static List<JSONObject> objects(Object value) {
        List<JSONObject> list = new ArrayList<>();
        if (value instanceof String) {
            try {
                value = new JSONArray((String) value);
            } catch (JSONException e) {
                return list;
            }
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (!object.has("myArrayList")) {
                list.add(object);
                return list;
            }
            value = object.opt("myArrayList");
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) list.add(item.has("map") ? item.optJSONObject("map") : item);
            }
        }
        return list;
    }

    static boolean inRange(Date date, Date from, Date to) {
        return (from == null || !date.before(startOfDay(from))) && (to == null || !date.after(endOfDay(to)));
    }

    static boolean contains(int[] values, int value) {
        for (int v : values) if (v == value) return true;
        return false;
    }

    static String format(Date date) {
        return new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(date);
    }

    /** A date sent as MM-dd-yyyy or yyyy-MM-dd; [fallback] when absent or unreadable. */
    static Date parse(String value, Date fallback) {
        if (value == null || value.isEmpty() || "null".equals(value)) return fallback;
        for (String pattern : new String[]{"MM-dd-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return fallback;
    }

    static Date today() {
        Calendar c = Calendar.getInstance();
        clearTime(c);
        return c.getTime();
    }

    static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        clearTime(c);
        return c.getTime();
    }

    static Date endOfDay(Date date) {
        return new Date(startOfDay(date).getTime() + 86_400_000L - 1);
    }

    static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    static Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
