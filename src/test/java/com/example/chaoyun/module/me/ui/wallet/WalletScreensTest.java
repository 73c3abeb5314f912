/*
 * Drives the wallet screens under Robolectric. The tests seed and read the backend's store
 * directly to set up users and to check balances, ledgers and orders. Flows covered: the balance
 * and its ledger; a transfer to a user and one by chain code; key backup; withdrawals with their
 * limits and a wrong password; top-ups through several payment types; binding a card; setting a
 * first payment password; moving hosted coins out; and withdrawing anchor income. Most flows share
 * one shape: fill fields, press a button through click(), type into the six-digit password dialog
 * through typePassword, then wait for the screen to finish or for a dialog view to appear. Dialogs
 * are reached only through ShadowDialog's latest dialog, so the helpers see only the dialog on
 * top. Flows that pay call TestSupport.setPaymentPassword before login.
 */
package com.example.chaoyun.module.me.ui.wallet;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.im.vo.QrVo;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.adapter.HostingAdapter;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet's jobs through its screens against the backend stand-in: the balance, a transfer, a
 * withdrawal, a top-up, binding a card and the payment password.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    @Before
    public void setUp() {
        // Runs before each test, so each screen built later has a server to query.
        TestSupport.startBackend();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void walletShowsBalanceAndLedgerShowsRecords() {
        TestSupport.login("13800000001", "123456");
        WalletActivityV2 wallet = Robolectric.buildActivity(WalletActivityV2.class).setup().get();
        // The wallet shows the balance with a thousands separator, 1000 as "1,000.00", while the
        // ledger below shows "1000.00" without one.
        waitUntil(() -> "1,000.00".equals(text(wallet, R.id.tv_wallet_money)));
        // the chain wallet below the balance
        waitUntil(() -> ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 2);

        click(wallet.findViewById(R.id.ll_change));
        // TestSupport.start picks up the activity the wallet launched from the click and builds
        // it, so the ledger opens the way a user would reach it.
        ChangeDetailsActivity ledger = TestSupport.start(wallet, ChangeDetailsActivity.class);
        waitUntil(() -> ledger.adapter.getData().size() == 1);
        assertEquals("充值", ledger.adapter.getItem(0).title);
        assertEquals("1000.00", ledger.adapter.getItem(0).amount);
    }

    @Test
    public void transferMovesMoneyAndBothLedgersShowIt() {
        // The payment password is seeded before login, so the user data loaded at login already
        // reports that one is set and the transfer asks for the password instead of offering to
        // set one.
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        CollectionActivity transfer = collection("10002");
        // The payee's name arrives from the server, so the test waits for it before typing an
        // amount.
        waitUntil(() -> "李娜".equals(text(transfer, R.id.et_input_mgc_name)));
        ((EditText) transfer.findViewById(R.id.et_input_transfer_amounts)).setText("12.5");
        click(transfer.findViewById(R.id.tv_transfers));
        // 200 is the dialog's delay before it submits; typePassword idles 50 ms beyond that.
        typePassword("123456", 200);
        waitUntil(transfer::isFinishing);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());

        // The sender's ledger now has two rows with the transfer first: change_mode 2 marks
        // outgoing money, and 12.5 is shown as "12.50".
        ChangeDetailsActivity mine = Robolectric.buildActivity(ChangeDetailsActivity.class).setup().get();
        waitUntil(() -> mine.adapter.getData().size() == 2);
        assertEquals("转账给李娜", mine.adapter.getItem(0).title);
        assertEquals(2, mine.adapter.getItem(0).change_mode);
        assertEquals("12.50", mine.adapter.getItem(0).amount);

        // Logging in as the payee makes the next screens request that user's ledger and wallet.
        TestSupport.login("13800000002", "123456");
        ChangeDetailsActivity theirs = Robolectric.buildActivity(ChangeDetailsActivity.class).setup().get();
        waitUntil(() -> theirs.adapter.getData().size() == 2);
        assertEquals("收到张伟的转账", theirs.adapter.getItem(0).title);
        // change_mode 1 marks incoming money on the payee's side.
        assertEquals(1, theirs.adapter.getItem(0).change_mode);
        WalletActivityV2 wallet = Robolectric.buildActivity(WalletActivityV2.class).setup().get();
        // The payee's balance of 200.00 plus 12.50 gives 212.50.
        waitUntil(() -> "212.50".equals(text(wallet, R.id.tv_wallet_money)));
    }

    @Test
    public void chainTransferByCodeReachesThePayeesWallet() {
        TestSupport.setPaymentPassword("10001", "123456");
        // 李娜 opened the chain's wallet
        BackendServer.store().table("chain_accounts").add(Store.obj("user_id", "10002", "qianbao_id", "1", "is_open", 1,
                "sys_wallet", "0.0000", "origin_wallet", "0.0000", "private_key", "", "help_word", ""));
        TestSupport.login("13800000001", "123456");
        QrTransferActivity transfer = openTransfer("10002");
        waitUntil(() -> "李娜".equals(text(transfer, R.id.et_input_mgc_name)));
        ((EditText) transfer.findViewById(R.id.et_input_transfer_amounts)).setText("20");
        click(transfer.findViewById(R.id.tv_transfers));
        typePassword("123456", 200);
        waitUntil(transfer::isFinishing);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        // 0 plus 20 gives "20.0000", because chain balances are stored with four decimals.
        assertEquals("20.0000", Store.s(BackendServer.store().find("chain_accounts", "user_id", "10002"), "sys_wallet"));
    }

    @Test
    public void chainTransferToAnAccountThatIsGoneSendsNothing() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        // No user with this id exists, so the payee lookup fails.
        QrTransferActivity transfer = openTransfer("19999");
        TestSupport.waitForRequests();
        // the payee was not found: the transfer asks again instead of opening the password dialog
        ((EditText) transfer.findViewById(R.id.et_input_transfer_amounts)).setText("20");
        click(transfer.findViewById(R.id.tv_transfers));
        TestSupport.waitForRequests();
        // No password dialog means the transfer stopped before asking for the password.
        assertNull(dialogView(R.id.etPassword));
        // The sender's chain balance is still the 100.0000 it started with.
        assertEquals("100.0000", Store.s(BackendServer.store().find("chain_accounts", "user_id", "10001"), "sys_wallet"));
    }

    @Test
    public void keyBackupWaitsForTheKey() {
        TestSupport.login("13800000001", "123456");
        // the seed's key was backed up already: the screen gets no new key
        PrivateKeyBackupActivity backup = Robolectric.buildActivity(PrivateKeyBackupActivity.class,
                PrivateKeyBackupActivity.getIntent(WrapperApplication.getAppContext(), "1")).setup().get();
        TestSupport.waitForRequests();
        // Tapping the agreement opens nothing, because no key came back for an account that was
        // already backed up.
        click(backup.findViewById(R.id.tv_agreement));
        assertNull(shadowOf(backup).getNextStartedActivity());
        // a backup tapped without a key sends nothing
        backup.etInputPwd.setText("abc123");
        backup.etInputRPwd.setText("abc123");
        click(backup.findViewById(R.id.iv_open_agree));
        click(backup.findViewById(R.id.tv_save));
        // The screen stays open: with no key, saving neither sends nor finishes.
        assertFalse(backup.isFinishing());
    }

    @Test
    public void withdrawalLowersTheBalanceAndTooLargeIsRefused() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> text(withdrawal, R.id.tv_remaining_balance).contains("1,000.00"));

        click(withdrawal.findViewById(R.id.ll_selected_account));
        // The account picker dialog and its adapter are created only after the click, so the test
        // waits for the adapter before choosing a row.
        waitUntil(() -> withdrawal.bindAccountAdapter != null);
        clickItem(latestDialog(), 0);
        // Row 0 is the seeded card, shown as bank name plus the last four digits.
        assertEquals("中国工商银行(0128)", withdrawal.tvAccount.getText().toString());

        // more than can be withdrawn is cut to the balance, less than the minimum is refused
        withdrawal.etWithdrawalMoney.setText("6000");
        // 6000 is more than the 1000.00 balance, so the field rewrites itself to "1000.0".
        assertEquals("1000.0", withdrawal.etWithdrawalMoney.getText().toString());
        withdrawal.etWithdrawalMoney.setText("5");
        click(withdrawal.findViewById(R.id.tv_withdrawal));
        // 5 is below the 10.0 minimum, so the button only shows a toast.
        assertEquals("提现金额不能少于10.0元", ShadowToast.getTextOfLatestToast());

        withdrawal.etWithdrawalMoney.setText("100");
        click(withdrawal.findViewById(R.id.tv_withdrawal));
        waitUntil(() -> dialogView(R.id.tv_poundage_money) != null);
        // The confirm dialog shows a fee of 0.60 for a withdrawal of 100.
        assertEquals("0.60", ((TextView) dialogView(R.id.tv_poundage_money)).getText().toString());
        // a wrong payment password: the money stays, the screen offers to type it again
        typePassword("654321", 300);
        waitUntil(() -> dialogView(R.id.tv_retry) != null);
        // After the wrong password the stored balance is unchanged.
        assertEquals("1000.00", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));
        click(dialogView(R.id.tv_retry));
        // After the retry, the main looper is advanced 200 ms so the password dialog shows again
        // before anything is typed.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        waitUntil(() -> dialogView(R.id.tv_poundage_money) != null);
        typePassword("123456", 300);
        waitUntil(withdrawal::isFinishing);
        // On success the screen starts WithdrawalSuccessActivity and finishes.
        assertEquals(WithdrawalSuccessActivity.class.getName(), shadowOf(withdrawal).getNextStartedActivity().getComponent().getClassName());

        WalletActivityV2 wallet = Robolectric.buildActivity(WalletActivityV2.class).setup().get();
        // 1000.00 minus the 100 withdrawn gives 900.00.
        waitUntil(() -> "900.00".equals(text(wallet, R.id.tv_wallet_money)));

        // without real-name authentication the server refuses: the app asks for it, the money stays
        TestSupport.setPaymentPassword("10002", "123456");
        TestSupport.login("13800000002", "123456");
        // (the seed's card made hers)
        BackendServer.store().table("bankcards").get(0).addProperty("user_id", "10002");
        WithdrawalActivity unverified = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> text(unverified, R.id.tv_remaining_balance).contains("200.00"));
        click(unverified.findViewById(R.id.ll_selected_account));
        waitUntil(() -> unverified.bindAccountAdapter != null);
        clickItem(latestDialog(), 0);
        unverified.etWithdrawalMoney.setText("100");
        click(unverified.findViewById(R.id.tv_withdrawal));
        waitUntil(() -> dialogView(R.id.tv_poundage_money) != null);
        typePassword("123456", 300);
        // The server refuses the withdrawal, and the screen answers with a dialog that leads to
        // real-name authentication.
        waitUntil(() -> dialogView(R.id.tv_go_to_certification) != null);
        click(dialogView(R.id.tv_go_to_certification));
        assertEquals(RealActivity.class.getName(), shadowOf(unverified).getNextStartedActivity().getComponent().getClassName());
        // The refused withdrawal leaves her 200.00 untouched.
        assertEquals("200.00", Store.s(BackendServer.store().find("wallets", "user_id", "10002"), "balance"));
    }

    @Test
    public void anAmountEditedDownToZeroIsNotWithdrawn() {
        TestSupport.login("13800000001", "123456");
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        waitUntil(() -> text(withdrawal, R.id.tv_remaining_balance).contains("1,000.00"));
        // "50", then its 5 deleted: the field shows 0, and 0 is what the button takes
        withdrawal.etWithdrawalMoney.setText("50");
        // Deleting the first character of "50" leaves "0", which the field keeps as is.
        withdrawal.etWithdrawalMoney.getText().delete(0, 1);
        assertEquals("0", withdrawal.etWithdrawalMoney.getText().toString());
        click(withdrawal.findViewById(R.id.tv_withdrawal));
        // A zero amount is refused with the same toast as an empty one.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpStaysUnpaidWithoutAPayment() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // nothing to clear yet
        assertEquals(View.GONE, recharge.iv_con_del_money.getVisibility());
        // the amount keeps two decimals, a lone point becomes "0."
        recharge.etInpuRechargeMoney.setText("50.123");
        // Only two decimals are kept: "50.123" becomes "50.12".
        assertEquals("50.12", recharge.etInpuRechargeMoney.getText().toString());
        recharge.etInpuRechargeMoney.setText(".");
        assertEquals("0.", recharge.etInpuRechargeMoney.getText().toString());
        recharge.etInpuRechargeMoney.setText("50");
        click(recharge.findViewById(R.id.tv_save));
        PayTypeActivityV2 pay = TestSupport.start(recharge, PayTypeActivityV2.class);
        // The payment screen shows the amount with two decimals: 50 becomes "50.00".
        assertEquals("50.00", pay.tvPayMoney.getText().toString());
        // The default payment type labels the pay button once the type list has loaded.
        waitUntil(() -> "支付宝".equals(pay.tvSave.getText().toString()));

        // WeChat: the order is made, WeChat (not installed) never pays it
        clickItem(pay.mRecyclerView, 1);
        assertEquals("微信支付", pay.tvSave.getText().toString());
        click(pay.tvSave);
        // Choosing WeChat creates one order of 50.00 with status 0; it is never paid, and the
        // screen stays open.
        waitUntil(() -> BackendServer.store().table("pay_orders").size() == 1);
        JsonObject order = BackendServer.store().table("pay_orders").get(0);
        assertEquals("50.00", Store.s(order, "money"));
        assertEquals(0, Store.i(order, "status"));
        assertFalse(pay.isFinishing());

        // a bank card: the bank takes the order (it waits for the bank), the screen says so
        clickItem(pay.mRecyclerView, 2);
        // Row 2 selects the bank card type, reported by the adapter as "joinpay".
        assertEquals("joinpay", pay.payTypeAdapter.getSelectedType());
        click(pay.tvSave);
        waitUntil(() -> dialogView(R.id.tv_new_card_pay) != null);
        // The card chooser offers the bound cards, and row 0 is picked before the password is
        // typed.
        clickItem(latestDialog(), 0);
        typePassword("123456", 200);
        waitUntil(() -> TestSupport.shownDialog(R.id.tv_prompt_title) != null);
        assertEquals("支付成功", ((TextView) TestSupport.shownDialog(R.id.tv_prompt_title).findViewById(R.id.tv_prompt_title)).getText().toString());
        // The card payment adds a second order, still at status 0. The success prompt is shown,
        // yet the wallet balance stays 1000.00 because the order is not settled.
        assertEquals(2, BackendServer.store().table("pay_orders").size());
        assertEquals(0, Store.i(BackendServer.store().table("pay_orders").get(1), "status"));
        assertEquals("1000.00", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));
    }

    @Test
    public void coinPaymentsAccountRowOpensTheCardList() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        PayTypeActivityV2 pay = Robolectric.buildActivity(PayTypeActivityV2.class,
                PayTypeActivityV2.newRechargeIntentWithSmid(WrapperApplication.getAppContext(), 6, "1", 2)).setup().get();
        // Waits until all five payment types are listed before clicking the last row.
        waitUntil(() -> pay.payTypeAdapter.getData().size() == 5);
        clickItem(pay.mRecyclerView, 4);
        // Row 4 is the chain coin type, reported as "blockchainpay".
        assertEquals("blockchainpay", pay.payTypeAdapter.getSelectedType());
        click(pay.tvSave);
        waitUntil(() -> dialogView(R.id.ll_sel_account) != null);
        // The coin payment dialog's account row opens the card chooser, which is the dialog with
        // the new-card entry.
        click(dialogView(R.id.ll_sel_account));
        waitUntil(() -> dialogView(R.id.tv_new_card_pay) != null);
    }

    @Test
    public void boundCardShowsInTheCardList() {
        TestSupport.login("13800000001", "123456");
        BillingBankCardActivity bind = Robolectric.buildActivity(BillingBankCardActivity.class).setup().get();
        bind.etInputCardholder.setText("张伟");
        bind.etInputBankCardNumber.setText("6217001234567812340");
        bind.etCarId.setText("44030119900101123X");
        bind.etInputPhoneNumber.setText("13800000001");
        // binding needs the code sent to the card's phone first
        click(bind.findViewById(R.id.tv_agree_verify));
        // Verifying before any code was requested is refused with the wrong-code toast.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        click(bind.tvGetCode);
        // signSmsInfo is filled once the code request's answer arrives; the verify step needs it.
        waitUntil(() -> bind.signSmsInfo != null);
        // Reads the code the server sent to the card's phone, so no SMS is needed.
        bind.etInputVerificationCode.setText(BackendServer.lastCode("13800000001"));
        click(bind.findViewById(R.id.tv_agree_verify));
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class).setup().get();
        click(withdrawal.findViewById(R.id.ll_selected_account));
        waitUntil(() -> withdrawal.bindAccountAdapter != null && withdrawal.bindAccountAdapter.getData().size() == 2);
        clickItem(latestDialog(), 0);
        // The newly bound card is now row 0 of two, shown by the last four digits of its number:
        // ...812340 gives "(2340)".
        assertEquals("中国建设银行(2340)", withdrawal.tvAccount.getText().toString());
    }

    @Test
    public void paymentPasswordIsSetThenRequired() {
        // This user has no payment password, so the transfer's password step turns into a prompt
        // to set one.
        TestSupport.login("13800000002", "123456");
        CollectionActivity transfer = collection("10001");
        waitUntil(() -> "张伟".equals(text(transfer, R.id.et_input_mgc_name)));
        ((EditText) transfer.findViewById(R.id.et_input_transfer_amounts)).setText("5");
        click(transfer.findViewById(R.id.tv_transfers));
        // no payment password yet: the dialog leads to setting one
        click(latestDialog().findViewById(R.id.tv_retry));
        InputVerificationCodeActivity verify = TestSupport.start(transfer, InputVerificationCodeActivity.class);
        verify.etInputPhone.setText("13800000002");
        click(verify.tvGetCode);
        waitUntil(() -> BackendServer.lastCode("13800000002") != null);
        verify.etInputCode.setText(BackendServer.lastCode("13800000002"));
        click(verify.findViewById(R.id.tv_submit));
        SettingPayPwdActivity setting = TestSupport.start(verify, SettingPayPwdActivity.class);
        // a first password: no old one to forget, 完成 once it was typed twice
        assertEquals("设置支付密码", setting.tvSppTitle.getText().toString());
        // A first password has no forgot link, and the finish button stays hidden until the
        // password has been typed twice.
        assertEquals(View.GONE, setting.tvForgotPassword.getVisibility());
        assertEquals(View.GONE, setting.tvCompletes.getVisibility());
        setting.etPassword.setText("135790");
        // The screen takes the first entry after a delay and switches to the confirmation step, so
        // 150 ms are idled after each entry.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        setting.etPassword.setText("135790");
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        click(setting.tvCompletes);
        waitUntil(setting::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The logged-in user data now records that a payment password is set, so the next transfer
        // asks for it.
        assertEquals(1, WrapperApplication.getUserInfo().was_set_payment_pwd);

        // now the transfer asks for it: a wrong one moves nothing, the right one pays
        click(transfer.findViewById(R.id.tv_transfers));
        typePassword("000000", 200);
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong password leaves her balance at 200.00.
        assertEquals("200.00", Store.s(BackendServer.store().find("wallets", "user_id", "10002"), "balance"));
        click(transfer.findViewById(R.id.tv_transfers));
        typePassword("135790", 200);
        waitUntil(transfer::isFinishing);
        // 200.00 minus the 5 transferred gives 195.00.
        assertEquals("195.00", Store.s(BackendServer.store().find("wallets", "user_id", "10002"), "balance"));
    }

    @Test
    public void hostedWalletRollOutMovesCoinsToTheOriginWallet() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        WalletActivityV2 wallet = Robolectric.buildActivity(WalletActivityV2.class).setup().get();
        RecyclerView wallets = wallet.findViewById(R.id.mRecyclerView);
        // Waits for row 1's holder too, because the chain wallet row's views are read right after
        // this.
        waitUntil(() -> wallets.getAdapter().getItemCount() == 2 && wallets.findViewHolderForAdapterPosition(1) != null);
        // an opened wallet: its pass card, no button to open it
        View chain = wallets.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(chain.findViewById(R.id.ll_hosting).isShown());
        assertFalse(chain.findViewById(R.id.tv_go_open).isShown());
        click(chain.findViewById(R.id.ll_hosting));
        HostingActivity hosting = TestSupport.start(wallet, HostingActivity.class);
        // The hosted wallet starts at 100.00, and its one record is the system grant.
        waitUntil(() -> "100.00".equals(hosting.tvHostingAmount.getText().toString()));
        HostingAdapter records = (HostingAdapter) ((RecyclerView) hosting.findViewById(R.id.mRecyclerView)).getAdapter();
        assertEquals(1, records.getData().size());
        assertEquals("系统发放", records.getItem(0).title);

        click(hosting.findViewById(R.id.tv_roll_out));
        HostingRollOutActivity rollOut = TestSupport.start(hosting, HostingRollOutActivity.class);
        // The service rate loads from the server, so the amount is typed only after "1.0%"
        // appears.
        waitUntil(() -> rollOut.tvServiceRate.getText().toString().contains("1.0%"));
        rollOut.etInputNumber.setText("10");
        click(rollOut.findViewById(R.id.tv_confirm_transfer));
        typePassword("123456", 200);
        waitUntil(rollOut::isFinishing);
        // 10 coins arrive in the origin wallet, 10 and the 1% fee leave the hosted one
        JsonObject account = BackendServer.store().find("chain_accounts", "user_id", "10001");
        // 100 minus the 10 moved minus the 1% fee of 0.1 leaves 89.9000. The origin wallet shows
        // 60.0000 after gaining 10, so it held 50 before.
        assertEquals("89.9000", Store.s(account, "sys_wallet"));
        assertEquals("60.0000", Store.s(account, "origin_wallet"));
        // The result is passed in by hand so the hosting screen reloads its amount; the test does
        // not wait for the roll-out screen's result to be delivered.
        hosting.onActivityResult(1, 1, null);
        waitUntil(() -> "89.90".equals(hosting.tvHostingAmount.getText().toString()));
    }

    @Test
    public void rollOutAboveTheMostConvertibleIsRefused() {
        TestSupport.login("13800000001", "123456");
        // The wallet is built by hand with a payment password marked as set (pay_password 1), so
        // the test needs no wallet screen to open the roll-out.
        WalletVo.BlockchainListDTO chain = new WalletVo.BlockchainListDTO();
        chain.qianbao_id = "1";
        chain.wallet_unit = "云币";
        chain.pay_password = 1;
        HostingRollOutActivity rollOut = Robolectric.buildActivity(HostingRollOutActivity.class,
                HostingRollOutActivity.createIntent(WrapperApplication.getAppContext(), 100, chain)).setup().get();
        // The most that can be converted is worked out on the screen from the 100 passed in; the
        // test waits until it is 99.
        waitUntil(() -> rollOut.maxConvertible == 99);
        rollOut.etInputNumber.setText("500");
        click(rollOut.findViewById(R.id.tv_confirm_transfer));
        // no password is asked, nothing is sent
        assertEquals("云币余额不足", ShadowToast.getTextOfLatestToast());
        // An amount above the limit stops at the toast, before the password dialog.
        assertNull(dialogView(R.id.etPassword));
    }

    @Test
    public void anchorIncomeIsWithdrawnToSmallChange() {
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        waitUntil(() -> income.adapter.getData().size() == 2);
        // The remaining income is 120, and the first list item is a gift entry.
        assertEquals("120", income.tvRemaining.getText().toString());
        assertEquals("棒棒糖", income.adapter.getItem(0).gift_name);
        // the month's header tells the month's income
        assertEquals("12.00", income.adapter.getItem(0).month_total_inner);

        click(income.findViewById(R.id.tv_save));
        WithdrawalActivityV2 withdrawal = TestSupport.start(income, WithdrawalActivityV2.class);
        // The ratio loads from the server, so the amount is typed only after it is 10.
        waitUntil(() -> withdrawal.ratio == 10);
        withdrawal.etWithdrawalMoney.setText("100");
        // 100 divided by the ratio of 10 gives 10.00 to arrive.
        assertEquals("到账金额：10.00", withdrawal.tvPoundage.getText().toString());
        click(withdrawal.findViewById(R.id.ll_selected_account));
        waitUntil(() -> withdrawal.accountAdapter != null && withdrawal.accountAdapter.getData().size() == 2);
        clickItem(latestDialog(), 0);
        // Row 0 of the two accounts is small change.
        assertEquals("零钱", withdrawal.tvAccount.getText().toString());
        click(withdrawal.findViewById(R.id.tv_withdrawal));
        typePassword("123456", 200);
        // peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
        // below still returns it.
        waitUntil(() -> shadowOf(withdrawal).peekNextStartedActivity() != null);
        assertEquals("已提现到零钱", shadowOf(withdrawal).getNextStartedActivity().getStringExtra("tip"));
        // Small change rises by the 10 that arrived: 1000.00 plus 10 gives 1010.00.
        assertEquals("1010.00", Store.s(BackendServer.store().find("wallets", "user_id", "10001"), "balance"));
        // The remaining income drops by the 100 withdrawn: 120 minus 100 leaves 20.00.
        waitUntil(() -> withdrawal.tvRemainingBalance.getText().toString().endsWith("20.00"));
    }

    // ---- helpers

    /** The chain transfer screen for a payee's code. */
    private static QrTransferActivity openTransfer(String userId) {
        QrVo qr = new QrVo();
        qr.user_id = userId;
        // The chain wallet id 1 matches the qianbao_id of the chain account seeded in the
        // chain-transfer test.
        qr.qianbao_id = "1";
        return Robolectric.buildActivity(QrTransferActivity.class,
                QrTransferActivity.buildIntent(WrapperApplication.getAppContext(), qr)).setup().get();
    }

    /**
     * Opens the transfer screen for a payee code that carries only the user id.
     */
    private static CollectionActivity collection(String userId) {
        QrVo qr = new QrVo();
        qr.user_id = userId;
        return Robolectric.buildActivity(CollectionActivity.class,
                CollectionActivity.newIntent(WrapperApplication.getAppContext(), qr)).setup().get();
    }

    /** Types the six digits into the password dialog and lets its delayed submit run. */
    private static void typePassword(String pwd, long delayMillis) {
        // Waits for the dialog first, because it opens after the click's request or delay.
        waitUntil(() -> dialogView(R.id.etPassword) != null);
        ((EditText) dialogView(R.id.etPassword)).setText(pwd);
        // Idles 50 ms beyond the dialog's submit delay, so the submit has run when the helper
        // returns.
        ShadowLooper.idleMainLooper(delayMillis + 50, TimeUnit.MILLISECONDS);
    }

    /** Clicks and lets the click's posted work run (Butterknife ignores a second click before that). */
    private static void click(View view) {
        // performClick returns true only when a click listener ran, so an unwired button fails
        // here and not in a later wait.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the dialog on top, null while there is none or it has no such view. */
    private static View dialogView(int id) {
        Dialog dialog = latestDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked; this way a closed
        // dialog's views are not found.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    private static void clickItem(Dialog dialog, int position) {
        // Both picker dialogs in these tests list their rows in a RecyclerView with this id.
        clickItem((RecyclerView) dialog.findViewById(R.id.mRecyclerView), position);
    }

    /** Clicks a row of a list once the list has laid it out. */
    private static void clickItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the list lays the row out, so the helper
        // waits first.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(row.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An empty string when the view is missing keeps the waitUntil comparisons from throwing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
