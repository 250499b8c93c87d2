/*
 * A Robolectric test of a personal album's detail screen. Two gallery photos with set times are
 * uploaded into a new album. The older photo is opened in the viewer and made the cover through
 * its long-press menu, and the cover's pixel is checked in the album list. One photo is then
 * deleted in the detail's selection mode. photo finds the viewer's PhotoView by a depth-first
 * search, and longPress sends a down and an up one second apart.
 */
package com.meldedor.module.useralbum.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.ShadowBaby56App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

/** A uploads two photos into his new personal album, views one, deletes one and sets the cover. */
@RunWith(RobolectricTestRunner.class)
public class Baby56UserAlbumDetailActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** The photo the viewer shows (its pages' photos answer a long press alike), once loaded. */
    private static ImageView photo(View view) throws Exception {
        // A PhotoView ends the search once its image loads. Otherwise children are searched in
        // order, and null means no PhotoView lies under this view; a leaf view fails the loop test
        // at once.
        if (view instanceof PhotoView) {
            final ImageView photo = (ImageView) view;
            AppDriver.waitFor(5000, () -> photo.getDrawable() != null);
            return photo;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView photo = photo(((ViewGroup) view).getChildAt(i));
            if (photo != null) {
                return photo;
            }
        }
        return null;
    }

    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t and are 1000 apart, with the looper idled between them,
        // which is longer than Android's default long-press timeout. The point (50, 50) lies
        // inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        AppDriver.idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
        AppDriver.idle(100);
    }

    @Test
    public void photosAreUploadedViewedDeletedAndMadeCover() throws Exception {
        GalleryDriver.setUp();
        GalleryDriver.photo("DCIM/相册/0.jpg", 1500000000000L);
        // 0.jpg is older by 90,000,000 ms. The cover check expects the low 32 bits of its time,
        // 0x3EF79800, with alpha forced to 0xff, giving 0xFFF79800.
        GalleryDriver.photo("DCIM/相册/1.jpg", 1500090000000L);
        Activity main = AppDriver.withRelativeAndFriend("13912341203", "13912341201", "13912341202");
        AppDriver.mineTab(main).findViewById(R.id.rl_user_album).performClick();
        RecyclerView albums = (RecyclerView) AppDriver.next().findViewById(R.id.gv_useralbum_list);
        albums.getChildAt(0).findViewById(R.id.fl_item_useralbum_create_useralbum).performClick();
        Activity edit = AppDriver.next();
        ((EditText) edit.findViewById(R.id.et_edit_album_name)).setText("旅行");
        edit.findViewById(R.id.container_childtitlebar_right).performClick();
        AppDriver.idle(100);
        Activity detail = AppDriver.next();

        detail.findViewById(R.id.upload_guide_button).performClick();
        Activity gallery = AppDriver.next();
        ListView days = (ListView) gallery.findViewById(R.id.plv_thumb);
        AppDriver.waitFor(5000, () -> days.getChildCount() > 0);
        for (int i = 0; i < days.getChildCount(); i++) {
            // Clicking each laid-out day's header selects that day's photos; rows not yet laid out
            // would be skipped.
            days.getChildAt(i).findViewById(R.id.container_header).performClick();
        }
        gallery.findViewById(R.id.btn_upload).performClick();
        AppDriver.idle(500);
        // Just after the upload starts, the detail shows the first of two uploads.
        assertEquals("[正在上传 (1/2), 点击暂停]", AppDriver.shown(detail.findViewById(R.id.useralbum_upload_container)).toString());
        AppDriver.waitFor(10000, () -> ShadowBaby56App.store().feeds.size() == 2);
        // The test waits for both feeds in the store, then idles so the grid can refresh.
        AppDriver.idle(3000);
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.album_detail_recycler_view);
        assertEquals("[旅行, 2张照片]", AppDriver.shown(grid).toString());
        // The grid has three children: a header with the name and count, then the two photos.
        assertEquals(3, grid.getChildCount());

        // The older photo, second in the grid, opens in the viewer; A makes it the album's cover.
        grid.getChildAt(2).findViewById(R.id.album_detail_item_view).performClick();
        Activity viewer = AppDriver.next();
        // The 2/2 shows the older photo is open; the bar names the uploader and the day it was
        // taken.
        assertEquals("[2/2, 13912341203拍摄于2017-07-14]", AppDriver.shown(viewer.findViewById(R.id.up_detail_bar)).toString());
        longPress(photo(viewer.getWindow().getDecorView()));
        // dlg_btn3 of the long-press dialog sets the cover.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn3).performClick();
        AppDriver.idle(100);
        assertEquals("设置封面成功", ShadowToast.getTextOfLatestToast());
        viewer.onBackPressed();
        AppDriver.idle(1000);
        detail.findViewById(R.id.img_user_album_detail_back).performClick();
        AppDriver.idle(100);
        // In the album list, child 0 is the create tile, child 1 the baby's album and child 2 the
        // new one.
        ImageView cover = (ImageView) albums.getChildAt(2).findViewById(R.id.dv_item_useralbum_list_cover);
        // The pixel read needs a bitmap, so the test waits for a BitmapDrawable.
        AppDriver.waitFor(5000, () -> cover.getDrawable() instanceof BitmapDrawable);
        // The cast applies before the |, so the long is cut to an int first.
        assertEquals((int) 1500000000000L | 0xff000000, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(10, 10));

        cover.performClick();
        detail = AppDriver.next();
        grid = (RecyclerView) detail.findViewById(R.id.album_detail_recycler_view);
        detail.findViewById(R.id.img_user_album_detail_more).performClick();
        detail.findViewById(R.id.delete_photo_view).performClick();
        // In selection mode, child 1 is the newer photo; the button counts selections as 删除(n).
        grid.getChildAt(1).findViewById(R.id.album_detail_item_view).performClick();
        TextView delete = (TextView) detail.findViewById(R.id.delete_ok_view);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("[旅行, 1张照片]", AppDriver.shown(grid).toString());
        // What remains is the header and one photo.
        assertEquals(2, grid.getChildCount());
    }
}
