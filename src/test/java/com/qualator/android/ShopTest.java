/*
 * Exercises the shop dashboard, the web pages it links to, the shop profile with its name,
 * description and image editing, and the image loader, against the server reached through
 * server.getBaseUrl(). SAMPLE holds the bytes of stubs/data/sample.png, and every image check
 * compares against it: waitImage polls until a view shows a 32-pixel-wide bitmap, then checks its
 * height and first pixel. Profile tests start through profile(), which keeps the
 * ActivityController in profileController so that pickImage can recreate the same activity partway
 * through. edit and pickImage deliver the child screens' results to the profile by hand through
 * Robolectric shadows, since each child screen is started separately by the test.
 */
package com.qualator.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.MainActivity;
import com.qualator.android.activity.ProfileActivity;
import com.qualator.android.activity.ShopDescActivity;
import com.qualator.android.activity.ShopNameActivity;
import com.qualator.android.activity.WebActivity;
import com.qualator.android.api.Response;
import com.qualator.android.api.Share;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.manager.ImageManager;
import com.qualator.android.request.UpdateShopRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

public class ShopTest extends AppTestCase {

    private static final String DESC = "Snacks and daily goods, fresh every week.";
    private static final byte[] SAMPLE;

    static {
        try {
            // The path is resolved against the working directory, so the tests must run from the
            // folder that contains stubs; a read failure becomes an IllegalStateException while
            // the class loads, and then no test in the class can run.
            SAMPLE = Files.readAllBytes(Path.of("stubs/data/sample.png"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void waitText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Calling equals on the expected string keeps the condition false, rather than
                // throwing, if the view's text is null.
                return text.equals(text(a, id));
            }
        });
    }

    /** Waits until the view shows sample.png decoded (32x32, first pixel #E67828) and returns it. */
    private Bitmap waitImage(final ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polling on both the drawable type and a width of 32 lets any earlier drawable of
                // another kind or size go by until the decoded sample is shown.
                return view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 32;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(32, bitmap.getHeight());
        assertEquals(0xFFE67828, bitmap.getPixel(0, 0));
        return bitmap;
    }

    private String imageUri(ImageView view) {
        // The loader leaves a Bundle in the view's tag with the requested address under uri; a
        // view whose tag is anything else makes this cast throw ClassCastException.
        return ((Bundle) view.getTag()).getString("uri");
    }

    private ActivityController<ProfileActivity> profileController;

    private ProfileActivity profile() throws Exception {
        logIn();
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept so that pickImage can recreate this same activity.
        profileController = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup();
        ProfileActivity profile = profileController.get();
        // The shop name has to arrive from the server before any test reads the profile.
        waitText(profile, R.id.txt_name, "Sunny Corner");
        return profile;
    }

    /** Saves the edit screen the profile opened and hands its result back to the profile. */
    private Activity edit(ProfileActivity profile, int button, Class<? extends Activity> type, int field, String shown,
            String value) throws Exception {
        click(profile, button);
        Intent request = nextStarted(profile);
        Activity edit = start(type, request);
        // The edit screen must open prefilled with the current value before the new value is typed
        // over it.
        assertEquals(shown, text(edit, field));
        type(edit, field, value);
        click(edit, R.id.btn_save);
        // Only a save that passes validation finishes the screen; its result code and intent are
        // then delivered to the profile as the system would deliver them, so the profile's result
        // handling runs. A rejected save leaves the screen open and the profile untouched.
        if (edit.isFinishing()) {
            shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    /** Changes the shop on the server through the app's request, behind the screen's back. */
    private void updateShop(Activity activity, String name, String desc) {
        UpdateShopRequest request = new UpdateShopRequest();
        request.setName(name);
        request.setDescription(desc);
        // The response is ignored; callers instead wait on the screen until the change shows.
        request.setListener(new UpdateShopRequest.OnUpdateShopFinishedListener() {
            public void onUpdateShopFinished(Response response) {
            }
        });
        request.send(activity);
    }

    @Test
    public void dashboardShowsHomeDataAndReloadsOnPull() throws Exception {
        logIn();
        // MainActivity's tab host opens on the HOME tab.
        assertEquals("HOME", start(MainActivity.class, new Intent()).getTabHost().getCurrentTabTag());
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The title is the shop name followed by the localized main_home string, so the expected
        // value is built from resources.
        String suffix = home.getString(R.string.main_home);
        waitText(home, R.id.txt_title, "Sunny Corner" + suffix);
        assertEquals("1280", text(home, R.id.txt_page_view));
        assertEquals("342", text(home, R.id.txt_user_view));
        // The balance is shown as a plain double, hence 1000.0 rather than a formatted amount.
        assertEquals("1000.0", text(home, R.id.txt_amount));
        ImageView logo = (ImageView) home.findViewById(R.id.img_logo);
        waitImage(logo);
        // The logo comes from the test server's /uploads/ path.
        assertEquals(server.getBaseUrl() + "/uploads/sample.png", imageUri(logo));

        // Only the name changes on the server here; the title updates only after the forced
        // refresh loads the shop again.
        updateShop(home, "Moon Corner", null);
        ((PullToRefreshScrollView) home.findViewById(R.id.scroll_view)).setRefreshing();
        waitText(home, R.id.txt_title, "Moon Corner" + suffix);
    }

    @Test
    public void shopAndTradeButtonsOpenTheirPages() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        waitText(home, R.id.txt_title, "Sunny Corner" + home.getString(R.string.main_home));
        click(home, R.id.btn_shop);
        Intent shop = nextStarted(home);
        assertEquals(WebActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://shop.mall.example/101", shop.getStringExtra("url"));
        Share share = (Share) shop.getSerializableExtra("share");
        assertEquals("Sunny Corner", share.getTitle());
        // Only the end of the share address is checked: the shop id 101, which also ends the shop
        // page address.
        assertTrue(share.getUrl().endsWith("/101"));
        // Starting WebActivity with this intent must leave it running rather than finishing at
        // once.
        assertTrue(!start(WebActivity.class, shop).isFinishing());

        click(home, R.id.btn_trade);
        Intent trade = nextStarted(home);
        assertEquals(WebActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("http://my.mall.example/exchange", trade.getStringExtra("url"));
    }

    @Test
    public void profileShowsShopAndReloadsOnUpdateAccount() throws Exception {
        ProfileActivity profile = profile();
        assertEquals("13800000000", text(profile, R.id.txt_account));
        assertEquals(profile.getString(R.string.unbind), text(profile, R.id.txt_withdraw));
        assertEquals(DESC, text(profile, R.id.txt_desc));
        waitImage((ImageView) profile.findViewById(R.id.img_logo));
        waitImage((ImageView) profile.findViewById(R.id.img_banner));

        updateShop(profile, null, "Open late");
        // Broadcasting the UPDATE_ACCOUNT action makes the profile reload and pick up the
        // description that was changed on the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.qualator.android.UPDATE_ACCOUNT"));
        waitText(profile, R.id.txt_desc, "Open late");
    }

    @Test
    public void renameShop() throws Exception {
        ProfileActivity profile = profile();
        // The typed name has spaces around it, and the profile must show it trimmed.
        edit(profile, R.id.btn_name, ShopNameActivity.class, R.id.edit_shop_name, "Sunny Corner", " Moon Corner ");
        waitText(profile, R.id.txt_name, "Moon Corner");
        assertEquals("Shop updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editShopDescription() throws Exception {
        ProfileActivity profile = profile();
        edit(profile, R.id.btn_desc, ShopDescActivity.class, R.id.edit_shop_desc, DESC, "Open late");
        waitText(profile, R.id.txt_desc, "Open late");
        assertEquals("Shop updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyShopNameAndDescriptionAlert() throws Exception {
        ProfileActivity profile = profile();
        // Each row holds the profile button, the edit screen class, the field id, the expected
        // prefilled text, and the hint string expected as the alert message.
        Object[][] cases = {{R.id.btn_name, ShopNameActivity.class, R.id.edit_shop_name, "Sunny Corner", R.string.shop_name_hint},
            {R.id.btn_desc, ShopDescActivity.class, R.id.edit_shop_desc, DESC, R.string.shop_desc_hint}};
        // A value of two spaces counts as empty: the screen must stay open and an alert must show
        // that field's hint.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity edit = edit(profile, (Integer) c[0], (Class<? extends Activity>) c[1], (Integer) c[2], (String) c[3], "  ");
            assertTrue(!edit.isFinishing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(profile.getString((Integer) c[4]), shadowOf(alert).getMessage().toString());
            alert.dismiss();
        }
        // After both rejected saves, the profile still shows the original name.
        assertEquals("Sunny Corner", text(profile, R.id.txt_name));
    }

    /**
     * Picks sample.png through the photo sheet's given button for the given profile button. The
     * profile is recreated while the camera is open, and the returned instance gets its result.
     */
    private ProfileActivity pickImage(ProfileActivity profile, int button, int source) throws Exception {
        click(profile, button);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(source).performClick();
        Intent request = nextStarted(profile);
        Intent result = new Intent();
        // For the camera, the sample is written to the file that the capture intent named in
        // EXTRA_OUTPUT, and the result carries no data; for the library, the result data is the
        // Uri of the picked file.
        if (source == R.id.btn_image_capture) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(file.toPath(), SAMPLE);
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            File file = new File(profile.getCacheDir(), "picked.png");
            Files.write(file.toPath(), SAMPLE);
            result.setData(Uri.fromFile(file));
        }
        // Choosing a source must also close the sheet.
        assertTrue(!sheet.isShowing());
        if (source == R.id.btn_image_capture) {
            // On the camera path the profile activity is rebuilt through the saved-state cycle
            // before the result comes back, and the new instance has to handle it.
            profileController.recreate();
            profile = profileController.get();
            // callOnActivityResult delivers directly to onActivityResult with the activity's own
            // request code, because the recreated instance never started the capture intent
            // itself.
            shadowOf(profile).callOnActivityResult(ProfileActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, result);
            return profile;
        }
        // receiveResult matches the result to the intent the profile started, so the request code
        // comes from that start.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, result);
        return profile;
    }

    @Test
    public void changeLogoFromLibraryAndBannerFromCamera() throws Exception {
        ProfileActivity profile = profile();
        final ImageView logo = (ImageView) profile.findViewById(R.id.img_logo);
        ImageView banner = (ImageView) profile.findViewById(R.id.img_banner);
        final String old = imageUri(logo);

        pickImage(profile, R.id.btn_logo, R.id.btn_photo_library);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !old.equals(imageUri(logo));
            }
        });
        // The uploaded image is renamed img plus a number, and the library pick keeps the png
        // extension of picked.png.
        assertTrue(imageUri(logo).matches(".*/uploads/img\\d+\\.png"));
        // The banner keeps the address the logo had before the change.
        assertEquals(old, imageUri(banner));
        waitImage(logo);
        assertEquals("Shop updated", ShadowToast.getTextOfLatestToast());

        // The recreated profile returned by pickImage received the result, so its banner is the
        // view to watch.
        final ImageView shown = (ImageView) pickImage(profile, R.id.btn_banner, R.id.btn_image_capture)
                .findViewById(R.id.img_banner);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The camera upload ends in .jpg, unlike the library pick.
                return imageUri(shown).matches(".*/uploads/img\\d+\\.jpg");
            }
        });
        waitImage(shown);
    }

    @Test
    public void helpOpensWebPage() throws Exception {
        ProfileActivity profile = profile();
        click(profile, R.id.btn_help);
        Intent help = nextStarted(profile);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://shop.vendor.example/help/app", help.getStringExtra("url"));
    }

    @Test
    public void imagesLoadFromServerThenCachesAndFromDrawableAndFile() throws Exception {
        ImageManager images = BaseApplication.getImageManager();
        Context context = RuntimeEnvironment.getApplication();
        String url = server.getBaseUrl() + "/uploads/sample.png";
        ImageView first = new ImageView(context);
        images.setImage(first, url);
        Bitmap bitmap = waitImage(first);
        // The downloaded bytes are stored unchanged in the loader's cache file for that address.
        assertArrayEquals(SAMPLE, Files.readAllBytes(Path.of(images.getCacheFilePath(url))));

        ImageView second = new ImageView(context);
        images.setImage(second, url);
        // A second request for the same address sets its bitmap right away: this check runs
        // without waiting and expects a bitmap equal to the first.
        assertEquals(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());

        ImageView drawable = new ImageView(context);
        images.setImage(drawable, "drawable://" + R.drawable.ic_launcher);
        assertTrue(((BitmapDrawable) drawable.getDrawable()).getBitmap().getWidth() > 0);

        File file = new File(context.getCacheDir(), "local.png");
        Files.write(file.toPath(), SAMPLE);
        ImageView local = new ImageView(context);
        images.setImage(local, "file://" + file.getPath());
        waitImage(local);
    }

    @Test
    public void failedImageDownloadsFreeTheirConnectionsForLaterOnes() throws Exception {
        ImageManager images = BaseApplication.getImageManager();
        Context context = RuntimeEnvironment.getApplication();
        // Ten requests for files the server does not have go out first; the sample requested after
        // them must still load within waitFor.
        for (int i = 0; i < 10; i++) {
            images.setImage(new ImageView(context), server.getBaseUrl() + "/uploads/missing" + i + ".png");
        }
        ImageView view = new ImageView(context);
        images.setImage(view, server.getBaseUrl() + "/uploads/sample.png");
        waitImage(view);
    }
}
