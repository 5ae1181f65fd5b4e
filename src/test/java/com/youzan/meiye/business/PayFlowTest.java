/*
 * Exercises the pay-side view models and the prepay presenter against scripted gateway replies,
 * checking both the values they publish and the request bodies they send. Verification and
 * password reset run through two view models that publish results as LiveData, which the tests
 * wait on until they are set. Balance payment goes through PrepayPresenter, which reports to the
 * BalanceScreen activity attached as its view: a direct_pay call followed by a get_pay_info lookup
 * with the returned pay number. The last test reads the commission setting through
 * AchievementViewModel.
 */
package com.youzan.meiye.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.youzan.meiye.business.pay.prepay.PrepayPresenter;
import com.youzan.meiye.business.pay.viewmodel.AchievementViewModel;
import com.youzan.meiye.business.pay.viewmodel.PayConfirmPwdResetViewModel;
import com.youzan.meiye.business.pay.viewmodel.PayConfirmViewModel;
import com.youzan.meiye.payapi.model.CheckPayResult;
import com.youzan.meiye.payapi.model.PayInputEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Confirming a member's consumption by code, resetting the password, and paying from the balance. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends BusinessTestSupport {

    @Test
    public void aMembersPaymentIsConfirmedByCodeAndThePasswordReset() throws Exception {
        // The view models are built on a real activity from Robolectric, not on a mock.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        answer("mei/member/asset/seller/need_consume_verify", "{\"needVerify\":true,\"pwdStatus\":1,\"verifyTypes\":[1,2]}");
        answer("mei/member/asset/seller/verify_consume_code", "true");
        answer("mei/member/asset/seller/reset_consume_pwd", "true");
        PayConfirmViewModel confirm = new PayConfirmViewModel(activity);

        // The first wait covers this fetch; verifyCode is called only after the entity has
        // arrived.
        confirm.fetchVerifyEntity("E7", 120);
        await(() -> confirm.getVerifyEntityLiveData().getValue() != null);
        assertTrue(confirm.getVerifyEntityLiveData().getValue().needVerify);
        confirm.verifyCode("E7", "246810");
        await(() -> confirm.getCodeVerifiedLiveData().getValue() != null);
        assertTrue(confirm.getCodeVerifiedLiveData().getValue());
        // The code check must publish a false failure flag, not leave it unset, or getValue would
        // be null here.
        assertFalse(confirm.getVerifyFailedLiveData().getValue());
        String sent = sent("verify_consume_code");
        // The body must name the order "E7" but must not hold the typed code verbatim.
        assertTrue(sent, sent.contains("\"orderNo\":\"E7\"") && !sent.contains("246810"));

        PayConfirmPwdResetViewModel reset = new PayConfirmPwdResetViewModel(activity);
        reset.resetPassword(77L, "135790");
        await(() -> reset.getResetResultLiveData().getValue() != null);
        // The 77L passed to resetPassword must reach the server as yzUid.
        assertTrue(sent("reset_consume_pwd").contains("\"yzUid\":77"));
    }

    @Test
    public void anOrderIsPaidFromTheMembersBalance() throws Exception {
        answer("mei/pay/seller/direct_pay", "{\"payNo\":\"P9\",\"timeout\":60000}");
        answer("mei/pay/seller/get_pay_info", "{\"payStatus\":30,\"channelType\":120,\"channelName\":\"储值卡\"}");
        // The presenter needs a real activity as its view, so the screen is built and set up
        // before attach.
        BalanceScreen screen = Robolectric.buildActivity(BalanceScreen.class).setup().get();
        PrepayPresenter presenter = new PrepayPresenter();
        presenter.attach(screen);
        PayInputEntity input = new PayInputEntity();
        input.orderNo = "E8";
        input.bankAccountType = 120;
        input.payCode = "";
        // This amount must reach direct_pay unchanged as receivePay 5000.
        input.realPayMoney = 5000;

        presenter.pay(input);
        // results only fills through onCheckResult, so a non-empty list means the presenter
        // finished the whole direct_pay then get_pay_info chain.
        await(() -> !screen.results.isEmpty());
        assertEquals(120, screen.results.get(0).channelType);
        String pay = sent("direct_pay");
        assertTrue(pay, pay.contains("\"receivePay\":5000") && pay.contains("\"channelType\":120"));
        // The "P9" returned by direct_pay is carried into the follow-up get_pay_info request.
        assertTrue(sent("get_pay_info").contains("\"payNo\":\"P9\""));
        // The presenter must switch loading off again after reporting the result.
        assertFalse(screen.loading);
    }

    @Test
    public void theAchievementSettingReachesItsObservers() throws Exception {
        answer("mei/commission/getCommissionGlobalSettings", "{\"commissionAdjustOpen\":1}");
        AchievementViewModel viewModel = new AchievementViewModel(Robolectric.buildActivity(FragmentActivity.class).setup().get());

        viewModel.loadSetting();
        await(() -> viewModel.getSettingLiveData().getValue() != null);
        // The reply's commissionAdjustOpen 1 must read back as true.
        assertTrue(viewModel.getSettingLiveData().getValue().isCommissionAdjustOpen());
    }

    /** The balance pay screen as the presenter sees it. */
    public static class BalanceScreen extends FragmentActivity implements PrepayPresenter.PrepayView {
        /**
         * Every CheckPayResult the presenter reports is kept in order, so index 0 is the first
         * report.
         */
        final List<CheckPayResult> results = new ArrayList<>();
        boolean loading;

        @Override
        public void onCheckResult(CheckPayResult checkPayResult) {
            results.add(checkPayResult);
        }

        @Override
        public void showMessage(String message) {
            // Any message the presenter shows fails the test, with that message as the failure
            // text.
            throw new AssertionError(message);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            loading = isLoading;
        }
    }
}
