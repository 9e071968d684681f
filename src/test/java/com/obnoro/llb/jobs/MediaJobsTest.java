package com.obnoro.llb.jobs;

import static com.obnoro.llb.jobs.JobSteps.find;
import static com.obnoro.llb.jobs.JobSteps.texts;
import static com.obnoro.llb.jobs.JobSteps.touch;
import static com.obnoro.llb.jobs.JobSteps.touchRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obnoro.llb.QueryOnlyProvider;
import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PreViewVideoActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.activity.VideoPlayActivity;
import com.obnoro.llb.activity.imageV2.CompressVideoActivity;
import com.obnoro.llb.activity.imageV2.CropImageActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.activity.rongim.ShowDownloadImageActivity;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.imagepicker.ImageLoader;
import com.obnoro.llb.imagepicker.PhotoWallActivity;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Store;
import stubs.backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /** The device's media store: the files that the gallery lists (images, or videos under a video uri). */
    private static final List<File> gallery = new ArrayList<File>();

    @BeforeClass
    public static void startBackend() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubServer.stop();
    }

    /** Tapping a post's picture opens the zoom viewer, whose save button puts it in the gallery. */
    @Test
    public void viewPostPictureAndSaveIt() {
        Store.User author = StubServer.store().users.values().stream().filter(u -> !u.faceurl.isEmpty()).findFirst().get();
        Store.Post post = StubServer.store().newPost(author, "车间新来的机器");
        post.imglist = author.faceurl;
        post.imgurl = author.faceurl;
        login("13700000012");
        post.channelid = 103; // in a feed that no earlier test class has loaded (the app keeps a channel's loaded posts), a finger on the post's only picture opens the viewer
        Activity feed = Robolectric.buildActivity(ChannelDetailActivity.class, new Intent().putExtra("intent_extra_topic_id", "103").putExtra("intent_extra_topic_type", "6")).setup().get();
        AdapterView<?> list = feed.findViewById(R.id.content_list);
        waitFor(() -> texts(list, R.id.tv_posts_content).contains("车间新来的机器"));
        JobSteps.touchRow(list, R.id.tv_posts_content, "车间新来的机器", R.id.iv_bg_image);
        assertEquals(ShowPictureActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        Intent intent = new Intent().putExtra("intent_extra_posts_id", post.postid);
        PostsDetailActivity detail = Robolectric.buildActivity(PostsDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.iv_multi_bg_image) != null
                && detail.findViewById(R.id.iv_multi_bg_image).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        View images = detail.findViewById(R.id.iv_multi_bg_image);
        tap(images, images.getPaddingLeft() + 2, images.getPaddingTop() + 2);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowPictureActivity.class.getName(), viewer.getComponent().getClassName());

        ShowPictureActivity pictures = Robolectric.buildActivity(ShowPictureActivity.class, viewer).setup().get();
        waitFor(() -> BitmapLoader.isInDiskCache(Uri.parse(author.faceurl.split("@")[0])));
        View shown = pictures.findViewById(R.id.img); // the square face, whole, across the screen's width
        waitFor(() -> shown.getWidth() == shown.getRootView().getWidth() && shown.getHeight() == shown.getWidth());
        pictures.findViewById(R.id.btn_save).performClick();
        assertEquals(pictures.getString(R.string.show_image_save_success), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    /** The home page's recommended video opens its screen, which shows its author, the hot and all replies; liking, answering the tapped reply and replying reach the server. */
    @Test
    public void watchVideoLikeAndReply() {
        Store.Post video = StubServer.store().posts.values().stream().filter(p -> p.extype == 1).findFirst().get(); // the seeded video post
        Store.User author = StubServer.store().user(video.uid);
        Store.Reply hot = StubServer.store().newReply(author, video, "拍得真好");
        hot.ups.put(author.uid, hot.replytime);
        Store.User me = StubServer.store().user(login("13700000013"));
        StubServer.store().data.getAsJsonArray("notices").asList().clear(); // no home ticker
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AdapterView<?> sections = home.get().findViewById(R.id.myListView);
        waitFor(() -> texts(sections, R.id.content_tv).contains(video.message));
        touchRow(sections, R.id.content_tv, video.message, R.id.iv_video);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        home.pause().stop().destroy(); // stops its ticker thread
        AdapterView<?> list = a.findViewById(R.id.lv_reply_list);
        waitFor(() -> texts(list, R.id.tv_comment).stream().filter("拍得真好"::equals).count() == 2);
        assertEquals("发布者：" + author.nick, texts(list, R.id.video_author).get(0));
        waitFor(() -> ((RecyclerView) find(list, R.id.rv_content)).getAdapter().getItemCount()
                == StubServer.store().posts.values().stream().filter(p -> p.extype == 1).count());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(list, R.id.rv_content).getHeight() > 0); // the other videos show under the counts
        RecyclerView videos = (RecyclerView) find(list, R.id.rv_content); // their titles, the playing one's too, read on white
        for (int i = 0; i < videos.getChildCount(); i++) {
            int colour = ((TextView) videos.getChildAt(i).findViewById(R.id.tv_content)).getCurrentTextColor();
            assertTrue(ColorUtils.calculateContrast(colour, Color.WHITE) >= 4.5);
        }
        assertTrue(a.findViewById(R.id.ll_bottom_layout).getTop() >= list.getBottom()); // the reply bar sits under the replies

        find(list, R.id.tv_like).performClick();
        waitFor(() -> video.ups.containsKey(me.uid));
        touchRow(list, R.id.tv_comment, "拍得真好");
        assertEquals("回复" + hot.floor + "楼 " + author.nick + "：", ((EditText) a.findViewById(R.id.et_reply_input)).getHint().toString());
        ((EditText) a.findViewById(R.id.et_reply_input)).setText("师傅手真快");
        a.findViewById(R.id.btn_send_reply).performClick();
        waitFor(() -> {
            synchronized (StubServer.store()) { // the server adds to the replies under this lock
                return video.replies.stream().anyMatch(r -> r.uid == me.uid && r.message.equals("师傅手真快"));
            }
        });
        waitFor(() -> texts(list, R.id.tv_comment).contains("师傅手真快"));
    }

    /** A video picked for a post is previewed on the compress screen, and its tile plays it full screen. */
    @Test
    public void pickedVideoIsPreviewedAndPlays() throws IOException {
        int me = login("13700000063");
        File clip = file("clip.mp4", null);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        gallery.add(clip);
        PublishPostsActivity publish = openPublish(ImagePickerHelper.PictureType.PostVideo);
        pickFirst(publish);
        Intent compress = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(clip.getPath(), compress.getStringExtra("inputPath"));

        CompressVideoActivity compressing = Robolectric.buildActivity(CompressVideoActivity.class, compress).setup().get();
        compressing.findViewById(R.id.ib_play).performClick();
        assertEquals(compressing.getWindow().getDecorView().getWidth(), compressing.findViewById(R.id.iv_image_pre).getWidth());
        VideoView preview = compressing.findViewById(R.id.vv_pre);
        assertEquals(ShadowVideoView.START, shadowOf(preview).getCurrentVideoState());
        // The compressor's engine is a native library; the screen's answer is handed back as it gives it on a failed run.
        shadowOf(publish).receiveResult(compress, Activity.RESULT_OK, new Intent().putExtra("outputPath", clip.getPath()));
        AdapterView<?> tiles = publish.findViewById(R.id.gv_added_picture);
        waitFor(() -> find(tiles, R.id.iv_posts_video) != null);
        assertEquals("00:08", texts(tiles, R.id.tv_post_video_time).get(0));

        find(tiles, R.id.iv_posts_video).performClick();
        Intent play = shadowOf(publish).getNextStartedActivity();
        PreViewVideoActivity player = Robolectric.buildActivity(PreViewVideoActivity.class, play).setup().get();
        JCVideoPlayerStandard video = player.findViewById(R.id.vv_video_popup);
        VideoView screen = (VideoView) video.getChildAt(0);
        assertEquals("file://" + clip.getPath(), shadowOf(screen).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());

        ((EditText) publish.findViewById(R.id.posts_content)).setText("流水线上的新设备");
        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(publish::isFinishing);
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.uid == me).findFirst().get();
        assertEquals(1, post.extype);
        post.channelid = 104; // in a feed that no earlier test class has loaded, the video post's row shows its player
        Activity feed = Robolectric.buildActivity(ChannelDetailActivity.class, new Intent().putExtra("intent_extra_topic_id", "104").putExtra("intent_extra_topic_type", "6")).setup().get();
        AdapterView<?> rows = feed.findViewById(R.id.content_list);
        waitFor(() -> texts(rows, R.id.tv_posts_content).contains("流水线上的新设备"));
        View row = JobSteps.rowWith((ListView) rows, R.id.tv_posts_content, "流水线上的新设备");
        row.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(Math.round(200 * feed.getResources().getDisplayMetrics().density), row.findViewById(R.id.videocontroller).getMeasuredHeight());
    }

    /**
     * A gallery picture picked for a post goes through the crop screen, shows as the post's picture and
     * is uploaded with the post; under native graphics, as the start draws.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsCroppedIntoThePost() throws IOException {
        int me = login("13700000064");
        File photo = file("photo.jpg", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        gallery.add(photo);
        PublishPostsActivity publish = openPublish(ImagePickerHelper.PictureType.PostImage);
        PhotoWallActivity camera = Robolectric.buildActivity(PhotoWallActivity.class, new Intent().putExtra("pictureType", ImagePickerHelper.PictureType.PostImage)).setup().get();
        AdapterView<?> cells = camera.findViewById(R.id.gv_photo_wall);
        waitFor(() -> cells.getChildCount() > 1);
        touch(cells.getChildAt(0)); // the camera cell, first in the grid, is offered and reaches its handler
        assertTrue(shadowOf(camera).getResultIntent().getBooleanExtra("isOpenCamera", false));
        pickFirst(publish);
        Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(photo.getPath(), crop.getStringExtra("filePath"));

        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        View screen = cropping.getWindow().getDecorView();
        View fill = cropping.findViewById(R.id.btn_fill), cropView = cropping.findViewById(R.id.crop_image);
        assertEquals(View.VISIBLE, fill.getVisibility());
        fill.performClick(); // the whole picture, on white within the frame
        cropView.draw(new Canvas(Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888))); // on a canvas of its own, as a cache draws it
        fill.performClick(); // back to the square crop
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        cropping.findViewById(R.id.btn_select).performClick();
        Intent cropped = shadowOf(cropping).getResultIntent();
        String path = cropped.getStringExtra("path");
        assertTrue(new File(path).length() > 0);
        shadowOf(publish).receiveResult(crop, shadowOf(cropping).getResultCode(), cropped);
        AdapterView<?> tiles = publish.findViewById(R.id.gv_added_picture);
        waitFor(() -> tiles.getAdapter().getCount() == 2);
        assertEquals(path, find(tiles, R.id.iv_posts_bg).getTag());
        shadowOf(Looper.getMainLooper()).idle();
        View picture = tiles.getChildAt(0).findViewById(R.id.iv_posts_bg), delete = tiles.getChildAt(0).findViewById(R.id.iv_delete_posts_bg);
        assertTrue(delete.getParent() == picture.getParent() && delete.getTop() == picture.getTop() && delete.getRight() == picture.getRight()); // on the picture's top right corner
        ((EditText) publish.findViewById(R.id.posts_content)).setText("车间新到的机器");
        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(publish::isFinishing);
        Store.Post post = StubServer.store().posts.values().stream().filter(p -> p.uid == me).findFirst().get();
        assertTrue(post.imglist, !post.imglist.isEmpty() && StubServer.store().objects.keySet().stream().anyMatch(k -> k.endsWith(post.imglist)));
        assertEquals("600x600", JobSteps.uploadedSize(post.imgurl)); // the square crop of the whole 800x600 picture
    }

    /** A photo wall cell reused for a picture already cached keeps it when the one it asked for before arrives late. */
    @Test
    public void reusedCellKeepsItsPictureWhenAnOldOneArrives() throws Exception {
        ImageLoader loader = new ImageLoader(360, 640);
        String shown = file("shown.jpg", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)).getPath();
        String late = file("late.jpg", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)).getPath();
        ImageView cell = new ImageView(RuntimeEnvironment.getApplication());
        whenCached(loader, shown);
        cell.setTag(late);
        loader.loadImage(4, late, cell); // not cached: decoded on the loader's thread
        cell.setTag(shown);
        loader.loadImage(4, shown, cell); // shown at once, from the cache
        Bitmap picture = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        assertTrue(picture != ((BitmapDrawable) cell.getResources().getDrawable(R.drawable.default_image_bg)).getBitmap());
        whenCached(loader, late);
        Thread.sleep(100); // the late decode's answer is posted just after it is cached
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(picture, ((BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    /** Loads path into a view of its own until the loader shows it at once, from its cache, not the default background. */
    private static void whenCached(ImageLoader loader, String path) throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag(path);
        Bitmap none = ((BitmapDrawable) view.getResources().getDrawable(R.drawable.default_image_bg)).getBitmap();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            loader.loadImage(4, path, view);
            if (((BitmapDrawable) view.getDrawable()).getBitmap() != none) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Opens the publish screen from a topic, taps its add tile, taps the gallery's first file on the picker
     * and hands the picker's answer back; answers that answer.
     */
    private static Intent pickFirst(PublishPostsActivity publish) {
        AdapterView<?> tiles = publish.findViewById(R.id.gv_added_picture);
        find(tiles, R.id.iv_posts_bg).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(PhotoWallActivity.class.getName(), pick.getComponent().getClassName());
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class, pick).setup().get();
        AdapterView<?> grid = wall.findViewById(R.id.gv_photo_wall);
        waitFor(() -> find(grid, R.id.iv_photo) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_photo).getWidth() > grid.getWidth() / 4); // the photo fills its cell, a third of the grid
        View albums = wall.findViewById(R.id.lv_photo_album);
        assertEquals(View.GONE, albums.getVisibility()); // shut until the title is tapped (a video pick's title is not)
        if (wall.findViewById(R.id.tv_title).isClickable()) {
            touch(wall.findViewById(R.id.tv_title));
            assertEquals(View.VISIBLE, albums.getVisibility());
            touch(wall.findViewById(R.id.tv_title));
            assertEquals(View.GONE, albums.getVisibility());
        }
        find(grid, R.id.iv_photo).performClick();
        if (!wall.isFinishing()) {
            wall.findViewById(R.id.btn_next).performClick();
        }
        assertTrue(wall.isFinishing());
        Intent answer = shadowOf(wall).getResultIntent();
        shadowOf(publish).receiveResult(pick, shadowOf(wall).getResultCode(), answer);
        waitFor(() -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        return answer;
    }

    private static PublishPostsActivity openPublish(ImagePickerHelper.PictureType type) {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Intent intent = new Intent().putExtra("pictureType", type).putExtra("isTopicDetailCommonView", true);
        return Robolectric.buildActivity(PublishPostsActivity.class, intent).setup().get();
    }

    /** A file in external storage: the picture as a JPEG, or some bytes standing for a video. */
    private static File file(String name, Bitmap picture) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (picture != null) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[4096]);
            }
        }
        return f;
    }

    /** The device's media store as the picker queries it: the gallery's files of the asked kind. */
    public static class Gallery extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean videos = uri.toString().contains("video");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : gallery) {
                if (f.getName().endsWith(".mp4") == videos) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? f.getPath()
                                : projection[i].equals(MediaStore.MediaColumns.SIZE) ? f.length() : 8000;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    private static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Logs a new mobile account in as LoginActivity does; answers its uid. */
    private static int login(String mobile) {
        waitFor(AccountManager::isInitialized);
        String passwd = UserInfoCache.getInstance().shortenAndEncode("worker123");
        Store.User user = StubServer.store().register(1, mobile, passwd);
        user.nick = "工友" + mobile.substring(7);
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("account", mobile);
        pairs.put("passwd", passwd);
        pairs.put("accountType", "1");
        pairs.put("umengtoken", "");
        pairs.put("unionid", "");
        HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
        waitFor(() -> AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getUin() == user.uid
                && StubServer.store().session(AccountManager.getLoginAccount().getSid()) != null); // not an earlier class's account of that uid
        return user.uid;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A picture opened from its file, as a chat shows the picture one sent, is put in the gallery by the save button. */
    @Test
    public void chatPictureFromFileIsSaved() throws IOException {
        File picture = file("sent.jpg", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent().putExtra(ShowDownloadImageActivity.IMAGE_KEY, Uri.fromFile(picture));
        ActivityController<ShowDownloadImageActivity> viewer = Robolectric.buildActivity(ShowDownloadImageActivity.class, intent).setup();
        ImageView shown = viewer.get().findViewById(android.R.id.icon);
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 400);
        viewer.get().findViewById(R.id.btn_save).performClick();
        assertEquals(viewer.get().getString(R.string.show_image_save_success), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        viewer.pause().stop().destroy();
    }
}
