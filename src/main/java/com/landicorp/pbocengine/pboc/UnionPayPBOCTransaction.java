/*
 * Runs one chip-card payment transaction against an EMV level-2 kernel object and reports every
 * outcome through a listener. The contact flow runs on a private worker thread as a chain of
 * continuation steps. Each step calls the kernel, then either runs the next step or ends the chain
 * by reporting a result code. Steps that need the cardholder or operator post a request to a task
 * queue, and the listener's answer is posted back to the worker handler before the chain resumes.
 * A separate contactless path starts from startQpboc and is driven by kernel callbacks instead of
 * the chain. setFlowState and the amount and counter setters must be called before a start,
 * because the steps read the mode, flags and counters they set.
 */
package com.landicorp.pbocengine.pboc;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.a.i;
import com.landicorp.android.eptapi.emv.EMVL2;
import com.landicorp.android.eptapi.emv.data.AppInitData;
import com.landicorp.android.eptapi.emv.data.CandidateAppInfo;
import com.landicorp.android.eptapi.emv.data.PublicKeyInfo;
import com.landicorp.android.eptapi.emv.data.StartAppData;
import com.landicorp.android.eptapi.emv.data.TransData;
import com.landicorp.android.eptapi.utils.g;
import com.landicorp.pbocengine.parameter.AidParameter;
import com.landicorp.pbocengine.parameter.AidParameterManager;
import com.landicorp.pbocengine.parameter.BlacklistManager;
import com.landicorp.pbocengine.parameter.CapKeyManager;
import com.landicorp.pbocengine.parameter.visitor.ParameterVisitor;
import com.landicorp.pbocengine.util.HexUtil;
import com.landicorp.pbocengine.util.LogFileUtil;
import com.landicorp.pbocengine.util.StringPadder;
import com.landicorp.pbocengine.util.TlvItem;
import com.landicorp.pbocengine.util.TlvList;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One instance holds the whole state of a transaction in mutable fields, and those fields are only
 * partly reset between runs: initTerminal clears vlpSupported and qpbocEnabled, setFlowState
 * clears ecAllowed, and nothing in the class clears transactionData. A maintainer reusing an
 * instance should expect earlier card values to stay readable through getData until a later step
 * overwrites them.
 */
public class UnionPayPBOCTransaction implements PbocTransactionHandler {

    /**
     * isUnionPayAid compares this array with the selected candidate's whole AID by exact byte
     * equality, so an AID that only starts with these bytes, or is longer, never matches.
     */
    private static final byte[] unionPayAid = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33, 0x01, 0x01, 0x06};

    /**
     * filterExcludedAids drops every candidate whose AID equals these sixteen bytes exactly,
     * before any candidate list is shown to the listener or indexed by a selection callback.
     */
    private static final byte[] excludedAid = new byte[]{(byte) 0xD1, 0x56, 0x00, 0x00, 0x01, 0x45, 0x44, 0x2F, 0x45, 0x50,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * matchesAidPrefix compares only the first five bytes of an AID with this array;
     * trySelectSingleApp uses that test to decide whether exactly one candidate qualifies for
     * automatic selection.
     */
    public static final byte[] aidPrefix = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, 0x33};

    /**
     * A fresh clone of defaultCaps, made in startAppFlow and in the contactless finish callback,
     * so that masking a byte here never alters the shared default; buildTransactionTlv adds it to
     * the transaction TLV.
     */
    private byte[] terminalCaps;
    /**
     * amount, cashAmount and otherAmount are optional strings; initAppInfo skips a null one, and
     * startQpboc replaces a null one with a literal.
     */
    private String amount;
    private String cashAmount;
    private String otherAmount;
    /**
     * Set in processOnlineResponse from bit 0x04 of the first byte of transData.f() when the host
     * response code is 0.
     */
    private boolean onlinePinEntered;
    /**
     * Built from transData.j() when that bit is set; buildTagsTlv appends it when the requested
     * tag list did not already produce its tag.
     */
    private String scriptResultTlv;
    /**
     * Hex value of a tag found in the host response TLV; buildTransactionTlv takes its first 16
     * characters when bit 0x40 of byte 4 of transData.e() is set, so it must then be non-null and
     * at least 16 characters long.
     */
    private String onlinePinBlock;
    /**
     * Read in startAppFlow: with fallback set, a non-matching AID and a flow state other than 8,
     * ecAllowed is turned off instead of being negotiated through checkEcAllowed.
     */
    private boolean fallback;
    /**
     * In flow state 12, readAppRecord runs runWithCardCheck before the card confirmation prompt
     * when this is true.
     */
    private boolean retryAllowed;
    /**
     * True from startQpboc until the next startTransaction; it decides which branch stop takes and
     * whether waitForCardAndRun resumes on the worker handler.
     */
    private boolean qpbocRunning;
    private boolean issuerAuthFailed;
    /**
     * In kernel mode 2 outside flow state 6, enables the check in startAppFlow that rejects a
     * transaction whose amount would lift the balance above the card's limit.
     */
    private boolean balanceCheck;
    /**
     * Error object from the last failing contactless callback, kept alongside the mapped failure
     * code that is reported.
     */
    private i lastEmvError;
    /**
     * Must be set before any start. Every prompt and every final result is delivered to it through
     * taskQueue, never directly from a kernel call.
     */
    private ResultListener resultListener;
    /**
     * Integer balance from readEcBalance or readBalanceAndCurrency; handleTransactionResult
     * compares it with the amount to choose failure 22 or 21.
     */
    private int ecBalance;
    /**
     * One-based position of the chosen candidate in the kernel's unfiltered candidate list, passed
     * back to the kernel on the next call. It is 0 before any choice, and also when the candidate
     * is missing from that list.
     */
    private int selectedAppIndex;
    /**
     * Raw text from the kernel's track 2 read; extractPan and extractExpiryDate both parse it, so
     * it has to be refreshed before either is called.
     */
    private String track2Data;
    /**
     * Found by AID in AidParameterManager whenever a candidate is chosen; initAppInfo,
     * startAppFlow and buildTransactionTlv all need it non-null.
     */
    private AidParameter selectedAidParameter;
    private CandidateAppInfo selectedCandidate;
    private String expiredDate;
    /**
     * Amount as an int, compared against the AID limits decoded by parseAmount and against
     * ecBalance.
     */
    private int transactionAmount;
    private int transactionSequence;
    /**
     * Written only by setFlowState; the numbered states pick kernelMode and change how almost
     * every step branches.
     */
    private int flowState;
    private String orderId;
    /**
     * Set in startAppFlow from the presence of tag 9F7A, which is only checked when tag 9F66 is
     * absent; initTerminal resets both flags on each full run.
     */
    private boolean vlpSupported;
    private boolean qpbocEnabled;
    /**
     * Cleared by every setFlowState call, set for states 3 to 6 and 8, then recomputed in
     * startAppFlow; it gates the balance, blacklist and transaction TLV choices later in the flow.
     */
    private boolean ecAllowed;
    private boolean supportsEc;
    /**
     * Simple flow picks the first candidate without asking, skips the card confirmation prompt,
     * and changes several TLV values; setFlowState can turn it on but never turns it off.
     */
    private boolean simpleFlow;
    private String pan;
    /**
     * Type 1 makes initAppInfo use the contactless limits and bit flags, makes startAppSelection
     * pass 1 in the selection parameter, and is always set by startQpboc.
     */
    private int transactionType;
    /**
     * looper, workerThread and workerHandler are set together by the worker thread and cleared by
     * stop; stopRequested tells a thread that has not yet prepared its looper to exit.
     */
    private Looper looper;
    private Thread workerThread;
    private boolean stopRequested;
    private Handler workerHandler;
    /**
     * Sent to the kernel in startAppFlow and read as a decimal int in startQpboc, so a null or
     * non-numeric value there throws NumberFormatException.
     */
    private String transactionCounter;
    /**
     * Replaced on every startAppFlow call, so values set by initAppInfo never carry over to a
     * re-entered selection.
     */
    private AppInitData appInitData;
    /**
     * Value of a tag taken from the online data in getOnlineData and added to the transaction TLV
     * when present.
     */
    private byte[] extraTlv;

    /**
     * Every kernel interaction of the class goes through this one object, obtained when the
     * instance is created.
     */
    private EMVL2 kernel = EMVL2.a();
    /**
     * Result values keyed by name, returned to callers by getData; keys such as BALANCE are
     * written by several steps, and the last writer wins.
     */
    private ICTransactionData transactionData = new ICTransactionData();
    /**
     * Tag list sent to the kernel by getOnlineData; the constructor fills it and setTagNames
     * replaces it.
     */
    private List<String> tagNames = new ArrayList<String>();
    /**
     * Sent by getOnlineData with argument 1 after tagNames, and skipped while empty.
     */
    private List<String> extraTagNames = new ArrayList<String>();
    /**
     * Listener calls are queued here rather than run on the worker handler; the listener's answers
     * are posted back with postToHandler.
     */
    private com.landicorp.android.eptapi.utils.f taskQueue = new com.landicorp.android.eptapi.utils.f();
    /**
     * Template for terminalCaps; it is only ever cloned, never written.
     */
    private byte[] defaultCaps = {};
    private byte[] emptyBytes = {};
    /**
     * Set by stop in contactless mode from the kernel's answer, and cleared by reportFailure and
     * reportError.
     */
    private boolean waitingForCard = false;
    /**
     * Passed into every contactless AID parameter as forceOnline || !supportsEc, so a terminal
     * without EC support forces online even when this is false.
     */
    private boolean forceOnline = false;
    /**
     * Starts at 1 until setFlowState changes it; states outside the switch leave the previous mode
     * in place.
     */
    private int kernelMode = 1;

    /**
     * stop removes this task from taskQueue while a contactless run is active.
     */
    private Runnable startQpbocTask = new Runnable() {
        @Override
        public void run() {
            startQpboc();
        }
    };

    /**
     * The whole contact flow, run on the worker thread. Each step calls its continuation only on
     * success, so any failure ends the chain after a report. Steps that wait for the listener
     * continue later through postToHandler, and the final empty step marks the end.
     */
    private Runnable fullFlowTask = new Runnable() {
        @Override
        public void run() {
            // Its return value is ignored, and a failure inside it is only logged, so the flow
            // always moves on to candidate selection.
            initTerminal();
            startAppSelection(new FlowStep() {
                @Override
                public void run() {
                    checkAmount(new FlowStep() {
                        @Override
                        public void run() {
                            startAppFlow(null, new FlowStep() {
                                @Override
                                public void run() {
                                    readAppRecord(new FlowStep() {
                                        @Override
                                        public void run() {
                                            runWithCardCheck(new FlowStep() {
                                                @Override
                                                public void run() {
                                                    checkKernelStatus(new FlowStep() {
                                                        @Override
                                                        public void run() {
                                                            prepareForCardRead(new FlowStep() {
                                                                @Override
                                                                public void run() {
                                                                    handleTransactionResult(new FlowStep() {
                                                                        @Override
                                                                        public void run() {
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    };

    /**
     * Installs the default tag list that getOnlineData sends to the kernel; any later setTagNames
     * call replaces it entirely.
     */
    public UnionPayPBOCTransaction() {
        setTagNames("", "", "", "", "", "95", "", "", "", "", "82", "", "", "", "", "", "84", "", "");
    }

    private void resetAppInitData() {
        this.appInitData = new AppInitData();
    }

    /**
     * Used only in flow state 1 after a successful start: it reads the balance, copies PAN, expiry
     * and track 2 when track 2 can be read, and reports code 9. Returning true makes startAppFlow
     * stop, so no later step runs.
     */
    private boolean handleEcTransaction() {
        if (getFlowState() == 1) {
            readEcBalance();

            if (readTrack2()) {
                transactionData.put("", extractPan());
                transactionData.put("EXPIRED_DATE", expiredDate);
                transactionData.put("TRACK2", track2Data);
            }

            notifyCompleted();

            return true;
        }

        return false;
    }

    /**
     * Hands the kernel a one-byte decision on EC use. In kernel mode 1 with EC supported and
     * allowed, "01" is sent when the EC limit text exceeds the amount, otherwise "00": a limit of
     * 10000 with amount 5000 sends "01", with amount 10000 it sends "00". Other modes clear
     * ecAllowed and return true without a kernel call, and when EC is off a fixed value is sent.
     * Integer.parseInt throws here for a limit beyond int range, unlike parseAmount.
     */
    private boolean checkEcAllowed() {
        if (isSupportsEc() && ecAllowed) {
            if (getKernelMode() == 1) {
                boolean isEcAidSupported = Integer.parseInt(g.a(selectedAidParameter.getEcTransLimit())) > getTransactionAmount();

                int r = kernel.a(com.landicorp.android.eptapi.utils.c.a("" + (ecAllowed && isEcAidSupported ? "01" : "00")));

                return r == 0;
            }
            ecAllowed = false;
            return true;
        }

        ecAllowed = false;

        return kernel.a(com.landicorp.android.eptapi.utils.c.a("")) == 0;
    }

    /**
     * Fills the candidate's d() and c() values from the kernel only while they are empty, so
     * values already read are kept; the same buffer serves both reads.
     */
    private void loadCandidateAppData() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();

        if (selectedCandidate.d().length == 0) {
            if (kernel.a("", data) == 0) {
                selectedCandidate.b(data.a());
            }
        }

        if (selectedCandidate.c().length == 0) {
            if (kernel.a("", data) == 0) {
                selectedCandidate.a(data.a());
            }
        }
    }

    /**
     * Pads the kernel's text to eight characters with '0' through StringPadder, then encodes it
     * with the platform default charset for the TLV value.
     */
    private TlvItem buildKernelInfoTlv() {
        StringBuffer buffer = new StringBuffer();

        kernel.a(buffer);

        return TlvItem.create(
                "",
                StringPadder.pad(buffer.toString(), true, '0', 8).getBytes());
    }

    /**
     * Returns an empty array when the parameter has no app version, so the kernel never receives
     * null for this field.
     */
    private byte[] getAidBytes(AidParameter parameter) {
        return parameter.getAppVersion() == null ? emptyBytes : parameter.getAppVersion();
    }

    /**
     * Turns the text from g.a into a number capped at int range. The long parse is done first; if
     * the int parse then fails, iResult becomes 0 and the mismatch returns Integer.MAX_VALUE, so
     * "3000000000" yields 2147483647 while "5000" yields 5000. A null array yields 0, and
     * non-numeric text throws from the first parse.
     */
    protected static long parseAmount(byte[] bytes) {
        if (bytes == null) {
            return 0;
        } else {
            long result = Long.parseLong(g.a(bytes));
            int iResult;
            try {
                iResult = Integer.parseInt(g.a(bytes));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                iResult = 0;
            }
            if (result != iResult) {
                return Integer.MAX_VALUE;
            } else {
                return result;
            }
        }
    }

    /**
     * Returns null when the named encoding is unsupported, and callers hand that result straight
     * to the kernel data object.
     */
    private static byte[] stringToBytes(String s) {
        try {
            return s.getBytes("");
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }

    /**
     * kernel.c is called once before the walk, then each AID from AidParameterManager is passed to
     * the kernel with its selection indicator, in the order the manager visits them.
     */
    protected void loadAidsIntoKernel() {
        kernel.c();

        AidParameterManager.getInstance().forEach(new ParameterVisitor<AidParameter>() {

            @Override
            public boolean visit(AidParameter parameter) {
                kernel.a(parameter.getAid(), parameter.getSelectionIndicator());

                return true;
            }

        });
    }

    public AppInitData getAppInitData() {
        return appInitData;
    }

    /**
     * Builds the key id from the first five bytes of the selected AID plus the kernel's key index,
     * records both in transactionData, then calls kernel.d before adding the matching key. A
     * failed index read returns false, and a key missing from CapKeyManager returns true without
     * adding anything. For index byte 0x92 readCapIndex returns -110, so CAP_INDEX holds "-110"
     * while the key id byte is 0x92 after masking.
     */
    protected boolean loadCaPublicKey() {
        PublicKeyInfo caPublicKeyInfo;
        int capIndex = readCapIndex();
        if (capIndex == -1) {
            kernel.d();
            return false;
        }

        byte[] caPublicKeyData = CapKeyManager.buildKeyId(
                com.landicorp.android.eptapi.utils.c.a(selectedCandidate.b(), 0, 5),
                (byte) (capIndex & 0xFF));

        transactionData.put("CAP_INDEX", String.valueOf(capIndex));
        transactionData.put("",
                com.landicorp.android.eptapi.utils.c
                        .a(com.landicorp.android.eptapi.utils.c.a(selectedCandidate.b(), 0, 5)));

        caPublicKeyInfo = CapKeyManager.getInstance().find(caPublicKeyData);

        kernel.d();
        if (caPublicKeyInfo == null) {
            return true;
        }

        return kernel.a(caPublicKeyInfo) == 0;
    }

    /**
     * Returns the first byte sign-extended to int, so a stored byte 0xFF also yields -1 and is
     * handled the same as a failed read.
     */
    protected int readCapIndex() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        int r = kernel.a("", data);

        if (r != 0) {
            return -1;
        }
        return data.a()[0];
    }

    protected boolean readCardProduct() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        if (kernel.a("", data) == 0) {
            transactionData.put("CARD_PRODUCT", data.b());
            return true;
        }
        return false;
    }

    /**
     * Besides storing the raw text, derives BALANCE from characters 20 to 29 with "00" in front
     * when the text has at least 30 characters; a 32-character value gives a 12-character balance,
     * and anything shorter leaves BALANCE unchanged.
     */
    protected boolean readIssuerAppData() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        if (kernel.a("", data) == 0) {
            String issuerAppData = data.b();
            transactionData.put("ISS_APP_DATA", issuerAppData);
            if (issuerAppData.length() >= 30) {
                transactionData.put("BALANCE", "00" + issuerAppData.substring(20, 30));
            }
            return true;
        }
        return false;
    }

    /**
     * True only in kernel mode 1 with the exact AID match and tag 9F7A seen in startAppFlow;
     * handleTransactionResult then treats any non-zero kernel result as failure 22 or 21.
     */
    protected boolean isEcOnlyMode() {
        return getKernelMode() == 1 && isUnionPayAid() && vlpSupported;
    }

    /**
     * selectedCandidate must already be set, since its AID is read without a null check.
     */
    protected boolean isUnionPayAid() {
        return Arrays.equals(unionPayAid, selectedCandidate.b());
    }

    /**
     * CARD_SN is written even when its read fails, using whatever the buffer then holds. It
     * returns true only when track 2 was read, a PAN and an expiry date could be cut from it, and
     * the candidate label data was loaded, in that order.
     */
    protected boolean readCardData() {
        boolean result = false;
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        if (kernel.a("", data) != 0) {
            com.landicorp.android.eptapi.utils.e.a("[UnionPayPBOCTransaction]", "---- read tag[5F34] error ----");
        }
        transactionData.put("CARD_SN", data.b());
        if (readTrack2()) {
            transactionData.put("TRACK2", track2Data);
            pan = extractPan();
            if (pan != null) {
                transactionData.put("", pan);
                expiredDate = extractExpiryDate();
                if (expiredDate != null) {
                    transactionData.put("EXPIRED_DATE", expiredDate);
                    loadCandidateAppData();
                    transactionData.put("APP_LABEL",
                            com.landicorp.android.eptapi.utils.c.a(selectedCandidate.c()));
                    transactionData.put("",
                            com.landicorp.android.eptapi.utils.c.a(selectedCandidate.d()));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Refreshes track2Data on success; on failure the old value stays, so a later extractPan may
     * parse data from an earlier read.
     */
    protected boolean readTrack2() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        int r = kernel.a("", data);
        if (r != 0) {
            com.landicorp.android.eptapi.utils.e.a("[UnionPayPBOCTransaction]", "---- read track2 error ----");
            return false;
        }
        track2Data = data.b();
        if (track2Data.endsWith("")) {
            track2Data = track2Data.substring(0, track2Data.length() - 1);
        }
        return true;
    }

    /**
     * Returns the leading digits up to the first non-digit separator: "1234567890123456=2512101"
     * gives "1234567890123456". Text made only of digits, empty text and null all return null, and
     * a non-digit in first position returns an empty string.
     */
    protected String extractPan() {
        if (track2Data != null) {
            for (int i = 0; i < track2Data.length(); i++) {
                if (track2Data.charAt(i) < '0' || track2Data.charAt(i) > '9') {
                    return track2Data.substring(0, i);
                }
            }
        }
        return null;
    }

    // The four characters after the track 2 separator
    protected String extractExpiryDate() {
        if (track2Data != null) {
            for (int i = 0; i < track2Data.length(); i++) {
                if (track2Data.charAt(i) < '0' || track2Data.charAt(i) > '9') {
                    // Four characters must follow the separator: with the separator at index 16, a
                    // 20-character track gives 21 > 20 and null, while a 21-character track
                    // returns characters 17 to 20.
                    if (i + 5 > track2Data.length()) {
                        return null;
                    }
                    return track2Data.substring(i + 1, i + 5);
                }
            }
        }
        return null;
    }

    /**
     * Overwrites the expiredDate field from the kernel; readAppRecord keeps its record-derived
     * expiry in a separate local, so the two values can differ.
     */
    protected boolean readExpiryDate() {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        int r = kernel.a("", data);
        if (r != 0) {
            com.landicorp.android.eptapi.utils.e.a("[UnionPayPBOCTransaction]", "---- read expired date error ----");
            return false;
        }
        expiredDate = data.b();
        return true;
    }

    /**
     * In flow state 1 the two-currency read is tried first, and it ends the method when it
     * succeeds. Otherwise simple flow reads one tag and other flows call kernel.b; the text must
     * parse as an int or parseInt throws. In kernel mode 1 outside simple flow with EC allowed,
     * BALANCE comes from characters 20 to 29 of another tag, as in readIssuerAppData; otherwise it
     * is the plain integer.
     */
    public boolean readEcBalance() {
        if (getFlowState() == 1 && readBalanceAndCurrency()) {
            return true;
        }
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        int r = isSimpleFlow() ? kernel.a("", data) : kernel.b(data);
        if (r != 0) {
            com.landicorp.android.eptapi.utils.e.a("[UnionPayPBOCTransaction]", "---- read ec balance error ----");
            return false;
        }
        ecBalance = Integer.parseInt(data.b());
        if (getKernelMode() == 1 && !isSimpleFlow() && isEcAllowed()) {
            com.landicorp.android.eptapi.utils.b data1 = new com.landicorp.android.eptapi.utils.b();
            if (kernel.a("", data1) == 0) {
                String balance = data1.b();
                if (balance.length() >= 30) {
                    transactionData.put("BALANCE", "00" + balance.substring(20, 30));
                }
            }
        } else {
            transactionData.put("BALANCE", ecBalance + "");
        }
        return true;
    }

    /**
     * Reads a primary and a secondary currency and balance pair, each stored only when both of its
     * reads succeed. When only the secondary pair arrives, BALANCE, CURRENCY and ecBalance are
     * copied from it; with secondary balance 1500 and no primary, BALANCE becomes "1500". The
     * result is true when either currency key is present in transactionData.
     */
    public boolean readBalanceAndCurrency() {
        int balance;
        int statis = 0;
        boolean success = false;

        com.landicorp.android.eptapi.utils.b staticDataECNot = new com.landicorp.android.eptapi.utils.b();
        com.landicorp.android.eptapi.utils.b balanceDataECNot = new com.landicorp.android.eptapi.utils.b();
        com.landicorp.android.eptapi.utils.b staticCurrency = new com.landicorp.android.eptapi.utils.b();
        com.landicorp.android.eptapi.utils.b statisCurrency = new com.landicorp.android.eptapi.utils.b();

        if (kernel.b("", staticCurrency) == 0 && kernel.b("", staticDataECNot) == 0) {
            balance = Integer.parseInt(com.landicorp.android.eptapi.utils.c.a(staticDataECNot.a()));
            transactionData.put("CURRENCY", com.landicorp.android.eptapi.utils.c.a(staticCurrency.a()) + "");
            transactionData.put("BALANCE", balance + "");
            ecBalance = balance;
        }

        if (kernel.b("", statisCurrency) == 0 && kernel.b("", balanceDataECNot) == 0) {
            statis = Integer.parseInt(com.landicorp.android.eptapi.utils.c.a(balanceDataECNot.a()));
            transactionData.put("SEC_CURRENCY", com.landicorp.android.eptapi.utils.c.a(statisCurrency.a()) + "");
            transactionData.put("SEC_BALANCE", statis + "");
        }

        if (null != transactionData.get("CURRENCY") || null != transactionData.get("SEC_CURRENCY")) {
            if (null == transactionData.get("CURRENCY")) {
                transactionData.put("BALANCE", statis + "");
                transactionData.put("CURRENCY", com.landicorp.android.eptapi.utils.c.a(statisCurrency.a()) + "");
                ecBalance = statis;
            }
            success = true;
        }
        return success;
    }

    /**
     * stop runs first, so the worker looper quits and no further flow step is delivered; code 9
     * with no message then goes to the listener through taskQueue.
     */
    protected void notifyCompleted() {
        stop();
        postToTaskQueue(new Runnable() {
            @Override
            public void run() {
                resultListener.onTerminated(9, null);
            }
        });
    }

    /**
     * The tag list turned into TLV by getRequiredTagsTlv.
     */
    protected String[] getRequiredTags() {
        return new String[]{
                "95",
                "",
                "",
                "",
                ""
        };
    }

    /**
     * Writes the kernel log, converted by HexUtil.toBytes, to the path from LogFileUtil.
     * FileOutputStream without append truncates the file, so each call replaces the previous log.
     * The descriptor is synced so the bytes reach storage before close, and I/O errors are only
     * printed, never passed to the caller. Every final report calls this before notifying the
     * listener.
     */
    public void writeKernelLog() {
        String s = kernel.e();

        com.landicorp.android.eptapi.utils.e.d("L2 kern log", s + "");
        if (s != null) {
            FileOutputStream fos = null;
            try {
                String acount = LogFileUtil.getLogFilePath();

                fos = new FileOutputStream(acount);

                fos.write(HexUtil.toBytes(s));
                fos.getFD().sync();
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes the host response to the kernel and returns a status for the caller. In kernel mode 2
     * an approved response must carry exactly one of tags 71 and 72: both give 105, neither gives
     * 104. After the kernel call, results 0 and 1 run the approval checks, 143 gives 106 and
     * anything else 107. For example, respCode 0 in mode 1 with kernel result 0, bit 0x04 set, no
     * issuer flags and an empty m() value returns 101. The log receives the transaction TLV on the
     * 0 and 1 path.
     */
    public int processOnlineResponse(byte respCode, byte requestType,
                                     String responseTlvData, StringBuilder log) {
        int ret = 0;
        TransData transData = new TransData();
        StringBuilder stringBuilder = new StringBuilder();

        if (respCode == 0 && getKernelMode() == 2) {
            TlvList tlvList = TlvList.parse(responseTlvData);

            boolean script71 = tlvList.contains("71");
            boolean script72 = tlvList.contains("72");
            if (script71 && script72) {
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "下送多个脚本");
                log.append("下送多个脚本");
                return 105;
            }
            if (!script71 && !script72) {
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "");
                log.append("");
                return 104;
            }
        }
        stringBuilder
                .append(String.format("", respCode))
                .append(String.format("", requestType))
                .append(responseTlvData);

        // The host TLV may carry the value later used by buildTransactionTlv; an empty or null
        // response leaves onlinePinBlock unchanged.
        if (responseTlvData != null && !responseTlvData.isEmpty()) {
            TlvItem tlvItem = TlvList.parse(responseTlvData).find("");

            if (tlvItem != null && tlvItem.hasValue()) {
                onlinePinBlock = tlvItem.getValueHex();
            }
        }

        int result = kernel.a(
                com.landicorp.android.eptapi.utils.c.a(stringBuilder.toString()),
                transData);

        com.landicorp.android.eptapi.utils.e.d("[UnionPayPBOCTransaction]", "onlineDataProcess Ret = " + result);
        switch (result) {
            case 0:
            case 1:
                if (respCode == 0) {
                    boolean onlineAuthSignSuccess;
                    // Without bit 0x04, kernel mode 2 stops at 102 with the log written, while
                    // other modes continue with the flag false.
                    if ((transData.f()[0] & 0x04) != 0x04) {
                        if (getKernelMode() == 2) {
                            writeKernelLog();
                            ret = 102;
                            break;
                        }
                        onlineAuthSignSuccess = false;
                    } else {
                        onlineAuthSignSuccess = true;
                    }
                    if (getKernelMode() == 2) {
                        readEcBalance();
                    }
                    onlinePinEntered = onlineAuthSignSuccess;

                    if (onlineAuthSignSuccess) {
                        scriptResultTlv = TlvItem.create(
                                "",
                                transData.j()).toString();
                    }
                    // Either bit 0x10 or bit 0x20 of byte 4 sets issuerAuthFailed; only kernel
                    // mode 2 turns it into status 103.
                    if ((transData.e()[4] & 0x10) == 0x10
                            || (transData.e()[4] & 0x20) == 0x20) {
                        issuerAuthFailed = true;
                        if (getKernelMode() == 2) {
                            writeKernelLog();
                            ret = 103;
                            break;
                        }
                    }
                }

                // Kernel result 0 keeps status 0 when m() is non-empty, becomes 101 in kernel mode
                // 1 when it is empty, and stays 0 otherwise; result 1 is returned unchanged.
                if (result == 0) {
                    if (!Arrays.equals(transData.m(), new byte[]{})) {
                        writeKernelLog();
                    } else if (getKernelMode() == 1) {
                        writeKernelLog();
                        ret = 101;
                    } else {
                        ret = result;
                    }
                } else {
                    ret = result;
                }
                com.landicorp.android.eptapi.utils.e.d("Transaciton", "onlineDataProcess num = " + (int) transData.k());
                log.append(getTransactionTlv());
                writeKernelLog();
                break;
            case 143:
                writeKernelLog();
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "onlineDataProcess Ret = " + result);
                ret = 106;
                break;
            default:
                writeKernelLog();
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "onlineDataProcess Ret = " + result);
                ret = 107;
                break;
        }
        return ret;
    }

    /**
     * Precondition: selectedAidParameter must be set, otherwise 11 is returned before anything is
     * written. It copies the AID's risk parameters and any non-null amounts into the data object,
     * sends the kernel a five-plus byte flag array for type 1, and returns the kernel's init
     * result. startAppFlow passes 23 on as it is and turns any other non-zero value into failure
     * 11.
     */
    protected int initAppInfo(AppInitData data) {
        if (selectedAidParameter == null) {
            return 11;
        }
        data.j(getAidBytes(selectedAidParameter));
        data.d(selectedAidParameter.getTacDefault());
        data.l(selectedAidParameter.getTacDenial());
        data.k(stringToBytes(com.landicorp.android.eptapi.utils.c.b(selectedAidParameter.getThresholdValue())
                + ""));
        data.m(selectedAidParameter.getTacOnline());
        data.g(selectedAidParameter.getDefaultDdol());
        data.e(selectedAidParameter.getMaxTargetPercent());
        data.f(selectedAidParameter.getTargetPercent());
        data.h(com.landicorp.android.eptapi.utils.c.a(""));
        data.a((byte) 0x52);
        data.b((byte) 0x02);

        if (getCashAmount() != null) {
            data.b(stringToBytes(getCashAmount()));
        }

        if (getAmount() != null) {
            data.c(stringToBytes(getAmount()));
        }

        if (getOtherAmount() != null) {
            data.a(stringToBytes(getOtherAmount()));
        }

        // Type 1 in flow states 7 and 8 rejects amounts at or above the contactless limit: a limit
        // of 10000 rejects amount 10000 with 23 and accepts 9999.
        if (getTransactionType() == 1) {
            if (getFlowState() == 7 || getFlowState() == 8) {
                if (parseAmount(selectedAidParameter.getContactlessTransLimit()) <= getTransactionAmount()) {
                    return 23;
                }
            }
            if (!isSimpleFlow()) {
                // Byte 4 gets 0x40 when the amount reaches the CVM limit and 0x80 when it exceeds
                // the contactless floor limit. With limits 10000 and 5000, amount 10000 sets both
                // bits (0xC0), while amount 5000 sets neither, since 5000 < 5000 is false.
                boolean exceedsCvmLimit = parseAmount(selectedAidParameter.getCvmLimit()) <= getTransactionAmount();
                boolean exceedsFloorLimit = parseAmount(selectedAidParameter.getContactlessFloorLimit()) < getTransactionAmount();
                byte[] a = com.landicorp.android.eptapi.utils.c.a("");
                if (exceedsCvmLimit) {
                    a[4] |= 0x40;
                }
                if (exceedsFloorLimit) {
                    a[4] |= 0x80;
                }
                kernel.a(a);
            } else if (getFlowState() == 13) {
                kernel.a(com.landicorp.android.eptapi.utils.c.a(""));
            } else if (getFlowState() == 12) {
                byte[] bytes = com.landicorp.android.eptapi.utils.c.a("");
                kernel.a(bytes);
            } else {
                boolean exceedsCvmLimit = parseAmount(selectedAidParameter.getCvmLimit()) <= getTransactionAmount();
                boolean exceedsFloorLimit = parseAmount(selectedAidParameter.getContactlessFloorLimit()) < getTransactionAmount();
                byte[] a = com.landicorp.android.eptapi.utils.c.a("");
                if (exceedsCvmLimit) {
                    a[4] |= 0x40;
                }
                if (exceedsFloorLimit) {
                    a[4] |= 0x80;
                }
                kernel.a(a);
            }

            byte[] cvmBytes = selectedAidParameter.getContactlessFloorLimit();
            if (cvmBytes != null) {
                data.i(cvmBytes);
            }
        } else if (selectedAidParameter.getFloorLimit() != null) {
            int i = com.landicorp.android.eptapi.utils.c.b(selectedAidParameter.getFloorLimit());
            data.i(stringToBytes(i + ""));
        }

        int r = kernel.a(data);
        if (r != 0) {
            com.landicorp.android.eptapi.utils.e.c("Transaciton", "initApplicationInfo Ret=" + r);
        }
        return r;
    }

    /**
     * Maps a candidate from the filtered list back to a one-based index in the unfiltered kernel
     * list, using the candidate's equals; a candidate that is missing gives 0.
     */
    protected int getCandidateIndex(CandidateAppInfo candidate, List<CandidateAppInfo> candidates) {
        return candidates.indexOf(candidate) + 1;
    }

    protected int countValidCandidates(List<CandidateAppInfo> candidates) {
        int count = 0;

        for (CandidateAppInfo appInfo : candidates) {
            if (matchesAidPrefix(appInfo.b())) {
                count++;
            }
        }

        return count;
    }

    @Override
    public String getData(String key) {
        return transactionData.get(key);
    }

    /**
     * Sets kernelMode through a fall-through table: 13 enables simple flow and then continues into
     * 1, so both set counter "31" and then join 9 to end in mode 3. States 2 and 7 give mode 1, 3
     * to 6 give mode 2 with EC allowed, 8 gives simple flow, EC and mode 1, 10 gives mode 5, 11
     * gives mode 4, and 12 gives mode 3 with counter "00". The contactless callbacks call it with
     * 8 before reporting.
     */
    @Override
    public void setFlowState(int flowState) {
        this.flowState = flowState;
        ecAllowed = false;
        switch (flowState) {
            case 13:
                setSimpleFlow(true);
                // falls through
            case 1:
                setTransactionCounter("31");
                // falls through
            case 9:
                kernelMode = 3;
                break;
            case 2:
            case 7:
                kernelMode = 1;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                kernelMode = 2;
                ecAllowed = true;
                break;
            case 8:
                setSimpleFlow(true);
                ecAllowed = true;
                kernelMode = 1;
                break;
            case 10:
                kernelMode = 5;
                break;
            case 11:
                kernelMode = 4;
                break;
            case 12:
                kernelMode = 3;
                setTransactionCounter("00");
                break;
            default:
                break;
        }
    }

    /**
     * Loops with the kernel over cardholder verification: each kernel answer is fed back into this
     * method until the kernel returns 0, which runs next, or an unlisted code, which ends with
     * failure 20. Result 1 asks for a PIN, 2 asks for an online PIN, and 5 asks the listener to
     * verify a certificate. Every listener answer is posted back to the worker handler, so the
     * kernel is only called on the worker thread.
     */
    protected void handleCardholderValidate(final int r, final com.landicorp.android.eptapi.utils.b data,
                                            final FlowStep next) {
        switch (r) {
            case 0:
                next.run();
                break;

            case 1:
                postToTaskQueue(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onRequestPin(new CardReadCallback() {
                            @Override
                            public void onConfirm(byte[] pinBytes) {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The entered PIN bytes are not forwarded here; the kernel
                                        // only receives flag 1 with no data.
                                        handleCardholderValidate(kernel.a(r, 1, null), data, next);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A cancel sends flag 0 with a cleared 256-byte buffer, so
                                        // no earlier PIN bytes remain in it.
                                        data.a(new byte[256]);
                                        handleCardholderValidate(kernel.a(r, 0, data), data, next);
                                    }
                                });
                            }
                        });
                    }
                });
                break;

            case 2:
                postToTaskQueue(new Runnable() {
                    @Override
                    public void run() {
                        // The first byte of the kernel's buffer is handed to the listener along
                        // with the online PIN request.
                        resultListener.onRequestOnlinePin(data.a()[0], new CardReadCallback() {
                            @Override
                            public void onCancel() {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.a(new byte[256]);
                                        handleCardholderValidate(kernel.a(r, 0, data), data, next);
                                    }
                                });
                            }

                            @Override
                            public void onConfirm(final byte[] pinBytes) {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The confirmed bytes replace the buffer contents before
                                        // flag 1 is sent.
                                        data.a(pinBytes);
                                        handleCardholderValidate(kernel.a(r, 1, data), data, next);
                                    }
                                });
                            }
                        });
                    }
                });
                break;

            case 5:
                postToTaskQueue(new Runnable() {
                    @Override
                    public void run() {
                        sendCvmResult(data, new CvmCallback() {
                            @Override
                            public void onConfirm() {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleCardholderValidate(kernel.a(r, 1, null), data, next);
                                    }
                                });
                            }

                            @Override
                            public void onReject() {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.a(new byte[256]);
                                        handleCardholderValidate(kernel.a(r, 0, data), data, next);
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                postToHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.a(new byte[256]);
                                        // A verification error sends flag 2, separate from a
                                        // rejection, which sends flag 0.
                                        handleCardholderValidate(kernel.a(r, 2, data), data, next);
                                    }
                                });
                            }
                        });
                    }
                });
                break;

            default:
                com.landicorp.android.eptapi.utils.e.c("Transaciton", "CardHolderValidate Ret=" + r);
                reportFailure(20);
                break;
        }
    }

    /**
     * Prints the current call stack for diagnosis, stops the worker, then, from taskQueue, writes
     * the kernel log and reports the given code with the caller's own message.
     */
    protected void reportError(final int error, final String message) {
        new Throwable().printStackTrace();
        stop();
        waitingForCard = false;
        postToTaskQueue(new Runnable() {
            @Override
            public void run() {
                writeKernelLog();
                resultListener.onTerminated(error, message);
            }
        });
    }

    /**
     * Starts the selected application and can re-enter itself. If the kernel offers another
     * candidate list, the listener's choice, or the first candidate in simple flow, updates the
     * selection and calls this method again. A null startAppData marks a first pass, which also
     * sends terminal type, capabilities and counter to the kernel; the second candidate re-entry
     * keeps its StartAppData, so that setup is not repeated.
     */
    protected void startAppFlow(StartAppData startAppData, final FlowStep next) {
        resetAppInitData();

        int result = initAppInfo(getAppInitData());
        if (result != 0) {
            if (23 == result) {
                reportFailure(result);
            } else {
                reportFailure(11);
            }
            return;
        }

        if (selectedAidParameter == null) {
            reportFailure(12);
            return;
        }

        if ((result = kernel.a(com.landicorp.android.eptapi.utils.c.a(""))) != 0) {
            com.landicorp.android.eptapi.utils.e.b(
                    "[UnionPayPBOCTransaction]",
                    String.format("set support sm fail ret=%02X", result));
        }

        final List<CandidateAppInfo> applicationList = new ArrayList<CandidateAppInfo>();

        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();

        // Result 68 ends with failure 14, checked after filtering, so excluded AIDs never reach
        // the listener.
        int appSelectResult = kernel.a(getSelectedAppIndex(), applicationList, data);

        final List<CandidateAppInfo> preFilteredList = filterExcludedAids(applicationList);

        if (appSelectResult == 68) {
            reportFailure(14);
            return;
        }

        if (!preFilteredList.isEmpty()) {
            final AppSelectCallback selector = new AppSelectCallback() {
                @Override
                public void onSelected(final int selectedCard) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            UnionPayPBOCTransaction.this.selectedCandidate = preFilteredList.get(selectedCard - 1);
                            UnionPayPBOCTransaction.this.selectedAppIndex = getCandidateIndex(UnionPayPBOCTransaction.this.selectedCandidate, applicationList);
                            UnionPayPBOCTransaction.this.selectedAidParameter = AidParameterManager.getInstance()
                                    .findByAid(UnionPayPBOCTransaction.this.selectedCandidate.b()).getAidParameter();
                            startAppFlow(null, next);
                        }
                    });
                }
            };
            if (isSimpleFlow()) {
                selector.onSelected(1);
                return;
            }
            postToTaskQueue(new Runnable() {
                @Override
                public void run() {
                    resultListener.onSelectApplication(preFilteredList, selector);
                }
            });
            return;
        }

        if (appSelectResult != 0) {
            if (getFlowState() == 12
                    && isSimpleFlow()
                    && (data == null || data.a() == null || data.a().length == 0)) {
                reportFailure(11);
                return;
            }
            reportFailure(12);
            return;
        }

        if (data.a() != null) {
            // Only presence is tested: tag 9F66 enables the contactless path, and 9F7A is looked
            // at only when 9F66 is absent.
            qpbocEnabled = data.b(new byte[]{(byte) 0x9F, 0x66});

            if (!qpbocEnabled) {
                vlpSupported = data.b(new byte[]{(byte) 0x9F, 0x7A});
            }

            if (isSimpleFlow() && getFlowState() == 12 && !qpbocEnabled) {
                reportFailure(11);
                return;
            }

            // EC requires one of the two tags; both checks, here and after this block, report 15
            // when neither is present.
            if (ecAllowed && !vlpSupported && !qpbocEnabled) {
                reportFailure(15);
                return;
            }
            if (getKernelMode() != 2 && isUnionPayAid() && !isSupportsEc()) {
                reportFailure(16);
                return;
            }

            // In kernel mode 1 the EC limit rejects with 17 when reached, and EC is then turned on
            // by either tag, the second one only when EC is supported.
            if (getKernelMode() == 1) {
                if (vlpSupported && isUnionPayAid()
                        && parseAmount(selectedAidParameter.getEcTransLimit()) <= getTransactionAmount()) {
                    reportFailure(17);
                    return;
                }
                if (qpbocEnabled) {
                    ecAllowed = true;
                } else if (isSupportsEc() && vlpSupported) {
                    ecAllowed = true;
                }
            }

            if (getKernelMode() == 2 && balanceCheck && getFlowState() != 6) {
                com.landicorp.android.eptapi.utils.b limitData = new com.landicorp.android.eptapi.utils.b();

                if (kernel.b("", limitData) == 0) {
                    String limit = limitData.b();

                    transactionData.put("BALANCE_LIMIT", limit);

                    if (!readEcBalance()) {
                        reportFailure(11);
                        return;
                    }

                    int amt = getTransactionAmount();

                    // Rejects when balance plus amount exceeds the limit: balance 800, amount 300
                    // and limit 1000 give 1100 > 1000, so failure 27.
                    if (Integer.parseInt(transactionData.get("BALANCE"))
                            + amt
                            > Integer.parseInt(limit)) {
                        reportFailure(27);
                        return;
                    }
                }
            }

            // Modes other than 1 and 2 never use EC; a fallback card without the exact AID match
            // drops EC outside state 8, and otherwise the kernel must accept checkEcAllowed's flag
            // or the flow ends with 18.
            if (getKernelMode() != 1 && getKernelMode() != 2) {
                ecAllowed = false;
            } else if (!isUnionPayAid() && isFallback() && getFlowState() != 8) {
                ecAllowed = false;
            } else if (!checkEcAllowed()) {
                reportFailure(18);
                return;
            }
        } else if (isSimpleFlow() && getFlowState() == 12) {
            reportFailure(11);
            return;
        }

        if (ecAllowed && !vlpSupported && !qpbocEnabled) {
            reportFailure(15);
            return;
        }

        boolean isTransactionDataEmpty = startAppData == null;

        if (startAppData == null) {
            startAppData = new StartAppData();
        }

        if (isTransactionDataEmpty) {
            int ret = kernel.a(com.landicorp.android.eptapi.utils.c.a(""
                    + String.format("", PbocConfig.getInstance().getTerminalType())));
            if (ret != 0) {
                com.landicorp.android.eptapi.utils.e.c("Transaciton", "" + ret);
                reportFailure(11);
                return;
            }

            terminalCaps = defaultCaps.clone();

            if (selectedAidParameter.getOnlinePinSupport() != null
                    && selectedAidParameter.getOnlinePinSupport()[0] == 0) {
                // Mask 0xBF clears bit 0x40 of byte 1 when the AID's first online PIN byte is
                // zero.
                terminalCaps[1] &= 0xBF;
            }
            String s = "" + com.landicorp.android.eptapi.utils.c.a(terminalCaps);
            ret = kernel.a(com.landicorp.android.eptapi.utils.c.a(s));
            if (ret != 0) {
                com.landicorp.android.eptapi.utils.e.c("Transaciton", "" + ret);
                reportFailure(11);
                return;
            }

            s = "" + getTransactionCounter();
            ret = kernel.a(com.landicorp.android.eptapi.utils.c.a(s));
            if (ret != 0) {
                com.landicorp.android.eptapi.utils.e.c("Transaciton", "" + ret);
                reportFailure(11);
                return;
            }
            // The kernel start data takes only the first byte of the counter's converted form.
            startAppData.a(com.landicorp.android.eptapi.utils.c.a(getTransactionCounter())[0]);

            startAppData.a(getTransactionAmount());

            startAppData.b(getTransactionSequence());
        }

        // The same Date supplies DATE, the kernel date and time fields and orderId, so all three
        // agree.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("");
        String currentDate = new String(sdf.format(date));

        String date_ = sdf.format(date);

        transactionData.put("DATE", date_);
        startAppData.a(com.landicorp.android.eptapi.utils.c.a(date_));

        sdf = new SimpleDateFormat("");
        String currentTime = new String(sdf.format(date));
        startAppData.b(com.landicorp.android.eptapi.utils.c.a(sdf.format(date)));

        setOrderId(currentDate + currentTime);

        applicationList.clear();

        // The candidate list is cleared before this call because the kernel refills it with any
        // further candidates to choose from.
        int ret = kernel.a(selectedAppIndex, startAppData, applicationList);

        // Flow state 1 finishes inside handleEcTransaction for results 0, 97 and 98; other flow
        // states ignore that call and go on.
        if (ret == 0 || ret == 98 || ret == 97) {
            if (handleEcTransaction()) {
                return;
            }
        }
        com.landicorp.android.eptapi.utils.e.a("[UnionPayPBOCTransaction]",
                " get proc option = "
                        + String.format("", ret));
        final List<CandidateAppInfo> filteredCandidateList = filterExcludedAids(applicationList);
        if (!filteredCandidateList.isEmpty()) {
            final StartAppData finalStartAppData = startAppData;
            final AppSelectCallback selector = new AppSelectCallback() {
                @Override
                public void onSelected(final int selectedCard) {
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            UnionPayPBOCTransaction.this.selectedCandidate = filteredCandidateList.get(selectedCard - 1);
                            UnionPayPBOCTransaction.this.selectedAppIndex = getCandidateIndex(UnionPayPBOCTransaction.this.selectedCandidate, applicationList);
                            UnionPayPBOCTransaction.this.selectedAidParameter = AidParameterManager.getInstance()
                                    .findByAid(UnionPayPBOCTransaction.this.selectedCandidate.b()).getAidParameter();
                            startAppFlow(finalStartAppData, next);
                        }
                    });
                }
            };
            if (isSimpleFlow()) {
                selector.onSelected(1);
            } else {
                postToTaskQueue(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onSelectApplication(filteredCandidateList, selector);
                    }
                });
            }
            return;
        }
        // 96 reads the balance and ends with 203 unless simple flow in state 12, where it goes to
        // handleErrorCode; codes that handleErrorCode does not handle end with 11.
        if (ret != 0 && ret != 97) {
            if (ret == 96 && (getFlowState() != 12 || !isSimpleFlow())) {
                readEcBalance();
                reportFailure(203);
                return;
            }

            if (!handleErrorCode(ret)) {
                reportFailure(11);
            }
            return;
        }
        data = new com.landicorp.android.eptapi.utils.b();

        // The candidate's values are refreshed from the kernel after the start, so later TLV and
        // label data reflect the application actually started.
        if (kernel.a("", data) == 0) {
            selectedCandidate.b(data.a());
        }
        if (kernel.a("", data) == 0) {
            selectedCandidate.a(data.a());
        }
        // kernel.b(0x40) is sent only for kernel mode 2 with type 1, before verification
        // continues.
        if (getKernelMode() == 2 && getTransactionType() == 1) {
            kernel.b(0x40);
        }
        next.run();
    }

    /**
     * Empty hook called in handleTransactionResult after the kernel has filled the TransData;
     * subclasses can override it to inspect that data.
     */
    protected void onTransDataReady(TransData transData) {
    }

    protected void sendCvmResult(com.landicorp.android.eptapi.utils.b data, CvmCallback cb) {
        String code;

        // The first byte chooses one of six codes, and every other value takes the default code.
        switch (data.a()[0]) {
            case 0:
                code = "";
                break;
            case 1:
                code = "";
                break;
            case 2:
                code = "";
                break;
            case 3:
                code = "";
                break;
            case 4:
                code = "";
                break;
            case 5:
                code = "";
                break;
            default:
                code = "";
                break;
        }

        resultListener.onVerifyCardholderCert(code, g.a(data.a(2, 40).a()), cb);
    }

    /**
     * Asks the kernel for candidates and picks one. Result 68 ends with 14, 67 with 25, an empty
     * list in state 8 with 206, and any other non-zero code is reported as it is. After filtering,
     * an empty list reports error 12. One candidate, or simple flow with several, selects the
     * first. Otherwise trySelectSingleApp auto-selects when exactly one AID matches the prefix,
     * and only failing that is the listener asked.
     */
    protected void startAppSelection(final FlowStep next) {
        com.landicorp.android.eptapi.emv.data.a_2 selectParameter = new com.landicorp.android.eptapi.emv.data.a_2();

        selectParameter.b(getTransactionType());
        selectParameter.a(getTransactionType() == 1 ? 1 : 0);
        final List<CandidateAppInfo> applicationList = new ArrayList<CandidateAppInfo>();

        int r = kernel.a(selectParameter, isSimpleFlow() ? 1 : 0, applicationList);

        if (r == 68) {
            reportFailure(14);
            return;
        }
        if (r == 67) {
            reportFailure(25);
            return;
        }
        if (getFlowState() == 8 && applicationList.isEmpty()) {
            reportFailure(206);
            return;
        }

        if (r != 0) {
            com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "StartAppSelection Ret=" + r);
            reportFailure(r);
            return;
        }
        final List<CandidateAppInfo> filteredCandidateList = filterExcludedAids(applicationList);

        com.landicorp.android.eptapi.utils.e.d("aidlist num>>>", applicationList.size() + "");

        final AppSelectCallback selector = new AppSelectCallback() {

            @Override
            public void onSelected(final int selectedCard) {

                // The choice is applied on the worker thread, since the listener may answer from
                // another thread and the next step calls the kernel.
                postToHandler(new Runnable() {

                    @Override
                    public void run() {
                        selectedCandidate = filteredCandidateList.get(selectedCard - 1);

                        selectedAppIndex = getCandidateIndex(selectedCandidate, applicationList);

                        selectedAidParameter = AidParameterManager.getInstance()
                                .findByAid(selectedCandidate.b())
                                .getAidParameter();
                        next.run();
                    }
                });

            }

        };

        // Example: filtered candidates [A matching the prefix, B not matching] give a count of 1,
        // so A is chosen without a prompt; two matching candidates go to the listener.
        if (filteredCandidateList.size() > 1
                && !isSimpleFlow()) {
            if (!trySelectSingleApp(applicationList, filteredCandidateList, selector)) {
                postToTaskQueue(new Runnable() {

                    @Override
                    public void run() {
                        resultListener.onSelectApplication(filteredCandidateList, selector);
                    }

                });
            }
        } else {
            if (filteredCandidateList.isEmpty()) {
                reportError(12, "无对应的AID列表!");
            } else {
                selector.onSelected(1);
            }
        }
    }

    @Override
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    protected void postToTaskQueue(Runnable r) {
        taskQueue.a(r);
    }

    /**
     * Extension point appended to the online data in getOnlineData after the kernel's tags.
     */
    protected void appendExtraData(StringBuilder builder) {
        builder.append("");
        builder.append("");
    }

    @Override
    public void setSupportsEc(boolean supportsEc) {
        this.supportsEc = supportsEc;
    }

    /**
     * Clears first, so a null entry throws after the earlier names were added and leaves the list
     * partly filled.
     */
    public void setTagNames(String... tagNames) {
        this.tagNames.clear();
        for (String name : tagNames) {
            if (name == null)
                throw new IllegalArgumentException();
            this.tagNames.add(name);
        }
    }

    @Override
    public boolean isQpbocRunning() {
        return qpbocRunning;
    }

    /**
     * The number passed to the selector is the one-based position in the filtered candidates,
     * which is the list the selector callbacks index into.
     */
    protected boolean trySelectSingleApp(final List<CandidateAppInfo> applicationList,
                                         List<CandidateAppInfo> candidates, final AppSelectCallback selector) {
        if (countValidCandidates(candidates) == 1) {
            for (CandidateAppInfo candidate : candidates) {
                if (matchesAidPrefix(candidate.b())) {

                    final int index = candidates.indexOf(candidate);

                    final int cardNo = index + 1;
                    selector.onSelected(cardNo);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * AIDs shorter than five bytes never match, and a null array throws on the length check.
     */
    public boolean matchesAidPrefix(byte[] aid) {
        if (aidPrefix.length > aid.length) {
            return false;
        }

        byte[] truncatedAid = com.landicorp.android.eptapi.utils.c.a(aid, 0,
                aidPrefix.length);

        return Arrays.equals(truncatedAid, aidPrefix);
    }

    /**
     * Assembles the transaction TLV from the kernel's TransData and the fields set during the
     * flow, in a fixed order. It needs pan, selectedCandidate, selectedAidParameter, terminalCaps
     * and the DATE and CARD_SN entries to be set. When bit 0x40 of byte 4 of e() is set, the PIN
     * value and d() are placed differently. As a side effect it overwrites BALANCE when that last
     * kernel read succeeds.
     */
    protected String buildTransactionTlv(TransData transData) {
        TlvList tlvList = new TlvList();

        int n = transData.k();

        if (n >= 1) {
            tlvList.add(TlvItem.create(
                    "",
                    transData.j()));
        }

        boolean ecFlag = (transData.e()[4] & 0x40) == 0x40;

        if (ecFlag) {
            tlvList.add(TlvItem.create("",
                    com.landicorp.android.eptapi.utils.c.a(onlinePinBlock.substring(0, 16))));
        } else {
            tlvList.add(TlvItem.create(
                    "",
                    transData.d()));
        }

        if (isSimpleFlow() && transData.n() != null) {
            byte temp = transData.n()[4];

            byte[] bytes = new byte[1];

            // Bits 4 and 5 of byte 4 of n() choose the value: 0x20 gives (0x20 >> 4) & 3 = 2 and
            // so 0x80, 0x10 gives 0x40, and 0 or 3 give 0x00.
            switch ((temp >> 4) & 0x03) {
                case 0:
                    bytes[0] = 0x00;
                    break;
                case 1:
                    bytes[0] = 0x40;
                    break;
                case 2:
                    bytes[0] = (byte) 0x80;
                    break;
                case 3:
                    bytes[0] = 0x0;
                    break;
                default:
                    break;
            }
            tlvList.add(TlvItem.create(
                    "",
                    bytes));
        } else {
            if (transData.b() != 0) {
                tlvList.add(TlvItem.create("",
                        new byte[]{transData.c()}));
            }
        }

        tlvList.add(TlvItem.create(
                "",
                transData.n()));
        tlvList.add(TlvItem.create(
                "",
                transData.l()));

        tlvList.add(TlvItem.create(
                "",
                transData.g()));
        // Simple flow reports tag 95 as five zero bytes instead of the kernel's value.
        if (isSimpleFlow()) {
            tlvList.add(TlvItem.create("95",
                    new byte[5]));
        } else {
            tlvList.add(TlvItem.create("95",
                    transData.e()));
        }
        if (ecFlag) {
            tlvList.add(TlvItem.create("91",
                    transData.d()));

            tlvList.add(TlvItem.create("",
                    new byte[]{1}));
        }
        tlvList.add(TlvItem.create(
                "",
                com.landicorp.android.eptapi.utils.c.a(transactionData.get("DATE"))));

        tlvList.add(TlvItem.create(
                "",
                com.landicorp.android.eptapi.utils.c.a(getTransactionCounter())));

        tlvList.add(TlvItem.create(
                "",
                com.landicorp.android.eptapi.utils.c
                        .a(String.format("", getTransactionAmount()))));

        tlvList.add(TlvItem.create("",
                com.landicorp.android.eptapi.utils.c.a("0156")));

        tlvList.add(TlvItem.create("82",
                transData.h()));

        // An odd-length PAN gets a suffix before conversion, so the value converts as whole bytes.
        tlvList.add(TlvItem.create("",
                com.landicorp.android.eptapi.utils.c.a(
                        (pan.length() % 2 == 0 ? pan : pan + "")
                )));
        tlvList.add(TlvItem.create("",
                com.landicorp.android.eptapi.utils.c.a("0156")));

        tlvList.add(TlvItem.create(
                "",
                transData.i()));

        tlvList.add(TlvItem.create("",
                com.landicorp.android.eptapi.utils.c
                        .a(String.format("", getTransactionSequence()))));

        tlvList.add(TlvItem.create("",
                com.landicorp.android.eptapi.utils.c.a(transactionData.get("CARD_SN"))));

        tlvList.add(TlvItem.create(
                "",
                transData.f()));

        tlvList.add(TlvItem.create(
                "50",
                selectedCandidate.c()));

        tlvList.add(TlvItem.create(
                "84",
                selectedCandidate.b()));

        tlvList.add(TlvItem.create(
                "",
                selectedCandidate.d()));

        tlvList.add(TlvItem.create(
                "",
                terminalCaps));

        tlvList.add(TlvItem.create("",
                new byte[]{PbocConfig.getInstance().getTerminalType()}));

        tlvList.add(buildKernelInfoTlv());

        tlvList.add(TlvItem.create(
                "",
                selectedAidParameter.getTacDefault()));
        // In simple flow a two-byte all-zero m() is sent as an empty value.
        if (isSimpleFlow() && Arrays.equals(transData.m(), new byte[2])) {
            tlvList.add(TlvItem.create("",
                    new byte[]{}));
        } else {
            tlvList.add(TlvItem.create(
                    "",
                    transData.m()));
        }

        // One buffer is reused across the last three kernel reads; each add uses it only right
        // after a successful read.
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
        if (kernel.a("", data) == 0 && isEcAllowed()) {
            tlvList.add(TlvItem.create("",
                    data.a()));
        }

        if (kernel.a("", data) == 0) {
            tlvList.add(TlvItem.create("",
                    data.a()));
        }
        if (extraTlv != null) {
            tlvList.add(TlvItem.create("",
                    extraTlv));
        }

        if (kernel.a("", data) == 0) {
            transactionData.put("BALANCE", data.b());
        }
        return tlvList.toString();
    }

    /**
     * Each tag that the kernel returns with a non-empty value is added in request order, and one
     * special tag falls back to buildKernelInfoTlv when its read fails. scriptResultTlv is
     * appended when its tag was not collected. The result is null when nothing was collected, even
     * when scriptResultTlv is set.
     */
    public String buildTagsTlv(String[] tags) {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();

        TlvList tlvList = new TlvList();
        String result = null;

        for (String tag : tags) {
            if (kernel.a(tag, data) == 0) {
                if (data.a().length > 0) {
                    tlvList.add(TlvItem.create(
                            tag,
                            data.a()));
                }
            } else if (tag.equals("")) {
                tlvList.add(buildKernelInfoTlv());
            }
        }

        if (!tlvList.contains("") && scriptResultTlv != null) {
            if (tlvList.size() != 0)
                result = tlvList.toString() + scriptResultTlv;
        } else {
            if (tlvList.size() != 0)
                result = tlvList.toString();
        }

        return result;
    }

    /**
     * Builds a new list in the original order, so index positions differ from the kernel's list
     * whenever an AID was removed.
     */
    protected List<CandidateAppInfo> filterExcludedAids(List<CandidateAppInfo> candidates) {
        List<CandidateAppInfo> filteredList = new ArrayList<CandidateAppInfo>();
        for (CandidateAppInfo candidateAppInfo : candidates) {
            if (!Arrays.equals(candidateAppInfo.b(), excludedAid)) {
                filteredList.add(candidateAppInfo);
            }
        }
        return filteredList;
    }

    /**
     * Runs the contactless path without the worker thread. It fills a kernel data object with
     * terminal data, every AID parameter, amounts, counter, every CA key and capabilities, then
     * hands it to the kernel with a callback object. transactionCounter must hold decimal text,
     * and the outcome arrives only through that callback.
     */
    @Override
    public void startQpboc() {
        qpbocRunning = true;
        transactionType = 1;
        kernel.a(7, 1);
        PbocConfig.init();
        final EMVL2.QPBOCData data = new EMVL2.QPBOCData();
        data.c(getTransactionAmount());
        data.a(68);
        data.b(32);

        data.a(PbocConfig.getTerminalData());

        AidParameterManager.getInstance().forEach(new ParameterVisitor<AidParameter>() {

            @Override
            public boolean visit(AidParameter parameter) {
                EMVL2.QPBOCData.AppParam param = new EMVL2.QPBOCData.AppParam();
                param.a(parameter.getAid());
                param.a(parameter.getSelectionIndicator());
                param.b(getAidBytes(parameter));
                param.e(parameter.getTacDefault());
                param.f(parameter.getTacDenial());
                param.a(com.landicorp.android.eptapi.utils.c.b(parameter.getThresholdValue()));
                param.g(parameter.getTacOnline());
                param.j(parameter.getDefaultDdol());
                param.h(parameter.getMaxTargetPercent());
                param.i(parameter.getTargetPercent());
                param.c(com.landicorp.android.eptapi.utils.c.a(""));
                param.b(PbocConfig.getInstance().getTerminalType());
                // Limits are clamped by parseAmount and then cast, so an over-range limit arrives
                // as Integer.MAX_VALUE rather than wrapping.
                param.e((int) parseAmount(parameter.getContactlessTransLimit()));
                param.f((int) parseAmount(parameter.getCvmLimit()));
                param.d((int) parseAmount(parameter.getContactlessFloorLimit()));
                param.b(com.landicorp.android.eptapi.utils.c.b(parameter.getFloorLimit()));
                param.d(parameter.getTdol());
                param.c((int) parseAmount(parameter.getEcTransLimit()));

                if (parameter.getOnlinePinSupport() != null) {
                    param.c(parameter.getOnlinePinSupport()[0]);
                }

                if (parameter.getRiskManagementData() != null) {
                    param.d(parameter.getRiskManagementData());
                }
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]",
                        "startQPBOCSaleInBackground | isQPBOCForceOnline = "
                                + forceOnline + ", isSupportEC = " + isSupportsEc());

                // With forceOnline false and EC supported the flag is false; either forceOnline
                // true or no EC support makes it true.
                param.a(forceOnline || !isSupportsEc());

                data.a(param);

                return true;
            }

        });
        if (getCashAmount() != null) {
            data.a(getCashAmount());
        } else {
            data.a("");
        }
        if (getAmount() != null) {
            data.c(getAmount());
        } else {
            data.c("");
        }
        if (getOtherAmount() != null) {
            data.b(getOtherAmount());
        } else {
            data.b("");
        }
        data.f(Integer.parseInt(transactionCounter));
        data.d(0x52);
        data.e(0x02);
        data.a(supportsEc);

        CapKeyManager.getInstance().forEach(new ParameterVisitor<PublicKeyInfo>() {

            @Override
            public boolean visit(PublicKeyInfo parameter) {
                data.a(parameter);
                return true;
            }

        });

        data.a(defaultCaps);

        kernel.a(data, new EMVL2.c() {

            // Translates kernel error codes into this class's failure codes; codes not listed pass
            // through unchanged, and 65291 also reads the balance before turning into 203.
            private int mapErrorCode(int errCode) {
                switch (errCode) {
                    case 67:
                        errCode = 25;
                        break;
                    case 68:
                        errCode = 14;
                        break;
                    case 143:
                    case 65282:
                        errCode = 11;
                        break;
                    case 162:
                    case 167:
                        errCode = 60;
                        break;
                    case 164:
                        errCode = 26;
                        break;
                    case 65281:
                        errCode = 207;
                        break;
                    case 65283:
                        errCode = 206;
                        break;
                    case 65284:
                        errCode = 23;
                        break;
                    case 65285:
                        errCode = 15;
                        break;
                    case 65286:
                        errCode = 16;
                        break;
                    case 65287:
                        errCode = 17;
                        break;
                    case 65288:
                        errCode = 18;
                        break;
                    case 65289:
                        errCode = 22;
                        break;
                    case 65290:
                        errCode = 13;
                        break;
                    case 65291:
                        readEcBalance();
                        errCode = 203;
                        break;
                    default:
                        break;
                }
                return errCode;
            }

            // Kernel service loss: the flow ends with code 11 and a fixed message instead of a
            // mapped code.
            @Override
            public void a() {
                setFlowState(8);
                reportError(11, "DEVICE SERVICE CRASH");
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "");
            }

            @Override
            public void a(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onCardPassFail | error = " + code);
            }

            // On finish the card data from the kernel is copied into the fields, checked and
            // recorded; results 96 to 99 then go to handleErrorCode, and every other result, 0
            // included, goes through mapErrorCode to reportFailure.
            @Override
            public void a(int result, EMVL2.d transData) {
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onFinish | result = " + result);

                setFlowState(8);

                if (null != transData) {
                    transactionData.put("BALANCE", transData.f());
                    // The kernel's zero-based app index is shifted to one-based, so -1 gives 0 and
                    // skips the parameter lookup.
                    selectedAppIndex = transData.g() + 1;
                    if (selectedAppIndex > 0) {
                        selectedAidParameter = (AidParameter) AidParameterManager.getInstance().get(transData.g());
                    }
                    selectedCandidate = transData.h();
                    pan = transData.b();
                    track2Data = transData.d();
                    expiredDate = transData.e();
                    terminalCaps = defaultCaps.clone();

                    // An empty track 2 from the kernel is read again through readCardData before
                    // the PAN check.
                    if (track2Data.isEmpty()) {
                        readCardData();
                    }
                    String temp = extractPan();
                    if (null == temp) {
                        reportFailure(11);
                        return;
                    }
                    // An empty kernel PAN takes the track 2 PAN; a different non-empty one ends
                    // with 19, and a blacklisted PAN ends with 24.
                    if (pan.isEmpty()) {
                        pan = temp;
                    } else if (!temp.equals(pan)) {
                        reportFailure(19);
                        return;
                    }
                    if (BlacklistManager.getInstance().contains(pan)) {
                        reportFailure(24);
                        return;
                    }

                    transactionData.put("DATE", new SimpleDateFormat("").format(transData.a()));
                    transactionData.put("TIME", new SimpleDateFormat("").format(transData.a()));
                    transactionData.put("CARD_SN", transData.c());
                    transactionData.put("", pan);
                    transactionData.put("EXPIRED_DATE", expiredDate);
                    transactionData.put("TRACK2", track2Data);

                    loadCandidateAppData();

                    transactionData.put("APP_LABEL",
                            com.landicorp.android.eptapi.utils.c.a(selectedCandidate.c()));
                    transactionData.put("",
                            com.landicorp.android.eptapi.utils.c.a(selectedCandidate.d()));
                }
                switch (result) {
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                        handleErrorCode(result);
                        break;
                    default:
                        com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onFinish | error = " + result);
                        reportFailure(mapErrorCode(result));
                        break;
                }
            }

            @Override
            public void b(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onTransactionInitFail | error = " + code);
            }

            @Override
            public void c(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onActivateFail | error = " + code);
            }

            @Override
            public void d(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onAppSelectFail | error = " + code);
            }

            @Override
            public void e(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onAppStartFail | error = " + code);
            }

            @Override
            public void f(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onAppDataReadFail | error = " + code);
            }

            @Override
            public void g(int code, i error) {
                setFlowState(8);
                lastEmvError = error;
                reportFailure(mapErrorCode(code));
                com.landicorp.android.eptapi.utils.e.c("[UnionPayPBOCTransaction]", "startQPBOC | onOfflineAuthFail | error = " + code);
            }
        });
    }

    @Override
    public void setTransactionType(int type) {
        this.transactionType = type;
    }

    /**
     * Stops the worker, writes the log, then reports a completion code with a message;
     * handleTransactionResult uses it to hand over online data with code 2.
     */
    protected void reportResult(final int code, final String message) {
        stop();
        postToTaskQueue(new Runnable() {
            @Override
            public void run() {
                writeKernelLog();
                resultListener.onCompleted(code, message);
            }
        });
    }

    /**
     * Only a zero amount prompts, and only outside kernel mode 3 and outside the modes where
     * isAmountInputSkipped holds; the listener's answer resumes next on the worker handler.
     */
    protected void checkAmount(final FlowStep next) {
        if (getTransactionAmount() == 0) {
            if (getKernelMode() != 3 && !isAmountInputSkipped()) {
                postToTaskQueue(new Runnable() {
                    @Override
                    public void run() {
                        resultListener.onRequestAmount(new AmountCallback() {
                            @Override
                            public void onAmountEntered() {
                                postToHandler(next);
                            }
                        });
                    }
                });
            } else {
                next.run();
            }
        } else {
            next.run();
        }
    }

    /**
     * Valid only after the worker thread has created workerHandler; once its looper has quit,
     * Handler.post returns false and the step is dropped.
     */
    protected void postToHandler(Runnable r) {
        workerHandler.post(r);
    }

    @Override
    public void setTransactionCounter(String transactionCounter) {
        this.transactionCounter = transactionCounter;
    }

    @Override
    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    /**
     * State 13 sets simple flow, counter "31" and mode 3 before the contact flow starts.
     */
    @Override
    public void startBalanceInquiry() {
        setFlowState(13);
        startTransaction(1);
    }

    @Override
    public void setTransactionAmount(int amount) {
        transactionAmount = amount;
    }

    /**
     * Reads the application record and checks it against track 2. The response holds three
     * length-prefixed fields: PAN, serial and expiry. For bytes [2,p,p,1,s,2,e,e], len 2, len2 at
     * index 3 is 1, and len3 at index 5 is 2; the serial starts at 4 and the expiry at 6. Each
     * length byte must lie inside the array, and the last field must end by the array's end, or
     * the read fails with 11. Flow state 8 with kernel result 113 goes to handleErrorCode(96).
     */
    protected void readAppRecord(final FlowStep next) {
        com.landicorp.android.eptapi.utils.b readAppDataResponse = new com.landicorp.android.eptapi.utils.b();
        int r = kernel.a(readAppDataResponse);

        boolean application2Needed = getFlowState() == 8 && r == 113;

        if (application2Needed) {
            handleErrorCode(96);
        } else if (r != 0) {
            com.landicorp.android.eptapi.utils.e.c("Transaciton", "readAppData Ret=" + r);
            reportFailure(11);
        } else {
            byte[] appData = readAppDataResponse.a();
            if (appData == null || appData.length < 1) {
                reportFailure(11);
                return;
            }
            int len = appData[0] & 0xFF;
            if (len + 1 >= appData.length) {
                reportFailure(11);
                return;
            }
            int len2 = appData[len + 1] & 0xFF;
            if (len + 1 + len2 + 1 >= appData.length) {
                reportFailure(11);
                return;
            }
            int len3 = appData[len + 1 + len2 + 1] & 0xFF;
            if (len + 1 + 1 + len2 + 1 + len3 > appData.length) {
                reportFailure(11);
                return;
            }

            String pan = len == 0 ? null : readAppDataResponse.a(1, len).b();
            if (pan != null && pan.endsWith("")) {
                pan = pan.substring(0, pan.length() - 1);
            }

            // The blacklist is consulted here only when EC is allowed.
            if (ecAllowed && BlacklistManager.getInstance().contains(pan)) {
                reportFailure(24);
                return;
            }

            final String serial = readAppDataResponse.a(len + 1 + 1, len2).b();
            final String expiredDate = readAppDataResponse.a(len + 1 + 1 + len2 + 1, len3).b();

            transactionData.put("", pan);
            transactionData.put("EXPIRED_DATE", expiredDate);
            transactionData.put("CARD_SN", serial);

            if (vlpSupported && getKernelMode() != 2 && !readEcBalance()) {
                reportFailure(11);
                return;
            }

            if (!readTrack2()) {
                reportFailure(11);
                return;
            }

            if (!readExpiryDate()) {
                reportFailure(11);
                return;
            }

            String panFromTrack2 = extractPan();
            if (panFromTrack2 == null) {
                reportFailure(11);
                return;
            }

            // The PAN from the record must equal the PAN from track 2, or the read ends with 19; a
            // record without a PAN accepts the track 2 PAN.
            if (pan != null) {
                if (!panFromTrack2.equals(pan)) {
                    reportFailure(19);
                    return;
                }
                panFromTrack2 = pan;
            }

            transactionData.put("TRACK2", track2Data);

            this.pan = panFromTrack2;

            if (isSimpleFlow()) {
                next.run();
            } else {
                final String finalPan = panFromTrack2;
                final FlowStep cardStep = new FlowStep() {
                    @Override
                    public void run() {
                        resultListener.onConfirmCardInfo(finalPan, serial, expiredDate, new CardCallback() {
                            @Override
                            public void onConfirmed() {
                                // After confirmation, kernel mode 4 and flow state 12 end with
                                // code 9 instead of continuing.
                                if (getKernelMode() != 4
                                        && getFlowState() != 12) {
                                    postToHandler(next);
                                } else {
                                    notifyCompleted();
                                }
                            }
                        });
                    }
                };
                if (getFlowState() == 12 && retryAllowed) {
                    runWithCardCheck(new FlowStep() {
                        @Override
                        public void run() {
                            postToTaskQueue(cardStep);
                        }
                    });
                } else {
                    postToTaskQueue(cardStep);
                }
            }
        }
    }

    @Override
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public void setSimpleFlow(boolean simpleFlow) {
        this.simpleFlow = simpleFlow;
    }

    /**
     * Sets simple flow and counter "20" but leaves flowState and kernelMode as they were set
     * before.
     */
    @Override
    public void startRefund() {
        setSimpleFlow(true);
        setTransactionCounter("20");
        startTransaction(1);
    }

    /**
     * The first call creates a worker thread that prepares a looper, creates the handler and posts
     * the full flow while holding its own monitor. stop and later starts lock the same thread
     * object, so they cannot see the looper half set up. A later call reuses the running looper. A
     * call made while the thread exists but has not yet prepared its looper does nothing.
     */
    @Override
    public void startTransaction(int transactionType) {
        qpbocRunning = false;
        if (workerThread != null) {
            synchronized (workerThread) {
                if (looper != null) {
                    setTransactionType(transactionType);
                    postToHandler(fullFlowTask);
                }
            }
        } else {
            setTransactionType(transactionType);
            workerThread = new Thread() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (stopRequested) {
                            return;
                        }
                        Looper.prepare();
                        looper = Looper.myLooper();
                        workerHandler = new Handler(looper);
                        postToHandler(fullFlowTask);
                    }
                    Looper.loop();
                }
            };
            workerThread.start();
        }
    }

    /**
     * The CA key result is ignored. Kernel result 78 ends with 13. In flow state 12 outside simple
     * flow any other non-zero result also ends with 13. Otherwise codes 96 to 99 are taken by
     * handleErrorCode, and any other code, non-zero ones included, lets the chain continue.
     */
    protected void runWithCardCheck(FlowStep next) {
        loadCaPublicKey();

        int r = kernel.b();

        if (r == 78) {
            reportFailure(13);
        } else if (getFlowState() == 12 && !isSimpleFlow()) {
            if (r != 0) {
                reportFailure(13);
            } else {
                next.run();
            }
        } else if (!handleErrorCode(r)) {
            next.run();
        }
    }

    @Override
    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    @Override
    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    /**
     * Two kernel checks must both return 0; any other result ends the flow with 11.
     */
    protected void checkKernelStatus(FlowStep next) {
        EMVL2.b status = new EMVL2.b();

        if (kernel.a(status) != 0) {
            reportFailure(11);
            return;
        }

        EMVL2.f result = new EMVL2.f();

        if (kernel.a(false, 0, result) != 0) {
            reportFailure(11);
            return;
        }

        next.run();
    }

    @Override
    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    /**
     * Contactless mode removes the pending start task and asks the kernel to stop, returning true
     * only when it agrees. Otherwise it quits the worker looper and clears the thread, so the next
     * start builds a new one; if the looper is not ready yet, stopRequested makes the thread exit
     * before looping. That branch always returns true.
     */
    @Override
    public boolean stop() {
        boolean result = false;
        if (qpbocRunning) {
            taskQueue.b(startQpbocTask);

            waitingForCard = !kernel.f();
            if (!waitingForCard) {
                result = true;
            }
        } else {
            if (workerThread != null && workerThread.isAlive()) {
                synchronized (workerThread) {
                    if (looper != null) {
                        looper.quit();
                        looper = null;
                        workerThread = null;
                    } else {
                        stopRequested = true;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Handles only codes 96 to 99 and returns false for the rest without reporting, leaving the
     * caller to decide. Flow state 13 turns 97 into 98, and simple flow in state 12 turns 96 and
     * 97 into 98. Code 98 collects online data, adds a one-byte 0x80 item when its tag is missing,
     * and ends with 201. That end comes directly in state 12 and after waitForCardAndRun in other
     * states.
     */
    protected boolean handleErrorCode(int r) {
        if (getFlowState() == 13 && r == 97) {
            r = 98;
        }

        switch (getFlowState() == 12 && isSimpleFlow() && (r == 96 || r == 97) ? 98 : r) {
            case 96:
                readEcBalance();
                readCardData();
                reportFailure(202);
                break;
            case 97:
                readEcBalance();
                reportFailure(204);
                break;
            case 98:
                readEcBalance();
                if (ecAllowed && isUnionPayAid()) {
                    reportFailure(22);
                    break;
                }
                if (!readCardData()) {
                    reportFailure(203);
                    break;
                }
                String d0 = getOnlineData();
                if (d0 == null) {
                    reportFailure(203);
                    break;
                }
                if (!TlvList.parse(d0).contains("")) {
                    d0 = d0 + TlvItem.create("", new byte[]{(byte) 0x80});
                }
                transactionData.put("", d0);
                if (getFlowState() == 12) {
                    reportError(201, d0);
                    break;
                }
                final String finalTlv = d0;
                waitForCardAndRun(new FlowStep() {
                    @Override
                    public void run() {
                        reportError(201, finalTlv);
                    }
                });
                break;
            case 99:
                setFlowState(7);
                reportFailure(205);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Asks the kernel for TLV text for tagNames and then extraTagNames, dropping the first two
     * characters of each answer and appending kernel info when the special tag is listed. Any
     * kernel failure returns null. The caller receives the concatenated text after
     * appendExtraData, and extraTlv is refreshed from it.
     */
    @Override
    public String getOnlineData() {
        StringBuilder sb = new StringBuilder();
        com.landicorp.android.eptapi.utils.b b = new com.landicorp.android.eptapi.utils.b();
        String tlvData = null;

        if (!tagNames.isEmpty()) {
            int ret = kernel.a(tagNames, 2, b);
            if (ret != 0) {
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "" + ret);
                return tlvData;
            }
            sb.append(b.b().substring(2));

            if (tagNames.contains("")) {
                sb.append(buildKernelInfoTlv().toString());
            }
        }

        if (!extraTagNames.isEmpty()) {
            int ret = kernel.a(extraTagNames, 1, b);
            if (ret != 0) {
                com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]", "" + ret);
                return tlvData;
            }
            sb.append(b.b().substring(2));

            if (extraTagNames.contains("")) {
                sb.append(buildKernelInfoTlv().toString());
            }
        }

        appendExtraData(sb);

        tlvData = sb.toString();

        if (tlvData != null && !tlvData.isEmpty()) {
            extraTlv = TlvList.parse(tlvData).find("").getValue();
        }

        return tlvData;
    }

    /**
     * Codes 11 to 27 and 202 to 207 have fixed messages; any other code gets a message built from
     * its number followed by a closing bracket.
     */
    protected String getErrorMessage(int error) {
        String message;

        switch (error) {
            case 11:
                message = "";
                break;
            case 12:
                message = "";
                break;
            case 13:
                message = "";
                break;
            case 14:
                message = "";
                break;
            case 15:
                message = "";
                break;
            case 16:
                message = "";
                break;
            case 17:
                message = "";
                break;
            case 18:
                message = "";
                break;
            case 19:
                message = "";
                break;
            case 20:
                message = "";
                break;
            case 21:
                message = "";
                break;
            case 22:
                message = "";
                break;
            case 23:
                message = "";
                break;
            case 24:
                message = "";
                break;
            case 25:
                message = "";
                break;
            case 26:
                message = "";
                break;
            case 27:
                message = "";
                break;
            case 202:
                message = "";
                break;
            case 203:
                message = "";
                break;
            case 204:
                message = "";
                break;
            case 205:
                message = "";
                break;
            case 206:
                message = "";
                break;
            case 207:
                message = "";
                break;
            default:
                message = "" + error + "]";
                break;
        }

        return message;
    }

    /**
     * Kernel mode 4 ends with code 9 here, and flow states 5 and 6 skip verification. Other states
     * start it with a 256-byte buffer; states 3 and 4 then continue regardless of the kernel
     * result, while the rest go into the handleCardholderValidate loop.
     */
    protected void prepareForCardRead(FlowStep next) {
        if (getKernelMode() == 4) {
            notifyCompleted();
        } else if (getFlowState() != 5 && getFlowState() != 6) {
            kernel.a(2, 1);
            com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();
            data.a(new byte[256]);
            int r = kernel.a(0, 0, data);
            if (getFlowState() == 4) {
                next.run();
            } else if (getFlowState() == 3) {
                next.run();
            } else {
                handleCardholderValidate(r, data, next);
            }
        } else {
            next.run();
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns null when the kernel cannot fill TransData, otherwise the TLV built from it.
     */
    @Override
    public String getTransactionTlv() {
        TransData transData = new TransData();

        if (kernel.a(transData) != 0) {
            return null;
        }

        return buildTransactionTlv(transData);
    }

    /**
     * Same as reportError except that the message comes from getErrorMessage for the code.
     */
    protected void reportFailure(final int reason) {
        new Throwable().printStackTrace();
        stop();
        waitingForCard = false;
        postToTaskQueue(new Runnable() {
            @Override
            public void run() {
                writeKernelLog();
                resultListener.onTerminated(reason, getErrorMessage(reason));
            }
        });
    }

    /**
     * Asks the kernel for the outcome and reports it. Query type 0 is used in kernel mode 1 and
     * type 1 elsewhere; type 1 result 3 counts as 2. In EC-only mode any non-zero result fails
     * with 22 when the amount exceeds ecBalance, else 21: amount 5000 with balance 3000 gives 22.
     * Outside mode 2, 33 fails with 22 and 34 counts as 2. Result 0 completes with 0, 1 with 1, 2
     * hands the online data to the listener, and 3 or 4 run the online response step first and
     * then complete with 1.
     */
    protected void handleTransactionResult(FlowStep next) {
        TransData transData = new TransData();

        int type = getKernelMode() == 1 ? 0 : 1;

        int ret = kernel.a(type, transData);

        if (ret == 70) {
            reportFailure(11);
            return;
        }

        if (type == 1 && ret == 3) {
            ret = 2;
        }

        if (isEcOnlyMode() && ret != 0) {
            if (getTransactionAmount() > ecBalance) {
                reportFailure(22);
            } else {
                reportFailure(21);
            }
            return;
        }

        if (getKernelMode() != 2) {
            if (ret == 33) {
                reportFailure(22);
                return;
            }

            if (ret == 34) {
                ret = 2;
            }
        }

        kernel.a(transData);
        onTransDataReady(transData);
        com.landicorp.android.eptapi.utils.b data9f74 = new com.landicorp.android.eptapi.utils.b();

        if (kernel.a("", data9f74) == 0) {
            transactionData.put("", data9f74.b());
        } else if (isEcOnlyMode()) {
            com.landicorp.android.eptapi.utils.e.b("[UnionPayPBOCTransaction]",
                    "---------- ec transaction 9f74 not found -----------");
            if (getTransactionAmount() > ecBalance) {
                reportFailure(22);
                return;
            }
            reportFailure(21);
            return;
        }

        readCardProduct();
        readIssuerAppData();

        switch (ret) {
            case 0:
                reportSuccess(0);
                return;
            case 1:
                break;
            case 2:
                if (getOnlineData() == null) {
                    reportFailure(11);
                    return;
                }
                reportResult(2, getOnlineData());
                return;
            case 3:
            case 4:
                // respCode 4 skips the tag 71/72 check and the PIN lookup, and the status returned
                // is not used.
                processOnlineResponse((byte) 4, (byte) 0, "", new StringBuilder());
                break;
            default:
                reportFailure(11);
                return;
        }
        reportSuccess(1);
    }

    /**
     * Null when the kernel returned none of the required tags.
     */
    @Override
    public String getRequiredTagsTlv() {
        return buildTagsTlv(getRequiredTags());
    }

    /**
     * Completion without a message; type 0 and 1 come from handleTransactionResult.
     */
    protected void reportSuccess(final int type) {
        stop();
        postToTaskQueue(new Runnable() {
            @Override
            public void run() {
                writeKernelLog();
                resultListener.onCompleted(type, (String) null);
            }
        });
    }

    /**
     * When the kernel read fails, next runs immediately on the current thread. Otherwise the
     * listener is asked first: in contactless mode next runs inside its callback, because
     * startQpboc does not create the worker handler, while the contact flow posts next back to the
     * worker. Always returns true.
     */
    protected boolean waitForCardAndRun(final FlowStep next) {
        com.landicorp.android.eptapi.utils.b data = new com.landicorp.android.eptapi.utils.b();

        if (kernel.a("", data) != 0) {
            next.run();
        } else if (qpbocRunning) {
            postToTaskQueue(new Runnable() {
                @Override
                public void run() {
                    resultListener.onRequestPin(new CardReadCallback() {
                        @Override
                        public void onCancel() {
                            next.run();
                        }

                        @Override
                        public void onConfirm(byte[] pinBytes) {
                            next.run();
                        }
                    });
                }
            });
        } else {
            postToTaskQueue(new Runnable() {
                @Override
                public void run() {
                    resultListener.onRequestPin(new CardReadCallback() {
                        @Override
                        public void onCancel() {
                            postToHandler(next);
                        }

                        @Override
                        public void onConfirm(byte[] pinBytes) {
                            postToHandler(next);
                        }
                    });
                }
            });
        }

        return true;
    }

    @Override
    public CandidateAppInfo getSelectedCandidate() {
        return selectedCandidate;
    }

    @Override
    public int getKernelMode() {
        return kernelMode;
    }

    /**
     * Null until an AID parameter is selected; otherwise the first five AID bytes in text form
     * pick a code, and "000" is returned when none of the listed values matches.
     */
    @Override
    public String getCardTypeCode() {
        String key = null;
        if (selectedAidParameter != null) {
            String cardType = com.landicorp.android.eptapi.utils.c.a(com.landicorp.android.eptapi.utils.c.a(selectedCandidate.b(), 0, 5));
            if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else if (cardType.equals("")) {
                key = "";
            } else {
                key = "000";
            }
        }
        return key;
    }

    @Override
    public boolean isSimpleFlow() {
        return simpleFlow;
    }

    public boolean isEcAllowed() {
        return ecAllowed;
    }

    public String getAmount() {
        return amount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getOtherAmount() {
        return otherAmount;
    }

    public boolean isFallback() {
        return fallback;
    }

    public int getTransactionAmount() {
        return transactionAmount;
    }

    public int getSelectedAppIndex() {
        return selectedAppIndex;
    }

    protected int getFlowState() {
        return flowState;
    }

    public boolean isSupportsEc() {
        return supportsEc;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public int getTransactionSequence() {
        return transactionSequence;
    }

    public String getTransactionCounter() {
        return transactionCounter;
    }

    /**
     * Kernel mode 4 and flow state 12 never prompt for an amount.
     */
    public boolean isAmountInputSkipped() {
        return getKernelMode() == 4 || getFlowState() == 12;
    }

    /**
     * Prepares the kernel for a contact run: terminal data is sent with failures only logged, type
     * 0 sends kernel.b(0x00) and other types 0x44, then kernel.a(32) and the AID list follow. It
     * always returns 0, and the caller ignores it.
     */
    public int initTerminal() {
        PbocConfig.init();

        int ret = kernel.a(PbocConfig.getTerminalData());
        if (ret != 0) {
            com.landicorp.android.eptapi.utils.e.c("Transaciton", "initTerminalFixData Ret=" + ret);
        }

        if (getTransactionType() == 0) {
            kernel.b(0x00);
        } else {
            kernel.b(0x44);
        }

        kernel.a(32);

        vlpSupported = false;
        qpbocEnabled = false;

        loadAidsIntoKernel();
        return 0;
    }

    class ICTransactionData extends HashMap<String, String> {
    }

    /**
     * Continuation type for the flow chain, so each step receives what to run once it succeeds.
     */
    protected interface FlowStep extends Runnable {
    }
}
