/*
 * Robolectric tests for campaign lists and details, joining a campaign, the union web tab, the
 * in-app browser, sharing, QR codes, copying links and push notifications, run against the
 * per-test ApiServer. Screens are chained by hand through nextStarted and start. Share results are
 * read from the parameters recorded on each ShareSDK platform, and from toasts and the clipboard.
 * Most tests log in first; the web page without share and the push-cancel test run logged out.
 */
package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.qualator.android.activity.DiscountActivity;
import com.qualator.android.activity.DiscountDetailActivity;
import com.qualator.android.activity.GoodsActivity;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.MainActivity;
import com.qualator.android.activity.OrderDetailActivity;
import com.qualator.android.activity.ProfileActivity;
import com.qualator.android.activity.SplashActivity;
import com.qualator.android.activity.UnionActivity;
import com.qualator.android.activity.WebActivity;
import com.qualator.android.base.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

public class DiscountWebShareTest extends AppTestCase {
    /**
     * Shop address that every share path, the QR code and the copy-link action are expected to
     * carry.
     */
    private static final String SHOP_URL = "http://shop.sample-mall.example/101";
    /**
     * Shop description expected as share text.
     */
    private static final String DESC = "Snacks and daily goods, fresh every week.";

    private ListView list(Activity activity) throws Exception {
        // The pull-to-refresh wrapper holds the real ListView; the wait ensures the first page has
        // arrived before rows are read.
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private View clickRow(ListView list, int position) {
        // Builds the row through the adapter so its texts can be checked, then clicks it.
        View row = list.getAdapter().getView(position, null, list);
        // The list position counts header rows, so they are added. With one header, adapter row 1
        // is clicked at position 2 and the listener still gets id 1.
        list.performItemClick(row, position + list.getHeaderViewsCount(), position);
        return row;
    }

    private DiscountDetailActivity detail(int id) {
        // The campaign to show is passed as the int extra "id".
        return start(DiscountDetailActivity.class, new Intent().putExtra("id", id));
    }

    private HomeActivity home() throws Exception {
        final HomeActivity home = start(HomeActivity.class, null);
        // The title begins with the shop name only after the home data request returns.
        waitFor(() -> text(home, R.id.txt_title).startsWith("Sunny Corner"));
        return home;
    }

    /** Taps a view of the latest dialog and lets its answers arrive. */
    private Dialog tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick returning true proves the dialog view has a handler; the dialog is returned
        // so callers can check it closed.
        assertTrue(dialog.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Map<String, Object> shared(String platform) {
        // Parameters the named platform last received from the share action.
        return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), platform).getShareParams();
    }

    private String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return manager.getText().toString();
    }

    private String token() {
        return BaseApplication.getConfigManager().getSession().getToken();
    }

    /**
     * The broadcast is limited to the app's own package so only its receiver gets it; the idle
     * lets that receiver run.
     */
    private void push(String action, String alert, String extras) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void campaignListOpensTappedCampaignAndItsGoods() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class, null);
        click(home, R.id.btn_discount);
        DiscountActivity discounts = start(DiscountActivity.class, nextStarted(home));
        ListView rows = list(discounts);
        // Server data holds two campaigns; the first shows as published.
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Spring Snack Week", text(first, R.id.txt_name));
        assertEquals("Published", text(first, R.id.txt_status));
        View second = clickRow(rows, 1);
        assertEquals("Summer Drinks Sale", text(second, R.id.txt_name));
        assertEquals("2024-06-01 00:00 - 2024-06-10 23:59", text(second, R.id.txt_time));
        // The count field of the second campaign shows its two goods.
        assertEquals("2", text(second, R.id.txt_count));
        Intent next = nextStarted(discounts);
        // Tapping the second row passes that campaign's id, 2, to the detail screen.
        assertEquals(2, next.getIntExtra("id", 0));

        DiscountDetailActivity detail = start(DiscountDetailActivity.class, next);
        ListView goods = list(detail);
        assertEquals(2, goods.getAdapter().getCount());
        View row = clickRow(goods, 1);
        assertEquals("Orange Juice 1L", text(row, R.id.txt_name));
        // Goods rows show the discount price, plus the original price struck through.
        assertEquals("¥12.00", text(row, R.id.txt_discount));
        TextView price = (TextView) row.findViewById(R.id.txt_price);
        assertEquals("¥15.00", price.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        Intent web = nextStarted(detail);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Tapping a goods row opens its admin page in WebActivity.
        assertEquals("http://shop.admin.example/goods/1014", web.getStringExtra("url"));
    }

    @Test
    public void joiningCampaignPublishesItOnTheServer() throws Exception {
        logIn();
        final DiscountDetailActivity detail = detail(2);
        list(detail);
        final TextView publish = (TextView) detail.findViewById(R.id.btn_publish);
        assertEquals("Publish", publish.getText().toString());
        assertTrue(publish.isEnabled());
        click(detail, R.id.btn_publish);
        // The button disables only after the server confirms the join, then shows Published with a
        // toast.
        waitFor(() -> !publish.isEnabled());
        assertEquals("Published", publish.getText().toString());
        assertEquals("Your shop joined Summer Drinks Sale", ShadowToast.getTextOfLatestToast());

        // A fresh detail screen reads the joined state from the server, so the button stays
        // disabled.
        final TextView again = (TextView) detail(2).findViewById(R.id.btn_publish);
        waitFor(() -> "Published".equals(again.getText().toString()));
        assertFalse(again.isEnabled());
    }

    @Test
    public void unknownCampaignShowsServerError() throws Exception {
        logIn();
        // Campaign 99 does not exist; the server's error message is shown as a toast.
        detail(99);
        waitFor(() -> "Campaign not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unionTabLoadsWithTokenReloadsAndOpensLinks() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class, null);
        TabHost tabs = main.getTabHost();
        ((android.view.ViewGroup) main.findViewById(R.id.segment_bar)).getChildAt(1).performClick();
        assertEquals("UNION", tabs.getCurrentTabTag());

        UnionActivity union = start(UnionActivity.class, null);
        PullToRefreshWebView pull = (PullToRefreshWebView) union.findViewById(R.id.web_view);
        WebView view = pull.getRefreshableView();
        ShadowWebView web = shadowOf(view);
        assertEquals("http://shop.admin.mall.example/alliance", web.getLastLoadedUrl());
        // Pages are loaded with the session token in the Http-X-User-Access-Token header.
        assertEquals(token(), web.getLastAdditionalHttpHeaders().get("Http-X-User-Access-Token"));
        // A pull reloads the page exactly once.
        pull.setRefreshing();
        waitFor(() -> web.getReloadInvocations() == 1);
        // Returning true means the web view does not load the link itself; it opens in a new
        // WebActivity instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.admin.mall.example/alliance/2"));
        Intent next = nextStarted(union);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop.admin.mall.example/alliance/2", next.getStringExtra("url"));
    }

    @Test
    public void webPageShowsTitleHistoryRefreshAndShare() throws Exception {
        logIn();
        HomeActivity home = home();
        click(home, R.id.btn_shop);
        WebActivity page = start(WebActivity.class, nextStarted(home));
        WebView view = (WebView) page.findViewById(R.id.web_view);
        ShadowWebView web = shadowOf(view);
        assertEquals("http://shop.mall.example/101", web.getLastLoadedUrl());
        assertEquals(token(), web.getLastAdditionalHttpHeaders().get("Http-X-User-Access-Token"));
        // The share button is shown for the shop's own page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_extend).getVisibility());
        web.pushEntryToHistory("http://shop.mall.example/101");
        web.performSuccessfulPageLoadClientCallbacks();
        // A link inside the shop is loaded in the same view, again with the token header.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.mall.example/101/goods/1"));
        web.pushEntryToHistory("http://shop.mall.example/101/goods/1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://shop.mall.example/101/goods/1", web.getLastLoadedUrl());
        assertEquals(token(), web.getLastAdditionalHttpHeaders().get("Http-X-User-Access-Token"));
        // Once there is history, close appears and share is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_extend).getVisibility());
        web.getWebChromeClient().onReceivedTitle(view, "Roasted Peanuts");
        assertEquals("Roasted Peanuts", text(page, R.id.txt_title));
        click(page, R.id.btn_refresh);
        assertEquals(1, web.getReloadInvocations());
        // With history, back steps the web view back and keeps the screen open; with no history
        // left, back finishes it.
        click(page, R.id.btn_back);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("http://shop.mall.example/101", view.getUrl());
        assertFalse(page.isFinishing());
        click(page, R.id.btn_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageWithoutShareHasNoShareButton() {
        // A page outside the shop gets no share button.
        WebActivity page = start(WebActivity.class, new Intent().putExtra("url", "http://shop.vendor.example/help/app"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_extend).getVisibility());
    }

    @Test
    public void shareFromDashboardProfileGoodsAndWebPage() throws Exception {
        logIn();
        HomeActivity home = home();
        click(home, R.id.btn_extend);
        // Choosing a platform closes the share dialog.
        assertFalse(tapInDialog(R.id.btn_share_wechat).isShowing());
        Map<String, Object> wechat = shared(Wechat.NAME);
        // Dashboard shares send the shop as a web page: URL, shop name as title and description as
        // text.
        assertEquals(Platform.SHARE_WEBPAGE, wechat.get("shareType"));
        assertEquals(SHOP_URL, wechat.get("url"));
        assertEquals("Sunny Corner", wechat.get("title"));
        assertEquals(DESC, wechat.get("text"));
        assertTrue(((String) wechat.get("imageUrl")).endsWith("sample.png"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        final ProfileActivity profile = start(ProfileActivity.class, null);
        waitFor(() -> "Sunny Corner".equals(text(profile, R.id.txt_name)));
        ShadowToast.reset();
        click(profile, R.id.btn_share);
        tapInDialog(R.id.btn_share_moments);
        assertEquals(SHOP_URL, shared(WechatMoments.NAME).get("url"));
        assertEquals(DESC, shared(WechatMoments.NAME).get("text"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        // Goods share sends the goods name as title and a goods link under the shop as titleUrl,
        // with the shop name as text and no url.
        GoodsActivity goods = start(GoodsActivity.class, null);
        ListView rows = list(goods);
        View row = rows.getAdapter().getView(0, null, rows);
        String name = text(row, R.id.txt_name);
        assertTrue(row.findViewById(R.id.btn_share).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        tapInDialog(R.id.btn_share_tencent);
        Map<String, Object> qq = shared(QQ.NAME);
        assertEquals(name, qq.get("title"));
        assertTrue(((String) qq.get("titleUrl")).startsWith(SHOP_URL + "/goods/"));
        assertEquals("Sunny Corner", qq.get("text"));
        assertNull(qq.get("url"));
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());

        // A share from the web page to the sina platform joins description and URL with no
        // separator and shows no toast.
        click(home, R.id.btn_shop);
        WebActivity page = start(WebActivity.class, nextStarted(home));
        click(page, R.id.btn_extend);
        ShadowToast.reset();
        tapInDialog(R.id.btn_share_sina);
        assertEquals(DESC + SHOP_URL, shared(SinaWeibo.NAME).get("text"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void qrCodeEncodesTheShareAddress() throws Exception {
        logIn();
        click(home(), R.id.btn_extend);
        tapInDialog(R.id.btn_share_code);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // Reads the pixels of the QR image and decodes them with ZXing; the text has to be the
        // shop address.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_cover)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals(SHOP_URL, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void copyLinkPutsShareAddressOnClipboard() throws Exception {
        logIn();
        final ProfileActivity profile = start(ProfileActivity.class, null);
        waitFor(() -> "Sunny Corner".equals(text(profile, R.id.txt_name)));
        click(profile, R.id.btn_share);
        tapInDialog(R.id.btn_share_link);
        // Copy-link places the shop address on the clipboard and confirms with a toast.
        assertEquals(SHOP_URL, clipboard());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushWhileOpenShowsDialogThatOpensOrderOrCampaign() throws Exception {
        logIn();
        DiscountActivity top = start(DiscountActivity.class, null);
        // A push with type 1 while the app is open shows the alert text in a dialog; its positive
        // button opens that order.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "New order", "{\"type\":1,\"id\":\"202403010001\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New order", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final OrderDetailActivity order = start(OrderDetailActivity.class, nextStarted(top));
        waitFor(() -> text(order, R.id.txt_number).contains("202403010001"));

        // A type 2 push opens the campaign with that id, whose first goods row is Green Tea 500ml.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "New campaign", "{\"type\":2,\"id\":2}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(order);
        assertEquals(DiscountDetailActivity.class.getName(), next.getComponent().getClassName());
        ListView goods = list(start(DiscountDetailActivity.class, next));
        assertEquals("Green Tea 500ml", text(goods.getAdapter().getView(0, null, goods), R.id.txt_name));
    }

    @Test
    public void pushDialogCancelOpensNothingAndBackgroundPushShowsNoDialog() throws Exception {
        DiscountActivity top = start(DiscountActivity.class, null);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "New order", "{\"type\":1,\"id\":\"1\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(top).getNextStartedActivity());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(top.getPackageName(), 1, null);
        // Marks the app's process as cached so it counts as in the background; a push then must
        // not show a new dialog, so the latest dialog is still the old one.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "New order", "{\"type\":1,\"id\":\"1\"}");
        assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openingAppFromPushGoesThroughSplashToCampaign() throws Exception {
        logIn();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "New campaign", "{\"type\":2,\"id\":2}");
        Intent splash = null;
        // Drains every activity the application started and keeps the last SplashActivity intent,
        // since other starts may come first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (SplashActivity.class.getName().equals(i.getComponent().getClassName())) {
                splash = i;
            }
        }
        // The push extras reach the splash as the "notification" extra.
        assertEquals("{\"type\":2,\"id\":2}", splash.getStringExtra("notification"));
        SplashActivity screen = start(SplashActivity.class, splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainScreen = start(MainActivity.class, main);
        // MainActivity opens the campaign from that extra by itself, without any tap.
        Intent next = nextStarted(mainScreen);
        assertEquals(DiscountDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));
        ListView goods = list(start(DiscountDetailActivity.class, next));
        assertEquals("Green Tea 500ml", text(goods.getAdapter().getView(0, null, goods), R.id.txt_name));
    }
}
