/*
 * Robolectric tests of the photo and video viewer. Each test builds a user's album through the
 * app's own upload screens, opens a thumbnail of the feed, and acts on the viewer with clicks and
 * hand-made touch events. It then reads what the screens show and what ShadowBaby56App's store
 * holds. The public static helpers (album builders, open, swipe, drag, close) are also used by
 * other tests and expect the screen they are given to be in front. Most steps idle or wait through
 * AppDriver before asserting, so posted work, timers and uploads can run first.
 */
package com.meldedor.module.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.AppDriver;
import com.meldedor.R;
import com.meldedor.module.media.widget.MediaMVVIew;
import com.meldedor.module.upload.GalleryDriver;
import com.meldedor.shadows.Baby56Store;
import com.meldedor.shadows.ShadowBaby56App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;
import java.net.URL;

/** The photo and video viewer, opened from the feed. */
@RunWith(RobolectricTestRunner.class)
public class Baby56MediaDetailActivityTest {
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * A new user whose baby's album holds two photos of 2016-06-01 and, of 2016-06-02, a photo and
     * a video, uploaded from the phone's gallery; returns the main screen.
     */
    public static Activity babyWithTwoDaysAndAVideo(String phone) throws Exception {
        // GregorianCalendar months count from 0, so month 5 is June: the first photo is dated
        // 2016-06-01 10:00.
        GalleryDriver.setUp();
        GalleryDriver.photo("DCIM/相册/a.jpg", new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis());
        GalleryDriver.photo("DCIM/相册/b.jpg", new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        GalleryDriver.photo("DCIM/相册/c.jpg", new GregorianCalendar(2016, 5, 2, 10, 0).getTimeInMillis());
        GalleryDriver.video("DCIM/相册/d.mp4", new GregorianCalendar(2016, 5, 2, 11, 0).getTimeInMillis());
        // 4 is the number of feeds the store must reach before upload returns: three photos and
        // the video.
        return upload(AppDriver.newUserWithBaby(phone, "小米"), 4);
    }

    /** From the main screen: uploads all the gallery's 相册 folder through the feed's camera button. */
    public static Activity upload(Activity main, int items) throws Exception {
        main.findViewById(R.id.cameraButton).performClick();
        // The camera button opens a chooser first; the idle lets it show before its album button
        // is clicked.
        AppDriver.idle(1000);
        main.findViewById(R.id.album_button).performClick();
        Activity detail = AppDriver.next();
        // The gallery screen lists the folder by day; clicking each day's header is how every item
        // gets picked. Only rows the ListView has laid out are clicked.
        ListView days = (ListView) detail.findViewById(R.id.plv_thumb);
        AppDriver.waitFor(5000, () -> days.getChildCount() > 0);
        for (int i = 0; i < days.getChildCount(); i++) {
            days.getChildAt(i).findViewById(R.id.container_header).performClick();
        }
        detail.findViewById(R.id.btn_upload).performClick();
        // The wait ends only when the store's feed count equals items exactly; the 3000 ms idle
        // after it lets the main screen refresh its feed.
        AppDriver.waitFor(10000, () -> ShadowBaby56App.store().feeds.size() == items);
        AppDriver.idle(3000);
        return main;
    }

    /**
     * B (a user with a baby of his own) and A, whose baby has the photos of the gallery's 相册 folder
     * and who invites B, user 1, as the baby's father through the mine tab; returns A's main screen.
     */
    public static Activity babyWithRelative(String phoneA, String phoneB, int items) throws Exception {
        // B is created first so that he is user 1, the id A searches for below; swapping these
        // calls would invite someone else.
        Activity main = AppDriver.newUserWithBaby(phoneB, "果果");
        main = upload(AppDriver.createFirstBaby(AppDriver.switchUser(main, phoneA), "小米"), items);
        AppDriver.mineTab(main).findViewById(R.id.rl_my_family).performClick();
        Activity family = AppDriver.next();
        family.findViewById(R.id.icon_father).performClick();
        // The father icon opens a dialog whose first button leads to the user search.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        EditText id = (EditText) AppDriver.next().findViewById(R.id.search_userid_text);
        id.setText("1");
        // The search action of the keyboard runs the search, and the idle lets its result screen
        // start.
        id.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(100);
        AppDriver.next().findViewById(R.id.bt_addfriend).performClick();
        // Add friend, then send the invitation; the last next() takes the screen that follows
        // sending.
        AppDriver.next().findViewById(R.id.tv_send).performClick();
        AppDriver.idle(100);
        AppDriver.next();
        main.findViewById(R.id.btn_tag_photo).performClick();
        AppDriver.idle(100);
        return main;
    }

    /** Taps the thumbnail at index of the feed's cell at row; returns the viewer. */
    public static Activity open(Activity main, int row, int index) {
        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        // row is a child index of the ListView, so it counts only rows laid out on screen. In each
        // cell, index 0 picks the first media view and any other index the second.
        ViewGroup two = (ViewGroup) feed.getChildAt(row).findViewById(R.id.feed_content_container);
        two.findViewById(index == 0 ? R.id.feed_media_view_one : R.id.feed_media_view_two)
                .findViewById(R.id.img_view).performClick();
        return AppDriver.next();
    }

    /** The comment row of the list that shows text. */
    private static View row(View list, String text) {
        // A depth-first search that returns the first TextView whose whole text equals text, or
        // null when none does.
        if (list instanceof TextView && ((TextView) list).getText().toString().equals(text)) {
            return list;
        }
        for (int i = 0; list instanceof ViewGroup && i < ((ViewGroup) list).getChildCount(); i++) {
            View found = row(((ViewGroup) list).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The comments the feed's cell at row 2 shows. */
    private static String comments(Activity main) {
        // Row 2 is the same laid-out row that open(main, 2, …) uses in these tests.
        return AppDriver.shown(((ListView) main.findViewById(R.id.plv_feed)).getChildAt(2)
                .findViewById(R.id.comment_list_view)).toString();
    }

    /** Leaves the viewer with the back key; the feed refreshes when it is gone. */
    public static void close(Activity viewer) {
        // Two separate idles: the first lets the back press finish, and the longer one gives the
        // feed time to refresh once the viewer is gone.
        viewer.onBackPressed();
        AppDriver.idle(100);
        AppDriver.idle(1000);
    }

    /** A finger sweeping across the viewer's pages, to the next page (leftwards) or the previous one. */
    public static void swipe(Activity viewer, boolean toNext) {
        View pager = viewer.findViewById(R.id.extended_viewpager);
        // On a 480-wide pager, moving to the next page sweeps from x=432 to x=48, a leftward
        // swipe; the previous page sweeps from 48 to 432.
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f);
        float to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        move(pager, from, pager.getHeight() / 2f, to, pager.getHeight() / 2f);
    }

    /** A finger moving up or down a list, from and to heights given as parts of its height. */
    public static void drag(View list, float from, float to) {
        // Heights are fractions of the list's height: drag(feed, 0.9f, 0.2f) on an 800-high list
        // moves the finger from y=720 up to y=160, scrolling the content up.
        move(list, list.getWidth() / 2f, list.getHeight() * from, list.getWidth() / 2f, list.getHeight() * to);
    }

    private static void move(View view, float x0, float y0, float x1, float y1) {
        // Every event shares one down time. Ten moves follow, 16 ms apart and evenly spaced, so
        // move 5 is halfway. The up comes at +200 ms, after the last move at +160. The final 1000
        // ms idle lets a page change or scroll settle.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            AppDriver.idle(16);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        AppDriver.idle(1000);
    }

    /** What the viewer's top bar shows: the page of the day, who took it on which day. */
    private static String top(Activity viewer) {
        // The texts of the top bar in order: the page within its day and the day's count, then who
        // took the item and on which day.
        return AppDriver.shown(viewer.findViewById(R.id.up_detail_bar)).toString();
    }

    @Test
    public void aThumbnailOpensItsItemAndSwipingGoesOnAcrossDays() throws Exception {
        Activity main = babyWithTwoDaysAndAVideo("13912340901");
        // The newest day, 06-02, shows its video, then its photo.
        Activity viewer = open(main, 2, 1);
        assertEquals("[2/2, 13912340901拍摄于2016-06-02]", top(viewer));
        // Back from 2/2 gives 1/2 of the same day. Two forward swipes return to 2/2 and then go
        // past the day's end onto 06-01's first page.
        swipe(viewer, false);
        assertEquals("[1/2, 13912340901拍摄于2016-06-02]", top(viewer));
        swipe(viewer, true);
        swipe(viewer, true);
        assertEquals("[1/2, 13912340901拍摄于2016-06-01]", top(viewer));
        swipe(viewer, true);
        assertEquals("[2/2, 13912340901拍摄于2016-06-01]", top(viewer));
        close(viewer);

        // From the older day, back to the newer one.
        ListView feed = (ListView) main.findViewById(R.id.plv_feed);
        // Dragging up brings the older day's cell into view as the last laid-out row.
        drag(feed, 0.9f, 0.2f);
        viewer = open(main, feed.getChildCount() - 1, 0);
        assertEquals("[1/2, 13912340901拍摄于2016-06-01]", top(viewer));
        swipe(viewer, false);
        assertEquals("[2/2, 13912340901拍摄于2016-06-02]", top(viewer));
    }

    @Test
    public void theVideoPlaysWithItsProgressPausesAndGoesOnWhereItLeftOff() throws Exception {
        Activity main = babyWithTwoDaysAndAVideo("13912340902");
        // The phone's player: every video lasts 5 s. The phone's copy is gone: the album's copy plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        new File(Environment.getExternalStorageDirectory(), "DCIM/相册/d.mp4").delete();
        Activity viewer = open(main, 2, 0);
        View video = video(viewer);
        video.findViewById(R.id.btn_play).performClick();
        // The screen gives the video its surface once it shows it.
        TextureView surface = (TextureView) video.findViewById(R.id.surface_view);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // 2600 ms into the 5000 ms every video is given, the bar reads 00:02.
        AppDriver.idle(2600);
        // The bottom bar follows the playing video.
        TextView progress = (TextView) viewer.findViewById(R.id.bottom_detail_bar).findViewById(R.id.duration);
        assertEquals("00:02/00:05", progress.getText().toString());

        // A tap on the video pauses it; its button plays it on.
        tap(video.findViewById(R.id.video_play_controller));
        // Two seconds while paused leave the bar at 00:02; after play goes on, 900 ms more bring
        // it to 00:03.
        AppDriver.idle(2000);
        assertEquals("00:02/00:05", progress.getText().toString());
        video.findViewById(R.id.center_pause_play_btn).performClick();
        AppDriver.idle(900);
        assertEquals("00:03/00:05", progress.getText().toString());

        // The screen turns off: the video stops where it is, and goes on from there when played
        // again after looking at another page.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppDriver.idle(1000);
        // Swiping away and back, then playing, resumes from where the screen-off stopped it rather
        // than from 0. Another 1600 ms reach the 00:05 end.
        swipe(viewer, true);
        swipe(viewer, false);
        video.findViewById(R.id.btn_play).performClick();
        AppDriver.idle(900);
        assertEquals("00:03/00:05", progress.getText().toString());
        AppDriver.idle(1600);
        assertEquals("00:05/00:05", progress.getText().toString());
    }

    @Test
    public void onMobileDataTheVideoAsksFirstAndPlaysOnlyWhenTheUserGoesOn() throws Exception {
        Activity main = babyWithTwoDaysAndAVideo("13912340903");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        // On a mobile network, play asks first with a dialog instead of starting.
        GalleryDriver.setNet(ConnectivityManager.TYPE_MOBILE);
        new File(Environment.getExternalStorageDirectory(), "DCIM/相册/d.mp4").delete();
        View video = video(open(main, 2, 0));
        video.findViewById(R.id.btn_play).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前为移动网络，继续播放将消耗流量", ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("暂停播放", ((TextView) ask.findViewById(R.id.btn_left)).getText().toString());
        // The left button declines, so the video's preview layer stays visible.
        ask.findViewById(R.id.btn_left).performClick();
        AppDriver.idle(100);
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_prevouis).getVisibility());

        video.findViewById(R.id.btn_play).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertEquals("继续播放", ((TextView) ask.findViewById(R.id.btn_right)).getText().toString());
        // The right button goes on, and the preview layer is hidden as playback starts.
        ask.findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        assertEquals(View.GONE, video.findViewById(R.id.layout_prevouis).getVisibility());
    }

    /** A finger tapping the middle of a view. */
    private static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at (10, 10), a short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The video's page of the viewer. */
    private static View video(Activity viewer) {
        ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.extended_viewpager);
        // The video's page is found by its class; null comes back when no laid-out page of the
        // pager is a MediaMVVIew.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MediaMVVIew) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void praiseAndCommentsOfAPhotoByTheUserAndARelative() throws Exception {
        GalleryDriver.setUp();
        GalleryDriver.photo("DCIM/相册/a.jpg", new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis());
        GalleryDriver.photo("DCIM/相册/b.jpg", new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        // A's album gets the two photos of 06-01; A is 13912340903 and the relative is
        // 13912340904.
        Activity main = babyWithRelative("13912340903", "13912340904", 2);
        Activity viewer = open(main, 2, 0);
        TextView counts = (TextView) viewer.findViewById(R.id.praise_comment_number_text_view);
        // An empty comment can't be sent, nor one of spaces.
        viewer.findViewById(R.id.img_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Send is disabled while the field is empty. Spaces enable it, but sending them only
        // brings the 评论不能为空 toast.
        assertFalse(input.findViewById(R.id.layout_comment_send).isEnabled());
        ((EditText) input.findViewById(R.id.et_comment)).setText("  ");
        input.findViewById(R.id.layout_comment_send).performClick();
        AppDriver.idle(100);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.img_comment).performClick();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment)).setText("真可爱");
        input.findViewById(R.id.layout_comment_send).performClick();
        AppDriver.idle(100);
        // 评 counts comments, and 赞 shows only while there is a praise; a second praise click takes
        // it back, leaving 评1.
        assertEquals("评1", counts.getText().toString());
        viewer.findViewById(R.id.img_praise).performClick();
        AppDriver.idle(100);
        assertEquals("赞1评1", counts.getText().toString());
        viewer.findViewById(R.id.img_praise).performClick();
        AppDriver.idle(100);
        assertEquals("评1", counts.getText().toString());
        close(viewer);
        assertEquals("[13912340903: 真可爱]", comments(main));

        // The relative accepts, sees the comment in the album's feed and in the photo's
        // comments, answers it, and takes back his answer.
        main = AppDriver.switchUser(main, "13912340904");
        // On switching in, the relative accepts the pending invitation through the dialog's right
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        main.findViewById(R.id.header_baby56_name).performClick();
        AppDriver.idle(100);
        ViewGroup albums = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.baby_list);
        // texts(albums) lists two texts per album row, so half the index of 小米 is its row; 小米 at
        // index 2 means row 1.
        albums.getChildAt(AppDriver.texts(albums).indexOf("小米") / 2).findViewById(R.id.layout).performClick();
        AppDriver.idle(3000);
        assertEquals("[13912340903: 真可爱]", comments(main));
        viewer = open(main, 2, 0);
        counts = (TextView) viewer.findViewById(R.id.praise_comment_number_text_view);
        assertEquals("评1", counts.getText().toString());
        counts.performClick();
        Activity detail = AppDriver.next();
        // As the system does, the viewer stops under the detail page, and starts again after it.
        AppDriver.controller(viewer).pause().stop();
        View list = detail.findViewById(R.id.dynamic_list_item_comment_list_view);
        assertEquals("[13912340903: 真可爱]", AppDriver.shown(list).toString());
        // Clicking another user's comment opens the input as a reply, with a hint naming that
        // user.
        row(list, "13912340903: 真可爱").performClick();
        input = ShadowDialog.getLatestDialog();
        assertEquals("回复13912340903:", ((EditText) input.findViewById(R.id.et_comment)).getHint().toString());
        ((EditText) input.findViewById(R.id.et_comment)).setText("谢谢");
        input.findViewById(R.id.layout_comment_send).performClick();
        AppDriver.idle(100);
        assertEquals("[13912340903: 真可爱, 13912340904 回复 13912340903: 谢谢]", AppDriver.shown(list).toString());
        detail.onBackPressed();
        AppDriver.idle(100);
        // Restarting and resuming the viewer lets it reload its counts, now two comments.
        AppDriver.controller(viewer).restart().resume();
        AppDriver.idle(100);
        assertEquals("评2", counts.getText().toString());
        close(viewer);
        assertEquals("[13912340903: 真可爱, 13912340904 回复 13912340903: 谢谢]", comments(main));

        // He takes back his answer in the feed.
        row(main.findViewById(R.id.plv_feed), "13912340904 回复 13912340903: 谢谢").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn1).performClick();
        AppDriver.idle(100);
        assertEquals("[13912340903: 真可爱]", comments(main));
        viewer = open(main, 2, 0);
        assertEquals("评1", ((TextView) viewer.findViewById(R.id.praise_comment_number_text_view)).getText().toString());
    }

    @Test
    public void aPhotoBecomesTheBabysPictureIsDeletedAndOneMovesToAnotherDay() throws Exception {
        Activity main = AppDriver.babyWithPhotos("13912340905",
                new GregorianCalendar(2016, 5, 1, 10, 0).getTimeInMillis(),
                new GregorianCalendar(2016, 5, 1, 11, 0).getTimeInMillis());
        Activity viewer = open(main, 2, 0);
        assertEquals("[1/2, 13912340905拍摄于2016-06-01]", top(viewer));

        // The baby's picture: the photo, cropped.
        Dialog menu = menu(viewer);
        // The dlg_btn ids do not follow this order: btn3 sets the baby's picture, btn2 deletes,
        // btn4 changes the time and btn1 saves.
        assertEquals("[修改时间, 设为宝宝头像, 保存至手机, 删除, 取消]", AppDriver.shown(menu.getWindow().getDecorView()).toString());
        menu.findViewById(R.id.dlg_btn3).performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop screen's answer is a 200x200 red bitmap under the "data" extra.
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        AppDriver.idle(100);
        assertEquals("设置宝宝头像成功", ShadowToast.getTextOfLatestToast());
        // The phone keeps its photo; the feed header shows the new picture.
        assertEquals(2, new File(Environment.getExternalStorageDirectory(), "DCIM/相册").list().length);
        ImageView picture = (ImageView) main.findViewById(R.id.header_image_view);
        String pic = ShadowBaby56App.store().babies.get(0).pic;
        // The uploaded picture is read back from its url. The centre pixel must be near pure red,
        // which still passes after lossy compression.
        int red = BitmapFactory.decodeStream(new URL(pic).openStream()).getPixel(100, 100);
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.green(red) < 16 && Color.blue(red) < 16);
        // The header counts as showing the picture only once its bitmap is one the image loader
        // cached for that url.
        AppDriver.waitFor(5000, () -> shows(picture, pic));
        assertTrue(shows(picture, pic));

        // Deleted, then the other one moved to 05-20: the viewer has nothing left to show.
        menu(viewer).findViewById(R.id.dlg_btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        AppDriver.idle(100);
        // With one photo deleted, the day has a single page left.
        assertEquals("[1/1, 13912340905拍摄于2016-06-01]", top(viewer));
        menu(viewer).findViewById(R.id.dlg_btn4).performClick();
        AppDriver.pickDate("2016-05-20");
        AppDriver.idle(100);
        assertEquals("修改时间成功", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(1000);
        // Moving the last photo to 05-20 leaves 06-01 empty, so the viewer closes, and the feed
        // lists 2016.05.20 with one photo and no 06-01.
        assertTrue(viewer.isDestroyed());
        List<String> feed = AppDriver.shown(main.findViewById(R.id.plv_feed));
        assertTrue(feed.toString(), feed.contains("2016.05.20") && feed.contains("1张") && !feed.contains("2016.06.01"));
    }

    @Test
    public void aPhotoIsSavedToThePhoneWithItsBytesUnlessTheServerNoLongerHasIt() throws Exception {
        long now = System.currentTimeMillis();
        Activity viewer = open(AppDriver.babyWithPhotos("13912340906", now - 60000, now), 2, 0);
        menu(viewer).findViewById(R.id.dlg_btn1).performClick();
        AppDriver.waitFor(5000, () -> "已保存到手机".equals(ShadowToast.getTextOfLatestToast()));
        // The first file in the phone's Baby56 folder is matched to the feed whose id plus ".jpg"
        // is its name. The last match wins, and with none, photo stays null and the next assertion
        // throws.
        File saved = new File(Environment.getExternalStorageDirectory(), "Baby56").listFiles()[0];
        Baby56Store.Feed photo = null;
        for (Baby56Store.Feed f : ShadowBaby56App.store().feeds) {
            photo = saved.getName().equals(f.id + ".jpg") ? f : photo;
        }
        // The saved bytes must equal the bytes of the phone file the photo was uploaded from.
        assertArrayEquals(Files.readAllBytes(new File(photo.localPath).toPath()), Files.readAllBytes(saved.toPath()));

        // The last segment of imgUrl names the server's copy in the media folder; deleting it
        // makes the next save fail.
        String name = photo.imgUrl.substring(photo.imgUrl.lastIndexOf('/') + 1);
        assertTrue(new File(ShadowBaby56App.fileOf(ShadowBaby56App.MEDIA_DIR), name).delete());
        menu(viewer).findViewById(R.id.dlg_btn1).performClick();
        AppDriver.waitFor(5000, () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** Whether an image view shows the picture of a url (loaded by the image loader). */
    private static boolean shows(ImageView view, String url) {
        // True only when the drawable is a BitmapDrawable whose bitmap is among those cached for
        // url.
        return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /** The viewer's menu of the photo it shows, opened with a long press once the photo is there. */
    private static Dialog menu(Activity viewer) throws Exception {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.extended_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll; at
            // scrollX 480 that is the child laid out at 480. When no child matches, nothing is
            // pressed and the latest dialog, possibly an old one, is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                ImageView photo = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
                // The press waits for the photo's drawable. Down, 1000 ms idle and up at (50, 50)
                // make a long press on a loaded image.
                AppDriver.waitFor(5000, () -> photo.getDrawable() != null);
                long down = SystemClock.uptimeMillis();
                photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
                AppDriver.idle(1000);
                photo.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
            }
        }
        AppDriver.idle(100);
        return ShadowDialog.getLatestDialog();
    }
}
