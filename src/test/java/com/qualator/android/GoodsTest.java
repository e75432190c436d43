/*
 * Robolectric tests drive the goods screens (own goods, category management, supplier catalogue
 * and search) by clicking real views and waiting for replies from the stub server. Helpers turn
 * list rows or tab bars into one comma-joined string of names, so each expectation is a single
 * string checked by expect. ownGoods and categories log in, open a screen from Home and wait for
 * its first list, so later steps act on a loaded adapter. Publishing, moving or editing goods
 * changes the server's data, and later expectations in the same test depend on those changes.
 */
package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.activity.GoodsActivity;
import com.qualator.android.activity.GoodsCategoryActivity;
import com.qualator.android.activity.GoodsPublishActivity;
import com.qualator.android.activity.HomeActivity;
import com.qualator.android.activity.SearchGoodsActivity;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.PublishGoodsRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

public class GoodsTest extends AppTestCase {

    /**
     * Names in the order the own-goods list first shows them; ownGoods waits for exactly this
     * string before any test step runs.
     */
    private static final String ON_SALE = "Roasted Peanuts, Rice Crackers, Green Tea 500ml, Kitchen Towels";

    /**
     * Logs in before starting Home, then hands Home, the button id and the expected activity class
     * to open.
     */
    private <T extends Activity> T fromHome(int button, Class<T> type) throws Exception {
        logIn();
        return open(start(HomeActivity.class, new Intent()), button, type);
    }

    private PullToRefreshListView ptr(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.list_view);
    }

    /**
     * The pull-to-refresh ListView puts header rows before the data, so adding getHeaderViewsCount
     * maps position 0 to the first goods row. Passing a null convertView builds a fresh row from
     * current adapter data.
     */
    private View row(Activity a, int position) {
        ListView list = ptr(a).getRefreshableView();
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Only one source is read: a non-null list uses its adapter rows, otherwise the tab bar's
     * children. A child is used directly if it is a TextView (a tab), else its txt_name is read (a
     * row); children with neither are skipped. Rows A, B, C give "A, B, C"; no rows give "".
     */
    private String texts(AdapterView<?> list, ViewGroup tabs) {
        StringBuilder s = new StringBuilder();
        int n = list != null ? list.getAdapter().getCount() : tabs.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = list != null ? list.getAdapter().getView(i, null, list) : tabs.getChildAt(i);
            TextView t = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.txt_name);
            if (t != null) {
                s.append(s.length() > 0 ? ", " : "").append(t.getText());
            }
        }
        return s.toString();
    }

    /** Waits until the rows (names joined by ", ") are the expected ones. */
    private void expectRows(final Activity a, final String names) throws Exception {
        expect(names, () -> texts(ptr(a).getRefreshableView(), null));
    }

    /**
     * Polls until actual matches text; if waitFor gives up with an AssertionError, actual is read
     * once more through assertEquals so the failure shows the expected and last seen values.
     */
    private void expect(String text, Callable<String> actual) throws Exception {
        try {
            waitFor(() -> text.equals(actual.call()));
        } catch (AssertionError e) {
            assertEquals(text, actual.call());
        }
    }

    /**
     * Resetting after the match means a later toast call can only pass on a newly shown toast, not
     * on this one again.
     */
    private void toast(String text) throws Exception {
        expect(text, ShadowToast::getTextOfLatestToast);
        ShadowToast.reset();
    }

    /**
     * Counts are compared as strings so the polling and failure message of expect can be reused.
     */
    private void expectCount(Activity a, int count) throws Exception {
        expect(String.valueOf(count), () -> String.valueOf(ptr(a).getRefreshableView().getAdapter().getCount()));
    }

    /**
     * performClick returns true only when a click listener handled the click, so a tab without a
     * listener fails here.
     */
    private void tab(Activity a, int bar, int index) {
        assertTrue(((ViewGroup) a.findViewById(bar)).getChildAt(index).performClick());
    }

    /**
     * The button must be visible on that row. Idling the main looper runs the work the click
     * posted, so the dialog is already shown when getLatestDialog reads it.
     */
    private Dialog rowButton(Activity a, int position, int button) {
        View b = row(a, position).findViewById(button);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertTrue(b.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The title is checked before confirming so that confirming the wrong dialog fails the test.
     */
    private void confirm(Dialog dialog, int title) {
        assertEquals(RuntimeEnvironment.getApplication().getString(title),
                ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(dialog.findViewById(R.id.btn_confirm).performClick());
    }

    /** Picks a cell of the CategorySelectDialog once its categories have arrived, then saves. */
    private void pickCategory(Dialog dialog, String cells, int cell) throws Exception {
        final AdapterView<?> grid = (AdapterView<?>) dialog.findViewById(R.id.grid_view);
        // Categories arrive asynchronously; waiting for the expected cells prevents clicking into
        // an empty grid.
        expect(cells, () -> texts(grid, null));
        // The cell's view is built fresh from the adapter and passed with position and id both set
        // to cell.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        if (dialog.isShowing()) { // the add cell closes the dialog itself
            assertTrue(dialog.findViewById(R.id.btn_save).performClick());
        }
    }

    /**
     * Blank names are passed on purpose by the alert test, and an empty sort by the publish test.
     */
    private void editCategory(Dialog dialog, String name, String sort) {
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_sort)).setText(sort);
        assertTrue(dialog.findViewById(R.id.btn_save).performClick());
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key.
     */
    private void search(Activity a, String name) {
        type(a, R.id.edit_content, name);
        ((EditText) a.findViewById(R.id.edit_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Publishes supplier goods through the HTTP manager without the UI. done is a one-element
     * array because the lambda can only capture effectively final locals, and it turns true only
     * on a successful response, so a refusal leaves waitFor to time out.
     */
    private void publish(int supplierId) throws Exception {
        final boolean[] done = new boolean[1];
        PublishGoodsRequest request = new PublishGoodsRequest();
        request.setGoodsId(supplierId);
        request.setListener(response -> done[0] = response.isSuccess());
        BaseApplication.getHttpManager().send(RuntimeEnvironment.getApplication(), request);
        waitFor(() -> done[0]);
    }

    @Test
    public void browseOwnGoodsByTabGridNameAndPages() throws Exception {
        GoodsActivity goods = ownGoods();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.btn_filter).getVisibility());
        assertEquals("All, Hot picks, Drinks, Home", texts(null, (ViewGroup) goods.findViewById(R.id.segment_category)));
        // Seven publishes (ids 1003 through 1009) grow the list so that a refresh shows ten rows
        // and pulling up adds one more, eleven in all.
        for (int id = 1003; id <= 1009; id++) {
            publish(id);
        }
        // The list was loaded before publishing, so it must be refreshed before the new goods can
        // appear.
        ptr(goods).setRefreshing();
        expectCount(goods, 10);
        pullUp(goods);
        expectCount(goods, 11);
        tab(goods, R.id.segment_type, 1);
        expectRows(goods, "Orange Juice 1L");
        ViewGroup type = (ViewGroup) goods.findViewById(R.id.segment_type);
        // The selected and unselected type tabs must differ in text colour.
        assertNotEquals(((TextView) type.getChildAt(0)).getCurrentTextColor(), ((TextView) type.getChildAt(1)).getCurrentTextColor());
        tab(goods, R.id.segment_type, 0);
        tab(goods, R.id.segment_category, 2);
        expectRows(goods, "Green Tea 500ml");

        click(goods, R.id.btn_filter);
        assertEquals(View.VISIBLE, goods.findViewById(R.id.layout_filter).getVisibility());
        AdapterView<?> grid = (AdapterView<?>) goods.findViewById(R.id.grid_view);
        // A null view is enough for performItemClick here; choosing grid position 1 must close the
        // filter panel and narrow the list to two rows.
        grid.performItemClick(null, 1, 1);
        assertEquals(View.GONE, goods.findViewById(R.id.layout_filter).getVisibility());
        expectRows(goods, "Roasted Peanuts, Rice Crackers");

        click(goods, R.id.btn_filter);
        // Searching while the filter panel is open also closes it, and the lowercase query still
        // matches a capitalised name.
        search(goods, "rice");
        assertEquals(View.GONE, goods.findViewById(R.id.layout_filter).getVisibility());
        expectRows(goods, "Rice Crackers");
    }

    @Test
    public void takeOffSaleAndPutOnSale() throws Exception {
        GoodsActivity goods = ownGoods();
        // Taking the first row off sale removes it from the on-sale tab, and it then shows in the
        // off-sale tab next to the goods that were already off sale.
        confirm(rowButton(goods, 0, R.id.btn_pull_off), R.string.ask_pull_off_goods);
        expectRows(goods, "Rice Crackers, Green Tea 500ml, Kitchen Towels");
        toast("Goods updated");
        tab(goods, R.id.segment_type, 1);
        expectRows(goods, "Roasted Peanuts, Orange Juice 1L");
        confirm(rowButton(goods, 1, R.id.btn_put_on), R.string.ask_put_on_goods);
        expectRows(goods, "Roasted Peanuts");
        tab(goods, R.id.segment_type, 0);
        expectRows(goods, "Rice Crackers, Green Tea 500ml, Orange Juice 1L, Kitchen Towels");
    }

    @Test
    public void moveGoodsToAnotherCategory() throws Exception {
        GoodsActivity goods = ownGoods();
        Dialog dialog = rowButton(goods, 0, R.id.btn_category);
        assertEquals("Roasted Peanuts", ((TextView) dialog.findViewById(R.id.txt_name)).getText().toString());
        pickCategory(dialog, "All, Hot picks, Drinks, Home, + Add category", 3);
        toast("Goods updated");
        tab(goods, R.id.segment_category, 3);
        expectRows(goods, "Roasted Peanuts, Kitchen Towels");
    }

    @Test
    public void changeSortOrder() throws Exception {
        GoodsActivity goods = ownGoods();
        // The fourth row starts with sort 0; after it is set to 9 that row lists first, so a
        // higher sort value comes earlier.
        Dialog dialog = rowButton(goods, 3, R.id.btn_sort);
        EditText edit = (EditText) dialog.findViewById(R.id.edit_content);
        assertEquals("0", edit.getText().toString());
        edit.setText("9");
        confirm(dialog, R.string.update_goods_sort);
        expectRows(goods, "Kitchen Towels, Roasted Peanuts, Rice Crackers, Green Tea 500ml");
    }

    @Test
    public void deleteGoods() throws Exception {
        GoodsActivity goods = ownGoods();
        confirm(rowButton(goods, 1, R.id.btn_delete), R.string.ask_delete_goods);
        expectRows(goods, "Roasted Peanuts, Green Tea 500ml, Kitchen Towels");
        toast("Goods deleted");
    }

    /** Opens own goods from Home once the on-sale list has loaded. */
    private GoodsActivity ownGoods() throws Exception {
        GoodsActivity goods = fromHome(R.id.btn_goods, GoodsActivity.class);
        expectRows(goods, ON_SALE);
        return goods;
    }

    /**
     * The category screen is opened from the own-goods screen, and its list holds only the three
     * named categories, without the All tab the goods screen shows.
     */
    private GoodsCategoryActivity categories() throws Exception {
        GoodsActivity goods = fromHome(R.id.btn_goods, GoodsActivity.class);
        GoodsCategoryActivity categories = open(goods, R.id.btn_category, GoodsCategoryActivity.class);
        expectRows(categories, "Hot picks, Drinks, Home");
        return categories;
    }

    @Test
    public void listCategoriesWithoutAll() throws Exception {
        GoodsCategoryActivity categories = categories();
        // The third row shows sort 3.
        assertEquals("3", ((TextView) row(categories, 2).findViewById(R.id.txt_sort)).getText().toString());
    }

    @Test
    public void createCategory() throws Exception {
        GoodsCategoryActivity categories = categories();
        click(categories, R.id.btn_add);
        editCategory(ShadowDialog.getLatestDialog(), "Fruit", "5");
        expectRows(categories, "Hot picks, Drinks, Home, Fruit");
        toast("Category created");
    }

    @Test
    public void editCategory() throws Exception {
        GoodsCategoryActivity categories = categories();
        Dialog dialog = rowButton(categories, 0, R.id.btn_edit);
        assertEquals("Hot picks", ((EditText) dialog.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("1", ((EditText) dialog.findViewById(R.id.edit_sort)).getText().toString());
        editCategory(dialog, "Top picks", "9");
        expectRows(categories, "Drinks, Home, Top picks");
    }

    @Test
    public void deleteCategory() throws Exception {
        GoodsCategoryActivity categories = categories();
        confirm(rowButton(categories, 1, R.id.btn_delete), R.string.ask_delete_category);
        expectRows(categories, "Hot picks, Home");
        toast("Category deleted");
    }

    @Test
    public void emptyCategoryNameAlertsOnCreateAndEdit() throws Exception {
        GoodsCategoryActivity categories = categories();
        click(categories, R.id.btn_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single space is rejected like an empty name: the hint alert appears and the dialog
        // stays open.
        editCategory(dialog, " ", "5");
        assertEquals(categories.getString(R.string.category_name_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        dialog = rowButton(categories, 0, R.id.btn_edit);
        // Clearing alerts means the next latest alert can only come from the edit dialog.
        ShadowAlertDialog.reset();
        editCategory(dialog, "", "1");
        assertEquals(categories.getString(R.string.category_name_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        // Idling lets any work posted by the rejected edit run before the list is read once,
        // directly; it must be unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hot picks, Drinks, Home", texts(ptr(categories).getRefreshableView(), null));
    }

    @Test
    public void browseSupplierCatalogueByCategoryAndPages() throws Exception {
        GoodsPublishActivity publish = fromHome(R.id.btn_publish, GoodsPublishActivity.class);
        expectCount(publish, 10);
        assertEquals("Snacks, Drinks, Household", texts(null, (ViewGroup) publish.findViewById(R.id.segment_bar)));
        assertEquals("Roasted Peanuts", ((TextView) row(publish, 0).findViewById(R.id.txt_name)).getText().toString());
        // Pulling up grows the catalogue from 10 to 12 rows, and refreshing drops it back to the
        // first 10.
        pullUp(publish);
        expectCount(publish, 12);
        ptr(publish).setRefreshing();
        expectCount(publish, 10);
        tab(publish, R.id.segment_bar, 2);
        expectRows(publish, "Kitchen Towels, Dish Soap, Laundry Pods, Bamboo Chopsticks 10 pairs, Storage Box, Toothbrush Set");
    }

    @Test
    public void catalogueWithoutCategoriesClosesTheProgressDialog() throws Exception {
        // Writes the stub data, with supplier_categories replaced by an empty array, to a temp
        // file, then restarts the server with the stub.data property naming that file; the
        // property is cleared and the file deleted once startServer returns.
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/data/data.json")));
        data.put("supplier_categories", new JSONArray());
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        server.stop();
        System.setProperty("stub.data", file.toString());
        startServer();
        System.clearProperty("stub.data");
        Files.delete(file);
        GoodsPublishActivity publish = fromHome(R.id.btn_publish, GoodsPublishActivity.class);
        // The latest dialog after opening the catalogue is its progress dialog; it must close even
        // though no categories came, leaving the segment bar empty.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, ((ViewGroup) publish.findViewById(R.id.segment_bar)).getChildCount());
    }

    @Test
    public void searchSupplierGoodsByNameWithPages() throws Exception {
        GoodsPublishActivity publish = fromHome(R.id.btn_publish, GoodsPublishActivity.class);
        SearchGoodsActivity search = open(publish, R.id.btn_search, SearchGoodsActivity.class);
        search(search, "tea");
        expectRows(search, "Green Tea 500ml, Oolong Tea 12x");
        // An empty search lists supplier goods a page at a time: 10 rows, then 20 after pulling
        // up.
        search(search, "");
        expectCount(search, 10);
        pullUp(search);
        expectCount(search, 20);
    }

    @Test
    public void publishFromCatalogueAndFromSearchIntoNewCategory() throws Exception {
        GoodsPublishActivity publish = fromHome(R.id.btn_publish, GoodsPublishActivity.class);
        expectCount(publish, 10);
        pickCategory(rowButton(publish, 2, R.id.btn_publish), "All, Hot picks, Drinks, Home, + Add category", 1);
        toast("Published to your shop");

        SearchGoodsActivity search = open(publish, R.id.btn_search, SearchGoodsActivity.class);
        search(search, "plum");
        expectRows(search, "Plum Juice");
        // Cell 4 is the add cell, which closes the picker itself and opens the create dialog
        // filled in on the next line with an empty sort.
        pickCategory(rowButton(search, 0, R.id.btn_publish), "All, Hot picks, Drinks, Home, + Add category", 4);
        editCategory(ShadowDialog.getLatestDialog(), "Juices", "");
        toast("Category created");
        // The new category now sits at cell 1, ahead of the older ones, so picking cell 1 files
        // the goods into it.
        pickCategory(rowButton(search, 0, R.id.btn_publish), "All, Juices, Hot picks, Drinks, Home, + Add category", 1);
        toast("Published to your shop");

        GoodsActivity goods = start(GoodsActivity.class, new Intent());
        expectRows(goods, "Roasted Peanuts, Rice Crackers, Green Tea 500ml, Plum Juice, Dried Mango, Kitchen Towels");
        // Index 2 now holds the category that was at index 1 before the new one was added.
        tab(goods, R.id.segment_category, 2);
        expectRows(goods, "Roasted Peanuts, Rice Crackers, Dried Mango");
        tab(goods, R.id.segment_category, 1);
        expectRows(goods, "Plum Juice");
    }

    @Test
    public void publishingGoodsTwiceShowsTheServerRefusal() throws Exception {
        GoodsPublishActivity publish = fromHome(R.id.btn_publish, GoodsPublishActivity.class);
        expectCount(publish, 10);
        // The first catalogue row is already on sale in the shop, so the server refuses and its
        // message is shown as the toast.
        pickCategory(rowButton(publish, 0, R.id.btn_publish), "All, Hot picks, Drinks, Home, + Add category", 1);
        toast("These goods are already in your shop");
    }
}
