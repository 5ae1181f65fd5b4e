/*
 * Exercises YzImgView and related helpers on Fresco's pipeline after ImageManager.init, under
 * Robolectric. Some tests place a view on a visible activity window and wait for its request to
 * reach a local MockWebServer. Others wait for its hierarchy to switch to the failure layer after
 * a 404. Others check hierarchy settings right after construction. Two tests hand decoded bitmaps
 * to FrescoDownloadSubscriber and ImageHelper and check that the bitmaps are not recycled once the
 * pipeline's references close. The private helpers make a window visible, poll the fade layers and
 * build a pipeline-style image reference.
 */
package com.youzan.yzimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.youzan.yzimg.impls.FrescoDownloadSubscriber;
import com.youzan.yzimg.utils.ImageHelper;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Fresco 1.9 keeps fetched bytes in native memory, which a JVM can't load, so no image decodes here:
 * the test follows the load up to the request the shown view sends to the image server.
 */
@RunWith(RobolectricTestRunner.class)
public class YzImgViewTest {
    /**
     * A new server for each test instance, shut down after each test by stop.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aShownViewFetchesItsUrl() throws Exception {
        // The body is never decoded; only the request path is checked.
        server.enqueue(new MockResponse().setBody("PNG"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);
        YzImgView view = shown(activity);

        view.loadUrl(server.url("/shop/logo.png").toString());

        RecordedRequest request = null;
        // Up to 100 passes: each idles the main looper so posted load work proceeds, then waits up
        // to 100 ms for a request, about 10 seconds in all.
        for (int i = 0; i < 100 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no image request reached the server", request);
        assertEquals("/shop/logo.png", request.getPath());
    }

    @Test
    public void aPlaceholderIdShowsThatImageWhileTheUrlLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);
        // The view is never attached here; only its hierarchy is inspected, so no fetch is needed.
        YzImgView view = new YzImgView(activity);

        view.setPlaceholderId(com.youzan.meiye.core.R.mipmap.image_default);
        view.loadUrl("http://shop.example/logo.png");

        // The placeholder is already in the hierarchy right after loadUrl, without any idling or
        // network response.
        assertTrue(view.getHierarchy().hasPlaceholderImage());
    }

    @Test
    public void aNewViewFadesItsImageIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);

        YzImgView view = new YzImgView(activity);

        // A freshly built view's fade duration must equal the default in a new DisplayOptions.
        assertEquals(new DisplayOptions().fadeDuration, view.getHierarchy().getFadeDuration());
    }

    @Test
    public void aFailureIdShowsThatImageWhenTheLoadFailsAndLeavesThePlaceholder() throws Exception {
        // The 404 makes the fetch fail, which should switch the hierarchy to its failure image.
        server.enqueue(new MockResponse().setResponseCode(404));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);
        YzImgView view = shown(activity);

        // Both ids are set before loadUrl so they apply to this load.
        view.setPlaceholderId(com.youzan.meiye.core.R.mipmap.image_default);
        view.setFailureId(com.youzan.meiye.core.R.mipmap.base_ic_no_order);
        view.loadUrl(server.url("/shop/gone.png").toString());

        // while it loads, the placeholder is still the 24px default image, not the 48px failure image
        assertEquals(activity.getDrawable(com.youzan.meiye.core.R.mipmap.image_default).getIntrinsicWidth(),
                view.getImageConfig().placeholderDrawable.getIntrinsicWidth());
        assertTrue("the failure image is not shown after the 404", failureShown(view));
    }

    @Test
    public void aTapOnAPictureThatFailedToLoadReachesItsClickListener() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager.getInstance().init(activity);
        YzImgView view = shown(activity);
        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        view.setOnClickListener(v -> clicked[0] = true);

        view.setFailureId(com.youzan.meiye.core.R.mipmap.image_default);
        view.loadUrl(server.url("/shop/gone.png").toString());
        assertTrue(failureShown(view));
        // A down then up at the same point forms a tap; idling the main looper afterwards runs
        // click handling that the view posts rather than calls directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the tap did not reach the click listener", clicked[0]);
    }

    @Test
    public void aLoadedBitmapIsStillUsableWhenThePostedResultArrives() throws Exception {
        // The data source already holds the decoded reference before the subscriber reads it.
        SimpleDataSource<CloseableReference<CloseableImage>> source = SimpleDataSource.create();
        source.setResult(decoded());
        final Bitmap[] delivered = new Bitmap[1];
        final FrescoDownloadSubscriber subscriber = new FrescoDownloadSubscriber(new ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                delivered[0] = bitmap;
            }

            @Override
            public void onFailure(Throwable cause) {
            }
        }, Uri.parse("http://shop.example/logo.png"));
        // the pipeline hands results over on its own threads, so the listener gets them posted
        Thread pipeline = new Thread(() -> subscriber.onNewResult(source));
        // join makes sure onNewResult has returned on the other thread before idling runs whatever
        // it posted to the main looper.
        pipeline.start();
        pipeline.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(delivered[0]);
        // This holds only if the bitmap was still open when the posted delivery ran.
        assertFalse(delivered[0].isRecycled());
    }

    @Test
    public void aCachedBitmapOutlivesItsCacheEntry() {
        ImageManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        Uri uri = Uri.parse("http://shop.example/banner.png");
        ImagePipeline pipeline = Fresco.getImagePipeline();
        CloseableReference<CloseableImage> image = decoded();
        // Caches the image under the key Fresco derives for this URI, then closes both the
        // reference the cache returns and the test's own, leaving the cache entry as the image's
        // only holder.
        CloseableReference.closeSafely(pipeline.getBitmapMemoryCache().cache(
                pipeline.getCacheKeyFactory().getBitmapCacheKey(ImageRequest.fromUri(uri), null), image));
        image.close();

        Bitmap bitmap = ImageHelper.getCachedBitmap(uri.toString());
        // Evicting closes that last holder, and SimpleBitmapReleaser recycles the bitmap, so the
        // check below passes only if the bitmap returned by getCachedBitmap does not rely on the
        // cache entry.
        pipeline.evictFromMemoryCache(uri);

        assertNotNull(bitmap);
        assertFalse(bitmap.isRecycled());
    }

    /** A decoded image as the pipeline gives it: its bitmap is recycled once the last reference closes. */
    private static CloseableReference<CloseableImage> decoded() {
        // A 4x4 ARGB bitmap at full quality with rotation 0, released through SimpleBitmapReleaser
        // when its last reference closes.
        return CloseableReference.of(new CloseableStaticBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0));
    }

    /** Idles until the view shows its failed load; false if it never does. */
    private static boolean failureShown(YzImgView view) throws InterruptedException {
        // The hierarchy keeps its layers in a private FadeDrawable, read here by reflection.
        FadeDrawable layers = ReflectionHelpers.getField(view.getHierarchy(), "mFadeDrawable");
        // a failed load shows the retry image while tap to retry is on, else the failure image;
        // both hold the failure id's image, and with neither set Fresco shows the placeholder
        int retryLayer = ReflectionHelpers.getStaticField(GenericDraweeHierarchy.class, "RETRY_IMAGE_INDEX");
        int failureLayer = ReflectionHelpers.getStaticField(GenericDraweeHierarchy.class, "FAILURE_IMAGE_INDEX");
        // Up to 100 passes of idling the main looper and sleeping 50 ms, about 5 seconds, until
        // either layer turns on.
        for (int i = 0; i < 100 && !layers.isLayerOn(retryLayer) && !layers.isLayerOn(failureLayer); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return layers.isLayerOn(retryLayer) || layers.isLayerOn(failureLayer);
    }

    /** A view on the activity's window, with the window shown. */
    private static YzImgView shown(Activity activity) {
        YzImgView view = new YzImgView(activity);
        // Setting the view as content attaches it, so the decor view has the ViewRootImpl used
        // below.
        activity.setContentView(view);
        // Robolectric's window stays hidden (mAppVisible false), and a drawee loads only when shown
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        return view;
    }
}
