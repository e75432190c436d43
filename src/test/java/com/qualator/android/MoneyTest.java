/*
 * Robolectric tests cover binding a bank card and asking for a withdrawal against the stub server.
 * The helpers chain: openBinding logs in and opens the binding screen from Home, bind fills it and
 * waits for it to finish, openRecords binds first and then opens the records screen, and openApply
 * goes on from records to the apply screen. Once a card is bound, Home's withdraw button starts
 * the records screen. Row helpers are reused from OrderTest.
 */
package com.qualator.android;

import static com.qualator.android.OrderTest.count;
import static com.qualator.android.OrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.qualator.android.activity.AccountWithdrawActivity;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.ProfileActivity;
import com.qualator.android.activity.WithdrawApplyActivity;
import com.qualator.android.activity.WithdrawBindingActivity;
import com.qualator.android.activity.WithdrawRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class MoneyTest extends AppTestCase {

    /**
     * Unlike the toast helper in GoodsTest, this one does not reset; String.valueOf turns a
     * missing toast into "null", so the comparison never throws.
     */
    private void toast(final String text) throws Exception {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * There is no waiting here, so the alert has to be shown during the click itself.
     */
    private void alerts(Activity activity, int button, int message) {
        click(activity, button);
        assertEquals(activity.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Kept so the camera test can recreate the binding screen through the same controller and
     * reach the new instance.
     */
    private ActivityController<WithdrawBindingActivity> bindingController;

    private WithdrawBindingActivity openBinding() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btn_withdraw);
        // Built with Robolectric from the intent Home started, rather than with start, so that the
        // controller is available for recreate.
        bindingController = Robolectric.buildActivity(WithdrawBindingActivity.class, nextStarted(home)).setup();
        return bindingController.get();
    }

    /** Picks stubs/data/sample.png from the photo library through the photo sheet. */
    private void pickPhoto(WithdrawBindingActivity binding) {
        click(binding, R.id.img_cover);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo_library).performClick();
        // The photo sheet starts a picker intent; answering it with RESULT_OK and a file Uri of
        // the sample image plays the gallery's part.
        Intent pick = shadowOf(binding).getNextStartedActivity();
        shadowOf(binding).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/data/sample.png").getAbsoluteFile())));
    }

    /**
     * The holder name and ID field are not typed because the screen fills them in; the screen
     * finishing is the sign that binding succeeded.
     */
    private void bind(WithdrawBindingActivity binding) throws Exception {
        type(binding, R.id.edit_name, "ICBC");
        type(binding, R.id.edit_card, "6222020200005678");
        pickPhoto(binding);
        click(binding, R.id.btn_confirm);
        waitFor(binding::isFinishing);
    }

    private WithdrawRecordActivity openRecords() throws Exception {
        bind(openBinding());
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btn_withdraw);
        final WithdrawRecordActivity records = start(WithdrawRecordActivity.class, nextStarted(home));
        // Waiting for at least one record ensures the list has loaded before tests read its rows.
        waitFor(() -> count(records) > 0);
        return records;
    }

    private WithdrawApplyActivity openApply(WithdrawRecordActivity records) throws Exception {
        click(records, R.id.btn_apply);
        return start(WithdrawApplyActivity.class, nextStarted(records));
    }

    @Test
    public void bindACard() throws Exception {
        WithdrawBindingActivity binding = openBinding();
        assertEquals("Zhang Wei", text(binding, R.id.edit_user));
        assertEquals("110101199001011234", text(binding, R.id.txt_number));
        bind(binding);
        assertEquals("Bank card bound", ShadowToast.getTextOfLatestToast());
        HomeActivity home = start(HomeActivity.class, new Intent());
        click(home, R.id.btn_withdraw);
        assertEquals(WithdrawRecordActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void bindACardWithACameraPhotoTakenWhileTheScreenIsRecreated() throws Exception {
        click(openBinding(), R.id.img_cover);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_image_capture).performClick();
        Intent capture = shadowOf(bindingController.get()).getNextStartedActivity();
        // EXTRA_OUTPUT names the file the screen expects the camera to write, so the sample image
        // is copied there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Path.of("stubs/data/sample.png"), Path.of(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        // The screen is recreated before the result arrives, so the output location must survive
        // recreation for the photo to be found.
        WithdrawBindingActivity binding = bindingController.recreate().get();
        // The result Intent is empty because the capture wrote to the output file rather than
        // returning data.
        shadowOf(binding).callOnActivityResult(WithdrawBindingActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent());
        type(binding, R.id.edit_name, "ICBC");
        type(binding, R.id.edit_card, "6222020200005678");
        click(binding, R.id.btn_confirm);
        waitFor(binding::isFinishing);
        assertEquals("Bank card bound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundCard() throws Exception {
        bind(openBinding());
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        click(profile, R.id.btn_withdraw);
        final AccountWithdrawActivity account = start(AccountWithdrawActivity.class, nextStarted(profile));
        waitFor(() -> text(account, R.id.txt_name).equals("Zhang Wei"));
        assertEquals("ICBC", text(account, R.id.txt_bank));
        assertEquals("6222020200005678", text(account, R.id.txt_card));
        assertEquals("110101199001011234", text(account, R.id.txt_number));
    }

    @Test
    public void withdrawalRecords() throws Exception {
        WithdrawRecordActivity records = openRecords();
        // The first record is a failed one: red status text and a visible remark.
        View failed = row(records, 0);
        assertEquals("CCB (card ending 1234)", text(failed, R.id.txt_bank));
        assertEquals("¥200.00", text(failed, R.id.txt_amount));
        assertEquals("Failed", text(failed, R.id.txt_status));
        assertEquals(records.getResources().getColor(R.color.red), ((TextView) failed.findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.layout_remark).getVisibility());
        assertEquals("Holder name does not match the card", text(failed, R.id.txt_remark));
    }

    @Test
    public void applyForAWithdrawal() throws Exception {
        WithdrawRecordActivity records = openRecords();
        WithdrawApplyActivity apply = openApply(records);
        assertEquals("ICBC", text(apply, R.id.txt_bank));
        assertEquals("6222020200005678", text(apply, R.id.txt_card));
        assertEquals("1000.0", text(apply, R.id.txt_amount));
        assertEquals("13800000000", text(apply, R.id.txt_phone));
        click(apply, R.id.btn_get_code);
        toast("Verification code sent to 13800000000");
        type(apply, R.id.edit_amount, "100.5");
        // server.lastCode reads the code just sent to that phone, so the request passes
        // verification.
        type(apply, R.id.edit_code, server.lastCode("13800000000"));
        click(apply, R.id.btn_confirm);
        waitFor(apply::isFinishing);
        assertEquals("Withdrawal of 100.50 requested", ShadowToast.getTextOfLatestToast());
        final WithdrawRecordActivity again = start(WithdrawRecordActivity.class, new Intent());
        waitFor(() -> count(again) == 2);
        View pending = row(again, 0);
        assertEquals("Pending review", text(pending, R.id.txt_status));
        assertEquals("¥100.50", text(pending, R.id.txt_amount));
        assertEquals(View.GONE, pending.findViewById(R.id.layout_remark).getVisibility());
        // Available funds drop by the withdrawal: 1000.0 minus 100.5 gives 899.5.
        assertEquals("899.5", text(openApply(again), R.id.txt_amount));
    }

    @Test
    public void bindingChecksEachField() throws Exception {
        WithdrawBindingActivity binding = openBinding();
        // The holder field is cleared first because it arrives filled; each click then shows the
        // hint for the next missing field in order.
        type(binding, R.id.edit_user, "");
        alerts(binding, R.id.btn_confirm, R.string.bank_user_hint);
        type(binding, R.id.edit_user, "Zhang Wei");
        alerts(binding, R.id.btn_confirm, R.string.bank_name_hint);
        type(binding, R.id.edit_name, "ICBC");
        alerts(binding, R.id.btn_confirm, R.string.bank_card_hint);
        type(binding, R.id.edit_card, "6222020200005678");
        alerts(binding, R.id.btn_confirm, R.string.card_image_hint);
        assertFalse(binding.isFinishing());
    }

    @Test
    public void applyChecksAmountAndCode() throws Exception {
        WithdrawApplyActivity apply = openApply(openRecords());
        alerts(apply, R.id.btn_confirm, R.string.withdraw_amount_hint);
        type(apply, R.id.edit_amount, "1000.01");
        // 1000.01 is just over the 1000.0 available; 10 passes the amount checks, so the next
        // alert asks for the code.
        alerts(apply, R.id.btn_confirm, R.string.withdraw_amount_more);
        type(apply, R.id.edit_amount, "10");
        alerts(apply, R.id.btn_confirm, R.string.code_hint);
        type(apply, R.id.edit_code, "123456");
        // A code the server does not accept gives an error toast and leaves the screen open.
        click(apply, R.id.btn_confirm);
        toast("Wrong verification code");
        assertFalse(apply.isFinishing());
    }
}
