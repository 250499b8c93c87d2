/*
 * Opens the photo viewer on one of a baby's two photos, taps its print button, and works the plus
 * and minus buttons in the product dialog. It checks the shown names and counts, and that commit
 * is enabled only once a count is above zero. After commit, it checks the toast and the cart item
 * written to the shadow store.
 */
package com.meldedor.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.media.Baby56MediaDetailActivityTest;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** Printing a photo of the viewer: the print shop's products, put in the cart. */
@RunWith(RobolectricTestRunner.class)
public class Baby56PrintBottomDialogTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void theProductsOfAPhotoAreListedAndChosenOnesGoIntoTheCart() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340921",
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        Activity viewer = Baby56MediaDetailActivityTest.open(main, 2, 1);
        viewer.findViewById(R.id.img_print).performClick();
        AppDriver.idle(100);
        Dialog print = ShadowDialog.getLatestDialog();
        ListView products = (ListView) print.findViewById(R.id.print_dialog_listview);
        // Each row shows a product's name and then its count, so the shown texts alternate name
        // and count, and every count starts at zero.
        assertEquals("[6寸照片, 0, 7寸照片, 0, 水晶相框, 0]", AppDriver.shown(products).toString());
        View commit = print.findViewById(R.id.print_commit);
        assertFalse(commit.isEnabled());
        // The second product is added twice. The third is added and removed again, which leaves it
        // at zero.
        products.getChildAt(1).findViewById(R.id.product_add).performClick();
        products.getChildAt(1).findViewById(R.id.product_add).performClick();
        products.getChildAt(2).findViewById(R.id.product_add).performClick();
        products.getChildAt(2).findViewById(R.id.product_minus).performClick();
        assertEquals("[6寸照片, 0, 7寸照片, 2, 水晶相框, 0]", AppDriver.shown(products).toString());
        // Commit becomes enabled once a count is above zero.
        assertTrue(commit.isEnabled());
        commit.performClick();
        AppDriver.idle(100);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Baby56Store.CartItem item = ShadowBaby56App.store().cartItems.get(0);
        // The photo of the second thumbnail, the older one.
        Baby56Store.Feed photo = ShadowBaby56App.store().feeds.get(0);
        // The store's feed order is not relied on. The feed whose time starts with the 10:00
        // minute is taken, or else the other one.
        photo = photo.feedTime.startsWith("201606011000") ? photo : ShadowBaby56App.store().feeds.get(1);
        // The first cart item is the 7-inch product with count 2, linked to the chosen photo's
        // feed id and image URL.
        assertEquals("7寸照片 2 " + photo.id + " " + photo.imgUrl, item.productName + " " + item.num + " " + item.feedId + " " + item.picUrl);
    }
}
